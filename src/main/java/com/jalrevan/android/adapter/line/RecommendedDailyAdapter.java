/*
 * Shows RecommendedDaily entries as rows holding one large image each. Data arrives through
 * dataChange, which swaps in the caller's list and redraws. getView asks an AsyncImageLoader for
 * each image by position. updateScrollState locks the loader during touch scrolls and flings, and
 * when idle it limits the loader to the visible range and unlocks it; shutDownThread stops the
 * loader.
 */
package com.jalrevan.android.adapter.line;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.content.RecommendedDaily;
import com.jalrevan.android.tool.AsyncImageLoader;
import com.jalrevan.android.tool.JalreVanConstant;
import com.jalrevan.android.tool.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendedDailyAdapter extends BaseAdapter {

	/**
	 * Rows are inflated with this context rather than with the application instance that the other
	 * adapters use.
	 */
	private Context mContext;

	private ListView listview;

	private AsyncImageLoader asyncImageLoader = null;


	public RecommendedDailyAdapter(Context mContext, ListView listview) {
		super();
		this.mContext = mContext;
		this.listview = listview;
		asyncImageLoader = new AsyncImageLoader();
	}

	public void updateScrollState(int scrollState) {
		switch (scrollState) {
		case ListView.OnScrollListener.SCROLL_STATE_IDLE:
			int firstIndex = listview.getFirstVisiblePosition();
			int lastIndex = listview.getLastVisiblePosition();
			// Clamps to the last data index; with 5 entries and a footer reported at 5, the limit
			// becomes 4, and empty data gives -1.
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

	/**
	 * Starts empty, so getCount returns 0 until dataChange supplies data.
	 */
	private List<RecommendedDaily> rdAL = new ArrayList<RecommendedDaily>();

	@SuppressWarnings("unchecked")
	public void dataChange(Object obj) {
		// The element type is not checked. A List of other objects is accepted here and fails only
		// when getView reads an entry. Passing null makes getCount return 0.
		rdAL = (List<RecommendedDaily>) obj;
		notifyDataSetChanged();
	}

	/**
	 * The loader reference stays set after stopping, so updateScrollState and getView keep calling
	 * the same instance.
	 */
	public void shutDownThread() {
		if (asyncImageLoader != null) {
			asyncImageLoader.stopImageLoader();
		}
	}
	
	@Override
	public int getCount() {
		return rdAL != null ? rdAL.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return rdAL.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		final ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.home_fragment_listview_item, null);
			viewHolder.recommendeddaily_listview_item = (ImageView) view
					.findViewById(R.id.recommendeddaily_listview_item);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// The row position goes with each request, in the same index space as the limits from
		// updateScrollState. The cache name and the URL share one image path.
		asyncImageLoader.loadDrawable(
				position,
				R.drawable.jalrevan_line_default_big,
				JalreVanConstant.IMG_CACHE
						+ FileUtils.getFileNameFromUrl(rdAL.get(position)
								.getImgUrl()),
				"http://www.travel-host.example/app/" + rdAL.get(position).getImgUrl(),
				viewHolder.recommendeddaily_listview_item);

		return view;

	}

	class ViewHolder {
		// 声明轮播ImageView控件
		ImageView recommendeddaily_listview_item;
	}

}
