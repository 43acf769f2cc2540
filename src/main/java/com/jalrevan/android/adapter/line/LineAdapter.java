/*
 * Shows LineInfo entries as list rows with an image, a title and content text. getView requests
 * each row's image from an AsyncImageLoader by position. updateScrollState locks the loader during
 * touch scrolls and flings, and on idle it passes the visible range and unlocks. stopImageLoader
 * lets the owner call the loader's own stop method.
 */
package com.jalrevan.android.adapter.line;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.content.LineInfo;
import com.jalrevan.android.context.MyApplication;
import com.jalrevan.android.tool.AsyncImageLoader;
import com.jalrevan.android.tool.JalreVanConstant;
import com.jalrevan.android.tool.FileUtils;

import java.util.ArrayList;

public class LineAdapter extends BaseAdapter {

	private ArrayList<LineInfo> lineList;
	private AsyncImageLoader asyncImageLoader;
	private ListView listview;

	public LineAdapter(ArrayList<LineInfo> list, ListView listview) {
		super();
		this.lineList = list;
		this.listview = listview;
		asyncImageLoader = new AsyncImageLoader();
	}

	/**
	 * The adapter keeps the same loader after this call, so later getView calls still send
	 * requests to it.
	 */
	public void stopImageLoader() {
		if (asyncImageLoader != null) {
			asyncImageLoader.stopImageLoader();
		}
	}

	/**
	 * 根据listview的状态控制图片加载线程的加载、暂停
	 * 
	 * @param scrollState
	 */
	public void updateScrollState(int scrollState) {
		switch (scrollState) {
		case ListView.OnScrollListener.SCROLL_STATE_IDLE:
			int firstIndex = listview.getFirstVisiblePosition();
			int lastIndex = listview.getLastVisiblePosition();
			// Keeps the limit inside the data; with 8 lines and a footer reported at position 8,
			// the last index becomes 7.
			if (lastIndex >= getCount()) {
				lastIndex = getCount() - 1;
			}

			if (asyncImageLoader != null) {
				asyncImageLoader.setLoadLimit(firstIndex, lastIndex);
				asyncImageLoader.unlock();
			}

			break;

		case ListView.OnScrollListener.SCROLL_STATE_FLING:
			if (asyncImageLoader != null) {
				asyncImageLoader.lock();
			}
			break;
		case ListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if (asyncImageLoader != null) {
				asyncImageLoader.lock();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public int getCount() {
		return lineList != null ? lineList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lineList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it is not stable across data changes.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder vh;
		if (view == null) {
			vh = new ViewHolder();
			view = LayoutInflater.from(MyApplication.getInstance()).inflate(
					R.layout.line_fragment_listview_item, null);
			
			vh.introduction_tv = (TextView) view
					.findViewById(R.id.introduction_tv);
			vh.image = (ImageView) view
					.findViewById(R.id.line_item_IV);
			vh.title = (TextView) view.findViewById(R.id.title_TV);
			vh.content = (TextView) view.findViewById(R.id.content_TV);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		
		// Hidden on every bind, new or recycled, so this shared row layout never shows the
		// introduction in this list.
		vh.introduction_tv.setVisibility(View.GONE);
		
		// jalrevan_line_default is the placeholder image. The position passed here is in the same
		// index space that updateScrollState gives setLoadLimit.
		asyncImageLoader.loadDrawable(
				position,
				R.drawable.jalrevan_line_default,
				JalreVanConstant.IMG_CACHE
						+ FileUtils.getFileNameFromUrl(lineList.get(position).getImgUrl()),
				"http://www.travel-host.example/app/"
						+ lineList.get(position).getImgUrl(), vh.image);

		vh.title.setText(lineList.get(position).getTitle());
		vh.content.setText(lineList.get(position).getContent());

		return view;
	}

	class ViewHolder {
		TextView introduction_tv;
		ImageView image;
		TextView title;
		TextView content;
	}
}
