/*
 * Shows a visitor's orders as list rows in one of two fixed modes, open or complete, by binding
 * each OrderVisitorBean to a recycled row and wiring its click actions. These actions call the
 * guide, open line info, open the itinerary, start a chat, open the review screen or start a
 * cancel. Row images come through AsyncImageLoader, which updateScrollState pauses while the list
 * moves and limits to the visible rows once it stops. The cancel button registers this adapter
 * with VisitorCancleOrder, whose CancleOrder callback leads to closeOrder. That method posts an
 * encrypted request in an AsyncTask and, on success, drops the row and notifies the host activity.
 */
package com.jalrevan.android.adapter.order;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.content.OrderVisitorBean;
import com.jalrevan.android.context.BaseActivity;
import com.jalrevan.android.context.MyApplication;
import com.jalrevan.android.crypt.Cryptor;
import com.jalrevan.android.customview.MyListView;
import com.jalrevan.android.dialog.CustomCancelableProgressDialog;
import com.jalrevan.android.dialog.CustomDialog;
import com.jalrevan.android.dialog.CustomDialogListener;
import com.jalrevan.android.dialog.CustomToast;
import com.jalrevan.android.http.NetworkManager;
import com.jalrevan.android.tool.AsyncImageLoader;
import com.jalrevan.android.tool.JalreVanConstant;
import com.jalrevan.android.tool.FileUtils;
import com.jalrevan.android.ui.homeline.LineInfoActivity;
import com.jalrevan.android.ui.homeline.SpecificItineraryActivity;
import com.jalrevan.android.ui.order.CancleOrder;
import com.jalrevan.android.ui.order.OrderCommentActivity;
import com.jalrevan.android.ui.order.VisitorCancleOrder;
import com.jalrevan.android.ui.order.VisitorOrderActivity;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

/**
 * 游客订单
 */
public class VisitorOrderAdapter extends BaseAdapter implements CancleOrder{

	/**
	 * Rows read this list by position, and a successful cancel removes an order from it.
	 */
	private ArrayList<OrderVisitorBean> list = null; 
	private AsyncImageLoader asyncImageLoader = null;
	private BaseActivity activity = null;
	/**
	 * Used only to read the first and last visible positions when scrolling stops.
	 */
	private MyListView listview = null;
	private static final int NOT_COMPLETE=0;
	private static final int COMPLETE=1;
	/**
	 * Only COMPLETE switches to the finished-order layout. Any other value gets the open-order
	 * layout with chat, itinerary and cancel.
	 */
	private int status;
	/**
	 * Sent as the type value in the cancel request body, giving "type=0".
	 */
	private static final int IDENTITY=0; 
	/**
	 * Passed to startActivityForResult when the review screen opens.
	 */
	private static final int requestCode=4353;
	/**
	 * Status codes compared in complete mode: index 3 (2) hides the extras, 1 (-1) shows "(退款中)",
	 * 2 (1) shows the review icon and 0 (-2) shows "(已退款)".
	 */
	private static final int[] ORDER_STATUS={-2,-1,1,2};
	
	public VisitorOrderAdapter(ArrayList<OrderVisitorBean> list, BaseActivity activity, MyListView listview,int status) {
		super();
		this.list = list;
		this.activity = activity;
		this.listview = listview;
		this.status = status;
		asyncImageLoader = new AsyncImageLoader();
	}
	
	/**
	 * Forwards a stop to the loader, and does nothing if no loader exists.
	 */
	public void stopImageLoader(){
		if(asyncImageLoader != null){
			asyncImageLoader.stopImageLoader();
		}
	}
	
