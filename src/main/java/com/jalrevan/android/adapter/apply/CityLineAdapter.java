/*
 * Backs a multi-select list of one city's service lines, showing each line's name with a check
 * mark when it is selected. Rows reuse the city item layout and are recycled through a ViewHolder.
 * The list may still be null before data arrives, and the adapter then reports zero rows.
 */
package com.jalrevan.android.adapter.apply;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.applyinfo.ApplyLineInfo;
import com.jalrevan.android.context.MyApplication;

import java.util.ArrayList;

/**
 * 某城市的服务路线列表（可多选），选中的路线后面打勾。
 */
public class CityLineAdapter extends BaseAdapter {

	// 可能为空（还没取到数据）
	private ArrayList<ApplyLineInfo> lineList;

	public CityLineAdapter(ArrayList<ApplyLineInfo> lineList) {
		this.lineList = lineList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is requested before the data arrives.
		return lineList == null ? 0 : lineList.size();
	}

	@Override
	public Object getItem(int position) {
		return lineList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(
					R.layout.activity_city_item, null);
			vh = new ViewHolder();
			vh.name = (TextView) convertView.findViewById(R.id.city_name_tv);
			vh.select = (TextView) convertView.findViewById(R.id.city_select_tv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ApplyLineInfo line = lineList.get(position);
		vh.name.setText(line.getLineName());
		// INVISIBLE keeps the check mark's space, so a row keeps the same layout whether or not
		// its line is selected.
		vh.select.setVisibility(line.isSelect() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView select;
	}
}
