/*
 * Shows a paged list of comments for the id and type passed in the launching intent, loading one
 * page at a time off the main thread. initData runs a background fetch through CommentDataManager
 * and turns the outcome into a Message code: 4097 carries the list, 4098 means a null list or
 * RequestDataFailException, and 4099 means NetErrorException. The first page goes to handleResult,
 * which builds the adapter, and later pages go to handleMoreResult, which appends to the same
 * list. The page, hasMore and isLoad fields decide when another load may start: on scrolling to
 * the end, on a tap of the footer text, or from the retry view.
 */
package com.jalrevan.android.ui;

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
import com.jalrevan.android.adapter.comment.CommentAdapter;
import com.jalrevan.android.bean.content.Comments;
import com.jalrevan.android.context.BaseSwipeBackActivity;
import com.jalrevan.android.customview.LoadAgainView;
import com.jalrevan.android.customview.MyListView;
import com.jalrevan.android.customview.MyListView.OnRefreshListener;
import com.jalrevan.android.dataManager.CommentDataManager;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.listener.OnLoadFaildViewClickListener;

import java.util.ArrayList;

public class AllCommentsActivity extends BaseSwipeBackActivity implements
		OnClickListener, OnRefreshListener, OnScrollListener,OnLoadFaildViewClickListener{

	/**
	 * Values for the "type" extra; HomeActivity passes TOUR_COMMENT together with the signed-in
	 * user's id.
	 */
	public static final int LINE_COMMENT = 0;
	public static final int TOUR_COMMENT = 1;
	/**
	 * Fallback when the type or id extra is missing; either one left at this value makes
	 * initContent return before any view is bound.
	 */
	private static final int ERROR = -1;
	private int type;
	private int id;

	/**
	 * Created from the first page's result and then extended in place by later pages, so the
	 * adapter built in handleResult shows appended items after notifyDataSetChanged.
	 */
	private ArrayList<Comments> comList;
	/**
	 * page is the next page to request and only advances after a full page of pagesize items came
	 * back.
	 */
	private int page = 1, pagesize = 25;
	private CommentAdapter adapter;
	private LoadAgainView loadagain_view;
	private LinearLayout footerMoreLayout;
	private TextView footerMoreText;
	private TextView errText;
	private MyListView allcomments_listview;
	private LinearLayout loading;
	/**
	 * hasMore turns false once a page returns fewer than pagesize items, which stops
	 * scroll-triggered loads; isLoad is true from onPreExecute to onPostExecute, and initData
	 * creates no task while it is set.
	 */
	private boolean hasMore = true;
	private boolean isLoad = false;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_comments);
		Intent intent = getIntent();
		type = intent.getIntExtra("type", ERROR);
		id = intent.getIntExtra("id", ERROR);
		init();
	};

	private void init() {
		initContent();
		// without a line or guide to show the screen closes
		if (allcomments_listview == null) {
			finish();
			return;
		}
		// Must follow initContent, because the footer is attached to the list view found there.
		initFooter();
		initData();
	}

	private void initContent() {
		if (type == ERROR || id == ERROR)
			return;
		loadagain_view = (LoadAgainView) findViewById(R.id.loadagain_view);
		loadagain_view.setVisibility(View.GONE);
		loadagain_view.setOnLoadAgainClickListener(this);
		LinearLayout back = (LinearLayout) findViewById(R.id.topLeftLayout);
		ImageView backIV = (ImageView) findViewById(R.id.backIV);
		backIV.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView topTitle = (TextView) findViewById(R.id.top_bar_title);
		topTitle.setText(getString(R.string.allcomment));
		loading = (LinearLayout) findViewById(R.id.loadinglayout);
		errText = (TextView) findViewById(R.id.errorTV);
		errText.setVisibility(View.GONE);
		allcomments_listview = (MyListView) findViewById(R.id.allcomments_listview);
		allcomments_listview.setOnRefreshListener(this);
		allcomments_listview.setOnScrollListener(this);
	}

	private void initFooter() {
		View footerView = LayoutInflater.from(AllCommentsActivity.this)
				.inflate(R.layout.footer_more_view, null);
		footerMoreLayout = (LinearLayout) footerView
				.findViewById(R.id.moreLayout);
		footerMoreText = (TextView) footerView.findViewById(R.id.moreTxt);
		footerMoreText.setOnClickListener(this);
		allcomments_listview.addFooterView(footerView);
	}

	private void initData() {
		if (!isLoad) {
			AsyncTask<Object, Void, Message> asyncTask = new AsyncTask<Object, Void, Message>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Runs on the UI thread before the fetch; page 1 shows the full-screen loading
					// layout, and later pages show only the footer progress layout.
					isLoad = true;
					loadagain_view.setVisibility(View.GONE);
					footerMoreText.setVisibility(View.GONE);
					if (page > 1) {
						footerMoreLayout.setVisibility(View.VISIBLE);
					} else {
						footerMoreLayout.setVisibility(View.GONE);
						loading.setVisibility(View.VISIBLE);
					}
				}

				protected Message doInBackground(Object... params) {
					// Runs off the main thread; the local comList hides the field, so the shared
					// list is only touched later on the UI thread.
					Message msg = Message.obtain();
					try {
						ArrayList<Comments> comList = CommentDataManager
								.getInstance().getComments(id, type, page,
										pagesize);
						if (comList != null) {
							msg.what = 4097;
							msg.obj = comList;
						} else {
							msg.what = 4098;
						}
					} catch (NetErrorException e) {
						msg.what = 4099;
						e.printStackTrace();
					} catch (RequestDataFailException e) {
						msg.what = 4098;
						e.printStackTrace();
					}
					return msg;
				}

				protected void onPostExecute(Message msg) {
					super.onPostExecute(msg);
					isLoad = false;
					// page only changes inside the result handlers, so it still equals the page
					// just requested: page 1 builds the list and any later page appends.
					if (page > 1) {
						handleMoreResult(msg);
					} else {
						handleResult(msg);
					}
				};
			};
			putAsyncTask(asyncTask);
		}
	}

	protected void handleMoreResult(Message msg) {
		int result = msg.what;
		loading.setVisibility(View.GONE);
		switch (result) {
		case 4097:
			ArrayList<Comments> moreList = (ArrayList) msg.obj;
			if (moreList.size() > 0) {
				comList.addAll(moreList);
				adapter.notifyDataSetChanged();
			}
			// With pagesize 25, a later page of 25 items is appended and page goes from 2 to 3; a
			// page of 10 is appended, page stays, and the footer shows the no-more-data text,
			// which also makes onClick ignore further taps.
			if (moreList.size() < pagesize) {
				hasMore = false;
				footerMoreText.setText(getString(R.string.no_more_data));
				footerMoreText.setVisibility(View.VISIBLE);
			} else {
				page++;
			}
			break;
		// Failures leave page unchanged, so tapping the footer text requests the same page again.
		case 4098:
			footerMoreText
					.setText(getString(R.string.load_data_fail_again_try));
			footerMoreText.setVisibility(View.VISIBLE);
			break;
		case 4099:
			footerMoreText.setVisibility(View.VISIBLE);
			footerMoreText.setText(R.string.net_error_str);
			break;
		default:
			break;
		}
		// Hiding the footer progress layout in every case lets onScrollStateChanged trigger loads
		// again.
		footerMoreLayout.setVisibility(View.GONE);
	}

	protected void handleResult(Message msg) {
		int result = msg.what;
		switch (result) {
		case 4097:
			comList = (ArrayList<Comments>) msg.obj;
			// An empty first page shows the no-comments text, and it still reaches the size check
			// below, so hasMore becomes false.
			if (comList.size() > 0) {
				allcomments_listview.setVisibility(View.VISIBLE);
				adapter = new CommentAdapter(AllCommentsActivity.this, comList,
						allcomments_listview, true);
				allcomments_listview.setAdapter(adapter);
			} else {
				errText.setText(getString(R.string.nomorecomment));
				errText.setVisibility(View.VISIBLE);
			}
			if (comList.size() < pagesize) {
				hasMore = false;
				footerMoreText.setText(getString(R.string.no_more_data));
				footerMoreText.setVisibility(View.VISIBLE);
			} else {
				page++;
			}
			break;
		// First-page failures swap the list for the retry view; loadAgain then calls initData with
		// page still 1.
		case 4098:
			loadagain_view.setErrorText(getString(R.string.error_msg_server));
			loadagain_view.setVisibility(View.VISIBLE);
			allcomments_listview.setVisibility(View.GONE);
			break;
		case 4099:
			loadagain_view.setErrorText(getString(R.string.error_msg_net));
			loadagain_view.setVisibility(View.VISIBLE);
			allcomments_listview.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		loading.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Only the footer text uses this listener, and its current text is compared with the
		// no-more-data string to decide whether a tap loads another page.
		if (v == footerMoreText) {
			if (!footerMoreText.getText().equals(
					getString(R.string.no_more_data))) {
				initData();
			}
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh only ends the refresh indicator and fetches nothing.
		allcomments_listview.onRefreshComplete();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The adapter is told every scroll state change; it stays null until a non-empty first
		// page arrives.
		if (adapter != null) {
			adapter.updateScrollState(scrollState);
		}
		// Loads the next page when the last position, which is the footer row, is visible and the
		// footer progress layout is hidden, meaning no later-page fetch is running.
		if (hasMore
				&& view.getLastVisiblePosition() == view.getCount() - 1
				&& footerMoreLayout != null
				&& footerMoreLayout.getVisibility() == View.GONE) {
			initData();
		}
	}

	@Override
	public void loadAgain() {
		// Retries with the current page; only first-page failures show this view.
		initData();
		
	}
}
