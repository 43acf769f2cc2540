/*
 * Binds a guide's orders to list rows, each showing order number, line image, line name, the
 * visitor's name and phone, visit time and price. Each row has buttons to view the line, chat with
 * the visitor, view the itinerary and cancel the order. Line images load through an
 * AsyncImageLoader, which the host pauses and resumes by passing list scroll states to
 * updateScrollState and stops with stopImageLoader. Cancelling asks for confirmation in a dialog.
 * closeOrder then hands an AsyncTask to the activity's putAsyncTask, and on success it drops the
 * row and notifies GuideOrderActivity.
 */
package com.jalrevan.android.adapter.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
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
import com.jalrevan.android.tool.MLog;
import com.jalrevan.android.ui.homeline.LineInfoActivity;
import com.jalrevan.android.ui.homeline.SpecificItineraryActivity;
import com.jalrevan.android.ui.order.GuideOrderActivity;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

public class GuideOrderAdapter extends BaseAdapter {
	/**
	 * The caller's list is kept by reference, so removals made in closeOrder also change the
	 * caller's list.
	 */
	private ArrayList<OrderVisitorBean> list = null;
	private AsyncImageLoader asyncImageLoader = null;
	/**
	 * The constructor casts the given Activity to BaseActivity, so any other Activity throws
	 * ClassCastException; closeOrder also casts it to GuideOrderActivity after a successful
	 * cancellation.
	 */
	private BaseActivity activity = null;
	private MyListView listview = null;
	/**
	 * Created lazily in closeOrder's onPreExecute and reused for later cancellations.
	 */
	private NetworkManager networkManager;
	/**
	 * Sent as the type parameter of the cancel request.
	 */
	private static final int IDENTITY = 1;


	public GuideOrderAdapter(ArrayList<OrderVisitorBean> list, Activity activity, MyListView listview) {
		this.list = list;
		this.activity = (BaseActivity) activity;
		this.listview = listview;

		asyncImageLoader = new AsyncImageLoader();
	}

	public void stopImageLoader() {
		if (asyncImageLoader != null) {
			asyncImageLoader.stopImageLoader();
		}
	}

	public void updateScrollState(int scrollState) {

		// Image loading follows the scroll state: the loader is locked during fling or touch
		// scrolling, and when scrolling stops it is limited to the visible positions and unlocked.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:

			int start = listview.getFirstVisiblePosition();
			int end = listview.getLastVisiblePosition();
			
			// Clamps end to the last item index; for example, with 10 items and a last visible
			// position of 10, end becomes 9, and an empty list gives -1.
			if (end >= getCount()) {
				end = getCount() - 1;
			} 
			
			if (asyncImageLoader != null) {
				asyncImageLoader.setLoadLimit(start, end);
				asyncImageLoader.unlock();
			}
			
			break;

		case OnScrollListener.SCROLL_STATE_FLING:
			if (asyncImageLoader != null) {
				asyncImageLoader.lock();
			}
			break;

		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if (asyncImageLoader != null) {
				asyncImageLoader.lock();
			}
			break;
		}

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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		ViewHolder vh = null;

		// A row is inflated only when no recycled view is given; the holder kept in the tag avoids
		// repeating the findViewById lookups on reuse.
		if (contentView == null) {
			vh = new ViewHolder();

			contentView = LayoutInflater.from(MyApplication.getInstance())
					.inflate(R.layout.order_guide_item, null);

			vh.order_num_tv = (TextView) contentView
					.findViewById(R.id.order_num_tv);
			vh.line_iv = (ImageView) contentView
					.findViewById(R.id.line_iv);
			vh.linename_tv = (TextView) contentView
					.findViewById(R.id.linename_tv);
			vh.person_tv = (TextView) contentView
					.findViewById(R.id.person_tv);
			vh.visit_time_tv = (TextView) contentView
					.findViewById(R.id.visit_time_tv);
			vh.price_tv = (TextView) contentView
					.findViewById(R.id.price_tv);
			vh.conversion_tour_iv = (ImageView) contentView
					.findViewById(R.id.conversion_tour_iv);
			vh.jtxc_iv = (ImageView) contentView
					.findViewById(R.id.jtxc_iv);
			vh.end_order_iv = (ImageView) contentView
					.findViewById(R.id.end_order_iv);


			contentView.setTag(vh);
		} else {
			vh = (ViewHolder) contentView.getTag();
		}

		vh.order_num_tv.setText(String.format(
				MyApplication.getInstance().getString(R.string.will_start_order_num),
				list.get(position).getOrderNum()));

		// Shows the default drawable until the line image arrives. The cache path is IMG_CACHE
		// plus the file name taken from the image path, and the download URL is the server prefix
		// plus the same relative image path.
		asyncImageLoader.loadDrawable(position,
				R.drawable.jalrevan_line_default, JalreVanConstant.IMG_CACHE
						+ FileUtils.getFileNameFromUrl(list.get(position).getLineImg()),
						"http://www.tour-server.example/app/" + list.get(position).getLineImg(), vh.line_iv);
		vh.linename_tv.setText(list.get(position).getLineName());

		// Final copy of the position for the click listeners. They are reset on every bind, so
		// recycled rows act on the order they currently show.
		final int index = position;
		vh.person_tv.setText(String.format(MyApplication.getInstance().getString(R.string.will_start_order_person),
				list.get(position).getPersonName() + "(" + list.get(position).getPersonTel() + ")"));

