/*
 * Fills a HorizontalListView with one image-and-title cell per LineDetailsFeatures item. getView
 * asks one AsyncImageLoader for each item's image, giving it the position, a default drawable, a
 * cache file under IMG_CACHE and a remote URL. Both the cache name and the URL are built from the
 * item's image path. updateScrollState takes the list's scroll state and feeds that same loader.
 * It locks the loader during touch scroll and fling, and when scrolling stops it sets the load
 * limit to the visible range and unlocks it.
 */
package com.jalrevan.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.content.LineDetailsFeatures;
import com.jalrevan.android.context.MyApplication;
import com.jalrevan.android.customview.HorizontalListView;
import com.jalrevan.android.tool.AsyncImageLoader;
import com.jalrevan.android.tool.JalreVanConstant;
import com.jalrevan.android.tool.FileUtils;

import java.util.ArrayList;

public class LineFeaturesAdapter extends BaseAdapter {

	private HorizontalListView listview;
	private Activity activity;
	private ArrayList<LineDetailsFeatures> list;
	private AsyncImageLoader asyncImageLoader;

	public LineFeaturesAdapter(Activity activity, ArrayList<LineDetailsFeatures> list,
			HorizontalListView listview) {
		this.activity = activity;
		this.listview = listview;
		this.list = list;
		asyncImageLoader = new AsyncImageLoader();
	}

	public void updateScrollState(int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			int start = listview.getFirstVisiblePosition();
			int end = listview.getLastVisiblePosition();

			// Clamps end to the last item. With 5 items and a last visible position of 5, end
			// becomes 4; with an empty list it becomes -1.
			if (end >= getCount()) {
				end = getCount() - 1;
			}
			if (asyncImageLoader != null) {
				asyncImageLoader.setLoadLimit(start, end);
				asyncImageLoader.unlock();
			}
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if (asyncImageLoader != null) {
				asyncImageLoader.lock();
			}
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			if (asyncImageLoader != null) {
				asyncImageLoader.lock();
			}
			break;
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty, which keeps getItem and getView, which index the list
		// directly, from being called.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflating with a null parent means the root's XML layout parameters are not applied.
			// The application context is used rather than the activity.
			convertView = LayoutInflater.from(MyApplication.getInstance())
					.inflate(R.layout.horizontallistview_item, null);
			vh.image = (ImageView) convertView.findViewById(R.id.features_iv);
			vh.title = (TextView) convertView.findViewById(R.id.features_tv);
			// Storing the holder in the tag means findViewById runs only when a cell is first
			// inflated; recycled cells reuse the found views.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// The recycled cell's ImageView is handed to the loader on every bind, along with the
		// position and the two paths.
		asyncImageLoader.loadDrawable(position, R.drawable.jalrevan_line_default
				, JalreVanConstant.IMG_CACHE + FileUtils.getFileNameFromUrl(list.get(position).getImgUrl())
				, "http://www.images.example/YoungTravel/" + list.get(position).getImgUrl(),
				vh.image);
		vh.title.setText(list.get(position).getTitle());
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView title;
	}
}
