/*
 * Shows one visitor's profile, fetched by the "id" intent extra. initData runs the request off the
 * main thread, and its onPreExecute hides everything except the loading layout. handleResult then
 * either reveals the profile and calls showData, or shows LoadAgainView with a server or network
 * message. showData fills the text fields, hides each row whose value is an empty string, and
 * starts the avatar download through an AsyncImageLoader that onDestroy stops.
 */
package com.jalrevan.android.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.content.VisitorBean;
import com.jalrevan.android.context.BaseSwipeBackActivity;
import com.jalrevan.android.customview.CircleImageView;
import com.jalrevan.android.customview.LoadAgainView;
import com.jalrevan.android.dataManager.VisitorInfoDataManager;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.listener.OnLoadFaildViewClickListener;
import com.jalrevan.android.tool.AsyncImageLoader;
import com.jalrevan.android.tool.JalreVanConstant;
import com.jalrevan.android.tool.FileUtils;

public class VisitorInfoActivity extends BaseSwipeBackActivity implements OnLoadFaildViewClickListener {
	private ScrollView scrollView1;
	private LoadAgainView loadagain_view;
	private TextView errorTV;
	private LinearLayout job_linearlayout;
	private LinearLayout movie_linearlayout;
	private LinearLayout sport_linearlayout;
	private LinearLayout hobby_linearlayout;
	private LinearLayout book_linearlayout;
	private LinearLayout introduction_linearlayout;
	private CircleImageView head_iv;
	private TextView name_tv;
	private TextView job_tv;
	private TextView liveplace_tv;
	private TextView hobby_tv;
	private TextView introduction_tv;
	private TextView birthplace_tv;
	/**
	 * Visitor id from the intent, 0 when the extra is absent.
	 */
	private int id;
	private LinearLayout loading;
	private LinearLayout visitor_info_layout;
	private LinearLayout liveplace_linearlayout;
	/**
	 * Created lazily by the first showData call; stopped and dropped in onDestroy.
	 */
	private AsyncImageLoader asyncImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		id = getIntent().getIntExtra("id", 0);
		init();
	}

	/**
	 * initView must run before initData, because onPreExecute and handleResult use the views it
	 * looks up.
	 */
	private void init() {
		initTopBar();
		initView();
		initData();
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
		TextView tv = (TextView) findViewById(R.id.top_bar_title);
		tv.setText(getString(R.string.visitor_info));
	}

	private void initView() {
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		loadagain_view = (LoadAgainView) findViewById(R.id.loadagain_view);
		// Retry taps arrive at loadAgain, which repeats the whole fetch.
		loadagain_view.setOnLoadAgainClickListener(this);
		liveplace_linearlayout = (LinearLayout) findViewById(R.id.liveplace_linearlayout);
		job_linearlayout = (LinearLayout) findViewById(R.id.job_linearlayout);
		hobby_linearlayout = (LinearLayout) findViewById(R.id.hobby_linearlayout);
		movie_linearlayout = (LinearLayout) findViewById(R.id.movie_linearlayout);
		book_linearlayout = (LinearLayout) findViewById(R.id.book_linearlayout);
		sport_linearlayout = (LinearLayout) findViewById(R.id.sport_linearlayout);
		introduction_linearlayout = (LinearLayout) findViewById(R.id.introduction_linearlayout);
		loading = (LinearLayout) findViewById(R.id.loadinglayout);
		errorTV = (TextView) findViewById(R.id.errorTV);
		visitor_info_layout = (LinearLayout) findViewById(R.id.visitor_info_linearlayout);

		head_iv = (CircleImageView) findViewById(R.id.head_iv);
		name_tv = (TextView) findViewById(R.id.name_tv);
		liveplace_tv = (TextView) findViewById(R.id.liveplace_tv);
		birthplace_tv = (TextView) findViewById(R.id.birthplace_tv);
		job_tv = (TextView) findViewById(R.id.job_tv);
		hobby_tv = (TextView) findViewById(R.id.hobby_tv);
		introduction_tv = (TextView) findViewById(R.id.introduction_tv);

	}

	private void initData() {
		// onPreExecute runs on the main thread before the fetch, so hiding content here also
		// resets the screen when loadAgain reruns it after a failure.
		putAsyncTask(new AsyncTask<Object, Void, Message>() {
			protected void onPreExecute() {
				super.onPreExecute();
				loading.setVisibility(View.VISIBLE);
				visitor_info_layout.setVisibility(View.GONE);
				loadagain_view.setVisibility(View.GONE);
				scrollView1.setVisibility(View.GONE);
			}

			@Override
			protected Message doInBackground(Object... params) {
				// msg.what is set to 4097, with the bean in obj, only for a non-null visitor;
				// NetErrorException gives 4099 and RequestDataFailException gives 4098.
				Message msg = Message.obtain();
				try {
					VisitorBean visitor = VisitorInfoDataManager.getInstance().getVisitor(id);
					if (visitor != null) {
						msg.obj = visitor;
						msg.what = 4097;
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
				handleResult(msg);
			}
		});
	}

	private void handleResult(Message msg) {
		// Loading is hidden for every code. The scroll view and info layout become visible only on
		// 4097, while 4098 or 4099 shows the retry view with the matching message.
		loading.setVisibility(View.GONE);
		if (msg.what == 4097) {
			scrollView1.setVisibility(View.VISIBLE);
			visitor_info_layout.setVisibility(View.VISIBLE);
			showData(msg);
		} else if (msg.what == 4098) {
			loadagain_view.setErrorText(getString(R.string.error_msg_server));
			loadagain_view.setVisibility(View.VISIBLE);
		} else if (msg.what == 4099) {
			loadagain_view.setErrorText(getString(R.string.error_msg_net));
			loadagain_view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads the VisitorBean placed in obj by doInBackground; it is reached only through the 4097
	 * branch of handleResult.
	 */
	private void showData(Message msg) {
		VisitorBean visitor = (VisitorBean) msg.obj;

		if (asyncImageLoader == null) {
			asyncImageLoader = new AsyncImageLoader();
		}
		// The loader receives a placeholder drawable, a cache path built from IMG_CACHE plus
		// FileUtils.getFileNameFromUrl of the head-icon path, and a download URL formed by
		// appending that same head-icon path to the site prefix, with head_iv as the target.
		asyncImageLoader.loadDrawable(0, R.drawable.tour_headico2, JalreVanConstant.IMG_CACHE + FileUtils.getFileNameFromUrl(visitor.getHeadIco()), "http://www.webhost.example/app/" + visitor.getHeadIco(), head_iv);
		name_tv.setText(visitor.getName());

		// Every profile field follows the same rule: a non-empty value is written to its TextView,
		// and an empty string hides the whole row layout instead.
		if (!visitor.getLivePlace().equals("")) {
			liveplace_tv.setText(visitor.getLivePlace());
		} else {
			liveplace_linearlayout.setVisibility(View.GONE);
		}

		if (!visitor.getJob().equals("")) {
			job_tv.setText(visitor.getJob());
		} else {
			job_linearlayout.setVisibility(View.GONE);
		}
		if (!visitor.getHobby().equals("")) {
			hobby_tv.setText(visitor.getHobby());
		} else {
			hobby_linearlayout.setVisibility(View.GONE);
		}
		// The movie, book and sport text views are looked up here rather than being held in
		// fields.
		if (!visitor.getMovie().equals("")) {
			((TextView) findViewById(R.id.tour_movie_tv)).setText(visitor.getMovie());
		} else {
			movie_linearlayout.setVisibility(View.GONE);
		}
		if (!visitor.getBook().equals("")) {
			((TextView) findViewById(R.id.tour_book_tv)).setText(visitor.getBook());
		} else {
			book_linearlayout.setVisibility(View.GONE);
		}
		if (!visitor.getSport().equals("")) {
			((TextView) findViewById(R.id.tour_sport_tv)).setText(visitor.getSport());
		} else {
			sport_linearlayout.setVisibility(View.GONE);
		}
		if (!visitor.getIntroduction().equals("")) {
			introduction_tv.setText(visitor.getIntroduction());
		} else {
			introduction_linearlayout.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onDestroy() {
		// Stops pending image work before teardown; the null check covers the case where showData
		// never ran.
		if (asyncImageLoader != null) {
			asyncImageLoader.stopImageLoader();
			asyncImageLoader = null;
		}
		super.onDestroy();
	}

	@Override
	public void loadAgain() {
		initData();
	}
}
