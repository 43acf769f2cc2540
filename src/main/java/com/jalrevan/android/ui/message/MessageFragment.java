/*
 * Messages tab. With no logged-in user (uId -1) it shows a login prompt that opens the login
 * screen. Otherwise it shows the chat conversation container. When a user is logged in and the
 * chat library is running, it joins the target ids of all conversations plus the user's own id and
 * fetches their names and avatars from the app server in the background. It then writes them into
 * the chat library's user-info cache. Views are looked up through getView in onActivityCreated, so
 * they exist only after onCreateView has inflated the layout.
 */
package com.jalrevan.android.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.bean.content.UserBean;
import com.jalrevan.android.context.KuroBaseFragment;
import com.jalrevan.android.http.NetworkManager;
import com.jalrevan.android.ui.me.LoginActivity;

import io.rong.imkit.RCloudContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.cache.RongCache;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息界面
 *
 */
public class MessageFragment extends KuroBaseFragment{
	
	/**
	 * Request code for the login launch; onActivityResult only calls super, so coming back from
	 * login does not re-run init here.
	 */
	private final static int REQUESTCODE=309;
	
	private LinearLayout login_layout;
	private ImageView login_iv;
	
	private LinearLayout rong_layout;	//存放融云会话界面布局
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LayoutInflater mInflater = (LayoutInflater)getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );	
		View layout = mInflater.inflate( R.layout.message_fragment_layout, container, false );
		return layout;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}
	
	private void init(){
		initTopBar();
		showMessage();
		// -1 is the not-logged-in value, the same check showMessage uses.
		if(AccountInfo.getInstance().getuId() != -1 && RongIM.getInstance() != null){
			updateUserInfo();
		}
	}
	
	/**
	 * 根据登录状态显示对应的内容(登录or融云会话)
	 */
	private void showMessage(){
		if(AccountInfo.getInstance().getuId()==-1){
			login_layout=(LinearLayout)getView().findViewById(R.id.login_layout);
			login_layout.setVisibility(View.VISIBLE);
			login_iv=	(ImageView)getView().findViewById(R.id.login_iv);
			login_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(),LoginActivity.class);
					startActivityForResult(intent, REQUESTCODE);
				}
			});
		}else{
			rong_layout=(LinearLayout)getView().findViewById(R.id.rong_layout);
			rong_layout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 初始化头部
	 */
	private void initTopBar(){
		// The title view sits in the host activity's layout, not the fragment's, so the activity
		// must provide top_bar_title.
		TextView title =(TextView)getActivity().findViewById(R.id.top_bar_title);
		title.setText(R.string.message_str);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	/**
	 * 获取会话用户最新的信息
	 */
	private void updateUserInfo(){
		List<RongIMClient.Conversation> list=RongIM.getInstance().getConversationList();
		if(list.size()>0){
			// Example: conversations with targets "12" and "34" and own id 7 give "12,34,7"; the
			// trailing own id means no comma is left over.
			String ids="";
			for (RongIMClient.Conversation conversation : list) {
				ids+=conversation.getTargetId()+",";
			}
			ids+=AccountInfo.getInstance().getuId();
			// The id list goes into the query string as is, with no encoding.
			final String url="http://www.app-server.example/YoungTravel/ChatInfoServlet"+"?ids="+ids;
				putAsyncTask(new AsyncTask<Object, Void, Message>() {

					@Override
					protected Message doInBackground(Object... params) {
						// msg.what stays 0 on an empty response or any exception, so onPostExecute
						// ignores the result and the cache is left unchanged.
						Message msg=Message.obtain();
						NetworkManager networkManager=new NetworkManager();
						try {
							String str=networkManager.sendGet(url);
							if(str!=null&&str.length()>0){
								ArrayList<UserBean> users=new ArrayList<UserBean>();
								JSONArray array=new JSONArray(str);
								for(int i=0;i<array.length();i++){
									JSONObject object=array.optJSONObject(i);
									UserBean userBean=new UserBean();
									// optInt and optString fall back to 0 and an empty string when
									// a key is missing, so a partial entry still yields a
									// UserBean.
									userBean.setvID(object.optInt("vID"));
									userBean.setName(object.optString("name"));
									userBean.setHeadIco(object.optString("headIco"));
									users.add(userBean);
								}
								msg.what=4097;
								msg.obj=users;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return msg;
					}
					
					@Override
					protected void onPostExecute(Message msg) {
						super.onPostExecute(msg);
						if(msg.what==4097){
							ArrayList<UserBean> users=(ArrayList<UserBean>)msg.obj;
							// The chat instance is checked again here, on the UI thread, when the
							// result is delivered.
							if(users!=null&&users.size()>0&&RongIM.getInstance()!=null)	
								refreshUserInfo(users);
						}
					}
				});
		}
	}
	
	/**
	 * 将拉取的最新好友信息存入融云缓存
	 * @param list 用户的信息
	 */
	private void refreshUserInfo(ArrayList<UserBean> list){
		// without a connected chat client there is no cache to refresh
		if(list == null || RongIM.getInstance().getRongIMClient() == null){
			return;
		}
		
		// The user-info cache is taken from the library's context; each fetched user is stored
		// under its id in string form.
		if(RCloudContext.getInstance()!=null){
			RCloudContext cloudContext=RCloudContext.getInstance();
			RongCache<String, RongIMClient.UserInfo> userCache=cloudContext.getUserInfoCache();
			if(list!=null&&list.size()>0&&RongIM.getInstance()!=null){
				for(UserBean userBean:list){
					// vID becomes the string user id, and the relative headIco path is added to
					// the server's base path to form the avatar address.
					RongIMClient.UserInfo user=new  RongIMClient.UserInfo(userBean.getvID()+"", userBean.getName(), "http://www.app-server.example/YoungTravel/"+userBean.getHeadIco());
					userCache.put(user.getUserId(), user);
				}
			}
		}
	}
	
}
