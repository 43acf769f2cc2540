/*
 * Offers sign-in only through WeChat or QQ via ShareSDK. A tap clears any stored authorization and
 * asks the platform for the user's profile. The listener callbacks post to a Handler, whose
 * handleMessage shows a toast on cancel or error. On a completed authorization it copies the
 * profile into the AccountInfo singleton and runs MyTask. MyTask submits the profile through
 * RegOrLogin.checkData behind a cancellable progress dialog. On success it calls startRongIM, sets
 * RESULT_OK and finishes.
 */
package com.jalrevan.android.ui.me;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.context.BaseSwipeBackActivity;
import com.jalrevan.android.context.MyApplication;
import com.jalrevan.android.dialog.CustomCancelableProgressDialog;
import com.jalrevan.android.dialog.CustomToast;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.modle.RegOrLogin;

import java.util.HashMap;

public class LoginOtherPlantActivity extends BaseSwipeBackActivity implements View.OnClickListener,Handler.Callback,PlatformActionListener {

	
    // 第三方登录
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR= 3;
    private static final int MSG_AUTH_COMPLETE= 4;
    
    private ImageView wechat_iV;
    private ImageView qq_iV;
    
    /**
     * Created in init on the thread running onCreate, so the platform callbacks hand their results
     * back to that thread.
     */
    private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_other_plant);
		init();
		ShareSDK.initSDK(this);
	}
	private void init() {
		handler = new Handler(this);
		
		wechat_iV = (ImageView) findViewById(R.id.wechat_iV);
		qq_iV = (ImageView) findViewById(R.id.qq_iV);
		wechat_iV.setOnClickListener(this);
		qq_iV.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Only the two icons register this listener, so any click that is not on wechat_iV starts
		// QQ sign-in.
		if(v == wechat_iV){
			weChatLogin();
		}else{
			qqLogin();
		}
	}
	
	/**
	 * 微信登录
	 */
	private void weChatLogin() {
		 Platform plat =ShareSDK.getPlatform(Wechat.NAME);
		 // Clearing the stored authorization makes each tap authorize again and fetch a fresh
		 // profile.
		 plat.removeAccount();
		 authorize(plat);
	}
	/**
	 * qq登录
	 */
	private void qqLogin() {
		Platform plat = ShareSDK.getPlatform(QQ.NAME);
		plat.removeAccount();
		authorize(plat);
	}
	private void authorize(Platform plat) {
		if(plat != null) {
			// The listener is set before showUser so the result reaches this activity's callbacks.
			// Passing null to showUser asks for the authorized user's own profile.
			plat.setPlatformActionListener(this);
			plat.SSOSetting(true);
			plat.showUser(null);
		}
		
	}
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Only profile results go on; the platform travels in msg.obj because saveData reads the
		// profile from its db.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			
			msg.obj = platform;
			handler.sendMessage(msg);
		}
		
	}
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			// Removing the account after an error makes the next tap authorize from scratch.
			platform.removeAccount();
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		t.printStackTrace();
	
	}
	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
        case MSG_AUTH_CANCEL: {
            //取消授权
        	CustomToast.makeText(this, "取消登录", Toast.LENGTH_LONG).show();
        }
        break;
        case MSG_AUTH_COMPLETE: {
        	//授权完成
        	saveData(msg);
        	submit();
        }
        break;
        case MSG_AUTH_ERROR:	{
            //授权登录错误
        	CustomToast.makeText(this, "授权登录失败", Toast.LENGTH_LONG).show();
        }
        break;
		}
		// Returning false lets the Handler's own handleMessage also run; for a plain Handler that
		// default does nothing.
		return false;
	}
	
	
	private void saveData(Message msg) {
		Platform platform = (Platform)msg.obj;
		
		AccountInfo accountInfo = AccountInfo.getInstance();
		accountInfo.setLoginType(platform.getDb().getPlatformNname());
		accountInfo.setUserKey(platform.getDb().getUserId());
		accountInfo.setuName(platform.getDb().getUserName());
		// Reads the head image from the "figureurl_qq_2" key and the sex from the "gender" key,
		// taking each value as returned without changing it.
		accountInfo.setQqwxHead(platform.getDb().get("figureurl_qq_2"));
		accountInfo.setSex(platform.getDb().get("gender"));
		// Joins province and city with a space, so "Guangdong" and "Shenzhen" give "Guangdong
		// Shenzhen".
		accountInfo.setLivePlace(platform.getDb().get("province")+" "+platform.getDb().get("city"));
	}

	private void submit() {
		putAsyncTask(new MyTask());
	}
	
	private class MyTask extends AsyncTask<Object, Void, Message> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialogOfBase(new CustomCancelableProgressDialog.OnCancelProgressDiaListener() {
				@Override
				public void onCancelProgressDia() {
					// cancel(true) also interrupts the background thread, and AsyncTask then calls
					// onCancelled instead of onPostExecute. No success or error toast follows a
					// cancel.
					MyTask.this.cancel(true);
				}
			});
		}

		@Override
		protected Message doInBackground(Object... params) {
			Message msg = Message.obtain();
			try {
				// true gives 4097. false or a RequestDataFailException gives 4098, and a
				// NetErrorException gives 4099.
				boolean flag = RegOrLogin.getInstance().checkData();
				if (flag) {
					msg.what = 4097;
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
			closeProgressDialogOfBase();
			// Only 4097 closes the screen. It calls startRongIM and sets RESULT_OK with no data;
			// 4098 and 4099 show str2 and str3 and leave the screen open for another try.
			if (msg.what == 4097) {
				MyApplication.getInstance().startRongIM();
				setResult(RESULT_OK);
				finish();
			} else if (msg.what == 4098) {
				CustomToast.makeText(LoginOtherPlantActivity.this, getString(R.string.login_toast_str2), Toast.LENGTH_SHORT).show();
			} else if (msg.what == 4099) {
				CustomToast.makeText(LoginOtherPlantActivity.this, getString(R.string.login_toast_str3), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
