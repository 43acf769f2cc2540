/*
 * Lists a guide's LineGood routes with their names and prices. Tapping the itinerary icon opens
 * SpecificItineraryActivity with that route's id and name. No images are loaded and no selection
 * state is kept, and each getView call rebinds every field of a recycled row.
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
import com.jalrevan.android.context.MyApplication;
import com.jalrevan.android.ui.homeline.SpecificItineraryActivity;

import java.util.ArrayList;

public class MeGuideLineAdapter extends BaseAdapter {

	private ArrayList<LineGood> list;
	private Activity activity;

	public MeGuideLineAdapter(Activity activity, ArrayList<LineGood> list) {
		super();
		this.list = list;
		this.activity = activity;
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
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder vh;
		if(view==null){
			vh=new ViewHolder();
			view=LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.tour_line_item, null);
			vh.lineName=(TextView) view.findViewById(R.id.linename_tv);
			vh.linePrice=(TextView) view.findViewById(R.id.price_tv);
			vh.reserveIv=(ImageView) view.findViewById(R.id.reserve_iv);
			vh.itineraryIv=(ImageView) view.findViewById(R.id.itinerary_iv);
			vh.line_view=view.findViewById(R.id.line_view);
			view.setTag(vh);
		}else{
			vh=(ViewHolder) view.getTag();
		}
		
		vh.lineName.setText(list.get(position).getRoutename());
		// Prefixes the yuan sign to the price, so a price of 299 shows as "¥299".
		vh.linePrice.setText("¥"+list.get(position).getPrice());
		// The reserve icon is given an image and then hidden on every bind, so it never shows in
		// this list.
		vh.reserveIv.setImageResource(R.drawable.server_time_bt);
		vh.reserveIv.setVisibility(View.GONE);
		
		// A new listener on each bind captures the current position, so a recycled row opens the
		// route it now shows.
		vh.itineraryIv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(activity,SpecificItineraryActivity.class);
				intent.putExtra("lineID", list.get(position).getRouteid());
				intent.putExtra("lineName", list.get(position).getRoutename());
				activity.startActivity(intent);
			}
			
		});
		
		// the separator line is hidden only under the last row
		if(position==list.size()-1){
			vh.line_view.setVisibility(View.GONE);
		}else{
			// Setting the separator visible is needed because a recycled view may have been the
			// last row before.
			vh.line_view.setVisibility(View.VISIBLE);
		}

		return view;
	}

	class ViewHolder{
		TextView lineName,linePrice;
		ImageView reserveIv,itineraryIv;
		View line_view;
	}
}
