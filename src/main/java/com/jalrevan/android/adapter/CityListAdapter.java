/*
 * Backs a list of cities where a check mark shows beside each selected city. The adapter reads the
 * caller's list in place, so the caller edits that same list and then calls notifyDataSetChanged.
 * getView reuses recycled rows through a ViewHolder kept in the row's tag.
 */
package com.jalrevan.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.content.CityPosition;
import com.jalrevan.android.context.MyApplication;

import java.util.ArrayList;

/**
 * 城市列表适配器，选中的城市后面打勾。
 */
public class CityListAdapter extends BaseAdapter {

	// 调用者修改的就是这个列表，然后notifyDataSetChanged
	private ArrayList<CityPosition> cityList;

	/**
	 * The list is kept by reference, not copied, and must not be null because getCount calls size
	 * on it directly.
	 */
	public CityListAdapter(ArrayList<CityPosition> cityList) {
		this.cityList = cityList;
	}

	@Override
	public int getCount() {
		return cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so an id follows the position, not the city, when
		// the list changes.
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
		CityPosition city = cityList.get(position);
		vh.name.setText(city.getName());
		// INVISIBLE rather than GONE keeps the check mark's space in the row, so the row layout
		// does not shift when the selection changes.
		vh.select.setVisibility(city.isSelect() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView select;
	}
}
