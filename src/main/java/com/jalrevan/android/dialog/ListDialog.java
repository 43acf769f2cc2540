/*
 * A bottom-sheet menu. setItems turns each item into a clickable text row inside a vertical
 * layout, and tapping a row dismisses the sheet and hands that item's id to the listener. A
 * separate cancel row only dismisses. The listener is read at click time, so replacing it through
 * setOnListDialogItemClickListener also affects rows that were already built.
 */
package com.jalrevan.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.android.R;

import java.util.ArrayList;

/**
 * 仿iOS的底部菜单：若干行选项和取消按钮。点击一行后关闭，
 * 并把该行的id告诉监听者。
 */
public class ListDialog extends Dialog {

	private LinearLayout itemsLayout;
	private OnListDialogItemClickListener listener;

	/**
	 * listener也可以之后用setOnListDialogItemClickListener设置
	 */
	public ListDialog(Context context, OnListDialogItemClickListener listener) {
		super(context, R.style.ListDialogIOSStyle);
		this.listener = listener;
		setContentView(R.layout.listdialog_ios_layout);
		itemsLayout = (LinearLayout) findViewById(R.id.listdialog_items_layout);
		findViewById(R.id.listdialog_cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 贴在屏幕底部，与屏幕同宽
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 按顺序显示的选项
	 */
	public void setItems(ArrayList<ListDialogOfMessageMenuInfo> items) {
		// The old rows are removed first, so a second call replaces the list instead of appending
		// to it. An empty list leaves only the cancel row.
		itemsLayout.removeAllViews();
		// 12 dp of vertical padding converted to pixels: at density 2.0 this is 24 px.
		int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
		for (final ListDialogOfMessageMenuInfo item : items) {
			TextView itemTv = new TextView(getContext());
			itemTv.setText(item.getText());
			itemTv.setGravity(Gravity.CENTER);
			itemTv.setTextSize(18);
			itemTv.setTextColor(getContext().getResources().getColor(R.color.view_dialog_button));
			itemTv.setPadding(0, padding, 0, padding);
			itemTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sheet closes before the id is reported. With no listener, a tap only
					// closes the sheet.
					dismiss();
					if (listener != null) {
						listener.onItemClicked(item.getId());
					}
				}
			});
			itemsLayout.addView(itemTv, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	public void setOnListDialogItemClickListener(OnListDialogItemClickListener listener) {
		this.listener = listener;
	}
}
