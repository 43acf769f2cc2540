/*
 * Lists the visitor's orders page by page. The status extra selects the upcoming list (0) or the
 * other list (any other value, titled as completed). initData fetches the first page in an
 * AsyncTask and handleResult builds the adapter; scrolling to the last row calls loadMoreData,
 * whose task ends in handleMoreResult, which appends to the same list. Both paths share page,
 * hasMore and loadMoreLock: page advances only after a full page, hasMore stops further requests
 * after a short one, and the lock keeps a second load-more request from starting while one is
 * running.
 */
package com.jalrevan.android.ui.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.adapter.order.VisitorOrderAdapter;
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

public class VisitorOrderActivity extends BaseSwipeBackActivity implements
		OnScrollListener, OnLoadFaildViewClickListener {
	private MyListView listview;
	private VisitorOrderAdapter adapter;
	private LinearLayout loading;
	private TextView errorTV;
	private ArrayList<OrderVisitorBean> list;
	private LoadAgainView loadagain_view;
	private ImageView no_order_iv;

	private int status;
	/**
	 * Request code checked in onActivityResult; a RESULT_OK reply with an orderIndex sets that
	 * row's status to 2.
	 */
	private static final int requestCode = 0x00001101;
	/**
	 * 1-based page number sent to OrderDataManager; it grows only after a page returns at least
	 * pagesize items.
	 */
	private int page = 1;
	private int pagesize = 25;
	/**
	 * Cleared once a page returns fewer than pagesize items; after that neither initData nor
	 * loadMoreData makes a request.
	 */
	private boolean hasMore = true;
	private boolean loadMoreLock = false;
	/**
	 * Footer row holding the progress layout shown during load-more and the text that shows
	 * end-of-list or an error.
	 */
	private View footerView = null;
	private LinearLayout footerMoreLayout = null;
	private TextView footerMoreText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line_order_list);
		this.status = getIntent().getIntExtra("status", 0);
		init();
	}

	private void init() {
		/**
		 * 当status等于1的时候,这个请求是用于请求已完成订单
		 * 在这个地方将cancle_order设置为false
		 * */
		if (this.status == 1) {
			SharedPreferencesTool.putBoolean("cancle_order", false);
		}

		initTopBar();
		initView();
		initFooter();
		initData();
	}

	private void initData() {
		// A false hasMore skips the request entirely, so the loading layout is not shown either.
		if (hasMore) {
			putAsyncTask(new AsyncTask<Object, Void, Message>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					loading.setVisibility(View.VISIBLE);
				}

				@Override
				protected Message doInBackground(Object... params) {
					Message msg = Message.obtain();
					try {
						ArrayList<OrderVisitorBean> orderlist = OrderDataManager
								.getInstance().getOrderVisitorData(page,
										pagesize, status);
						if (orderlist != null) {
							// 4097 carries the list, 4098 means a null result or a server failure,
							// and 4099 means a network error. handleResult and handleMoreResult branch on
							// these codes.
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
					loading.setVisibility(View.GONE);
				}
			});
		}
	}

	@SuppressWarnings("unchecked")
	protected void handleResult(Message msg) {
		int res = msg.what;
		if (res == 4097) {
			// The first page replaces the list and gets a fresh adapter. Later pages are appended
			// in handleMoreResult instead.
			this.list = (ArrayList<OrderVisitorBean>) msg.obj;
			// With pagesize 25, a first page of 25 bumps page to 2 and leaves hasMore true; a page
			// of 10 shows the end text and stops further loads.
			if (this.list.size() < pagesize) {
				footerMoreText.setVisibility(View.VISIBLE);
				footerMoreText.setText(R.string.no_more_data);
				hasMore = false;
			} else {
				page++;
			}
			// An empty first page sets no adapter and shows the no-order image instead.
			if (list.size() > 0) {
				adapter = new VisitorOrderAdapter(list, this, listview,
						this.status);
				listview.setAdapter(adapter);
			} else {
				no_order_iv.setVisibility(View.VISIBLE);
			}
		} else if (res == 4098) {
			// Both failure codes show the reload view, whose click reaches loadAgain.
			loadagain_view.setErrorText(getString(R.string.error_msg_server));
			loadagain_view.setVisibility(View.VISIBLE);
		} else if (res == 4099) {
			loadagain_view.setErrorText(getString(R.string.error_msg_net));
			loadagain_view.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		loadagain_view = (LoadAgainView) this.findViewById(R.id.loadagain_view);
		loadagain_view.setVisibility(View.GONE);
		loadagain_view.setOnLoadAgainClickListener(this);
		no_order_iv = (ImageView) findViewById(R.id.no_order_iv);
		no_order_iv.setVisibility(View.GONE);
		loading = (LinearLayout) this.findViewById(R.id.loadinglayout);
		errorTV = (TextView) this.findViewById(R.id.errorTV);
		errorTV.setVisibility(View.GONE);
		this.listview = (MyListView) this
				.findViewById(R.id.willstart_order_listview);
		// Scroll events drive both the adapter's scroll state and the load-more trigger.
		this.listview.setOnScrollListener(this);
	}

	private void initTopBar() {
		LinearLayout back = (LinearLayout) findViewById(R.id.topLeftLayout);
		ImageView back_iv = (ImageView) findViewById(R.id.backIV);
		back_iv.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				VisitorOrderActivity.this.finish();
			}
		});
		String title = "";
		if (status == 0) {
			title = getString(R.string.will_start_order);
		} else {
			title = getString(R.string.me_comlpete_order);
		}
		TextView title_tv = (TextView) findViewById(R.id.top_bar_title);
		title_tv.setText(title);
	}

	@SuppressLint("InflateParams")
	private void initFooter() {
		// Inflated without a parent, since addFooterView attaches it to the list.
		footerView = LayoutInflater.from(this).inflate(
				R.layout.footer_more_view, null);
		footerMoreLayout = (LinearLayout) footerView
				.findViewById(R.id.moreLayout);
		footerMoreLayout.setVisibility(View.GONE);
		footerMoreText = (TextView) footerView.findViewById(R.id.moreTxt);
		footerMoreText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the footer text retries only when it shows one of the two error strings
				// set in handleMoreResult; the end-of-list text does nothing.
				if (footerMoreText.getText().equals(
						getString(R.string.net_error_str))
						|| footerMoreText.getText().equals(
								getString(R.string.get_data_fail))) {
					loadMoreData();
				}
			}
		});
		footerMoreText.setVisibility(View.GONE);
		// Added in init before the first page arrives, so the footer is in place when handleResult
		// sets the adapter.
		listview.addFooterView(footerView);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (adapter != null) {
			adapter.updateScrollState(scrollState);
		}
		// getCount includes the footer, so this fires when the footer row is the last visible one.
		// The footerMoreLayout check avoids starting a load while its progress layout is showing.
		if (hasMore && view.getLastVisiblePosition() == (view.getCount() - 1)) {
			if (footerMoreLayout != null
					&& footerMoreLayout.getVisibility() == View.GONE) {
				loadMoreData();
			}
		}
	}

	private void loadMoreData() {
		// hasMore and the lock together guard against pointless or overlapping requests from
		// repeated scroll events.
		if (hasMore && !loadMoreLock) {
			putAsyncTask(new AsyncTask<Object, Void, Message>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					footerMoreText.setVisibility(View.GONE);
					footerMoreLayout.setVisibility(View.VISIBLE);
					// Set before the request and cleared first thing in handleMoreResult, whatever the
					// outcome.
					loadMoreLock = true;
				}

				@Override
				protected Message doInBackground(Object... params) {
					Message msg = Message.obtain();
					try {
						ArrayList<OrderVisitorBean> orderlist = OrderDataManager
								.getInstance().getOrderVisitorData(page,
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
		loadMoreLock = false;
		int res = msg.what;
		if (res == 4097) {
			footerMoreLayout.setVisibility(View.GONE);
			footerMoreText.setVisibility(View.GONE);
			@SuppressWarnings("unchecked")
			ArrayList<OrderVisitorBean> morelist = (ArrayList<OrderVisitorBean>) msg.obj;
			// Same paging rule as handleResult: a full page advances page, and a short one ends
			// paging with the end-of-list text.
			if (morelist.size() < pagesize) {
				footerMoreText.setVisibility(View.VISIBLE);
				footerMoreText.setText(R.string.no_more_data);
				hasMore = false;
			} else {
				page++;
			}
			if (morelist.size() > 0) {
				// Appends to the list passed to the adapter in handleResult, then redraws; an
				// empty page adds nothing.
				this.list.addAll(morelist);
				adapter.notifyDataSetChanged();
			}
		} else if (res == 4098) {
			// On failure page is unchanged, so a retry from the footer text asks for the same page
			// again.
			footerMoreLayout.setVisibility(View.GONE);
			footerMoreText.setVisibility(View.VISIBLE);
			footerMoreText.setText(R.string.get_data_fail);
		} else if (res == 4099) {
			footerMoreLayout.setVisibility(View.GONE);
			footerMoreText.setVisibility(View.VISIBLE);
			footerMoreText.setText(R.string.net_error_str);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (adapter != null) {
			// Stops the adapter's image loading while the screen is not visible.
			adapter.stopImageLoader();
		}
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		if (reqCode == VisitorOrderActivity.requestCode
				&& resultCode == RESULT_OK) {
			// -1 is the default when the reply has no orderIndex, and in that case the list is
			// left untouched.
			int index = data.getIntExtra("orderIndex", -1);
			if (index != -1) {
				list.get(index).setStatus(2);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 重新加载button点击事件
	 */
	@Override
	public void loadAgain() {
		// Re-runs the whole setup, including the first-page request, which adds the footer again.
		listview.removeFooterView(footerView);
		init();
	}

	/**
	 * 取消订单之后调用
	 */
	public void cancleOrderSucc() {
		// When no orders remain, the footer text is hidden so no end-of-list message shows under
		// an empty list.
		if (list.size() <= 0) {
			footerMoreText.setVisibility(View.GONE);
		}
	}
}
