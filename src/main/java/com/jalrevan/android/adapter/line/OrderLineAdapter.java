/*
 * Lists a TourDetail's routes as rows with name, price, a single-choice check icon and an
 * itinerary link. The choice lives in each LineGood's icSelect flag. Tapping a check icon clears
 * every flag through resetSelect, sets the tapped one, stores its position in the host
 * ReserationActivity's index_Line and redraws the list. The itinerary icon opens
 * SpecificItineraryActivity with the route's id and name.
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
import com.jalrevan.android.ui.homeline.SpecificItineraryActivity;
import com.jalrevan.android.ui.order.ReserationActivity;

import java.util.ArrayList;

public class OrderLineAdapter extends BaseAdapter {

	private TourDetail tourDetail;
	private ArrayList<LineGood> list;
	private Activity activity;

	public OrderLineAdapter(Activity activity, TourDetail tourDetail) {
		super();
		this.tourDetail = tourDetail;
		// The route list is read once here, and the adapter keeps showing that list object.
		this.list = this.tourDetail.getLineList();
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
		if (view == null) {
			vh = new ViewHolder();
			view = LayoutInflater.from(MyApplication.getInstance()).inflate(
					R.layout.order_line_item, null);
			vh.lineName = (TextView) view.findViewById(R.id.linename_tv);
			vh.linePrice = (TextView) view.findViewById(R.id.price_tv);
			vh.selectLineIv = (ImageView) view.findViewById(R.id.select_line_iv);
			vh.itineraryIv = (ImageView) view.findViewById(R.id.itinerary_iv);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}

		vh.lineName.setText(list.get(position).getRoutename());
		vh.linePrice.setText("¥" + list.get(position).getPrice());
		// The icon is chosen from the flag on every bind, so a recycled row shows the state of the
		// route it now displays.
		if(list.get(position).isIcSelect()){
			vh.selectLineIv.setImageResource(R.drawable.check_ico);
		}else{
			vh.selectLineIv.setImageResource(R.drawable.uncheck_ico);
		}

		vh.selectLineIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing before setting keeps at most one flag true. With rows 0 to 2 and row 0
				// checked, tapping row 2 leaves only row 2 true and sets index_Line to 2. The cast
				// that follows requires the activity passed in to be a ReserationActivity.
				resetSelect();
				list.get(position).setIcSelect(true);
				
				((ReserationActivity)activity).index_Line=position;
				
				// Redraws every row so the previously checked row's icon goes back to uncheck_ico.
				notifyDataSetChanged();
			}

		});

		vh.itineraryIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,
						SpecificItineraryActivity.class);
				intent.putExtra("lineID", list.get(position).getRouteid());
				intent.putExtra("lineName", list.get(position).getRoutename());
				activity.startActivity(intent);
			}

		});

		return view;
	}

	/**
	 * Walks every entry, not only the visible rows, so selections on off-screen rows are cleared
	 * too.
	 */
	protected void resetSelect() {
		for(int i=0;i<list.size();i++){
			list.get(i).setIcSelect(false);
		}
	}

	class ViewHolder {
		TextView lineName, linePrice;
		ImageView selectLineIv, itineraryIv;
	}

}
