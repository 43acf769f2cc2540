/*
 * Lets the user pick a place in two steps on one ListView: first a province list built from the
 * first word of each entry of the view_area_list string array, then, after a tap, the remaining
 * words of that entry as that province's cities. The province field is the shared state that tells
 * which list is showing, and both onItemClick and onBackPressed branch on it. Picking a city
 * finishes the activity with RESULT_OK and the extra "content" set to the province and the city
 * joined by one space.
 */
package com.jalrevan.android.ui.homeline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.adapter.TalentSelectAreaProvinceAdapter;
import com.jalrevan.android.bean.city.AreaItemInfo;
import com.jalrevan.android.context.BaseSwipeBackActivity;
import com.jalrevan.android.tool.Utils;

import java.util.ArrayList;

/**
 * 地区选择：先选省，再选该省的城市，结果"省 市"放在"content"里返回。
 */
public class TalentSelectAreaProvinceActivity extends BaseSwipeBackActivity implements
		AdapterView.OnItemClickListener {

	// 省列表的类型，只要不是Utils.TYPE_CITY，行尾就显示箭头
	private static final int TYPE_PROVINCE = Utils.TYPE_CITY + 1;

	/**
	 * 每项为"省 市 市 ..."，以空格分开
	 */
	private String[] areas;
	// 正在选城市的省，为null时显示省列表
	private String province = null;
	/**
	 * Rows of the list currently shown; onItemClick reads the tapped city's name from it by
	 * position, so it is rebuilt together with each new adapter.
	 */
	private ArrayList<AreaItemInfo> itemList;
	private ListView listView;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talent_select_area_province_layout);
		// Must be loaded before showProvinces, which builds the first list from it.
		areas = getResources().getStringArray(R.array.view_area_list);
		// Runs before showProvinces because showProvinces writes to the title field that
		// initTopBar looks up.
		initTopBar();
		listView = (ListView) findViewById(R.id.area_listview);
		listView.setOnItemClickListener(this);
		showProvinces();
	}

	private void initTopBar() {
		LinearLayout back = (LinearLayout) findViewById(R.id.topLeftLayout);
		ImageView backIV = (ImageView) findViewById(R.id.backIV);
		backIV.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		title = (TextView) findViewById(R.id.top_bar_title);
	}

	private void showProvinces() {
		province = null;
		itemList = new ArrayList<AreaItemInfo>();
		for (String area : areas) {
			// For an entry "A B C" this takes "A"; an entry without a space becomes a province
			// whose city list is empty.
			itemList.add(newItem(area.split(" ")[0]));
		}
		listView.setAdapter(new TalentSelectAreaProvinceAdapter(this, itemList, TYPE_PROVINCE));
		title.setText(getString(R.string.view_area_title));
	}

	/**
	 * index is a row of the province list, which lines up with areas because showProvinces adds
	 * exactly one row per entry, in array order.
	 */
	private void showCities(int index) {
		String[] names = areas[index].split(" ");
		province = names[0];
		itemList = new ArrayList<AreaItemInfo>();
		// Starts at 1 to skip the province name, so "A B C" lists the cities B and C.
		for (int i = 1; i < names.length; i++) {
			itemList.add(newItem(names[i]));
		}
		listView.setAdapter(new TalentSelectAreaProvinceAdapter(this, itemList, Utils.TYPE_CITY));
		title.setText(province);
	}

	private AreaItemInfo newItem(String name) {
		AreaItemInfo info = new AreaItemInfo();
		info.setAreaName(name);
		return info;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (province == null) {
			showCities(position);
		} else {
			Intent data = new Intent();
			// With province A and the tapped row B, the returned content is "A B".
			data.putExtra("content", province + " " + itemList.get(position).getAreaName());
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// 在城市列表时先回到省列表
		if (province != null) {
			// Clears province, so the next tap picks a province again instead of finishing.
			showProvinces();
		} else {
			super.onBackPressed();
		}
	}
}
