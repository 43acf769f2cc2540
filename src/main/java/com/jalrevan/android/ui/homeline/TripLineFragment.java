/*
 * Shows a paged list of LineInfo items of one type for the current city, and for ALL_LINE also a
 * pager of RecommendedDaily items with dot indicators. Each fetch runs on an AsyncTask through
 * ContentDataManager and returns a Message whose what is 4097 for data, 4100 for an empty list,
 * 4098 for a failed request and 4099 for a network error; the result is handled on the UI thread.
 * initData loads page 1 into a new adapter, loadMoreData appends the next page, and onRefresh
 * reloads page 1 into the existing list. The three loads share page, hasMore, dataMore and
 * isLoadMore, and init must build the views before any of them runs.
 */
package com.jalrevan.android.ui.homeline;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.adapter.VPAdapter;
import com.jalrevan.android.adapter.line.LineAdapter;
import com.jalrevan.android.bean.content.LineInfo;
import com.jalrevan.android.bean.content.RecommendedDaily;
import com.jalrevan.android.context.KuroBaseFragment;
import com.jalrevan.android.customview.BorderScrollView;
import com.jalrevan.android.customview.MyListView;
import com.jalrevan.android.customview.MyViewPager;
import com.jalrevan.android.dataManager.ContentDataManager;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.modle.DataVersionModle;
import com.jalrevan.android.tool.JalreVanConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页listView
 *
 */
public class TripLineFragment extends KuroBaseFragment implements View.OnClickListener,AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener,MyListView.OnRefreshListener {
	private View layout;
	private FrameLayout rootlayoutline;
	private MyViewPager view_pager;
	private LinearLayout indicator_layout;
	private LinearLayout loading;
	private ImageView image;
	private TextView errorTV;
	private LineAdapter adapter;
	private VPAdapter myadapter;
	private MyListView myListView;
	/**
	 * Null until a first-page load succeeds, and set back to null each time initData starts, so
	 * the append and refresh handlers check it before touching it.
	 */
	private ArrayList<LineInfo> roadList;
	
	private BorderScrollView myScrollView;
	private RelativeLayout mylinearlayout;
	
	/**
	 * Appends a load-more result to roadList and updates the footer; every branch ends by hiding
	 * the footer spinner through onLoadComplete.
	 */
	protected void handleMoreResult(Message msg) {
		isLoadMore = false;
		// After a failed first load, or once a new city has reset the list, the page has no list
		// to join.
		if (roadList == null) {
			onLoadComplete();
			return;
		}
		if (msg.what == 4097) {
			ArrayList<LineInfo> roadListTmp = (ArrayList<LineInfo>) msg.obj;
			// With pageSize 25, a full page of 25 moves page from 1 to 2 for the next request,
			// while a page of 10 ends paging and shows no_more_data.
			if (roadListTmp.size() < pageSize) {
				hasMore = false;
				hasNoMore();
			} else{
				page ++;
			}
			
			roadList.addAll(roadListTmp);
			adapter.notifyDataSetChanged();
			
			if (type == JalreVanConstant.ALL_LINE) {
				MyListView.setListViewHeightBasedOnChildren(myListView);
			}
		} else if (msg.what == 4098) {//加载失败
			footerMoreText.setText(getString(R.string.load_data_fail_again_try));
			footerMoreText.setVisibility(View.VISIBLE);
			footerMoreLayout.setVisibility(View.GONE);
		}else if(msg.what==4100){
			footerMoreText.setVisibility(View.VISIBLE);
			footerMoreText.setText(R.string.no_more_data);
		} else if (msg.what == 4099) {//连接出错
			footerMoreLayout.setVisibility(View.GONE);
			footerMoreText.setVisibility(View.VISIBLE);
			footerMoreText.setText(R.string.net_error_str);
		}

		onLoadComplete();
	}

