/*
 * Adapter for the chosen routes, numbering each row, where a row's cancel icon removes that route.
 * list holds the rows shown, and lineList is the full set whose select flags are kept in step with
 * it. A cancel tap deselects every lineList entry with the same line ID and removes the row. It
 * then redraws the rows and resizes listView to fit its children.
 */
package com.jalrevan.android.ui.me.apply;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.applyinfo.ApplyLineInfo;
import com.jalrevan.android.context.MyApplication;
import com.jalrevan.android.customview.MyListView;

import java.util.ArrayList;

class ApplyLineAdapter extends BaseAdapter{
	private ArrayList<ApplyLineInfo> list = null;
	private ListView listView = null;
	 private ArrayList<ApplyLineInfo> lineList = null;
	public ApplyLineAdapter(ArrayList<ApplyLineInfo> list,ListView listView,ArrayList<ApplyLineInfo> lineList) {
		this.listView = listView;
		this.lineList = lineList;
		this.list = list;
	}
	@Override
	public int getCount() {
		// A null list shows zero rows instead of failing.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Recycled rows reuse their cached ViewHolder, so findViewById runs only when a row is
		// first inflated.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(
					MyApplication.getInstance()).inflate(
									R.layout.apply2guide_item, null);
			vh.linename = (TextView) convertView.findViewById(R.id.linename);
			vh.linecancle = (ImageView) convertView.findViewById(R.id.linecancle);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Rows are numbered from 1: position 0 shows "路线1:" followed by the line name.
		vh.linename.setText("路线" + (position + 1) + ":" + list.get(position).getLineName());
		vh.linecancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The loop does not stop early, so duplicate IDs in lineList are all deselected.
				for (int i = 0; i < lineList.size(); i++) {
					if (list.get(position).getLineID() == lineList.get(i).getLineID()) {
						lineList.get(i).setSelect(false);
					}
				}
				// Removal shifts later rows up, and the redraw renumbers them.
				list.remove(position);
				notifyDataSetChanged();
				// The height is recomputed because the list is sized to its content.
				MyListView.setListViewHeightBasedOnChildren(listView);
			}
		});
		return convertView;
	}
	private class ViewHolder{
		private TextView linename = null;
		private ImageView linecancle = null;
		
	}

}
