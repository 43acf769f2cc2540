/*
 * Binds a guide's finished orders to list rows: order number, a status text chosen from the
 * order's status code, line image and name, contact person with phone, visit time, price and
 * visitor name. Line images come through one AsyncImageLoader that the owning screen locks and
 * unlocks through updateScrollState as the list scrolls, and stops with stopImageLoader. Tapping
 * the image opens LineInfoActivity for that line, and tapping the visitor text opens
 * VisitorInfoActivity. Both listeners capture the row position and read the list when the tap
 * happens.
 */
package com.jalrevan.android.adapter.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.content.OrderVisitorBean;
import com.jalrevan.android.context.MyApplication;
import com.jalrevan.android.customview.MyListView;
import com.jalrevan.android.tool.AsyncImageLoader;
import com.jalrevan.android.tool.JalreVanConstant;
import com.jalrevan.android.tool.FileUtils;
import com.jalrevan.android.ui.VisitorInfoActivity;
import com.jalrevan.android.ui.homeline.LineInfoActivity;

import java.util.ArrayList;

/**
 * Shows a guide's finished orders with their status. Rows open the line info or the visitor info
 * screen and have no cancel, call or chat actions.
 */
public class GuideFinishedOrderAdapter extends BaseAdapter {
	/**
	 * Held by reference. A null list counts as zero rows in getCount.
	 */
	private ArrayList<OrderVisitorBean> list = null;
	private AsyncImageLoader asyncImageLoader = null;
	private Activity activity = null;
	/**
	 * Read only in updateScrollState, to get the visible row range when scrolling stops.
	 */
	private MyListView listview = null;

	public GuideFinishedOrderAdapter(ArrayList<OrderVisitorBean> list, Activity activity, MyListView listview) {
		this.list = list;
		this.activity = activity;
		this.listview = listview;

		// Created once here and never reassigned, so every row and every scroll update use this
		// same loader.
		asyncImageLoader = new AsyncImageLoader();
	}

	public void stopImageLoader() {
		if (asyncImageLoader != null) {
			asyncImageLoader.stopImageLoader();
		}
	}

	/**
	 * Same loader handling as GuideOrderAdapter: it is locked while scrolling, then limited to the
	 * visible rows and unlocked on idle. end is clamped to the last data row, or -1 when the list
	 * is empty.
	 */
	public void updateScrollState(int scrollState) {

		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:

			int start = listview.getFirstVisiblePosition();
			int end = listview.getLastVisiblePosition();

			// Example: with 12 rows, a last visible position of 12 or more is clamped to 11. With
			// no rows, end becomes -1.
			if (end >= getCount()) {
				end = getCount() - 1;
			}

			if (asyncImageLoader != null) {
				// The range is set before unlock, so the loader already holds the new visible
				// range when it is unlocked.
				asyncImageLoader.setLoadLimit(start, end);
				asyncImageLoader.unlock();
			}

			break;

		// Fling and touch scroll both lock the loader. Only the idle state unlocks it.
		case OnScrollListener.SCROLL_STATE_FLING:
			if (asyncImageLoader != null) {
				asyncImageLoader.lock();
			}
			break;

		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if (asyncImageLoader != null) {
				asyncImageLoader.lock();
			}
			break;
		}

	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are inflated with a null parent, which the InflateParams lint check warns about. The
	 * annotation silences that warning for this method.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {

		ViewHolder vh = null;

		if (contentView == null) {
			vh = new ViewHolder();

			// Inflated without a parent, so the layout_ attributes on the XML root are not
			// applied.
			contentView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.order_guide_item2, null);

			vh.order_num_tv = (TextView) contentView.findViewById(R.id.order_num_tv);
			vh.status_tv = (TextView) contentView.findViewById(R.id.status_tv);
			vh.visitor_tv = (TextView) contentView.findViewById(R.id.visitor_tv);

			vh.line_iv = (ImageView) contentView.findViewById(R.id.line_iv);
			vh.linename_tv = (TextView) contentView.findViewById(R.id.linename_tv);
			vh.person_tv = (TextView) contentView.findViewById(R.id.person_tv);
			vh.visit_time_tv = (TextView) contentView.findViewById(R.id.visit_time_tv);
			vh.price_tv = (TextView) contentView.findViewById(R.id.price_tv);

			contentView.setTag(vh);
		} else {
			vh = (ViewHolder) contentView.getTag();
		}

