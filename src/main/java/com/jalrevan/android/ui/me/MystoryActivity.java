/*
 * Lets the signed-in user edit their story text and save it to the server. The field is prefilled
 * from the AccountInfo singleton. Tapping the button runs an AsyncTask. Its onPreExecute snapshots
 * the trimmed text into contentStr, and its doInBackground encrypts and posts "user id|encoded
 * text", mapping the outcome to 4097 (response received), 4098 (failure) or 4099 (no network). Its
 * onPostExecute saves locally and returns the story to the caller only when the server answered
 * "true"; every other outcome shows a toast.
 */
package com.jalrevan.android.ui.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.context.BaseSwipeBackActivity;
import com.jalrevan.android.crypt.Cryptor;
import com.jalrevan.android.dialog.CustomCancelableProgressDialog;
import com.jalrevan.android.dialog.CustomToast;
import com.jalrevan.android.http.NetworkManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MystoryActivity extends BaseSwipeBackActivity
{
    private EditText content_et;
    private NetworkManager networkManager;
    /**
     * Written once on the UI thread in onPreExecute, then read by doInBackground and
     * onPostExecute, so the request and the local save both use the same snapshot even if the
     * field is edited meanwhile.
     */
    private String contentStr;
    private TextView title_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.activity_edit_userinfo);

	init();

    }

    private void init()
    {
	initTopBar();
	initContent();
    }

    private void initContent()
    {
	Intent intent = getIntent();
	title_tv = ((TextView) findViewById(R.id.title_tv));
	content_et = (EditText) findViewById(R.id.content_et);
	// Caps typed input at 500 characters; URL encoding in doInBackground can make the posted text
	// longer than that.
	content_et.setFilters(new InputFilter[]
	{ new InputFilter.LengthFilter(500) });

	title_tv.setText(intent.getStringExtra("title"));
	content_et.setText(AccountInfo.getInstance().getMystory());

	Button et_bt = (Button) findViewById(R.id.et_bt);
	et_bt.setVisibility(View.VISIBLE);

	et_bt.setOnClickListener(new View.OnClickListener()
	{
	    @Override
	    public void onClick(View v)
	    {
		saveData();
	    }
	});
    }

    private void initTopBar()
    {
	LinearLayout back = (LinearLayout) findViewById(R.id.topLeftLayout);
	ImageView backImg = (ImageView) findViewById(R.id.backIV);
	backImg.setVisibility(View.VISIBLE);
	back.setOnClickListener(new View.OnClickListener()
	{
	    @Override
	    public void onClick(View v)
	    {
		finish();
	    }
	});
	((TextView) findViewById(R.id.top_bar_title)).setText(getString(R.string.userinfo_edit_title));
    }

    @Override
    public void onBackPressed()
    {
	super.onBackPressed();
    }

    private void saveData()
    {
	putAsyncTask(new AsyncTask<Object, Void, Message>()
	{

	    @Override
	    protected void onPreExecute()
	    {
		super.onPreExecute();
		// The field is read here on the UI thread rather than in doInBackground, which runs off
		// it.
		contentStr = content_et.getText().toString().trim();

		showProgressDialogOfBase(new CustomCancelableProgressDialog.OnCancelProgressDiaListener()
		{

		    // Cancelling the dialog does nothing to the task, so its result is still handled in
		    // onPostExecute.
		    @Override
		    public void onCancelProgressDia()
		    {
		    }
		});
	    }

	    @Override
	    protected Message doInBackground(Object... params)
	    {
		Message msg = Message.obtain();

		// No request is attempted without a network; 4099 is turned into the net_error toast.
		if (!NetworkManager.checkNetworkIsAvailable())
		{
		    msg.what = 4099;
		} else
		{
		    networkManager = new NetworkManager();
		    String str = null;
		    try
		    {
			str = URLEncoder.encode(contentStr, "utf-8");
		    } catch (UnsupportedEncodingException e1)
		    {
			e1.printStackTrace();
		    }

		    try
		    {
			String url = "http://www.travelapp.example/YoungTravel/UpdateStoryServlet";
			// The user id and URL-encoded story are joined with "|" before encryption; for id 42
			// and story "hi there" the plain bytes are "42|hi+there".
			byte[] parms = Cryptor.encrypt((AccountInfo.getInstance().getuId() + "|" + str).getBytes());
			String result = networkManager.sendPost(url, parms);

			// A null response and any exception both end as 4098.
			if (result != null)
			{
			    msg.what = 4097;
			    msg.obj = result;
			} else
			{
			    msg.what = 4098;
			}
		    } catch (Exception e)
		    {
			e.printStackTrace();
			msg.what = 4098;

		    }
		}
		return msg;
	    }

	    @Override
	    protected void onPostExecute(Message msg)
	    {
		super.onPostExecute(msg);
		closeProgressDialogOfBase();
		// Created with empty text; each failure branch fills it, and it is shown once at the end
		// unless the success branch returns first.
		CustomToast cusToa = CustomToast.makeText(MystoryActivity.this, "", Toast.LENGTH_SHORT);

		if (msg.what == 4099)
		{
		    cusToa.setText(R.string.net_error);
		}
		if (msg.what == 4097)
		{
		    // Only the exact body "true" counts as saved; any other response shows the save-failed
		    // text.
		    if (msg.obj.toString().equals("true"))
		    {
			AccountInfo accountInfo = AccountInfo.getInstance();
			// The cached account and database change only after the server confirms. The "story"
			// extra lets the caller refresh without reloading.
			accountInfo.setMystory(contentStr);
			accountInfo.writeInDatabase();
			Intent data = new Intent();
			data.putExtra("story", contentStr);
			setResult(RESULT_OK, data);
			finish();
			return;
		    } else
		    {
			cusToa.setText(R.string.user_save_faild);
		    }
		}
		if (msg.what == 4098)
		{
		    cusToa.setText(R.string.user_save_faild);
		}
		cusToa.show();
	    }
	});
    }
}