	/**
	 * Image loads are locked while the user drags or flings, then limited to the visible range and
	 * unlocked when scrolling goes idle.
	 */
	public void updateScrollState(int scrollState){
		switch(scrollState){
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			case OnScrollListener.SCROLL_STATE_FLING:
				if(asyncImageLoader != null){
					asyncImageLoader.lock();
				}
				break;
			case OnScrollListener.SCROLL_STATE_IDLE:
				int start = listview.getFirstVisiblePosition();
				int end = listview.getLastVisiblePosition();
				
				// The last visible position can run past the data, so it is clamped to the last
				// row; with 10 orders and a last visible position of 10, end becomes 9.
				if(end >= getCount()){
					end = getCount() - 1;
				}
				
				if(asyncImageLoader != null){
					asyncImageLoader.setLoadLimit(start, end);
					asyncImageLoader.unlock();
				}
				
				break;
		}	
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows, not an exception.
		return list != null ? list.size() : 0;
	}
 
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
 
	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift once a cancelled order is removed.
		return position;
	}
 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Each row is inflated once and its views are cached in the ViewHolder tag; recycled rows
		// skip the lookups.
		if(convertView == null){
			vh = new ViewHolder();
			convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.order_visitor_item, null);
			vh.order_num_tv = (TextView)convertView.findViewById(R.id.order_num_tv);
			vh.status_tv = (TextView)convertView.findViewById(R.id.status_tv);
			vh.line_iv = (ImageView)convertView.findViewById(R.id.line_iv);
			vh.linename_tv = (TextView)convertView.findViewById(R.id.linename_tv);
			vh.person_tv = (TextView)convertView.findViewById(R.id.person_tv);
			vh.visit_time_tv = (TextView)convertView.findViewById(R.id.visit_time_tv);
			vh.tour_tv = (TextView)convertView.findViewById(R.id.tour_tv);
			vh.conversion_tour_iv = (ImageView)convertView.findViewById(R.id.conversion_tour_iv);
			vh.jtxc_iv = (ImageView)convertView.findViewById(R.id.jtxc_iv);
			vh.price_tv = (TextView)convertView.findViewById(R.id.price_tv);
			vh.order_warmstr_tv = (TextView)convertView.findViewById(R.id.order_warmstr_tv); 
			vh.cancleorder = (Button)convertView.findViewById(R.id.cancleorder);
			vh.cancle_status_tv = (TextView)convertView.findViewById(R.id.cancle_status_tv);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		} 
		
		vh.order_num_tv.setText(String.format(MyApplication.getInstance().getString(R.string.will_start_order_num),
				list.get(position).getOrderNum()));
	//==========================订单的状态 已评价、已完成、已取消
		String statusText = "";
		// This stays 0 for open orders. It is only read inside the COMPLETE branches.
		int completedOrderStatus = 0;
		// Label choice in complete mode: 2 gives the first string, 1 the second, and every other
		// code, including -1 and -2, the third.
		if(status==COMPLETE){
			completedOrderStatus = list.get(position).getStatus();
	          if(completedOrderStatus==2)
	          {
	        	  statusText=MyApplication.getInstance().getString(R.string.will_order_ypj);
	          }
	          else if(completedOrderStatus==1)
	          {
	        	  statusText=MyApplication.getInstance().getString(R.string.will_order_ywc);
	          }
	          else{
	        	  statusText=MyApplication.getInstance().getString(R.string.will_order_yqx);
	          }
	          vh.status_tv.setText(statusText);
	          vh.status_tv.setVisibility(View.VISIBLE);
		}else{
			vh.status_tv.setVisibility(View.GONE);
		}
