/*
 * Shows a paged, pull-to-refreshable list of LineInfo entries filtered by a category picked from a
 * drop-down popup under the title bar. onActivityCreated builds the title bar, list and footer,
 * then initData fetches page 1 in the background through ContentDataManager and handleResult turns
 * the outcome into either the list or an error text. Pull-to-refresh puts newer entries at the
 * front, and scrolling to the last row appends the next page. The background tasks tag their
 * Message with 4097 (items found), 4100 (empty list), 4098 (null result or
 * RequestDataFailException) or 4099 (NetErrorException). The static title and page are shared by
 * all instances, and changeType derives type from title before each first-page load.
 */
package com.jalrevan.android.ui.homeline;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevan.android.R;
import com.jalrevan.android.adapter.line.LineAdapter;
import com.jalrevan.android.bean.content.LineInfo;
import com.jalrevan.android.context.KuroBaseFragment;
import com.jalrevan.android.customview.MyListView;
import com.jalrevan.android.dataManager.ContentDataManager;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.tool.JalreVanConstant;

import java.util.ArrayList;

/**
 * Registers itself as the click, pull-to-refresh, scroll and row-click listener of its own views,
 * so all user input is routed through the overrides below.
 */
public class LineFragment extends KuroBaseFragment implements View.OnClickListener ,MyListView.OnRefreshListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener{

	private TextView top_bar_title,errorTV;
	private LineAdapter adapter;
	/**
	 * Read from the arguments in onCreate, but changeType overwrites it before every first-page
	 * load whenever title matches one of the five categories.
	 */
	private int type;
	/**
	 * Holds only the instance most recently made by newInstance; a new call replaces it.
	 */
	private static LineFragment lineFragment = null;
	/**
	 * Static, so a title chosen in one instance carries over to the next; initTopBar displays it
	 * and changeType maps it to type.
	 */
	private static String title;
	private View layout ;
	private MyListView myListView ;
	private ArrayList<LineInfo> roadList;
	private LinearLayout loading;
	/**加载下一页的数据**/
	private static int page = 1;
	/**每页几条**/
	private static int pageSize = 7;
	/**脚部的View**/
    private View footerView = null;
    /**脚部显示页面加载的layout**/
    private LinearLayout footerMoreLayout = null;
    /**脚部显示页面加载的TextView**/
    private TextView footerMoreText = null;
    /**true:说明还有更多请求; false没有更多内容**/
    private boolean hasMore = true;
    /**
     * False for a first-page load and true once loadMoreData has run; sent with each getLineData
     * request and cleared again by resetDataAndView.
     */
    private boolean dataMore = false;
    /**
     * Passed unchanged to every ContentDataManager request; nothing in this class assigns it.
     */
    private String city;
    
	/**
	 * Non-null means a popup was created; the toggles in onClick depend on every dismissal setting
	 * it back to null.
	 */
	public PopupWindow popwin;

	/** 更新Fragment中的内容
	 * @param t 标题，为null时保留原标题
	 * */
	public static LineFragment newInstance(String t){
		// A null argument keeps whatever title an earlier instance or popup choice left in the
		// static field.
		if(t!=null){
			title = t;
		}
		lineFragment = new LineFragment() ;
		return lineFragment; 
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments holding "type"; getArguments() returning null would throw here.
		type = getArguments().getInt("type");	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		 // Inflated with attachToRoot false because the returned view is attached by the fragment
		 // framework.
		 layout =((LayoutInflater) getActivity().getSystemService(
				      Context.LAYOUT_INFLATER_SERVICE)) //用这个获取系统服务
				        .inflate(R.layout.line_fragment_layout, container,false);
		inflater = LayoutInflater.from(getActivity());
		return layout;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState){

		super.onActivityCreated(savedInstanceState) ;
		// Runs after onCreateView, so layout is already inflated when init looks up views in it.
		init();
	}
		
	/** 初始化加载
	 * */
	private void init() {
		// Order matters: initContent must set myListView before initFooter adds the footer to it,
		// and the footer views must exist before initData's resetDataAndView hides them.
		initTopBar();
		initContent();
		initFooter();
		initData();
	}
	