	/**
	 * Blocks a second load-more while one is pending. It is set by the border listener and by
	 * onRefresh, not by loadMoreData itself, and it is cleared by both result handlers and by
	 * initData.
	 */
	private boolean isLoadMore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.tripline_fragment_layout, container, false);
		Bundle bundle = this.getArguments();
		// Without arguments the type is 0, which takes the layout branch in initContent that keeps
		// the list inside the scroll view.
		type = bundle != null ? bundle.getInt("type") : 0;
		inflater = LayoutInflater.from(getActivity());
		
		page = 1;
		return layout;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}
	
	private ArrayList<RecommendedDaily> rDList;
	/**
	 * 初始化数据
	 */
	private void init() {
		// Order matters: initFooter adds its view to the list that initContent finds, and initData
		// reads the city that initCity sets.
		initContent();
		initFooter();
		initCity();
		initData();
		if(type == JalreVanConstant.ALL_LINE){
			initVPData(false);
		}
		// 版本检查在本页建好之前已结束时，它的刷新没有送到本页，这里按版本自己刷新
		DataVersionModle dataVersionModle = DataVersionModle.getInstance();
		// Besides this type's own flag, a museum flag also reloads the ALL_LINE page.
		if (isRefresh(dataVersionModle) || (dataVersionModle.isMuseum() && type == JalreVanConstant.ALL_LINE)) {
			loadNewData(dataVersionModle);
		}
	}

	
	
	/**
	 * 初始化主要控件信息
	 */
	@SuppressLint({ "NewApi", "InlinedApi" })
	private void initContent() {
		rootlayoutline = (FrameLayout) layout.findViewById(R.id.rootlayoutline);
		myScrollView = (BorderScrollView) layout.findViewById(R.id.myScrollView1);
		myScrollView.setOnBorderListener(new BorderScrollView.OnBorderListener() {
			@Override
			public void onTop() {
			}

			@Override
			public void onBottom() {//滑到底部，加载更多
				if (!isLoadMore && hasMore) {
					loadMoreData();
					isLoadMore = true;
				}
			}

		});
		mylinearlayout = (RelativeLayout) layout.findViewById(R.id.mylinearlayout);
		mylinearlayout.setVisibility(View.GONE);
		errorTV = (TextView) layout.findViewById(R.id.errorTV);
		//点击现在旅行下面的条目
		myListView = (MyListView) layout.findViewById(R.id.mylistView);
		myListView.setOnScrollListener(this);
		myListView.setOnItemClickListener(this);
		// For any nonzero type the list is moved out of the scroll view into the root frame and
		// the scroll view is hidden, so pull-to-refresh and the list's own scroll events take over
		// paging.
		if (type != 0) {
			LinearLayout myLinearLayout = (LinearLayout) layout.findViewById(R.id.myLinearLayout);
			myLinearLayout.removeView(myListView);
			rootlayoutline.addView(myListView);
			//这个是去掉蓝色拉到头
			myListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			myScrollView.setVisibility(View.GONE);
			myListView.setOnRefreshListener(this);
		}
		//加载loading
		loading = (LinearLayout) layout.findViewById(R.id.loadinglayout);
		// Stays visible until changeHeightListView or showResult hides it.
		loading.setVisibility(View.VISIBLE);
	}
	
	private String city;
	private void initCity() {
		// Can be null; onRefresh does nothing while city is null.
		city = CulMainFragment.positionStr;
	}	

	/**
	 * Reloads page 1 for the new city, then also runs a version refresh when the model's flags
	 * match this type.
	 */
	public void changeCityLine(String userCity, DataVersionModle dataVersionModle) {
		city = userCity;
		initData();
		if (dataVersionModle != null && isRefresh(dataVersionModle)) {
			loadNewData(dataVersionModle);
		}
	}

	/**
	 * For example, a model whose food flag is set returns true only for an EAT_LINE fragment,
	 * unless the all flag is also set.
	 */
	private boolean isRefresh(DataVersionModle dataVersionModle) {
		return dataVersionModle.isAll() 
				|| (dataVersionModle.isFirst() && type == JalreVanConstant.ALL_LINE)
				|| (dataVersionModle.isMuseum() && type == JalreVanConstant.MUSEUM_LINE)
				|| (dataVersionModle.isStreet() && type == JalreVanConstant.INTERCEPTION_LINE)
				|| (dataVersionModle.isFood() && type == JalreVanConstant.EAT_LINE)
				|| (dataVersionModle.isStory() && type == JalreVanConstant.STORY_LINE);
	}

	/**
	 * Loads the recommended items for the pager; only a 4097 result changes the pager, so on any
	 * other result the current pages stay.
	 */
	private void initVPData(final boolean isRefresh) {
		putAsyncTask(new AsyncTask<Object, Void, Message>() {
			@Override
			protected Message doInBackground(Object... params) {
				Message msg = Message.obtain();
				try {
					List<RecommendedDaily> rdAL = ContentDataManager
							.getInstance().getHomeListViewData(isRefresh);
					if(rdAL != null && rdAL.size() > 0){
						msg.what = 4097;
						msg.obj = rdAL;
					} else if (rdAL != null && rdAL.size() == 0) {
						msg.what = 4100;
					} else{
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
			protected void onPostExecute(Message result) {
				super.onPostExecute(result);
				myViewPagerHandleMessage(result);
			}
		});
		
	}
	
	protected void myViewPagerHandleMessage(Message result) {
		switch (result.what) {
		case 4097:
			rDList = (ArrayList<RecommendedDaily>) result.obj;
			initIndicator();
			break;

		default:
			break;
		}
		
	}


	/**
	 * Read from the fragment arguments; it selects the data requested and which layout and refresh
	 * rules apply.
	 */
	private int type;
	/**
	 * 刷新主线程数据 
	 */
	private void initData() {
		// Each call starts over at page 1 with paging state reset, so a load-more or refresh
		// result that arrives afterwards finds roadList null and is dropped.
		putAsyncTask(new AsyncTask<Object, Void, Message>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				roadList = null;
				page = 1;
				hasMore = true;
				dataMore = false;
				isLoadMore = false;
			}
			
			@Override
			protected Message doInBackground(Object... params) {
				Message msg = Message.obtain();
				try {
					ArrayList<LineInfo> list = ContentDataManager.getInstance()
							.getLineData(page, type, pageSize, dataMore, city);
					if(list != null && list.size() > 0){
						msg.what = 4097;
						msg.obj = list;
					} else if (list != null && list.size() == 0) {
						msg.what = 4100;
					} else{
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
			protected void onPostExecute(Message result) {
				super.onPostExecute(result);
				handleResult(result);
			}
		});
	}

	/**
	 * Handles a first-page result. On data it replaces roadList and sets a new adapter; otherwise
	 * showResult puts the message in place of the list.
	 */
	protected void handleResult(Message result) {
		myListView.onRefreshComplete();
		switch (result.what) {
		case 4097:
			if(type==JalreVanConstant.ALL_LINE){
				//将精选设置视图
				mylinearlayout.setVisibility(View.VISIBLE);
			}
			roadList = (ArrayList<LineInfo>) result.obj;
			
			if (roadList.size() < pageSize) {
				hasMore = false;
				hasNoMore();
			} else{
				page ++;
			}
			
			// A new adapter is needed because roadList is a new list; the append and refresh paths
			// instead change roadList in place and notify this adapter.
			adapter = new LineAdapter(roadList, myListView);
			myListView.setAdapter(adapter);
			
			errorTV.setVisibility(View.GONE);
			myListView.setVisibility(View.VISIBLE);
			break;

		case 4098:
			showResult(getString(R.string.get_data_fail));
			break;
		
		case 4100:
			showResult(getString(R.string.no_list_data));
			break;
		case 4099:
			showResult(getString(R.string.net_error));
			break;
		}
		
		// Only the ALL_LINE page hides the loading view here, on every result.
		if (type == JalreVanConstant.ALL_LINE) {
			MyListView.setListViewHeightBasedOnChildren(myListView);
			changeHeightListView();
		}
	}

	/**
	 * Next page number to request, starting at 1; it only advances after a full page.
	 */
	private int page = 1;
	private int pageSize = 25;
	private View footerView = null;
	private LinearLayout footerMoreLayout = null;
	private TextView footerMoreText = null;

	private boolean hasMore = true;
	/**
	 * False for a first-page load and true once a load-more has started; it is passed to
	 * getLineData.
	 */
	private boolean dataMore = false;

	@Override
	public void onClick(View v) {
		// The footer text doubles as a retry button: after a failure it reads as a retry prompt,
		// and a tap hides it and asks again for the same page, which failures never advance. Once
		// it reads no_more_data, taps are ignored.
		if (v == footerMoreText) {
			String value = ((TextView)v).getText().toString();
			if (!value.equals(getString(R.string.no_more_data))) {
				footerMoreText.setVisibility(View.GONE);
				if (!isLoadMore && hasMore) {
					loadMoreData();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row id is used as the index into roadList, so it must equal the row's position
		// there; rows with a negative id, such as the footer, are ignored.
		int itemPos = (int) id;
		if (itemPos >= 0) {
			Intent intent = new Intent(getActivity(),LineInfoActivity.class);
			intent.putExtra("lineTitle", roadList.get(itemPos).getTitle());
			intent.putExtra("lineID", roadList.get(itemPos).getId());
			intent.putExtra("type", roadList.get(itemPos).getType());
			intent.putExtra("image", roadList.get(itemPos).getImgUrl());
			getActivity().startActivity(intent);
		}
	}

	@SuppressLint("InflateParams")
	private void initIndicator() {
		// Clears the dots of a previous load so a pager refresh does not add a second set.
		if(indicator_layout != null){
			indicator_layout.removeAllViews();
		}
		view_pager = (MyViewPager) getView().findViewById(R.id.myViewPager);
		if(rDList != null){
			List<View> list = new ArrayList<View>();
			for (int i = 0; i < rDList.size(); i++) {
				item = LayoutInflater.from(getActivity()).inflate(R.layout.item, null);
				list.add(item);
			}
			myadapter = new VPAdapter(list, image,rDList,getActivity());
			view_pager.setAdapter(myadapter);
			view_pager.setOnPageChangeListener(new MyListener());
			indicator_layout= (LinearLayout) getView().findViewById(R.id.indicator);
			TextView title_tv= (TextView) getView().findViewById(R.id.title_tv);
			// rDList is never empty here, because result code 4097 is only given to a non-empty
			// list.
			title_tv.setText(rDList.get(0).getRecTitle());
			
			int length = rDList.size();
			indicator_imgs = new ImageView[length];
			for (int i = 0; i < length; i++) {
				ImageView imgView = new ImageView(getView().getContext());
				LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(12,12);
				params_linear.setMargins(7, 10, 7, 10);
				imgView.setLayoutParams(params_linear);
				indicator_imgs[i] = imgView;
				// The first dot starts focused; its size changes to 17 by 17 on the same params
				// object already given to the view, so it is drawn larger than the 12 by 12 of the
				// others.
				if (i == 0) {
					indicator_imgs[i].setBackgroundResource(R.drawable.indicator_focused);
					params_linear.height=17;
					params_linear.width=17;
				} else {
					indicator_imgs[i].setBackgroundResource(R.drawable.indicator);
				}
				indicator_layout.addView(indicator_imgs[i]);
			}
			changeHeightListView();
		}
	}

	private class MyListener implements ViewPager.OnPageChangeListener {
		/**
		 * Looked up when the listener is built in initIndicator, so the fragment's view must exist
		 * at that point.
		 */
		private TextView title_tv= (TextView) getView().findViewById(R.id.title_tv);

		public MyListener() {
		}
		
		@Override//这个方法是当页面滑动状态改变时调用
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override//这个方法是当页面滑动时调用传回一些参数，可以选择重写或者不重写
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override//页面被选中调用的 这就是我们需要的
		public void onPageSelected(int position) {
			for (int i = 0; i < indicator_imgs.length; i++) {
				LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(12,12);
				params_linear.setMargins(7, 10, 7, 10);
				indicator_imgs[i].setBackgroundResource(R.drawable.indicator);
				indicator_imgs[i].setLayoutParams(params_linear);
			}
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(17,17);
			params_linear.setMargins(7, 10, 7, 10);
			// The modulo keeps any position inside the dot array, for example position 7 with 5
			// items selects dot 2 and the title of item 2.
			indicator_imgs[position % indicator_imgs.length].setLayoutParams(params_linear);
			title_tv.setText(rDList.get(position % indicator_imgs.length).getRecTitle());
			indicator_imgs[position % indicator_imgs.length].setBackgroundResource(R.drawable.indicator_focused);
		}
	}

	private ImageView[] indicator_imgs;
	private View item;
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (adapter != null) {
			// The adapter is given every scroll state change.
			adapter.updateScrollState(scrollState);
		}

		if (hasMore) {
			// getCount includes the footer row, so with 25 items and a footer this fires when
			// position 25 is the last one visible; the hidden spinner stands in for isLoadMore on
			// this path.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (footerMoreLayout.getVisibility() == View.GONE) {
					loadMoreData();
				} 
			}
		}
	}

	/**
	 * Requests the current page with dataMore set to true; onPreExecute swaps the footer text for
	 * the spinner before the request runs.
	 */
	private void loadMoreData() {
		if (!isLoadMore) {
			putAsyncTask(new AsyncTask<Object, Void, Message>() {
				@Override
				protected void onPreExecute() {
					footerMoreText.setVisibility(View.GONE);
					footerMoreLayout.setVisibility(View.VISIBLE);
					dataMore = true;
					super.onPreExecute();
				}
				
				@Override
				protected Message doInBackground(Object... params) {
					Message msg = Message.obtain();
					try {
						ArrayList<LineInfo> list = ContentDataManager.getInstance()
								.getLineData(page, type, pageSize, dataMore, city);
						if(list != null && list.size() > 0){
							msg.what = 4097;
							msg.obj = list;
						} else if (list != null && list.size() == 0) {
							msg.what = 4100;
						} else{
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
				protected void onPostExecute(Message result) {
					super.onPostExecute(result);
					handleMoreResult(result);
				}
			});
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads page 1 through refreshData; it is skipped while a load-more is
		// pending or while the city is unknown.
		if (!isLoadMore && city != null) {
			putAsyncTask(new AsyncTask<Object, Void, Message>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					if (footerMoreText != null) {
						footerMoreText.setVisibility(View.GONE);
					}
					hasMore = true;
					// Set so that no load-more starts while the refresh is running; refreshData
					// clears it.
					isLoadMore = true;
					page = 1;
				}
				
				@Override
				protected Message doInBackground(Object... params) {
					Message msg = Message.obtain();
					try {
						ArrayList<LineInfo> list = ContentDataManager
								.getInstance().refreshData(0, type, 1,
										pageSize, city);
						// Unlike the other loads, an empty list here still counts as 4097, so the
						// handler clears roadList.
						if (list != null) {
							msg.what = 4097;
							msg.obj = list;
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
				protected void onPostExecute(Message result) {
					super.onPostExecute(result);
					refreshData(result);
				}
			});
		} else if (myListView != null) {
			// a pull that starts nothing ends at once (the version check may call before the page is built)
			myListView.onRefreshComplete();
		}
	}

	private void refreshData(Message result) {
		isLoadMore = false;

		switch (result.what) {
		case 4097:
			// The list is refilled in place so the current adapter can show it; if no first page
			// has loaded yet, the result is discarded.
			if (roadList != null) {
				roadList.clear();
				roadList.addAll((ArrayList<LineInfo>) result.obj);
				
				if (roadList.size() < pageSize) {
					hasMore = false;
					hasNoMore();
				} else{
					// Page 1 has just been loaded, so the next load-more asks for page 2.
					page = 2;
				}
				adapter.notifyDataSetChanged();
				
			}
			break;
		case 4098:
			// After a failure, a list that is already shorter than a page is marked as having no
			// more data; network errors change nothing.
			if (roadList != null && roadList.size() < pageSize) {
				hasMore = false;
				hasNoMore();
			} 
			break;
		}

		// Ends the pull indicator on every result.
		myListView.onRefreshComplete();
	}

	/**
	 * Reloads the pager only when the first flag is set, then always tries a list refresh, which
	 * onRefresh may skip.
	 */
	public void loadNewData(DataVersionModle dataVersionModle) {//这儿只更新当前的
		if (dataVersionModle.isFirst()) {
			initVPData(true);
		}

		onRefresh();
	}
	
	
	/**
	 * 将焦点移到顶部视图并隐藏加载布局
	 */
	private void changeHeightListView(){
			// Runs after the first list result and after the pager is built, whichever comes
			// first; both hide the loading view.
			myListView.setFocusable(false);
			View topview = getView().findViewById(R.id.topview);
			topview.setFocusable(true);
			topview.setFocusableInTouchMode(true);
			topview.requestFocus();
			loading.setVisibility(View.GONE);
	}
	
	
	/**
	 * Shows an error or empty message in place of the list and hides the loading view.
	 */
	private void showResult(String str){
		errorTV.setText(str);
		errorTV.setVisibility(View.VISIBLE);
		myListView.setVisibility(View.GONE);
		loading.setVisibility(View.GONE);
	}

	/**
	 * Hides only the spinner; the footer text keeps whatever the handler set.
	 */
	private void onLoadComplete() {
		footerMoreLayout.setVisibility(View.GONE);
	}

	/**
	 * Its no_more_data text is the value onClick checks to ignore taps.
	 */
	private void hasNoMore() {
		hasMore = false;
		footerMoreText.setVisibility(View.VISIBLE);
		footerMoreText.setText(R.string.no_more_data);
	}
	@SuppressLint("InflateParams")
	private void initFooter() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		footerView = inflater.inflate(R.layout.footer_more_view, null);
		footerMoreLayout = (LinearLayout) footerView
				.findViewById(R.id.moreLayout);
		footerMoreLayout.setVisibility(View.GONE);
		footerMoreText = (TextView) footerView.findViewById(R.id.moreTxt);
		footerMoreText.setOnClickListener(this);
		footerMoreText.setVisibility(View.GONE);
		// The footer is added before handleResult sets any adapter, and it counts as a row in
		// getCount, which the scroll check relies on.
		myListView.addFooterView(footerView);
	}

}
