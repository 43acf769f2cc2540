/*
 * Shows a single-selection calendar with a header label and left and right arrows for paging by
 * month. initContent parses a fixed date string with the shared yyyy-MM-dd format, hands it to the
 * calendar, and labels the header from the calendar's year-month string. Each arrow asks the
 * calendar to move one month and relabels the header from the string it returns, and tapping a
 * date shows a toast formatted with the same format.
 */
package com.jalrevan.android.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevan.android.R;
import com.jalrevan.android.context.BaseSwipeBackActivity;
import com.jalrevan.android.customview.CalendarView;
import com.jalrevan.android.customview.CalendarView.OnItemClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarActivity extends BaseSwipeBackActivity{

	private CalendarView calendar;
	/**
	 * Used both to parse the starting date and to format tapped dates, so both follow yyyy-MM-dd.
	 */
	private SimpleDateFormat format;
	private TextView calendarCenter;
	private ImageView calendarLeft,calendarRight;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		init();
	}
	
	private void init(){
		initTopBar();
		initContent();
	}
	
	private void initTopBar() {
		LinearLayout back = (LinearLayout) findViewById(R.id.topLeftLayout);
		ImageView backIV = (ImageView) findViewById(R.id.backIV);
		backIV.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView topTitle = (TextView) findViewById(R.id.top_bar_title);
		topTitle.setText(getString(R.string.calendar_appointment));

	}
	private void initContent(){
		format = new SimpleDateFormat("yyyy-MM-dd");
		calendar = (CalendarView) findViewById(R.id.calendar);
		calendar.setSelectMore(false); //是否为多选模式
		calendarLeft = (ImageView) findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarRight = (ImageView) findViewById(R.id.calendarRight);
		Date date;
		try {
			date = format.parse("2015-01-01");
			calendar.setCalendarData(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The string must split on "-" into at least two parts; a year-month value becomes the
		// year followed by 年, then the month followed by 月.
		String[] yearMonth = calendar.getYearAndMonth().split("-");
		calendarCenter.setText(yearMonth[0] + "年" + yearMonth[1] + "月");
		calendarLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The returned string has the same year-month form as getYearAndMonth, and the
				// header is relabelled the same way.
				String leftYearAndmonth = calendar.clickLeftMonth();
				String[] yearMonth = leftYearAndmonth.split("-");
				calendarCenter.setText(yearMonth[0] + "年" + yearMonth[1] + "月");
			}
		});
		calendarRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String rightYearAndmonth = calendar.clickRightMonth();
				String[] yearMonth = rightYearAndmonth.split("-");
				calendarCenter.setText(yearMonth[0] + "年" + yearMonth[1] + "月");
			}
		});
		calendar.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(Date selectedStartDate,Date selectedEndDate, Date downDate) {
				// Because selectMore was set false, this branch shows the single tapped date; the
				// range text only applies in multi-select mode.
				if (calendar.isSelectMore()) {
					Toast.makeText(getApplicationContext(), format.format(selectedStartDate) + "到" + format.format(selectedEndDate), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), format.format(downDate), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