	/**初始化脚部**/
	private void initFooter() {
       
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_more_view, null);
        footerMoreLayout = (LinearLayout) footerView.findViewById(R.id.moreLayout);
        // Both footer parts start hidden; loadMoreData shows the progress layout and a network
        // error shows the retry text.
        footerMoreLayout.setVisibility(View.GONE);
        
        footerMoreText = (TextView) footerView.findViewById(R.id.moreTxt);
        footerMoreText.setOnClickListener(this);
        footerMoreText.setVisibility(View.GONE);
        // Added here, before handleResult gives the list an adapter.
        myListView.addFooterView(footerView);
	}



	private void initContent() {
		RelativeLayout lineRelativeLayout  = (RelativeLayout) layout.findViewById(R.id.lineRelativeLayout);
		lineRelativeLayout.setOnClickListener(this);
		errorTV = (TextView) layout.findViewById(R.id.errorTV);
		myListView = (MyListView) layout.findViewById(R.id.mylistView);
		myListView.setOnRefreshListener(this);
		myListView.setOnScrollListener(this);
		myListView.setOnItemClickListener(this);
		loading = (LinearLayout) layout.findViewById(R.id.loadinglayout);
		// Stays visible until handleResult or showResult hides it.
		loading.setVisibility(View.VISIBLE);

	}
	private void initData(){
		putAsyncTask(new AsyncTask<Object, Void, Message>(){

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Resets paging to page 1 and converts the current title to a type before the
				// request is built.
				resetDataAndView();
				changeType();
			}
			
			@Override
			protected Message doInBackground(Object... params) {
				Message msg = Message.obtain();
				try {
					// Runs off the main thread; page is 1 and dataMore false thanks to
					// onPreExecute.
					ArrayList<LineInfo> line = ContentDataManager.getInstance().getLineData(page, type,pageSize,dataMore,city);
					if(line != null && line.size() > 0){
						msg.what = 4097;
						msg.obj = line ;
					}else
					if(line != null && line.size() == 0){
						msg.what = 4100;
					}else {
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
	 * Runs on the main thread; it first ends any refresh animation, then chooses a view state from
	 * the result code.
	 */
	protected void handleResult(Message result) {
		myListView.onRefreshComplete();
		switch(result.what){
		case 4097:
				roadList = (ArrayList<LineInfo>) result.obj;
				// With pageSize 7: a full page of 7 moves page to 2 so scrolling can fetch more,
				// while 5 items set hasMore to false and leave page at 1.
				if (roadList.size() < pageSize) {
	                hasMore = false;
	                hasNoMore();
	            } else {
	                page++;
	            }
				// A fresh adapter replaces the old rows, so switching category discards the
				// previous list.
				adapter = new LineAdapter(roadList, myListView);
				myListView.setAdapter(adapter);
				errorTV.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				myListView.setVisibility(View.VISIBLE);
				break;
		case 4098:
			// Each failure code goes through showResult, which hides the list and the spinner and
			// shows the message instead.
			showResult(getString(R.string.get_data_fail));
			break;
		case 4099:
			showResult(getString(R.string.net_error));
			break;
		case 4100:
			showResult(getString(R.string.no_list_data));
			break;
		}
	}
	/**初始化标题栏**/
	private void initTopBar() {
		ImageView positionIV = (ImageView) layout.findViewById(R.id.positionIV);
		positionIV.setVisibility(View.VISIBLE);
		TextView positionTV = (TextView) layout.findViewById(R.id.positionTV);
		positionTV.setVisibility(View.VISIBLE);
		top_bar_title = (TextView) layout.findViewById(R.id.top_bar_title);
		// Without a stored title the default category name is both shown and saved, so changeType
		// maps it to ALL_LINE.
		if(title!=null){
			top_bar_title.setText(title);
		}else {
			top_bar_title.setText(R.string.line_str);
			title = getString(R.string.line_str);
		}
		top_bar_title.setOnClickListener(this);
		ImageView moreIV = (ImageView) layout.findViewById(R.id.moreIV);
		moreIV.setOnClickListener(this);
		moreIV.setVisibility(View.VISIBLE);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.moreTxt:
            // The footer text retries a page load only while it shows the network-error string
            // that handleMoreResult sets.
            if(footerMoreText.getText().equals(getString(R.string.net_error_str))){
                loadMoreData();
                }
			break;
		case R.id.lineRelativeLayout:
			// Tapping the background closes an open popup.
			closePopwin();
			break;
		case R.id.top_bar_title:
			// The title and the more icon both toggle the same popup.
			if(popwin==null){
					initPopWin(v);
			}else {
				closePopwin();
			}
			
			break;
		case R.id.moreIV:
			if(popwin==null){
				initPopWin(v);
			}else {
				closePopwin();
			}
		break;
		}
	}

	
	private void initPopWin(View v) {
		if(popwin==null){
			View popview =LayoutInflater.from(getActivity()).inflate(R.layout.line_fragment_popwindows, null);
			ListView list = (ListView) popview.findViewById(R.id.type_popwindows);
			// These labels are the exact strings changeType compares against, so a picked entry
			// always maps to a type constant.
			final String[] type = {getString(R.string.line_str),getString(R.string.museum),getString(R.string.interception),getString(R.string.story),getString(R.string.eat)};
			list.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.popwin_item, type));
			// Width comes from a dimension resource; height wraps the five entries.
			popwin = new PopupWindow(popview,getResources().getDimensionPixelSize(R.dimen.dialog_line_popwindow_width),ViewGroup.LayoutParams.WRAP_CONTENT);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A pick updates the static title, redraws the title bar and reloads from page
					// 1 with the new type.
					title = type[position];
					
					initTopBar();

					initData();
					popwin.dismiss();
					popwin = null;

					
				}
			});
			// Anchored under the title text whichever view was tapped.
			popwin.showAsDropDown(top_bar_title);

		}
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closing the popup here keeps it from outliving a paused screen.
		closePopwin();
	}
	
	@Override
	public void onRefresh() {
		
		putAsyncTask(new AsyncTask<Object,  Void,  Message >(){

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			@Override
			protected Message doInBackground(Object... params) {
				Message msg = Message.obtain();
				try {
					// Requires an earlier successful load so roadList holds at least one entry; it
					// requests one page of entries relative to the current first entry's id.
					ArrayList<LineInfo> lineList = ContentDataManager.getInstance().refreshData(roadList.get(0).getId(), type, 1, pageSize,city);
					if(lineList != null && lineList.size() > 0){
						msg.what = 4097;
						msg.obj = lineList ;
					}else
					if(lineList != null && lineList.size() == 0){
						msg.what = 4100;
					}else {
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

				// Handles the result before the superclass call; every branch ends the refresh
				// animation.
				refreshData(result);
				super.onPostExecute(result);
			}

			
		});
	
	}

	private void refreshData(Message result) {
		if(result.what == 4097){
			ArrayList<LineInfo> list = (ArrayList<LineInfo>) result.obj;
			if (list.size() < pageSize) {
                hasMore = false;
                hasNoMore();
            }
			// Inserting at index i keeps the server order at the top: new [a, b] into [x, y] gives
			// [a, b, x, y].
			for (int i =0;i<list.size();i++){
				roadList.add(i,list.get(i));
			}
			adapter.notifyDataSetChanged();
			myListView.onRefreshComplete();
		}else if(result.what == 4100){
			myListView.onRefreshComplete();
			//没有数据
		}else if (result.what ==4098){
			Toast.makeText(getActivity(), "数据获取错误", Toast.LENGTH_SHORT).show();
			myListView.onRefreshComplete();   
		}else if (result.what ==4099){
			Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
			myListView.onRefreshComplete();
		}
		
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(adapter!=null){
			// Lets the adapter react to the scroll state, for example while the list is flinging.
			adapter.updateScrollState(scrollState);
		}
        // Loads the next page only when more pages are expected, the last row (footer included in
        // getCount) is visible, and no load is running; the visible progress layout acts as the
        // in-flight guard against duplicate requests.
        if (hasMore && view.getLastVisiblePosition() == view.getCount() - 1 && footerMoreLayout!= null && footerMoreLayout.getVisibility()== View.GONE){
            loadMoreData();
        }
		
	}

	/**加载更多数据**/
    private void loadMoreData() {
        putAsyncTask(new AsyncTask<Object, Void, Message>(){
            @Override
            protected void onPreExecute() {
                // Showing the progress layout here is what blocks further scroll-triggered loads
                // until onLoadComplete hides it.
                footerMoreText.setVisibility(View.GONE);
                footerMoreLayout.setVisibility(View.VISIBLE);
                dataMore = true;
                super.onPreExecute();
            }

            @Override
            protected Message doInBackground(Object... params) {
                Message msg = Message.obtain();
                try {
                    // page holds the next page number, already advanced by the previous full page.
                    ArrayList<LineInfo> line = ContentDataManager.getInstance().getLineData(page, type,pageSize,dataMore,city);
                    if(line != null && line.size() > 0){
                        msg.what = 4097;
                        msg.obj = line ;
                    }else
                    if(line != null && line.size() == 0){
                        msg.what = 4100;
                    }else {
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

    /**上拉加载数据的数据处理handler**/
    protected void handleMoreResult(Message result) {
        // Appends to the end; for example, on page 2 a full page of 7 advances page to 3, while
        // fewer than 7 stops further loads.
        if(result.what == 4097){
            ArrayList<LineInfo> list = (ArrayList<LineInfo>) result.obj;
            if (list.size() < pageSize) {
                hasMore = false;
                hasNoMore();
            } else {
                page++;
            }
            roadList.addAll(list);
            adapter.notifyDataSetChanged();
            onLoadComplete();
        } else if(result.what == 4098){
            // Failure and empty results only hide the progress; hasMore stays true, so another
            // scroll to the bottom tries the same page again.
            onLoadComplete();
        }else if(result.what == 4100){
            onLoadComplete();
        }else if(result.what == 4099){
            // A network error swaps progress for the retry text that onClick checks for.
            footerMoreLayout.setVisibility(View.GONE);
            footerMoreText.setVisibility(View.VISIBLE);
            footerMoreText.setText(R.string.net_error_str);
            onLoadComplete();
        }
    }

    private void changeType() {
		// If title matches none of the five strings, type keeps its earlier value.
		if(title.equals(getString(R.string.line_str))){
			type  = JalreVanConstant.ALL_LINE ;
		}else
		if(title .equals( getString(R.string.museum))){
			type  = JalreVanConstant.MUSEUM_LINE ;
		}else
		if(title .equals(getString(R.string.interception))){
			type  = JalreVanConstant.INTERCEPTION_LINE ;
		}else
		if(title .equals(getString(R.string.story))){
			type  = JalreVanConstant.STORY_LINE ;
		}else
		if(title .equals(getString(R.string.eat))){
			type  = JalreVanConstant.EAT_LINE ;
		}
	}

	public void closePopwin(){
		// Clears the field only for a showing popup.
		if(popwin!=null&&popwin.isShowing()){
			popwin.dismiss();
			popwin = null;
		}
	}
	private void showResult(String message){
		// Replaces the list area with the message and hides the spinner.
		errorTV.setText(message);
		errorTV.setVisibility(View.VISIBLE);
		myListView.setVisibility(View.GONE);
		loading.setVisibility(View.GONE);
	}
	
	/**加载完毕**/
    private void onLoadComplete(){
        footerMoreLayout.setVisibility(View.GONE);
    }
    /**
     * 没有更多数据时
     */
    private void hasNoMore(){
        hasMore = false;
    }
    
	private void resetDataAndView(){
        // page is static, so resetting it matters even for a new instance.
        page = 1;
        hasMore = true;
        dataMore = false;
        footerMoreLayout.setVisibility(View.GONE);
        footerMoreText.setVisibility(View.GONE);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// While the popup is open a row tap only closes it and opens nothing.
		if(popwin!=null&&popwin.isShowing()){
			popwin.dismiss();
			popwin = null;
		}else if (id >= 0) {
			Intent intent = new Intent(getActivity(),LineInfoActivity.class);
			// The row id is used as an index into roadList; the footer row's id is -1.
			intent.putExtra("lineTitle", roadList.get((int)id).getTitle());
			intent.putExtra("lineID",roadList.get((int)id).getId());
			getActivity().startActivity(intent);
		}
	}
}
