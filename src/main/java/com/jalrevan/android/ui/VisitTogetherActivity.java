/*
 * Shows a paged grid of tours for one line ID read from the launching intent, loading the first
 * page on create and further pages when the scroll view reaches its bottom. initData and
 * loadMoreData each fetch one page off the main thread and pass a Message to handleResult or
 * handleMoreResult. Those handlers share list, courentPage and hasMore: a full page advances the
 * page counter and a short page ends paging. loadMoreLock stops a second page request from
 * starting while one is in flight, and footerMoreText serves as the tap-to-retry prompt after a
 * failed page.
 */
package com.jalrevan.android.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.adapter.guide.TourAdapter;
import com.jalrevan.android.bean.content.TourInfo;
import com.jalrevan.android.context.BaseSwipeBackActivity;
import com.jalrevan.android.customview.BorderScrollView;
import com.jalrevan.android.customview.BorderScrollView.OnBorderListener;
import com.jalrevan.android.customview.LoadAgainView;
import com.jalrevan.android.dataManager.CollectionGuideDataManager;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.listener.OnLoadFaildViewClickListener;
import com.jalrevan.android.ui.guide.TourInfoActivity;

import java.util.ArrayList;

public class VisitTogetherActivity extends BaseSwipeBackActivity implements OnClickListener, OnLoadFaildViewClickListener {

