/*
 * Shows a server web page in a WebView, choosing the title and URL from the "type" intent extra,
 * or hands the apply-guide page to an external viewer and finishes. onCreate must call checkURL
 * before init, because initTopBar reads title and initContent loads url. The page runs with
 * JavaScript enabled and gets an object registered as "uploadFile", whose getFileName opens the
 * image picker. onActivityResult turns the picked Uri into a file path and passes it to the page's
 * filename function.
 */
package com.jalrevan.android.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.context.BaseSwipeBackActivity;

import java.io.FileNotFoundException;

public class WebPageActivity extends BaseSwipeBackActivity implements OnClickListener {
	/**
	 * Values for the "type" extra, each an offset from the same base; SUGGEST is used when the
	 * extra is missing.
	 */
	public static final int AGREEMENT = 20480 + 3;
	public static final int SUGGEST = 20480 + 1;
	public static final int USER_MANUAL = 20480 + 2;
	public static final int TERM_SERVICE = 20480 + 4;
	public static final int APPLY_GUIDE = 20480 + 5;
	public static final int CANCLE_ORDER = 20480 + 6;
	private String url, title;
	private LinearLayout loadinglayout;
	private WebView web;

	public static final int FILECHOOSER_RESULTCODE = 4386;
	public static final int FILECHOOSER_RESULTCODE2 = 4387;

	private ValueCallback<Uri> mUploadMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		checkURL();
		init();
	}

	private void checkURL() {
		// For SUGGEST, url is assigned only when the account id is not -1; otherwise it stays
		// null.
		int type = this.getIntent().getIntExtra("type", SUGGEST);
		switch (type) {
		case SUGGEST:
			title = getString(R.string.me_tour_advance);
			if (AccountInfo.getInstance().getuId() != -1) {
				url = "http://www.webhost.example/app/SuggestServlet?myid=" + AccountInfo.getInstance().getuId();
			}
			break;
		case USER_MANUAL:
			title = getString(R.string.me_manual);
			url = "http://www.webhost.example/app/manual.jsp";
			break;
		case AGREEMENT:
			title = getString(R.string.me_agreement);
			url = "http://www.webhost.example/app/protocol.jsp";
			break;
		case TERM_SERVICE:
			title = getString(R.string.me_server_rule);
			url = "http://www.webhost.example/app/service.jsp";
			break;
		case CANCLE_ORDER:
			title = getString(R.string.reservation_cancle_order);
			url = "http://www.webhost.example/app/cancel.jsp";
			break;
		case APPLY_GUIDE:
			// opened in the external browser instead of the embedded web view
			title = getString(R.string.me_apply_guide);
			url = "http://www.webhost.example/app/man/become_guide.action?id=" + AccountInfo.getInstance().getuId();
			Intent intent=new Intent();
			intent.setAction(Intent.ACTION_VIEW);
    		Uri content_url = Uri.parse(url);
    		intent.setData(content_url);
    		startActivity(intent);
    		finish();
			return;
		}
	}

	private void init() {
		initTopBar();
		initContent();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initContent() {
		loadinglayout = (LinearLayout) findViewById(R.id.loadinglayout);
		web = (WebView) findViewById(R.id.suggest_wv);
		// The client only toggles loadinglayout, showing it when any page starts and hiding it
		// when that page finishes, so navigation inside the page shows the indicator again.
		WebViewClient wvc = new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loadinglayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadinglayout.setVisibility(View.GONE);
			}

		};
		web.setWebViewClient(wvc);
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl(url);
		// Exposed to page scripts under the name uploadFile, which is how the page reaches
		// getFileName.
		web.addJavascriptInterface(new JavaScriptInterface(), "uploadFile");
	}

	private void initTopBar() {
		((TextView) findViewById(R.id.top_bar_title)).setText(title);
		LinearLayout back = (LinearLayout) findViewById(R.id.topLeftLayout);
		ImageView iv = (ImageView) findViewById(R.id.backIV);
		iv.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backIV:
			overridePendingTransition(0, R.anim.activity_ani_enter);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		String filename = "";
		if (requestCode == FILECHOOSER_RESULTCODE) {
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			filename = getFilePath(result);
			// escape the path so it cannot break out of the JavaScript string literal
			String safeName = filename == null ? null : filename.replace("\\", "\\\\").replace("'", "\\'");
			web.loadUrl("javascript:filename('" + safeName + "')");
			this.putAsyncTask(new AsyncTask<Object, Void, Message>() {

				@Override
				protected Message doInBackground(Object... params) {
					return null;
				}
			});
		}
	}

	/**
	 * Returns null for a null Uri. A file-scheme Uri yields its path directly, and any other
	 * scheme goes through the content resolver; a FileNotFoundException from that lookup also ends
	 * in null.
	 */
	public String getFilePath(Uri mUri) {
		String result = null;
		if (mUri == null) {
			return result;
		}
		try {
			result = mUri.getScheme().equals("file") ? mUri.getPath() : getFilePathByUri(mUri);
		} catch (FileNotFoundException e) {
		}
		return result;
	}

	/**
	 * Queries the MediaStore DATA column for the Uri and reads the first row. The cursor is closed
	 * in finally even if the column lookup throws, and a null cursor yields null.
	 */
	private String getFilePathByUri(Uri mUri) throws FileNotFoundException {
		String path = null;
		Cursor cursor = this.getContentResolver().query(mUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return path;
		}
		try {
			cursor.moveToFirst();
			path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		} finally {
			cursor.close();
		}
		return path;
	}

	/**
	 * Instance handed to the WebView; the platform calls its exposed methods from page JavaScript
	 * on a WebView thread rather than the main thread.
	 */
	final class JavaScriptInterface {

		public int callOnJs() {
			return 1000;
		}

		@JavascriptInterface
		public String getFileName() {
			Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, FILECHOOSER_RESULTCODE);
			return "";
		}
	}
}