		vh.order_num_tv.setText(String.format(MyApplication.getInstance().getString(R.string.will_start_order_num),
				list.get(position).getOrderNum()));

		// status 1表示 未评价 2表示已评价 其他表示已取消
		int completedOrderStatus = list.get(position).getStatus();

		String statusText;
		// Any code other than 1 and 2, such as 0 or 3, shows the cancelled text.
		if (completedOrderStatus == 2) {
			statusText = MyApplication.getInstance().getString(R.string.will_order_ypj);
		} else if (completedOrderStatus == 1) {
			statusText = MyApplication.getInstance().getString(R.string.will_order_wpj);
		} else {
			statusText = MyApplication.getInstance().getString(R.string.will_order_yqx);
		}

		vh.status_tv.setText(statusText);
		// Made visible on every bind, whatever the layout's default.
		vh.status_tv.setVisibility(View.VISIBLE);

		// The cache path uses the image URL's file name, and the same relative path is appended to
		// the server base for the download.
		asyncImageLoader.loadDrawable(position, R.drawable.jalrevan_line_default,
				JalreVanConstant.IMG_CACHE + FileUtils.getFileNameFromUrl(list.get(position).getLineImg()),
				"http://www.tour-server.example/app/" + list.get(position).getLineImg(), vh.line_iv);
		// Set again on every bind, replacing the earlier listener, so a recycled row opens the
		// line of the position it now shows.
		vh.line_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The line's title, ID, type and relative image path are passed under the keys
				// lineTitle, lineID, type and image.
				Intent intent = new Intent(activity, LineInfoActivity.class);
				intent.putExtra("lineTitle", list.get(position).getLineName());
				intent.putExtra("lineID", list.get(position).getLineID());
				intent.putExtra("type", list.get(position).getType());
				intent.putExtra("image", list.get(position).getLineImg());
				activity.startActivity(intent);
			}
		});
		vh.linename_tv.setText(list.get(position).getLineName());

		// The person is shown as name followed by the phone in parentheses: name A with phone 555
		// gives A(555) inside the format string.
		vh.person_tv.setText(String.format(MyApplication.getInstance().getString(R.string.will_start_order_person),
				list.get(position).getPersonName() + "(" + list.get(position).getPersonTel() + ")"));

		vh.visit_time_tv.setText(String.format(MyApplication.getInstance().getString(R.string.will_start_order_time),
				list.get(position).getVisitTime()));
		// The price gets the yuan sign with no formatting, so 120 shows as ¥120.
		vh.price_tv.setText("¥" + list.get(position).getPrice());

		// getString(int, Object...) puts the visitor name into the text.
		vh.visitor_tv.setText(MyApplication.getInstance().getString(R.string.order_visitor,
				list.get(position).getVisitorName()));

		// Replaced on every bind like the image listener, so a recycled row opens the visitor of
		// its current position.
		vh.visitor_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(activity, VisitorInfoActivity.class);
				// The visitor id is passed under "id".
				intent.putExtra("id", list.get(position).getVisitorID());
				activity.startActivity(intent);

			}
		});

		return contentView;

	}

	/**
	 * Caches the views looked up once per inflated row, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView order_num_tv;
		TextView status_tv;
		TextView visitor_tv;
		ImageView line_iv;
		TextView linename_tv;
		TextView person_tv;
		TextView visit_time_tv;
		TextView price_tv;

	}

}
