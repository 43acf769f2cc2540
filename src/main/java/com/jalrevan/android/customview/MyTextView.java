/*
 * TextView subclass that draws its own text, wrapping it greedily by measured character width
 * instead of using TextView's layout. init reads size, color, paddings and margins from the
 * android attribute namespace into a Paint. onDraw re-reads the current text on every draw, splits
 * it with autoSplit and draws one piece per row.
 */
package com.jalrevan.android.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {
	/**
	 * 命名空间
	 */
	private final String namespace = "http://schemas.android.com/apk/res/android";
	private float textSize;
	private int textColor;
	private float paddingLeft;
	private float paddingRight;
	private float marginLeft;
	private float marginRight;
	private String text;
	private Paint paint = new Paint();
	private float textShowWidth = 500;
	private int lineMax = Integer.MAX_VALUE;

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * This constructor skips init, so paint keeps its default size and color.
	 */
	public MyTextView(Context context) {
		super(context);
	}

	private void init(Context context, AttributeSet attrs) {

		// Read as raw integers, with defaults of 50 and black when the attribute is absent.
		textSize = attrs.getAttributeIntValue(namespace, "textSize", 50);
		textColor = attrs.getAttributeIntValue(namespace, "textColor",
				Color.BLACK);
		paddingLeft = attrs.getAttributeIntValue(namespace, "paddingLeft", 0);
		paddingRight = attrs.getAttributeIntValue(namespace, "paddingRight", 0);
		marginLeft = attrs.getAttributeIntValue(namespace, "marginLeft", 0);
		marginRight = attrs.getAttributeIntValue(namespace, "marginRight", 0);
		text = getText().toString();

		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setAntiAlias(true);
		
		setLine(10);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String[] strArr;
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Leading is forced to 20, so each row sits fontHeight + 20 below the previous one, and
		// the first baseline is at fontHeight.
		fm.leading = 20;
		float fontHeight = fm.descent - fm.ascent;
		float x = 0;
		float y = fontHeight;
		text = getText().toString();
		// The wrap width is the view width minus the text size, e.g. 600 − 50 = 550 pixels.
		strArr = autoSplit(text, paint, getWidth() - textSize);
		for (String s : strArr) {
			if (s != null) {
				canvas.drawText(s, x, y, paint);
				y = y + fm.leading + fontHeight;
			}
		}
	}

	/**
	 * Returns the whole text as one piece when it fits. Otherwise it sizes the array as ceil(total
	 * width / width), e.g. 1200 / 550 gives 3 slots. It extends each piece one character at a time
	 * until the piece measures wider than width, then cuts there with that character included.
	 * Unused trailing slots stay null, and onDraw skips them.
	 */
	private String[] autoSplit(String text, Paint p, float width) {

		int length = text.length();
		float textWidth = p.measureText(text);
		if (textWidth <= width) {
			String[] strings = { text };
			return strings;
		}

		String[] strings;
		int start = 0;
		int end = 1;
		int i = 0;
		float line = (float) Math.ceil(textWidth / width);
		strings = new String[(int) line];
		for (end = 1; end <= length; end++) {
			if (p.measureText(text, start, end) > width) {
				strings[i] = (String) text.subSequence(start, end);
				start = end;
				i++;
				if (end == length) {
					strings[i] = (String) text.subSequence(start, end);
					return strings;
				} else {
					continue;
				}
			} else if (end == length) {
				strings[i] = (String) text.subSequence(start, end);
				return strings;
			}
		}
		return strings;
	}

	public void setLine(int line) {
		lineMax = line;
	}
}
