package com.jalrevan.android.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * 月历：第一行是星期，下面6行是日期。点一天即回调（只有单选）。
 */
public class CalendarView extends View {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	// 显示的月份（当月1号）
	private Calendar showMonth = Calendar.getInstance();
	private Date downDate;
	private OnItemClickListener onItemClickListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CalendarView(Context context) {
		super(context);
		init();
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setCalendarData(new Date());
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 只有单选模式，多选不支持
	 */
	public void setSelectMore(boolean selectMore) {
	}

	public boolean isSelectMore() {
		return false;
	}

	/**
	 * 显示date所在的月份
	 */
	public void setCalendarData(Date date) {
		showMonth.setTime(date);
		showMonth.set(Calendar.DAY_OF_MONTH, 1);
		// 只保留日期，点击的日期才能与格子的日期比较
		showMonth.set(Calendar.HOUR_OF_DAY, 0);
		showMonth.set(Calendar.MINUTE, 0);
		showMonth.set(Calendar.SECOND, 0);
		showMonth.set(Calendar.MILLISECOND, 0);
		invalidate();
	}

	/**
	 * 当前显示的年月，如"2015-1"
	 */
	public String getYearAndMonth() {
		return showMonth.get(Calendar.YEAR) + "-" + (showMonth.get(Calendar.MONTH) + 1);
	}

	public String clickLeftMonth() {
		showMonth.add(Calendar.MONTH, -1);
		invalidate();
		return getYearAndMonth();
	}

	public String clickRightMonth() {
		showMonth.add(Calendar.MONTH, 1);
		invalidate();
		return getYearAndMonth();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// 7行同高的格子
		setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
	}

	/**
	 * 当月1号之前空出的格子数
	 */
	private int firstOffset() {
		return showMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	/**
	 * 第index个日期格子（从0开始）是当月几号，不在当月时返回0
	 */
	private int dayOfCell(int index) {
		int day = index - firstOffset() + 1;
		return day >= 1 && day <= showMonth.getActualMaximum(Calendar.DAY_OF_MONTH) ? day : 0;
	}

	private Date dateOfDay(int day) {
		Calendar c = (Calendar) showMonth.clone();
		c.set(Calendar.DAY_OF_MONTH, day);
		return c.getTime();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellW = getWidth() / 7f;
		float cellH = getHeight() / 7f;
		paint.setTextSize(cellH / 3);
		float textOffset = (paint.descent() + paint.ascent()) / 2;
		for (int i = 0; i < 7; i++) {
			paint.setColor(Color.GRAY);
			canvas.drawText(WEEK[i], cellW * i + cellW / 2, cellH / 2 - textOffset, paint);
		}
		for (int i = 0; i < 42; i++) {
			int day = dayOfCell(i);
			if (day == 0) {
				continue;
			}
			float cx = cellW * (i % 7) + cellW / 2;
			float cy = cellH * (i / 7 + 1) + cellH / 2;
			if (dateOfDay(day).equals(downDate)) {
				paint.setColor(Color.rgb(0, 153, 204));
				canvas.drawCircle(cx, cy, Math.min(cellW, cellH) / 2 - 2, paint);
				paint.setColor(Color.WHITE);
			} else {
				paint.setColor(Color.BLACK);
			}
			canvas.drawText(String.valueOf(day), cx, cy - textOffset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int col = (int) (event.getX() / (getWidth() / 7f));
			int row = (int) (event.getY() / (getHeight() / 7f)) - 1;
			if (row >= 0 && row < 6 && col >= 0 && col < 7 && dayOfCell(row * 7 + col) != 0) {
				onDayClick(dateOfDay(dayOfCell(row * 7 + col)));
			}
		}
		return true;
	}

	private void onDayClick(Date date) {
		downDate = date;
		invalidate();
		if (onItemClickListener != null) {
			// 单选没有开始、结束日期
			onItemClickListener.onItemClick(null, null, downDate);
		}
	}

	/**
	 * 点击日期的监听，downDate为点击的日期
	 */
	public interface OnItemClickListener {
		void onItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}
}