//============================================图片加载
		asyncImageLoader.loadDrawable(position, R.drawable.jalrevan_line_default,
				JalreVanConstant.IMG_CACHE +  FileUtils.getFileNameFromUrl(list.get(position).getLineImg()), "http://www.travel-server.example/YoungTravel/"+list.get(position).getLineImg(),vh.line_iv);
		
		vh.linename_tv.setText(list.get(position).getLineName());
		vh.person_tv.setText(String.format(MyApplication.getInstance().getString(R.string.will_start_order_person),
				list.get(position).getPersonName()));
		vh.visit_time_tv.setText(String.format(MyApplication.getInstance().getString(R.string.will_start_order_time),
				list.get(position).getVisitTime()));
	//================================点击导游打电话		
		vh.tour_tv.setText(String.format(MyApplication.getInstance().getString(R.string.will_start_order_tour),
				list.get(position).getTourName()+"("+list.get(position).getTourTel()+")"));
		// The price is shown with a yen sign in front.
		vh.price_tv.setText("¥" + list.get(position).getPrice());
		
		// The listeners below read list.get(index) when clicked, so they see whatever order sits
		// at this position at that moment.
		final int index=position;
		// Listeners are set again on every bind because a recycled row still holds the previous
		// order's handlers.
		vh.tour_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final String phone =list.get(index).getTourTel();
				// A null or empty phone number does nothing, with no dialog.
				if(phone!=null && phone.length()>0){
					CustomDialog dialog = new CustomDialog(activity,new CustomDialogListener() {
						@Override
						public void onDialogClosed(int closeType) {
							if(closeType == CustomDialogListener.BUTTON_OK){
								// ACTION_CALL dials at once instead of opening the dialer, so the
								// app needs the CALL_PHONE permission.
								Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phone));  		
			    			    activity.startActivity(intent);
							}
						}
					});
					
				    dialog.setButtonText("现在拨打", "稍后联系");
				    dialog.setCustomTitle("拨打:" + phone);
		            dialog.show();
				}
			}
		});
	//===================================点击线路		
		vh.line_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The line screen gets the title, id, type and image path of the tapped order.
				Intent intent = new Intent(activity,LineInfoActivity.class);
				intent.putExtra("lineTitle", list.get(index).getLineName());
				intent.putExtra("lineID", list.get(index).getLineID());
				intent.putExtra("type", list.get(index).getType());
				intent.putExtra("image", list.get(index).getLineImg());
				activity.startActivity(intent);	
			}
		});
		
		// Each of the four known codes sets all three views, so a recycled row does not keep
		// another order's state. A code outside the four leaves them as they were.
		if(status==COMPLETE){
					
			if(completedOrderStatus==ORDER_STATUS[3]){
				vh.conversion_tour_iv.setVisibility(View.GONE);
				vh.order_warmstr_tv.setVisibility(View.GONE);
				vh.cancle_status_tv.setVisibility(View.GONE);
			}else if(completedOrderStatus==ORDER_STATUS[1]){
				vh.conversion_tour_iv.setVisibility(View.GONE);
				vh.order_warmstr_tv.setVisibility(View.GONE);
				vh.cancle_status_tv.setText("(退款中)");
				vh.cancle_status_tv.setVisibility(View.VISIBLE);
			}else if(completedOrderStatus==ORDER_STATUS[2]){
				vh.conversion_tour_iv.setVisibility(View.VISIBLE);
				vh.order_warmstr_tv.setVisibility(View.GONE);
				vh.cancle_status_tv.setVisibility(View.GONE);
				
	//===============================跳到评价页面
				  vh.conversion_tour_iv.setImageResource(R.drawable.order_pj);
				  // The review screen gets the bean and its index, and the result comes back under
				  // requestCode.
				  vh.conversion_tour_iv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, OrderCommentActivity.class);
						intent.putExtra("order", list.get(index));
						intent.putExtra("orderIndex", index);
						activity.startActivityForResult(intent,requestCode);
					}
				});
			}else if(completedOrderStatus==ORDER_STATUS[0]){
				vh.conversion_tour_iv.setVisibility(View.GONE);
				vh.order_warmstr_tv.setVisibility(View.GONE);
				vh.cancle_status_tv.setText("(已退款)");
				vh.cancle_status_tv.setVisibility(View.VISIBLE);
			}
		}else{
			
			// In open mode this icon starts a private chat with the guide; its visibility is not
			// changed here.
			vh.conversion_tour_iv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// onClick runs on the main thread, so this Handler posts to the main looper
					// and the chat starts after the click returns.
					Handler mHandler = new Handler(); 
					mHandler.post(new Runnable(){public void run(){
						// The guide id is turned into a String by concatenation for the chat call.
						String tourId =list.get(index).getTourID()+"";
						String tourName=list.get(index).getTourName();
						RongIM.getInstance().startPrivateChat(activity, tourId,tourName);
					}});
				}
			});
		}
		
		
		if(status==COMPLETE){
			// Finished orders hide the itinerary shortcut; open orders keep it and link to the
			// line's itinerary.
			vh.jtxc_iv.setVisibility(View.GONE);
		}else{
			vh.jtxc_iv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, SpecificItineraryActivity.class);
					intent.putExtra("lineID", list.get(index).getLineID());
					intent.putExtra("lineName", list.get(index).getLineName());
					activity.startActivity(intent);
				}
			});
		}
		//==============================取消订单
		if(status==COMPLETE){
			// Only open orders can be cancelled.
			vh.cancleorder.setVisibility(View.GONE);
		}else{
			vh.cancleorder.setVisibility(View.VISIBLE);
			vh.cancleorder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String orderNum = list.get(index).getOrderNum();
					Intent intent = new Intent(activity, VisitorCancleOrder.class);
					// This adapter is registered as the CancleOrder target before the cancel
					// screen opens, so its cancleOrder can be reached from there.
					VisitorCancleOrder.setCancleOrder(VisitorOrderAdapter.this);
					intent.putExtra("orderNum", orderNum);
					// The index goes with the order number so that both come back through
					// cancleOrder.
					intent.putExtra("index", index);
					activity.startActivity(intent);
				}
			});
		}
		
		
		return convertView;
	}

	
	class ViewHolder{
		TextView order_num_tv;
		TextView status_tv;
		ImageView line_iv;
		TextView linename_tv;
		TextView person_tv;
		TextView visit_time_tv;
		TextView tour_tv;
		ImageView conversion_tour_iv;
		ImageView jtxc_iv;
		TextView price_tv;
		TextView order_warmstr_tv;
		TextView cancle_status_tv;
		Button cancleorder;
	}

	/**
	 * Created lazily in onPreExecute on the first cancel, then reused.
	 */
	private NetworkManager networkManager;
	@Override
	public void cancleOrder(String orderNum, final int index) {
		closeOrder(orderNum, index);
	}
	/**
	 * 关闭订单
	 */
	final private void closeOrder(String orderNum, final int index) {
		// The bean is captured now, so a success removes this exact order even if positions change
		// before the task ends.
		final OrderVisitorBean order = list.get(index);
		activity.putAsyncTask(new AsyncTask<Object, Void, Message>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				if (networkManager == null) {
					networkManager = new NetworkManager();
				}

				// The cancel callback is empty, so dismissing the progress dialog does not stop
				// the request.
				activity.showProgressDialogOfBase(new CustomCancelableProgressDialog.OnCancelProgressDiaListener() {

					@Override
					public void onCancelProgressDia() {
					}
				});
			}

			@Override
			protected Message doInBackground(Object... params) {

				// The Message only carries a result code: 4097 success, 4098 failure, 4099 no
				// network.
				Message msg = Message.obtain();
				if (!NetworkManager.checkNetworkIsAvailable()) {
					msg.what = 4099;
				} else {
					try {
						// The body "order_id=<num>&type=0" is encrypted by Cryptor before the
						// POST.
						byte[] parm = Cryptor.encrypt(("order_id=" + orderNum + "&type=" + IDENTITY).getBytes());
						String data = networkManager.sendPost("http://www.travel-server.example/YoungTravel/OrderOpServlet", parm);
						// Only a body of exactly "true" counts as success. A null body, any other
						// text or a thrown exception gives 4098.
						if (data != null && "true".equals(data)) {
							msg.what = 4097;
						} else {
							msg.what = 4098;
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = 4098;
					}
				}
				return msg;
			}

			@Override
			protected void onPostExecute(Message msg) {
				super.onPostExecute(msg);
				// The progress dialog closes before any toast, whatever the result.
				activity.closeProgressDialogOfBase();

				// The toast starts empty; each result branch sets its icon and text.
				CustomToast cusToa = CustomToast.makeText(activity, "", Toast.LENGTH_SHORT);

				if (msg.what == 4097) {
					cusToa.setIcon(R.drawable.toast_succ);
					cusToa.setText(R.string.order_cancle_succ);
					// The cancelled order's row goes, wherever it is now. The host must be a
					// VisitorOrderActivity because of the cast below.
					list.remove(order);
					// Refreshes the rows so they rebind to the shortened list.
					notifyDataSetChanged();
					((VisitorOrderActivity)activity).cancleOrderSucc();
				} else if (msg.what == 4098) {
					cusToa.setIcon(R.drawable.toast_fail);
					cusToa.setText(R.string.order_cancle_failed);
				} else if (msg.what == 4099) {
					cusToa.setIcon(R.drawable.toast_warning);
					cusToa.setText(R.string.net_error);
				}

				cusToa.show();
			}
		});
	}
}
