/*
 * Shows the user's collected guides in a grid inside a bordered scroll view, fetching them in
 * pages of 25 from CollectionGuideDataManager on background tasks. initData fetches the first
 * page, and handleResult builds the adapter from it. Reaching the bottom of the scroll view, or
 * tapping the footer's failure text, calls loadMoreData, and handleMoreResult appends that result
 * to the same list. loadMoreLock, hasMore and the footer text's visibility together decide whether
 * another page may be requested. Tapping a guide opens its detail page for a result, and
 * onActivityResult drops the guide from the list if its status comes back as 0.
 */
package com.jalrevan.android.ui.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.adapter.guide.TourAdapter;
import com.jalrevan.android.bean.content.TourInfo;
import com.jalrevan.android.context.BaseSwipeBackActivity;
import com.jalrevan.android.customview.BorderScrollView;
import com.jalrevan.android.customview.LoadAgainView;
import com.jalrevan.android.dataManager.CollectionGuideDataManager;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.listener.OnLoadFaildViewClickListener;
import com.jalrevan.android.ui.guide.TourInfoActivity;

import java.util.ArrayList;

/**
 * 我收藏的所有导览
 * 
 */
public class CollectionGuideActivity extends BaseSwipeBackActivity implements
		 View.OnClickListener,OnLoadFaildViewClickListener {

	/**当前请求的页码*/
	private int courentPage = 1;
	/**每页获取条目数*/
	private int pageSize = 25;
	/**
	 * Created only when the first non-empty page arrives; later pages append to the list it wraps
	 * and call notifyDataSetChanged instead of replacing it.
	 */
	private TourAdapter tourAdapter;
	/**
	 * Backs the adapter and stays null until the first page succeeds, which is what keeps onBottom
	 * from paging early; rows are appended and removed in place.
	 */
	private  ArrayList<TourInfo> list;
	private BorderScrollView scrollView1;
	private GridView gridview;
	/**
	 * Cleared once a page comes back shorter than pageSize and never set back to true here.
	 */
	private boolean hasMore = true;
	private LoadAgainView loadagain_view;
	private LinearLayout loadinglayout;
	/**
	 * Request code for the guide detail page, matched in onActivityResult.
	 */
	private final int requestCode=4657;
	/**
	 * True while a later page is being fetched: set in loadMoreData and cleared in
	 * handleMoreResult, so bottom hits and taps cannot start a second request meanwhile.
	 */
	private boolean loadMoreLock=false;
	/**
	 * Footer spinner, visible only while a later page is loading.
	 */
	private LinearLayout footerMoreLayout;
	/**加载或加载失败文字提示*/
	private TextView footerMoreText ;
	/**
	 * Grid position of the last opened guide, removed from the list if the detail page reports it
	 * uncollected.
	 */
	private int index;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tourguide_fragment_layout);
		init();
	}

	/**
	 * initContent must run before initData, because initData and its result handler use
	 * loadinglayout, loadagain_view and the footer views that initContent looks up.
	 */
	private void init() {
		initTopBar();
		initContent();
		initData();
	}
	/**
	 * 获取首页数据
	 */
	private void initData() {
		loadinglayout.setVisibility(View.VISIBLE);
		loadagain_view.setVisibility(View.GONE);
		// The task goes to the inherited putAsyncTask; the Message that doInBackground returns
		// reaches handleResult through onPostExecute on the UI thread.
		putAsyncTask(new AsyncTask<Object, Void, Message>() {
			
			@Override
			protected Message doInBackground(Object... params) {
				Message msg = Message.obtain();
					try {
						// courentPage is still 1 on the first load and on any retry through
						// loadAgain after a failed first load.
						ArrayList<TourInfo> list=CollectionGuideDataManager.getTourList(
								courentPage,
								pageSize);
						if (null!=list) {
							// Result codes shared with handleResult: 4097 means a list was returned,
							// 4098 a null list or server failure, 4099 a network error.
							msg.what=4097;
							msg.obj=list;
						}else {
							msg.what=4098;
						}
					} catch (NetErrorException e) {
						msg.what=4099;
					}catch (RequestDataFailException e) {
						msg.what=4098;
					}
				
				return msg;
			}
            @Override
            protected void onPostExecute(Message msg) {
            	super.onPostExecute(msg);
            	handleResult(msg);
            }
		});
	}
	/**
	 * Runs on the UI thread. A 4097 result replaces the list and gets a fresh adapter, and an
	 * empty page shows errorTV instead; 4098 and 4099 show the retry view with a server or network
	 * message. The loader is hidden in every case.
	 */
	protected void handleResult(Message msg) {
		TextView errTextView=(TextView)findViewById(R.id.errorTV);
		if (msg.what==4097) {
			// The cast holds because doInBackground stores msg.obj only with 4097, and only as an
			// ArrayList of TourInfo.
			list=(ArrayList<TourInfo>) msg.obj;
			if (list.size()>0) {
			 tourAdapter = new TourAdapter(list, gridview);
			gridview.setAdapter(tourAdapter);
			// A short page ends paging. For example, 10 items with pageSize 25 means no more data.
			// A full page of 25 leaves more to load; the next request counts its page from the guides shown.
			if (list.size()<pageSize) {//没有分页了
				hasMore=false;
				footerMoreText.setText(getString(R.string.no_more_data));
				footerMoreText.setVisibility(View.VISIBLE);
			} else {//分页
				courentPage++;
			}
			}else if (list.size()==0) {
				errTextView.setText(getString(R.string.no_list_data));
				errTextView.setVisibility(View.VISIBLE);;
			}
		}else if (msg.what==4098) {
			loadagain_view.setErrorText(getString(R.string.error_msg_server));
			loadagain_view.setVisibility(View.VISIBLE);
		}else if (msg.what==4099) {
			loadagain_view.setErrorText(getString(R.string.error_msg_net));
			loadagain_view.setVisibility(View.VISIBLE);
		}
		loadinglayout.setVisibility(View.GONE);
	}
	/**
	 * 初始化内容
	 */
	private void initContent() {
		loadagain_view=(LoadAgainView)findViewById(R.id.loadagain_view);
		// A tap on the retry view calls loadAgain, which repeats initData.
		loadagain_view.setOnLoadAgainClickListener(this);
		gridview = (GridView) findViewById(R.id.tour_gridView);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Saved for onActivityResult; the position indexes list directly because the
				// adapter wraps that same list.
				index=position;
				Intent intent=new Intent(CollectionGuideActivity.this, TourInfoActivity.class);
				// The detail page is given only the guide id, under the key "tid".
				intent.putExtra("tid", list.get(position).gettId());
				startActivityForResult(intent, requestCode);
			}
		});
		scrollView1 = (BorderScrollView) findViewById(R.id.scrollView1);
		scrollView1.setOnBorderListener(new BorderScrollView.OnBorderListener() {
			
			@Override
			public void onTop() {
				
			}
			
			@Override
			public void onBottom() {
				// Loads only when the first page is in, no request is running, pages remain, and
				// the footer text is hidden. That text is visible both at the end and after a failed load, so after a
				// failure only a tap on it retries.
				if(!loadMoreLock && list != null){
					if (hasMore && footerMoreText.getVisibility() != View.VISIBLE) {
							loadMoreData();
					}
				}
			}
		});
		loadinglayout=(LinearLayout)findViewById(R.id.loadinglayout);
		// Shown from the start, so the screen has a loader before the first task returns.
		loadinglayout.setVisibility(View.VISIBLE);
		footerMoreLayout = (LinearLayout) findViewById(R.id.moreLayout);
		footerMoreLayout.setVisibility(View.GONE);
		
		footerMoreText = (TextView) findViewById(R.id.moreTxt);
		// Taps on the footer text reach onClick, which retries a failed page but ignores the
		// end-of-data text.
		footerMoreText.setOnClickListener(this);
		footerMoreText.setVisibility(View.GONE);
	}

	/**
	 * 初始化顶部条
	 */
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
		TextView titleTV = (TextView) findViewById(R.id.top_bar_title);
		titleTV.setText(R.string.tour_str);
	}
	/**
	 * 后台加载下一页数据
	 */
	private void loadMoreData() {
		// The lock is taken on the UI thread before the task is queued, so another bottom hit that
		// arrives meanwhile is ignored.
		loadMoreLock=true;
		footerMoreLayout.setVisibility(View.VISIBLE);
		// Hides any earlier failure text while the request runs; handleMoreResult shows it again
		// unless a full page arrives.
		footerMoreText.setVisibility(View.GONE);
		// A guide unfollowed on his page moves the later ones up on the server, so the next page is
		// counted from the guides shown: the page holding the next one, less those already shown.
		final int shown = list.size();
		putAsyncTask(new AsyncTask<Object, Void, Message>() {
			
			@Override
			protected Message doInBackground(Object... params) {
				Message msg = Message.obtain();
				try {
					// Example: with 50 shown, this asks for page 3 and skips nothing. After one
					// removal, 49 are shown, so it asks for page 2 and skips that page's first 24
					// rows, keeping only the guide that moved up into it.
					ArrayList<TourInfo> list = CollectionGuideDataManager.getMoreTour(
							shown / pageSize + 1,
							pageSize);
					if (null!=list) {
						msg.what=4097;
						msg.obj=list;
						// Number of leading rows of this page that are already on screen;
						// handleMoreResult drops them before appending.
						msg.arg1=shown % pageSize;
					}else {
						msg.what=4098;
					}
				} catch (NetErrorException e) {
					msg.what=4099;
				}catch (RequestDataFailException e) {
					msg.what=4098;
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
	 * 加载更多
	 * @param msg
	 */
	protected void handleMoreResult(Message msg) {
		if (msg.what == 4097) {
			ArrayList<TourInfo> tlist = (ArrayList<TourInfo>) msg.obj;
			if (tlist.size() > 0) {
				// Math.min keeps subList in range when the page has fewer rows than the skip
				// count, for example a page of 3 with a skip of 24 adds nothing.
				list.addAll(tlist.subList(Math.min(msg.arg1, tlist.size()), tlist.size()));
				tourAdapter.notifyDataSetChanged();
			}
			// The test counts the whole page, skipped rows included, so a full page of 25 keeps
			// paging open even if only one row was new.
			if (tlist.size() < pageSize) {// 没有分页了
				hasMore = false;
				footerMoreText.setText(getString(R.string.no_more_data));
				footerMoreText.setVisibility(View.VISIBLE);
			} else {// 分页
				courentPage++;
			}
		}else if (msg.what == 4098) {
			// Visible failure text also stops onBottom from loading, so only a tap on it retries.
			footerMoreText.setText(getString(R.string.load_data_fail_again_try));
			footerMoreText.setVisibility(View.VISIBLE);
			footerMoreLayout.setVisibility(View.GONE);
		}else if (msg.what == 4099) {
			footerMoreText.setText(getString(R.string.net_error_str));
			footerMoreText.setVisibility(View.VISIBLE);
			footerMoreLayout.setVisibility(View.GONE);
		}
		// Reached on every outcome: the spinner is hidden and the lock released so a later request
		// can start.
		footerMoreLayout.setVisibility(View.GONE);
		loadMoreLock=false;
	}
	
	@Override
	public void onClick(View v) {
		
		if (v == footerMoreText) {
			// The end-of-data text shares this view, so a tap on it does nothing; any other text
			// is a failure message and triggers a retry while pages remain.
			if (!((TextView) v).getText().equals(getString(R.string.no_more_data))) {
				footerMoreText.setVisibility(View.GONE);
				if (!loadMoreLock && hasMore) {
					loadMoreData();
				}
			}
		}
		
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==this.requestCode) {
			// 状态为0表示已取消收藏，从列表中移除（详情没载入时不变）
			if (TourInfoActivity.guideDetail != null && TourInfoActivity.guideDetail.getStatus()==0) {
				// Removing the row shrinks list, and the next page is then counted from the
				// smaller size.
				list.remove(index);
				tourAdapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	public void loadAgain() {
		// Retry from the error view: the first page is requested again with the full-screen loader
		// shown.
		initData();
		
	}

}
