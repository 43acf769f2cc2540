/*
 * Lets the user pick at most five service lines for one city and hands the whole list back to the
 * caller. The lines come either from the "lines" extra or, when that is absent, from a background
 * fetch by city. Each tap flips the selected flag on the shared ApplyLineInfo objects and keeps
 * chouseNum in step. Both the top-bar back button and the system back key put the list into the
 * result before the screen closes. init must build the views before initData, because the fetch
 * shows and hides those views.
 */
package com.jalrevan.android.ui.me.apply;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.adapter.apply.CityLineAdapter;
import com.jalrevan.android.bean.applyinfo.ApplyLineInfo;
import com.jalrevan.android.context.BaseSwipeBackActivity;
import com.jalrevan.android.customview.LoadAgainView;
import com.jalrevan.android.dataManager.ApplyGuideManager;
import com.jalrevan.android.dialog.CustomDialog;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.listener.OnLoadFaildViewClickListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 某个城市下的服务路线选择
 *
 */
public class ChouseLineOfCity extends BaseSwipeBackActivity implements AdapterView.OnItemClickListener,OnLoadFaildViewClickListener{
	
	/**
	 * Selection cap checked in onItemClick; the warning dialog writes its own "5" in its text, so
	 * change both together.
	 */
	private static final int MAX_CHOUSE_NUM=5;
	
	/**
	 * Stays null when the caller passed no lines; showData then fills it from the fetch result.
	 */
	private ArrayList<ApplyLineInfo> list=null;
	private CityLineAdapter adapter;
	private String city;
	
	private ListView listview;
	private LinearLayout loading;
	private TextView errText;
	private LoadAgainView loadagain_view;
	/**
	 * Count of entries whose selected flag is set. Example: an incoming list with 3 of 7 lines
	 * selected starts it at 3, so 2 more taps can select.
	 */
	private int chouseNum=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_guide_chouseline);
		
		// Read with the same key that gobackData writes, so a caller can pass back an earlier
		// result and its selections come back.
		list=(ArrayList)getIntent().getSerializableExtra("lines");
		city=getIntent().getStringExtra("city");
		
		init();
	}
	
	private void init(){
		initTopBar();
		initChouseNum();
		// Must run before initData, since the fetch task's onPreExecute uses the loading and retry
		// views found here.
		initView();
		initData();
	}
	
	/**
	 * 初始化已选择的个数
	 */
	private void initChouseNum(){
		if(list!=null){
			int size=list.size();
			for(int i=0;i<size;i++){
				if(list.get(i).isSelect()){
					chouseNum++;
				}
			}
		}
	}
	
	/**
	 * 初始数据
	 */
	private void initData(){
		if(list == null){
			getLineInfoOfCity(city);
		}
	}
	
	/**
	 * 请求网络获取服务路线数据
	 */
	private void getLineInfoOfCity(final String city){
		putAsyncTask(new AsyncTask<Object, Void, Message>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loading.setVisibility(View.VISIBLE);
				loadagain_view.setVisibility(View.GONE);
			}

			@Override
			protected Message doInBackground(Object... params) {
				Message msg=Message.obtain();
				// Starts as the server-error code, so a null list from the manager without an
				// exception still shows the server error message.
				msg.what=4098;
				ApplyGuideManager applyGuideManager=ApplyGuideManager.getInstance();
				try {
					// This local hides the field; the field is only assigned later in showData, on
					// the UI thread.
					ArrayList<ApplyLineInfo> list=applyGuideManager.getLinesByCity(city);
					if(list!=null){
						msg.what=4097;
						msg.obj=list;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					msg.what=4098;
				} catch (NetErrorException e) {
					e.printStackTrace();
					// Only a network failure gets 4099, which shows the network message; every
					// other failure maps to 4098.
					msg.what=4099;
				} catch (RequestDataFailException e) {
					e.printStackTrace();
					msg.what=4098;
				}
				return msg;
			}
			
			@Override
			protected void onPostExecute(Message result) {
				super.onPostExecute(result);
				switch (result.what) {
				case 4097:
					showData(result);
					break;
				case 4098:
					showMessage(R.string.error_msg_server);
					break;
				case 4099:
					showMessage(R.string.error_msg_net);
					break;
				}
			}
			
			/**
			 * 显示数据
			 * @param result
			 */
			private void showData(Message result){
				loading.setVisibility(View.GONE);
				list=(ArrayList<ApplyLineInfo>)result.obj;
				// An empty result shows the empty-city text, and the list view is not made
				// visible.
				if(list.size()>0){
					listview.setVisibility(View.VISIBLE);
					// 适配器创建时列表可能为空，需用新数据重新绑定
					adapter=new CityLineAdapter(list);
					listview.setAdapter(adapter);
				}else{
					errText.setText(R.string.select__city_empty);
					errText.setVisibility(View.VISIBLE);
				}
			}
			
			/**
			 * 显示提示信息
			 * @param msg
			 */
			private void showMessage(int msg){
				// Shows the retry view; its click calls loadAgain, which repeats the fetch for the
				// same city.
				listview.setVisibility(View.GONE);
				loadagain_view.setErrorText(getString(msg));
				loadagain_view.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}
		});
		
	}
	
	/**
	 * 初始化界面
	 */
	private void initView(){
		loadagain_view=(LoadAgainView)findViewById(R.id.loadagain_view);
		loadagain_view.setOnLoadAgainClickListener(this);
		loading=(LinearLayout)findViewById(R.id.loadinglayout);
		errText=(TextView)findViewById(R.id.errorTV);
		errText.setVisibility(View.GONE);
		listview=(ListView)findViewById(R.id.listView);
		TextView city_tv=(TextView)findViewById(R.id.city);
		city_tv.setText(city);
		listview.setOnItemClickListener(this);
		// list may still be null here while a fetch is pending; showData replaces this adapter
		// once data arrives.
		adapter=new CityLineAdapter(list);
		listview.setAdapter(adapter);
	}
	
	/**
	 * 初始化头部
	 */
	private void initTopBar(){
		LinearLayout back =(LinearLayout)findViewById(R.id.topLeftLayout);
		ImageView backIV=(ImageView)findViewById(R.id.backIV);
		backIV.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is set before finish so the caller gets the current selections.
				gobackData();
				finish();
			}
		});
		TextView title =(TextView)findViewById(R.id.top_bar_title);
		title.setText(getString(R.string.applyguide_str7));
	}
	
	@Override
	public void onBackPressed() {
		gobackData();
		super.onBackPressed();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes list directly because the adapter is bound to that same list object.
		ApplyLineInfo info=list.get(position);
		// Deselecting is always allowed. Selecting works only below the cap. Example: with
		// chouseNum 5, tapping a selected row drops it to 4, while tapping an unselected row only
		// shows the dialog.
		if(info.isSelect()){
			info.setSelect(false);
			chouseNum--;
		}else if(chouseNum < MAX_CHOUSE_NUM){
			info.setSelect(true);
			chouseNum++;
		}else{
			CustomDialog dialog=new CustomDialog(this, null);
			dialog.setButtonText("确定", null);
			dialog.setCustomTitle("提醒");
			dialog.setCustomMessage("最多选择5条服务路线");
			dialog.show();
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 返回所有选择的服务路线
	 */
	private void gobackData(){
		Intent intent=new Intent();
		// Sends every entry with its selected flag, not just the selected ones.
		intent.putExtra("lines", list);
		setResult(RESULT_OK, intent);
	}

	@Override
	public void loadAgain() {
		getLineInfoOfCity(city);
	}
	
}