		vh.person_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The phone number is read at click time; a null or empty number shows no dialog.
				final String phone = list.get(index).getPersonTel();
				if (phone != null && phone.length() > 0)

				{
					CustomDialog dialog = new CustomDialog(activity,
							new CustomDialogListener() {

								@Override
								public void onDialogClosed(int closeType) {
									// Only the OK button places the call, using ACTION_CALL with a
									// tel: URI.
									if (closeType == CustomDialogListener.BUTTON_OK) {
										Intent intent = new Intent(
												Intent.ACTION_CALL, Uri
														.parse("tel:" + phone));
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

		vh.visit_time_tv.setText(String.format(
				MyApplication.getInstance().getString(R.string.will_start_order_time),
				list.get(position).getVisitTime()));
		vh.price_tv.setText("¥" + list.get(position).getPrice());

		vh.line_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, LineInfoActivity.class);
				intent.putExtra("lineTitle", list.get(index).getLineName());
				intent.putExtra("lineID", list.get(index).getLineID());
				intent.putExtra("type", list.get(index).getType());
				intent.putExtra("image", list.get(index).getLineImg());
				activity.startActivity(intent);
			}
		});

		vh.conversion_tour_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The Handler is created inside onClick on the UI thread, so the chat start runs
				// afterwards from that thread's message queue.
				Handler mHandler = new Handler();
				mHandler.post(new Runnable() {

					@Override
					public void run() {


						//visitorID 用户登录id//用户名称
						String visitorId = list.get(index).getVisitorID()+"";
						String visitorName = list.get(index).getVisitorName();

						MLog.getInstance().d("visitorId:"+visitorId+"***********visitorName:"+visitorName);
						// Opens a private chat using the visitor's ID, turned into a string, and
						// the visitor's name.
						RongIM.getInstance().startPrivateChat(activity,visitorId,visitorName);

					}
				});

			}
		});
		vh.jtxc_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,SpecificItineraryActivity.class);
				intent.putExtra("lineID",list.get(index).getLineID());
				intent.putExtra("lineName",list.get(index).getLineName());
				activity.startActivity(intent);
			}
		});

		vh.end_order_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The order is cancelled only if the user confirms with OK.
				CustomDialog dialog = new CustomDialog(activity, new CustomDialogListener() {

					@Override
					public void onDialogClosed(int closeType) {
						if (closeType == CustomDialogListener.BUTTON_OK)
						{
							String orderNum = list.get(index).getOrderNum();
							closeOrder(orderNum,index);
						}
					}
				});

				dialog.setButtonText(activity.getString(R.string.order_cancle_pobt), activity.getString(R.string.order_cancle_nabt));
				dialog.setCustomTitle(activity.getString(R.string.order_cancle_title));
				dialog.setCustomMessage(activity.getString(R.string.order_cancle_content));
				dialog.show();
			}
		});
		return contentView;

	}

	/**
	 * Cancels one order on the server, sending orderNum as order_id. The order object is captured
	 * before the task runs, so removal on success targets that object rather than a position.
	 */
	private void closeOrder(final String orderNum, final int position) {
		final int index = position;
		final OrderVisitorBean order = list.get(index);

		activity.putAsyncTask(new AsyncTask<Object, Void, Message>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				if (networkManager == null) {
					networkManager = new NetworkManager();

				}

				activity.showProgressDialogOfBase(new CustomCancelableProgressDialog.OnCancelProgressDiaListener() {

							@Override
							public void onCancelProgressDia() {
							}
						});
			}

			@Override
			protected Message doInBackground(Object... params) {

				// Result codes: 4099 when no network is available, 4097 when the server replies
				// exactly "true", and 4098 for any other reply, a null reply or an exception.
				Message msg = Message.obtain();

				if (!NetworkManager.checkNetworkIsAvailable()) {
					msg.what = 4099;

				} else {
					try {
						StringBuilder sb = new StringBuilder();
						sb.append("order_id=").append(orderNum).append("&type=")
								.append(IDENTITY);

						// The query string, for example order_id=123&type=1, is encrypted by
						// Cryptor before it is posted.
						byte[] parms = Cryptor.encrypt(sb.toString().getBytes());

						String res = networkManager.sendPost("http://www.tour-server.example/app/OrderOpServlet",
								parms);
						if (res != null && "true".equals(res)) {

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
				// Closes the progress dialog shown in onPreExecute, whatever the result code.
				activity.closeProgressDialogOfBase();

				// One toast is shown for every result, with its icon and text chosen by the result
				// code.
				CustomToast cusToa = CustomToast.makeText(activity, "", Toast.LENGTH_SHORT);
				if (msg.what == 4097) {
					cusToa.setIcon(R.drawable.toast_succ);
					cusToa.setText(R.string.order_cancle_succ);

					// Removes the cancelled order's row (rows may have moved since the tap), then
					// refreshes the list before telling the activity.
					list.remove(order);

					notifyDataSetChanged();
					((GuideOrderActivity) activity).cancleOrderSucc();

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

	/**
	 * Caches one order row's child views and is stored in that row's tag.
	 */
	class ViewHolder {
		TextView order_num_tv;
		ImageView line_iv;
		TextView linename_tv;
		TextView person_tv;
		TextView visit_time_tv;
		TextView price_tv;
		ImageView conversion_tour_iv;
		ImageView jtxc_iv;
		ImageView end_order_iv;
	}

}
