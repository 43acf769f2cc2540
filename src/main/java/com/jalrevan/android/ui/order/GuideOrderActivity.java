/*
 * Shows a paged list of guide orders for the status passed in the intent, loading pages in
 * background tasks through OrderDataManager. initData fetches the first page and builds a new
 * adapter, and loadMoreData appends later pages when the list is scrolled to the bottom or an
 * error footer is tapped. Both paths pass a Message back to a handler: 4097 carries the list, 4098
 * means a null list or a request failure, and 4099 means a network error. The handlers share page,
 * hasMore and list, advancing page only after a full page and stopping after a short one.
 */
package com.jalrevan.android.ui.order;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.adapter.order.GuideOrderAdapter;
import com.jalrevan.android.adapter.order.GuideFinishedOrderAdapter;
import com.jalrevan.android.bean.content.OrderVisitorBean;
import com.jalrevan.android.context.BaseSwipeBackActivity;
import com.jalrevan.android.customview.LoadAgainView;
import com.jalrevan.android.customview.MyListView;
import com.jalrevan.android.dataManager.OrderDataManager;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.listener.OnLoadFaildViewClickListener;
import com.jalrevan.android.tool.SharedPreferencesTool;

import java.util.ArrayList;

public class GuideOrderActivity extends BaseSwipeBackActivity implements
		AbsListView.OnScrollListener, OnLoadFaildViewClickListener {

	/**
	 * 1-based number of the next page to request; only the result handlers advance it, and only
	 * after a page of exactly pagesize items.
	 */
	private int page = 1;
	private int pagesize = 25;
	/**
	 * Turns false once a page returns fewer than pagesize items; after that, initData and
	 * loadMoreData start no request, and the shown code never sets it back to true.
	 */
	private boolean hasMore = true;
	/**
	 * Set in the load-more onPreExecute and cleared in handleMoreResult, so scrolling to the bottom
	 * again while a page is loading starts no second request.
	 */
	private boolean loadMoreLock = false;

	private LoadAgainView loadagain_view;
	private LinearLayout loading;
	private TextView errorTV;
	private ImageView no_order_iv;
	private MyListView listview;
	/**
	 * Holds a GuideOrderAdapter when status is 0 and a GuideFinishedOrderAdapter otherwise; the
	 * casts in onScrollStateChanged and onStop repeat the same status test.
	 */
	private BaseAdapter adapter;
	private View footerView = null;
	private LinearLayout footerMoreLayout = null;
	// 加载更多文本
	private TextView footerMoreText = null;

	/**
	 * The same instance is handed to the adapter, so handleMoreResult can append to it and call
	 * notifyDataSetChanged.
	 */
	private ArrayList<OrderVisitorBean> list;

	/**
	 * 订单状态
	 * 
	 * 0 是尚未开始 1为已完成
	 */
	private int status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line_order_list);
		// Defaults to -1 when the extra is absent. Any value other than 0 takes the
		// completed-order paths (GuideFinishedOrderAdapter, completed title), and init clears the
		// new_order flag for any value other than 1.
		status = getIntent().getIntExtra("status", -1);
		init();
	}

	private void init() {
		if (status == 1) {
			SharedPreferencesTool.putBoolean("comment_order", false);
		} else {
			SharedPreferencesTool.putBoolean("new_order", false);
		}
		// initFooter adds the footer to listview, so initView must run first; initData runs last
		// because its handlers use the footer views.
		initTopBar();
		initView();
		initFooter();
		initData();
	}

	/**
	 * 获取数据
	 */
	private void initData() {
		if (hasMore) {
			putAsyncTask(new AsyncTask<Object, Void, Message>() {

				@Override
				protected void onPreExecute() {

					super.onPreExecute();
					loading.setVisibility(View.VISIBLE);
					loadagain_view.setVisibility(View.GONE);
				}

				@Override
				protected Message doInBackground(Object... params) {

					Message msg = Message.obtain();
					try {

						ArrayList<OrderVisitorBean> orderlist = OrderDataManager
								.getInstance().getOrderGuideData(page,
										pagesize, status);
						// A null list is reported like a request failure (4098), not as an empty
						// page.
						if (orderlist != null) {
							msg.what = 4097;
							msg.obj = orderlist;
						} else {
							msg.what = 4098;
						}
					} catch (NetErrorException e) {
						e.printStackTrace();
						msg.what = 4099;
					} catch (RequestDataFailException e) {
						e.printStackTrace();
						msg.what = 4098;
					}
					return msg;
				}

				@Override
				protected void onPostExecute(Message msg) {

					super.onPostExecute(msg);
					handleResult(msg);
					// The spinner is hidden after every outcome, including errors.
					loading.setVisibility(View.GONE);
				}
			});
		}
	}

	protected void handleResult(Message msg) {
		int res = msg.what;
		switch (res) {
		case 4097:
			// Replaces the list and builds a fresh adapter. With pagesize 25, a page of 25 items
			// moves page to 2, while a page of 10 shows the no-more-data text and clears hasMore.
			list = (ArrayList<OrderVisitorBean>) msg.obj;
			if (list.size() < pagesize) {
				footerMoreText.setVisibility(View.VISIBLE);
				footerMoreText.setText(R.string.no_more_data);
				hasMore = false;
			} else {
				page++;
			}
			if (list.size() > 0) {
				adapter = status == 0 ? new GuideOrderAdapter(list, this,
						listview) : new GuideFinishedOrderAdapter(list, this, listview);
				listview.setAdapter(adapter);
			} else {
				// When the first page is empty, no adapter is set and adapter stays null, so the
				// scroll and stop code skip the adapter.
				no_order_iv.setVisibility(View.VISIBLE);
			}
			break;
		// Both error cases show the load-again view, whose click calls loadAgain and repeats
		// initData.
		case 4098:
			loadagain_view.setErrorText(getString(R.string.error_msg_server));
			loadagain_view.setVisibility(View.VISIBLE);
			break;

		case 4099:
			loadagain_view.setErrorText(getString(R.string.error_msg_net));
			loadagain_view.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void initView() {
		loadagain_view = (LoadAgainView) findViewById(R.id.loadagain_view);
		loadagain_view.setVisibility(View.GONE);
		loadagain_view.setOnLoadAgainClickListener(this);
		no_order_iv = (ImageView) findViewById(R.id.no_order_iv);
		no_order_iv.setVisibility(View.GONE);
		loading = (LinearLayout) findViewById(R.id.loadinglayout);
		errorTV = (TextView) findViewById(R.id.errorTV);
		errorTV.setVisibility(View.GONE);
		listview = (MyListView) findViewById(R.id.willstart_order_listview);
		listview.setOnScrollListener(this);
	}

	private void initTopBar() {
		LinearLayout back = (LinearLayout) findViewById(R.id.topLeftLayout);
		ImageView backIV = (ImageView) findViewById(R.id.backIV);
		backIV.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String s = status == 0 ? getString(R.string.me_tour_will_start)
				: getString(R.string.me_tour_comlpete_order);
		TextView title = (TextView) findViewById(R.id.top_bar_title);
		title.setText(s);
	}

	@SuppressLint("InflateParams")
	private void initFooter() {
		footerView = LayoutInflater.from(this).inflate(
				R.layout.footer_more_view, null);
		footerMoreLayout = (LinearLayout) footerView
				.findViewById(R.id.moreLayout);
		// This layout is the in-progress indicator for load-more; onScrollStateChanged treats it
		// being visible as a request already running.
		footerMoreLayout.setVisibility(View.GONE);
		footerMoreText = (TextView) footerView.findViewById(R.id.moreTxt);
		footerMoreText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries only when the footer shows one of the two error texts set by
				// handleMoreResult; taps on the no-more-data text do nothing.
				if (footerMoreText.getText()
						.equals(getString(R.string.net_error_str))
						|| footerMoreText.getText().equals(
								getString(R.string.get_data_fail))) {
					loadMoreData();
				}

			}
		});
		footerMoreText.setVisibility(View.GONE);
		listview.addFooterView(footerView);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (adapter != null) {
			if (status == 0) {
				((GuideOrderAdapter) adapter).updateScrollState(scrollState);
			} else {
				((GuideFinishedOrderAdapter) adapter).updateScrollState(scrollState);
			}

		}
		// getCount includes the footer view. With 25 orders the count is 26, so this is true when
		// the last visible position is 25, which means the footer is on screen.
		boolean scrolledToBottom = view.getLastVisiblePosition() == view
				.getCount() - 1;
		if (hasMore && scrolledToBottom && footerMoreLayout != null) {
			// Loads more only while the progress layout is hidden, that is, when no load-more
			// request is showing progress.
			boolean isDownPress = footerMoreLayout.getVisibility() == View.GONE;
			if (isDownPress)
				loadMoreData();
		}
	}

	/**
	 * 获取更多数据
	 */
	private void loadMoreData() {
		if (hasMore && !loadMoreLock) {
			putAsyncTask(new AsyncTask<Object, Void, Message>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					footerMoreText.setVisibility(View.GONE);
					footerMoreLayout.setVisibility(View.VISIBLE);
					// 防止重复加载
					loadMoreLock = true;
				}

				@Override
				protected Message doInBackground(Object... params) {
					Message msg = Message.obtain();
					try {
						ArrayList<OrderVisitorBean> orderlist = OrderDataManager
								.getInstance().getOrderGuideData(page,
										pagesize, status);
						if (orderlist != null) {
							msg.what = 4097;
							msg.obj = orderlist;
						} else {
							msg.what = 4098;
						}
					} catch (NetErrorException e) {
						e.printStackTrace();
						msg.what = 4099;
					} catch (RequestDataFailException e) {
						e.printStackTrace();
						msg.what = 4098;
					}
					return msg;
				}

				@Override
				protected void onPostExecute(Message msg) {
					super.onPostExecute(msg);
					handleMoreResult(msg);
				}

			});
		}

	}

	protected void handleMoreResult(Message msg) {
		// The lock is released before the outcome is handled, so after an error a tap on the
		// footer can start a new request.
		loadMoreLock = false;
		int res = msg.what;
		switch (res) {
		case 4097:
			footerMoreLayout.setVisibility(View.GONE);
			footerMoreText.setVisibility(View.GONE);
			ArrayList<OrderVisitorBean> morelist = (ArrayList<OrderVisitorBean>) msg.obj;
			if (morelist.size() < pagesize) {
				footerMoreText.setVisibility(View.VISIBLE);
				footerMoreText.setText(R.string.no_more_data);
				hasMore = false;
			} else {
				page++;
			}
			if (morelist.size() > 0) {
				// Appends to the list the adapter already holds, then refreshes it in place
				// instead of rebuilding the adapter.
				list.addAll(morelist);
				adapter.notifyDataSetChanged();
			}
			break;
		// On a failure the footer text shows an error string that the footer click listener
		// recognises as retryable.
		case 4098:
			footerMoreLayout.setVisibility(View.GONE);
			footerMoreText.setVisibility(View.VISIBLE);
			footerMoreText.setText(R.string.get_data_fail);
			break;
		case 4099:
			footerMoreLayout.setVisibility(View.GONE);
			footerMoreText.setVisibility(View.VISIBLE);
			footerMoreText.setText(R.string.net_error_str);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {

		super.onStop();
		// Stops the adapter's image loading when the screen is no longer visible; the cast follows
		// status, as in onScrollStateChanged.
		if (adapter != null) {
			if (status == 0) {
				((GuideOrderAdapter) adapter).stopImageLoader();
			} else {
				((GuideFinishedOrderAdapter) adapter).stopImageLoader();
			}

		}
	}

	public void cancleOrderSucc() {
		// Hides the footer text once the shared list holds no orders.
		if (list.size() <= 0) {
			footerMoreText.setVisibility(View.GONE);
		}
	}

	@Override
	public void loadAgain() {
		initData();
	}
}
