/*
 * Supplies a list view with one row per route in a tour detail's line list, showing the route name
 * and a price prefixed with ¥. Each row has two image buttons. One opens WeekTimeActivity with the
 * route ID and the tour detail's ID. The other opens SpecificItineraryActivity with the route's
 * ID, name, type and image.
 */
package com.jalrevan.android.adapter.line;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.content.LineGood;
import com.jalrevan.android.bean.content.TourDetail;
import com.jalrevan.android.context.MyApplication;
import com.jalrevan.android.ui.WeekTimeActivity;
import com.jalrevan.android.ui.homeline.SpecificItineraryActivity;

import java.util.ArrayList;

public class TourInfoLineAdapter extends BaseAdapter{
	
	/**
	 * Kept so the reserve button can pass its ID as guideID; the constructor dereferences it, so
	 * it must not be null.
	 */
	private TourDetail tourDetail = null;
	
	private ArrayList<LineGood> list = null;
	
	private Activity activity = null;
	public TourInfoLineAdapter(Activity activity, TourDetail tourDetail) {		
		this.tourDetail = tourDetail;
		// The line list is read once here; a null list is allowed and makes getCount return 0.
		list = this.tourDetail.getLineList();
		
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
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
		
		// Copied to a final local so the anonymous click listeners below can capture the row
		// position.
		final int index = position;
		
		ViewHolder vh = null;
		// A row is inflated only when no recycled view is offered; the holder stored as the view's
		// tag saves repeating the findViewById lookups when the row is reused.
		if(convertView == null){
			
			vh = new ViewHolder();
			convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.tour_line_item, null);
			
			vh.lineName = (TextView) convertView.findViewById(R.id.linename_tv);
			vh.linePrice = (TextView) convertView.findViewById(R.id.price_tv);
			vh.reserveIv = (ImageView) convertView.findViewById(R.id.reserve_iv);
			vh.itineraryIv = (ImageView) convertView.findViewById(R.id.itinerary_iv);
			
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		vh.lineName.setText(list.get(position).getRoutename());
		vh.linePrice.setText("¥" + list.get(position).getPrice());
		
		// Listeners are set on every bind, not only at inflation, so a recycled row's buttons act
		// on the route it now shows rather than the one it first held.
		vh.reserveIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, WeekTimeActivity.class);
				intent.putExtra("lineID", list.get(index).getRouteid());
				intent.putExtra("guideID", tourDetail.getId());
				activity.startActivity(intent);
			}
		});
		
		vh.itineraryIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SpecificItineraryActivity.class);
				intent.putExtra("lineID", list.get(index).getRouteid());
				intent.putExtra("lineName", list.get(index).getRoutename());
				intent.putExtra("type", list.get(index).getType());
				intent.putExtra("image", list.get(index).getLineImage());
				activity.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	
	/**
	 * Caches one row's child views and is stored in that row's tag.
	 */
	class ViewHolder{
		
		TextView lineName;
		TextView linePrice;
		ImageView reserveIv;
		ImageView itineraryIv;
	}

}
