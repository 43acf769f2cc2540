/*
 * Custom view that paints a gray two-pixel horizontal line with one triangular peak on a white
 * background, using the fields set by init, setTopX or setLinePos. setTopX moves the peak and
 * requests a redraw. setLinePos replaces all five values without requesting one, so they appear at
 * the next onDraw.
 */
package com.jalrevan.android.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DrawStatusLine extends View {
	private int topX;// 峰顶左边x坐标
	private int topY;// 峰顶高度
	private int lineWidth;
	private int startX;
	private int startY;

	public DrawStatusLine(Context context) {
		super(context);
		init();
	}

	public DrawStatusLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DrawStatusLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setTopX(int x) {
		this.topX = x;
		postInvalidate();
	}

	/**
	 * 
	 * @param topX
	 *            顶的左边线x坐标
	 * @param topY
	 *            顶的高度
	 * @param startX
	 *            直线开始x坐标
	 * @param startY
	 *            直线开始y坐标
	 * @param lineWidth
	 *            直线长度
	 */
	public void setLinePos(int topX, int topY, int startX, int startY,
			int lineWidth) {
		this.topX = topX;
		this.topY = topY;
		this.startY = startY;
		this.startX = startX;
		this.lineWidth = lineWidth;
	}
   
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(2);
		// Four segments of four floats each. With init's defaults (topX 30, topY 8, startY 50)
		// they run from x 0 to 22, up to the apex at (30,42), down to x 38, then on to x 480. So
		// lineWidth acts as the end x, not as a length.
		float[] points = { startX, startY, topX - topY, startY, topX - topY,
				startY, topX, startY - topY, topX, startY - topY, topX + topY,
				startY, topX + topY, startY, lineWidth, startY };
		canvas.drawColor(Color.WHITE);// 背景色
		canvas.drawLines(points, paint);
	}

	private void init() {
		topX = 30;
		topY = 8;
		startX = 0;
		startY = 50;
		lineWidth = 480;
	}

}
