/*
 * Lists collected lines, museums or cultural attractions, chosen by the "type" extra, in a list
 * with a footer, fetching pages of 25 from LineListDataManager on background tasks. A single
 * method, initData, serves the first page and every later one. The value of page decides whether
 * handleResult builds the adapter or handleMoreResult appends to roadList. Scrolling to the last
 * row, tapping the footer's failure text, or tapping the retry view calls initData again, and
 * hasMore, loadMoreLock and the footer spinner's visibility gate those calls. For collected lines
 * only, onActivityResult removes a line that its detail page reports as uncollected.
 */
package com.jalrevan.android.ui.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.adapter.line.LineAdapter;
import com.jalrevan.android.bean.content.LineInfo;
import com.jalrevan.android.context.BaseSwipeBackActivity;
import com.jalrevan.android.customview.LoadAgainView;
import com.jalrevan.android.customview.MyListView;
import com.jalrevan.android.dataManager.LineListDataManager;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.listener.OnLoadFaildViewClickListener;
import com.jalrevan.android.ui.homeline.LineInfoActivity;

import java.util.ArrayList;

/**
 * 收藏的博物馆、文物古迹、路线
 * 
 */
public class CollectionLineActivity extends BaseSwipeBackActivity implements
		AbsListView.OnScrollListener,OnLoadFaildViewClickListener {
	/**
	 * Type values expected in the "type" extra; only TYPE_COLLECTION lets onActivityResult remove
	 * rows.
	 */
	private final int TYPE_COLLECTION = 7001;
	/** 博物馆 */
	private final int TYPE_MUSEUM = 7002;
	/** 文物古胜 */
	private final int TYPE_ATTRACTION = 7003;
	/** 打开路线详情的 requestCode */
	private final int requestCode = 0x1230;
	/**数据类型 TYPE_COLLECTION：收藏，TYPE_MUSEUM：博物馆,TYPE_ATTRACTION：文物古胜*/
	private int type;
	/**加载中*/
	private LinearLayout loading;
	/**加载错误页面*/
	private LoadAgainView loadagain_view;
	/**点击的条目索引*/
	private int index;
	private MyListView listview;
	private LineAdapter adapter;
	private TextView errorTV;
	/**
	 * Null until the first page succeeds; that page replaces it, later pages grow it in place, and
	 * onActivityResult shrinks it.
	 */
	private  ArrayList<LineInfo> roadList ;

	/**
	 * Stays 1 until a full first page arrives, and while it is 1 initData routes its result to
	 * handleResult.
	 */
	private int page = 1;
	private int pageSize = 25;
	/** 是否有更多数据 */
	private boolean hasMore = true;
	/** 是否处于读取数据的状态 */
	private boolean loadMoreLock = false;
	private View footerView = null;
	private LinearLayout footerMoreLayout = null;
	/** footerMoreLayout处于隐藏状态时显示的提示文字 */
	private TextView footerMoreText = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line_collection);
		type=getIntent().getIntExtra("type", 0);
		init();
	}

	/**
	 * Order matters: initView finds listview before initFooter adds the footer to it, and both run
	 * before initData's callbacks use these views.
	 */
	private void init() {
		initTopBar();
		initView();
		initFooter();
		initData();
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
		// An unknown type leaves the title empty.
		String str="";
		if (type==TYPE_COLLECTION) {
			str=getString(R.string.me_my_collection_line);
		} else if (type==TYPE_MUSEUM) {
			str=getString(R.string.me_my_musume);
		} else if (type==TYPE_ATTRACTION) {
			str=getString(R.string.me_my_cultural_attractions);
		}
		titleTV.setText(str);
	}

	/**
	 * 初始化内容
	 */
	private void initView() {
		
		loadagain_view=(LoadAgainView)findViewById(R.id.loadagain_view);
		loadagain_view.setOnLoadAgainClickListener(this);
		loading=(LinearLayout)findViewById(R.id.loadinglayout);
		listview = (MyListView) findViewById(R.id.collection_line_listview);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id serves as the roadList index. In a list with footers the footer row
				// reports id -1, which the check below skips.
				index=(int) id;
				if (index>=0) {
				
					Intent intent = new Intent(CollectionLineActivity.this,
							LineInfoActivity.class);
					intent.putExtra("lineTitle", roadList.get(
							index)
							.getTitle());
					intent.putExtra("lineID", roadList.get(
							index)
							.getId());
					intent.putExtra("type", roadList.get(
							index)
							.getType());
					intent.putExtra("image", roadList.get(
							index)
							.getImgUrl());
					// Opened for a result so that onActivityResult can drop an uncollected line.
					startActivityForResult(intent, requestCode);
				}
			}
		});
		errorTV=(TextView)findViewById(R.id.errorTV);
		errorTV.setVisibility(View.GONE);
		
	}

	private void initFooter() {
		footerView = LayoutInflater.from(CollectionLineActivity.this).inflate(
				R.layout.footer_more_view, null);

		footerMoreLayout = (LinearLayout) footerView
				.findViewById(R.id.moreLayout);
		footerMoreLayout.setVisibility(View.GONE);

		footerMoreText = (TextView) footerView.findViewById(R.id.moreTxt);
		// This listener only retries; loading on scroll is handled in onScrollStateChanged.
		footerMoreText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries only after a failed page; the texts compared here are the ones
				// handleMoreResult sets on failure. hasMore is still true then, so initData requests
				// the same page again.
				if (footerMoreText.getText().equals(
						getString(R.string.net_error_str))
						|| footerMoreText.getText().equals(
								getString(R.string.get_data_fail))) {
					initData();
				}
			}
		});
		footerMoreText.setVisibility(View.GONE);

		// The footer is added here, before any adapter is set in handleResult, so it is part of
		// the list from the first page on.
		listview.addFooterView(footerView);
	}

	private void initData() {
		// Handles both the first page and later pages. page == 1 selects the full-screen loader
		// and handleResult; any other page uses the footer spinner and handleMoreResult.
		if (hasMore || loadMoreLock) {
			// hasMore blocks new requests after the last page, and the first-page call always
			// passes because hasMore starts true.
			putAsyncTask(new AsyncTask<Object, Void, Message>() {
				// A line uncollected on its page moves the later ones up on the server, so a later
				// page is counted from the lines shown: the page holding the next one, less those
				// already shown.
				private int shown = page == 1 ? 0 : roadList.size();

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					loadagain_view.setVisibility(View.GONE);
					// The first page uses the full-screen loader and leaves the lock unset; later
					// pages take the lock here, on the UI thread, before the fetch starts.
					if (page == 1) {
						loading.setVisibility(View.VISIBLE);
					} else {
						footerMoreText.setVisibility(View.GONE);
						footerMoreLayout.setVisibility(View.VISIBLE);
						loadMoreLock = true;
					}
				}

				@Override
				protected Message doInBackground(Object... params) {
					Message msg = Message.obtain();
					try {
						// Example: with 75 shown, this asks for page 4 with no skip. After one
						// removal, 74 are shown, so it asks for page 3 and skips its first 24
						// rows. On the first page, shown is 0, which gives page 1 and no skip.
						ArrayList<LineInfo> line = LineListDataManager
								.getInstance().getLineData(shown / pageSize + 1, pageSize,
										type);
						if (null != line) {
							msg.what = 4097;
							msg.obj = line;
							// Number of leading rows already on screen, dropped in
							// handleMoreResult.
							msg.arg1 = shown % pageSize;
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

				@Override
				protected void onPostExecute(Message msg) {
					super.onPostExecute(msg);
					if (page == 1) {
						handleResult(msg);
					} else {
						handleMoreResult(msg);
					}

				}
			});
		}
	}
	/**
	 * 加载更多handle
	 * @param msg
	 */
	private void handleMoreResult(Message msg) {
		// The lock is released before anything else, whatever the outcome, so a later scroll or
		// tap can request again.
		loadMoreLock = false;
		int res = msg.what;
		switch (res) {
		case 4097:
			footerMoreLayout.setVisibility(View.GONE);
			footerMoreText.setVisibility(View.GONE);
			ArrayList<LineInfo> morelist = (ArrayList<LineInfo>) msg.obj;
			// The whole page counts, skipped rows included, so a full page keeps hasMore true even
			// if only one row is new.
			if (morelist.size() < pageSize) {// 没有分页了
				hasMore = false;
				// onClick on the footer matches only the failure texts, so tapping this
				// end-of-data text does nothing.
				footerMoreText.setText(getString(R.string.no_more_data));
				footerMoreText.setVisibility(View.VISIBLE);
			} else {// 分页
				// After the first page, page only has to stay above 1 to route results here; the
				// page actually requested is worked out from roadList's size.
				page++;
			}
			if (morelist.size() > 0) {
				// Math.min keeps subList in range when the page is shorter than the skip count.
				roadList.addAll(morelist.subList(Math.min(msg.arg1, morelist.size()), morelist.size()));
				adapter.notifyDataSetChanged();
			}
			break;
		case 4098:// 加载出错
			footerMoreLayout.setVisibility(View.GONE);
			footerMoreText.setVisibility(View.VISIBLE);
			// These failure texts are the ones the footer's click listener compares, so a tap on
			// them retries the same page.
			footerMoreText.setText(R.string.get_data_fail);
			break;
		case 4099:// 无网络
			footerMoreLayout.setVisibility(View.GONE);
			footerMoreText.setVisibility(View.VISIBLE);
			footerMoreText.setText(R.string.net_error_str);
			break;
		}
	}

	/**
	 * Handles the first page. On failure page stays 1, so loadAgain repeats the first page; a
	 * short first page sets hasMore false, so initData sends no further requests.
	 */
	private void handleResult(Message result) {
		loading.setVisibility(View.GONE);
		switch (result.what) {
		case 4097:
			roadList = (ArrayList<LineInfo>) result.obj;
			if (roadList.size() > 0) {
				if (roadList.size() < pageSize) {// 没有分页了
					hasMore = false;
					footerMoreText.setText(getString(R.string.no_more_data));
					footerMoreText.setVisibility(View.VISIBLE);
				} else {// 分页
					// page becomes 2 only after a full first page, which sends later initData
					// results to handleMoreResult.
					page++;
				}

				adapter = new LineAdapter(roadList, listview);
				listview.setAdapter(adapter);
				errorTV.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
			} else {
				// An empty first page hides the list and shows errorTV with the no-data message.
				errorTV.setVisibility(View.VISIBLE);
				errorTV.setText(getString(R.string.no_data));
				listview.setVisibility(View.GONE);
			}
			break;
		case 4098:
			showResult( getString(R.string.error_msg_server));
			break;
		case 4099:
			showResult( getString(R.string.error_msg_net));
			break;
		default:
			break;
		}
	}
	/**
	 * 显示错误页面
	 * @param str
	 */
	private void showResult(String str){
		loadagain_view.setErrorText(str);
		loadagain_view.setVisibility(View.VISIBLE);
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
		// 判断是否滚动到底部
		if (hasMore
				&& view.getLastVisiblePosition() == view.getCount() - 1
				&& footerMoreLayout != null
				&& footerMoreLayout.getVisibility() == View.GONE) {
			// getCount includes the footer, so this fires only when the footer row is visible;
			// requiring a hidden spinner keeps a running later-page request from being repeated.
			initData();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onStop also runs when the detail page covers this screen, so the image loader and the
		// data manager's connection are stopped then too.
		if (adapter != null) {
			adapter.stopImageLoader();
		}
		LineListDataManager.getInstance().closeNetWorkConnect();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only collected lines are removed; museum and attraction lists stay as loaded.
		if (type==TYPE_COLLECTION) {
			if (requestCode==this.requestCode) {
				// 收藏状态为0表示已取消收藏，从列表中移除
				if (LineInfoActivity.ld.getStoreStatus()==0) {
					// Removal shrinks roadList, and the next page is counted from the new size.
					roadList.remove(index);
					adapter.notifyDataSetChanged();
				}
			}
		
		}
	}

	@Override
	public void loadAgain() {
		// Retry from the error view; after a first-page failure page is still 1, so the first page
		// is requested again with the full-screen loader.
		initData();
	}
}
