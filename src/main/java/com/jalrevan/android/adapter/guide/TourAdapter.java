/*
 * Fills a GridView with TourInfo entries, each cell showing a photo, name, signature, a sex icon
 * and a verification badge. getView asks an AsyncImageLoader for each cell's photo by position.
 * updateScrollState, fed the grid's scroll state, locks the loader while the grid moves. When the
 * grid is idle it sets the loader's load limit to the visible cells and then unlocks it.
 */
package com.jalrevan.android.adapter.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.content.TourInfo;
import com.jalrevan.android.context.MyApplication;
import com.jalrevan.android.tool.AsyncImageLoader;
import com.jalrevan.android.tool.JalreVanConstant;
import com.jalrevan.android.tool.FileUtils;

import java.util.ArrayList;

public class TourAdapter extends BaseAdapter{

	private ArrayList<TourInfo> list;
	private AsyncImageLoader asyncImageLoader;
	private GridView gridview;
	
	public TourAdapter(ArrayList<TourInfo> list,GridView gridview) {
		super();
		this.list = list;
		this.gridview=gridview;
		asyncImageLoader = new AsyncImageLoader();
	}
	
	/**
	 * 根据listview的状态控制图片加载线程的加载、暂停
	 * 
	 * @param scrollState
	 */
	public void updateScrollState(int scrollState) {
		switch (scrollState) {
		// GridView reports the same AbsListView scroll-state constants that ListView does, so the
		// ListView names match here.
		case ListView.OnScrollListener.SCROLL_STATE_IDLE:
			int firstIndex = gridview.getFirstVisiblePosition();
			int lastIndex = gridview.getLastVisiblePosition();
			// Clamps the last visible index to the final data position, so with 6 tours a reported
			// 6 becomes 5; an empty grid gives -1.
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
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when entries move.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder vh;
		if(view==null){
			vh=new ViewHolder();
			view=LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.guide_listview_item, null);
			vh.headico=(ImageView) view.findViewById(R.id.headico_IV);
			vh.sex_iv = (ImageView) view.findViewById(R.id.sex_iv);
			vh.validation_iv = (ImageView) view.findViewById(R.id.validation_iv);
			vh.name=(TextView) view.findViewById(R.id.name_tV);
			vh.signature=(TextView) view.findViewById(R.id.signature_tV);
			view.setTag(vh);
		}else{
			vh=(ViewHolder) view.getTag();
		}
		
		// The cache file name and the download URL both come from getImgUrl, so one image path
		// maps to one cached file. The position shares its index space with the load limit.
		asyncImageLoader.loadDrawable(
				position,
				R.drawable.tour_headico,
				JalreVanConstant.IMG_CACHE
						+ FileUtils.getFileNameFromUrl(list.get(position).getImgUrl()),
				"http://www.travel-host.example/app/" + list.get(position).getImgUrl(),
				vh.headico);
		
		vh.name.setText(list.get(position).gettName());
		vh.signature.setText(list.get(position).gettSignature());
		
		// Both branches set state explicitly because a recycled cell still carries the icon and
		// badge visibility of the tour it showed before.
		if(list.get(position).isSex()){
			vh.sex_iv.setImageResource(R.drawable.boy_ico);
		}else{
			vh.sex_iv.setImageResource(R.drawable.girl_ico);
		}
		if(list.get(position).isValidation()){
			vh.validation_iv.setVisibility(View.VISIBLE);
		}else{
			vh.validation_iv.setVisibility(View.GONE);
		}
		
		return view;
	}

	class ViewHolder{
		ImageView headico,sex_iv,validation_iv;
		TextView name,signature;
	}
}
