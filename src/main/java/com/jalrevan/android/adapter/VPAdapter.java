package com.jalrevan.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.content.RecommendedDaily;
import com.jalrevan.android.tool.AsyncImageLoader;
import com.jalrevan.android.tool.JalreVanConstant;
import com.jalrevan.android.tool.FileUtils;
import com.jalrevan.android.ui.homeline.LineInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class VPAdapter extends PagerAdapter {

	private List<View> mList;
	private Context context;
	private ImageView image;
	private ArrayList<RecommendedDaily> rDList;
	private AsyncImageLoader asyncImageLoader;

	public VPAdapter(List<View> list, ImageView image, ArrayList<RecommendedDaily> dailyList,
			Context context) {
		this.context = context;
		this.mList = list;
		this.image = image;
		this.rDList = dailyList;
		asyncImageLoader = new AsyncImageLoader();
	}

	@Override
	public int getCount() {
		// This count makes the pager look endless. Every position wraps onto mList by modulo, so
		// mList must not be empty. With fewer than three views a view would be needed on both
		// sides of a page at once, so those pages do not wrap.
		return mList.size() < 3 ? mList.size() : Integer.MAX_VALUE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// A view that instantiateItem has handed to another position since stays.
		if (Integer.valueOf(position).equals(mList.get(position % mList.size()).getTag())) {
			container.removeView(mList.get(position % mList.size()));
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// With 3 views, position 7 maps to index 1. rDList needs at least as many entries as
		// mList.
		final int index = position % mList.size();
		image = (ImageView) mList.get(index).findViewById(R.id.image);
		
		asyncImageLoader.loadDrawable(index, R.drawable.jalrevan_line_default_big
				, JalreVanConstant.IMG_CACHE + FileUtils.getFileNameFromUrl(rDList.get(index).getImgUrl())
				, "http://www.images.example/YoungTravel/" + rDList.get(index).getImgUrl(),
				image);
		
		// The same view object serves every position with this index. It is removed first because
		// adding a view that already has a parent throws.
		container.removeView(mList.get(index));
		container.addView(mList.get(index));
		mList.get(index).setTag(position);

		// A tap opens LineInfoActivity with this entry's line name, ID and type.
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LineInfoActivity.class);
				intent.putExtra("lineTitle", rDList.get(index).getRecTitle());
				intent.putExtra("lineID", rDList.get(index).getRecID());
				intent.putExtra("type", rDList.get(index).getLineType());
				intent.putExtra("image", rDList.get(index).getImgUrl());
				context.startActivity(intent);
			}
		});
		return mList.get(index);
	}
}