	/**
	 * Next page to request, starting at 1; it is incremented only after a page returns at least
	 * pageSize items, so two pages of 25 leave it at 3.
	 */
	private int courentPage = 1;
	/**
	 * Page length sent to both data-manager calls and also the threshold that decides whether
	 * another page may exist.
	 */
	private int pageSize = 25;
	/**
	 * Cleared once a page comes back shorter than pageSize; onBottom and the retry click both
	 * check it before loading more.
	 */
	private boolean hasMore = true;
	/**
	 * True from the start of loadMoreData until handleMoreResult finishes, so repeated bottom
	 * events during a fetch are ignored.
	 */
	private boolean loadMoreLock = false;
	private TourAdapter tourAdapter;
	private BorderScrollView scrollView1;
	private GridView gridview;
	/**
	 * Backing list shared with tourAdapter; handleMoreResult appends to it, and item clicks index
	 * into it by grid position.
	 */
	private ArrayList<TourInfo> list;
	private LinearLayout footerMoreLayout;
	private TextView footerMoreText;
	private LoadAgainView loadagain_view;
	private LinearLayout loadinglayout;
	private int lineID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tourguide_fragment_layout);
		// Defaults to 0 when the intent carries no "lineID" extra.
		lineID = this.getIntent().getIntExtra("lineID", 0);
		init();
	}

	/**
	 * initContent must run before initData, because initData shows loadinglayout and hides
	 * loadagain_view, and initContent is where both are looked up.
	 */
	private void init() {
		initTopBar();
		initContent();
		initData();
	}

	/**
	 * Hiding the retry view here also clears it when loadAgain reruns this after a failed first
	 * load.
	 */
	private void initData() {
		loadagain_view.setVisibility(View.GONE);
		loadinglayout.setVisibility(View.VISIBLE);
		putAsyncTask(new AsyncTask<Object, Void, Message>() {

			@Override
			protected Message doInBackground(Object... params) {
				// The outcome is carried in msg.what: 4097 with the list in obj for a non-null
				// result, 4098 for a null list or RequestDataFailException, and 4099 for
				// NetErrorException.
				Message msg = Message.obtain();
				try {
					ArrayList<TourInfo> list = CollectionGuideDataManager.getLineTourList(courentPage, pageSize, lineID);
					if (list != null) {
						msg.what = 4097;
						msg.obj = list;
					} else {
						msg.what = 4098;
					}
				} catch (NetErrorException e) {
					msg.what = 4099;
				} catch (RequestDataFailException e) {
					msg.what = 4098;
				}
				return msg;
			}

			@Override
			protected void onPostExecute(Message msg) {
				super.onPostExecute(msg);
				// onPostExecute runs on the main thread, so handleResult can touch views directly.
				handleResult(msg);
			}
		});

	}

	/**
	 * On success this replaces list and builds a new adapter; an empty list shows the no-data text
	 * in errorTV instead. loadinglayout is hidden at the end whatever the code.
	 */
	protected void handleResult(Message msg) {
		TextView errTextView = (TextView) findViewById(R.id.errorTV);
		if (msg.what == 4097) {
			list = (ArrayList<TourInfo>) msg.obj;
			if (list.size() > 0) {
				tourAdapter = new TourAdapter(list, gridview);
				gridview.setAdapter(tourAdapter);
			} else if (list.size() == 0) {
				errTextView.setText(getString(R.string.no_list_data));
				errTextView.setVisibility(View.VISIBLE);
			}

			// With pageSize 25, a first page of 25 moves courentPage from 1 to 2; a page of 10
			// leaves it at 1 and clears hasMore, so onBottom stops loading.
			if (list.size() < pageSize) {
				hasMore = false;
			} else {
				courentPage++;
			}

		} else if (msg.what == 4098) {
			loadagain_view.setErrorText(getString(R.string.error_msg_server));
			loadagain_view.setVisibility(View.VISIBLE);
		} else if (msg.what == 4099) {
			loadagain_view.setErrorText(getString(R.string.error_msg_net));
			loadagain_view.setVisibility(View.VISIBLE);
		}

		loadinglayout.setVisibility(View.GONE);
	}

	private void initContent() {
		this.loadagain_view = (LoadAgainView) findViewById(R.id.loadagain_view);
		loadagain_view.setVisibility(View.GONE);
		loadagain_view.setOnLoadAgainClickListener(VisitTogetherActivity.this);
		gridview = (GridView) findViewById(R.id.tour_gridView);
		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(VisitTogetherActivity.this, TourInfoActivity.class);
				// position indexes list directly because list holds the same items the adapter
				// displays.
				intent.putExtra("tid", list.get(position).gettId());
				startActivity(intent);
			}
		});

		scrollView1 = (BorderScrollView) findViewById(R.id.scrollView1);
		scrollView1.setOnBorderListener(new OnBorderListener() {

			@Override
			public void onTop() {

			}

			@Override
			public void onBottom() {
				// A page is requested only when no fetch is running and the previous page was
				// full; while the failure text is showing, scrolling does not retry and a tap is
				// required.
				if (!loadMoreLock && hasMore) {
					if (footerMoreText.getVisibility() != View.VISIBLE)// 判断是否处于加载失败的提示状态
					{
						loadMoreData();
					}
				}
			}
		});
		
		loadinglayout = (LinearLayout) findViewById(R.id.loadinglayout);
		
		// footerMoreLayout is the in-progress indicator for page loads and footerMoreText the
		// tappable failure text; both start hidden.
		this.footerMoreLayout = (LinearLayout) findViewById(R.id.moreLayout);
		footerMoreLayout.setVisibility(View.GONE);
		this.footerMoreText = (TextView) findViewById(R.id.moreTxt);
		footerMoreText.setOnClickListener(this);
		footerMoreText.setVisibility(View.GONE);
	}

	private void initTopBar() {
		LinearLayout back = (LinearLayout) findViewById(R.id.topLeftLayout);
		ImageView iv = (ImageView) findViewById(R.id.backIV);
		iv.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView top_bar_title = (TextView) findViewById(R.id.top_bar_title);
		top_bar_title.setText(this.getString(R.string.visit_together_title));

	}

	/**
	 * Sets the lock and shows the footer indicator before fetching courentPage through
	 * getLineMoreTour; handleMoreResult releases both. msg.what is coded the same way as in
	 * initData.
	 */
	private void loadMoreData() {
		this.loadMoreLock = true;
		this.footerMoreLayout.setVisibility(View.VISIBLE);
		this.putAsyncTask(new AsyncTask<Object, Void, Message>() {

			@Override
			protected Message doInBackground(Object... params) {
				Message msg = Message.obtain();
				try {
					ArrayList<TourInfo> list = CollectionGuideDataManager.getLineMoreTour(courentPage, pageSize, lineID);
					if (list != null) {
						msg.what = 4097;
						msg.obj = list;
					} else {
						msg.what = 4098;
					}
				} catch (NetErrorException e) {
					msg.what = 4099;
				} catch (RequestDataFailException e) {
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

	/**
	 * Appends into the list stored by handleResult and notifies the same adapter, so the grid
	 * keeps the earlier pages.
	 */
	protected void handleMoreResult(Message msg) {
		if (msg.what == 4097) {

			// 待添加的list数据列表
			ArrayList<TourInfo> tlist = (ArrayList<TourInfo>) msg.obj;

			if (tlist.size() > 0) {
				this.list.addAll(tlist);
				tourAdapter.notifyDataSetChanged();
			}

			if (tlist.size() < pageSize) {
				hasMore = false;
			} else {
				courentPage++;
			}
		} else if (msg.what == 4098) {
			// On failure courentPage and hasMore are left unchanged, so a retry requests the same
			// page again.
			footerMoreText.setText(this.getString(R.string.load_data_fail_again_try));
			footerMoreText.setVisibility(View.VISIBLE);
			footerMoreLayout.setVisibility(View.GONE);
		} else if (msg.what == 4099) {
			footerMoreText.setText(this.getString(R.string.net_error_str));
			footerMoreText.setVisibility(View.VISIBLE);
			footerMoreLayout.setVisibility(View.GONE);
		}
		// Runs for every outcome, so the indicator hides and the lock is released even for an
		// unrecognized code.
		this.footerMoreLayout.setVisibility(View.GONE);
		this.loadMoreLock = false;
	}

	@Override
	public void onClick(View v) {
		if (v == footerMoreText) {
			footerMoreText.setVisibility(View.GONE);
			if (!loadMoreLock && hasMore) {
				loadMoreData();
			}
		}
	}

	@Override
	public void loadAgain() {
		initData();
	}

}
