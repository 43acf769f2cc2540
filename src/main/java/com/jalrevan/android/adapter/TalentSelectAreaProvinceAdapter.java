/*
 * Lists area names, one row per AreaItemInfo, each with an arrow image. Rows are recycled through
 * an ItemView holder kept in the view's tag. The arrow is hidden when the adapter was built with
 * type Utils.TYPE_CITY.
 */
package com.jalrevan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.city.AreaItemInfo;
import com.jalrevan.android.tool.Utils;

import java.util.ArrayList;

/**
 * 省份列表适配器
 * 
 */
public class TalentSelectAreaProvinceAdapter extends BaseAdapter {
	private Context context =null;
	// 省列表
	private ArrayList<AreaItemInfo> provinceList = null;
	/**
	 * getView compares this only with Utils.TYPE_CITY; any other value leaves the arrow as the
	 * layout defines it.
	 */
	private int type = 0;

	public TalentSelectAreaProvinceAdapter(Context context,ArrayList<AreaItemInfo> provinceList,int type){
		this.context = context;
		this.provinceList = provinceList;
		this.type = type;
	}

	@Override
	public int getCount() {
		return provinceList!=null?provinceList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return provinceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView view = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.talent_select_area_province_item, null);
			view = new ItemView();
			// 省份
			view.provinceStr = (TextView) convertView.findViewById(R.id.provinceStr);
			view.arrow = (ImageView) convertView.findViewById(R.id.provinceArrow);
			// 绑定
			convertView.setTag(view);
		} else {
			view = (ItemView) convertView.getTag();
		}
		// A null entry skips setText, so the row keeps whatever text its view already holds.
		if(provinceList.get(position)!=null){
			view.provinceStr.setText(provinceList.get(position).getAreaName());
		}
		// The arrow is only ever hidden here, never shown again; because type is fixed per
		// adapter, every row gets the same result.
		if(type == Utils.TYPE_CITY){
			view.arrow.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ItemView {
		TextView provinceStr;
		ImageView arrow;
	}
}
