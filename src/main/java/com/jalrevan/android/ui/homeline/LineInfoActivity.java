/*
 * Shows the detail page of one line, picked by the intent extras, in one of two modes chosen by
 * the type extra. For the story type it switches to a web layout, loads the server's detail page
 * in a WebView, and separately asks the server whether the signed-in user has stored the line. For
 * every other type it fetches a LineDetail in the background and fills the native views with it.
 * Both modes keep the detail in the static ld, which the share and store buttons read. Background
 * work hands back an android Message whose what field carries 4097 for success, 4098 for a server
 * or data failure, and 4099 for a network failure.
 */
package com.jalrevan.android.ui.homeline;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.jalrevan.android.R;
import com.jalrevan.android.adapter.LineFeaturesAdapter;
import com.jalrevan.android.adapter.comment.CommentAdapter;
import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.bean.content.LineDetail;
import com.jalrevan.android.bean.content.LineDetailsFeatures;
import com.jalrevan.android.context.BaseSwipeBackActivity;
import com.jalrevan.android.customview.HorizontalListView;
import com.jalrevan.android.customview.LoadAgainView;
import com.jalrevan.android.customview.MyListView;
import com.jalrevan.android.customview.MyScrollView;
import com.jalrevan.android.dataManager.CollectionLineTour;
import com.jalrevan.android.dataManager.LineInfoDataManager;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.http.NetworkManager;
import com.jalrevan.android.listener.OnLoadFaildViewClickListener;
import com.jalrevan.android.tool.AsyncImageLoader;
import com.jalrevan.android.tool.JalreVanConstant;
import com.jalrevan.android.tool.FileUtils;
import com.jalrevan.android.ui.AllCommentsActivity;
import com.jalrevan.android.ui.VisitTogetherActivity;
import com.jalrevan.android.ui.WriteComment;
import com.jalrevan.android.ui.me.LoginActivity;

import java.util.ArrayList;

/**
 * Acts as the click listener for its own views and as the retry callback of LoadAgainView, which
 * re-runs init.
 */
public class LineInfoActivity extends BaseSwipeBackActivity implements OnClickListener, OnLoadFaildViewClickListener {
	/**
	 * These codes are compared with both the intent's type extra and LineDetail.getType(). Code 3
	 * selects the web mode.
	 */
	private final static int TYPE_MUSEUM = 1;// 博物馆
	private final static int TYPE_STREET = 2;// 街区
	private final static int TYPE_STORY = 3;// 文化故事
	private final static int TYPE_EAT = 4;// 食在他乡

	private int type;
	/**
	 * Holds this activity so the touch listener can reach swipeBackLayout. It is assigned after
	 * init, but it is only read inside touch callbacks, which come after onCreate returns.
	 */
	private LineInfoActivity con;

	private LinearLayout loadinglayout;
	private LoadAgainView loadagain_view;
	private TextView content;
	private ImageView morecontent;
	/**
	 * True while the introduction is expanded past five lines. onClick flips it.
	 */
	private boolean open = false;

	private ImageView share;
	private ImageView collection;
	private String activityTitle;
	private MyScrollView myscrollView;

	private AsyncImageLoader asyncImageLoader;

	private String lineTitle;
	private String image;
	private int lineID;
	/**
	 * Static, so onCreate clears it first to avoid showing a detail left over from an earlier
	 * instance. Every button handler that reads it is registered only after it is set.
	 */
	public static LineDetail ld;

	private WebView wv;// 文化故事webView

	/**
	 * Tags the WriteComment launch. onActivityResult compares against this field, not against its
	 * parameter of the same name.
	 */
	private static final int requestCode = 289;
	/**
	 * Set once a comment has been written. handleResult treats a refreshed success the same way as
	 * a first load.
	 */
	private boolean refreshComment = false;
	/**
	 * Created only by the story-mode status task. It is kept so onDestroy can close its
	 * connection.
	 */
	private NetworkManager networkManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line_info);

		ld = null;
		asyncImageLoader = new AsyncImageLoader();

		Intent intent = getIntent();
		lineTitle = intent.getStringExtra("lineTitle");
		image = intent.getStringExtra("image");
		// Both ids default to 0 when the extra is missing. Type 0 gives the default top-bar title
		// and the native mode.
		lineID = intent.getIntExtra("lineID", 0);
		type = intent.getIntExtra("type", 0);
		init();

		con = this;

	}

	private void init() {
		initTopBar();
		// The story type never calls initContent or initData. Its views, loadagain_view and
		// myscrollView, therefore stay null.
		if (type == TYPE_STORY) {
			initWebPage();
		} else {
			initContent();
			initData();
		}
	}

	private void initWebPage() {
		// A stub detail built from the extras, so sharing has text and an image. The status task
		// below fills in the store status.
		ld = new LineDetail();
		ld.setImgUrl(image);
		ld.setIntroduce(lineTitle);

		// Replacing the layout discards the views bound by the earlier initTopBar. It is called
		// again so share and collection point at the new layout.
		setContentView(R.layout.activity_line_info_stroy);
		loadinglayout = (LinearLayout) findViewById(R.id.loadinglayout);

		initTopBar();

		wv = (WebView) findViewById(R.id.webView1);

		WebViewClient wvc = new WebViewClient() {
			/** 在webview开始载入网页时设置progressBar */
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loadinglayout.setVisibility(View.VISIBLE);
			}

			/** 在webview载入页面完成后取消progressBar */
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadinglayout.setVisibility(View.GONE);
			}

		};
		wv.setWebViewClient(wvc);
		// The line id goes in as the id query parameter. The page's start and finish callbacks
		// toggle the loading layout.
		wv.loadUrl("http://www.lineguide.example/app/RouteDetailServlet?id=" + lineID);

		collection.setOnClickListener(this);
		share.setOnClickListener(this);

		final int myid = AccountInfo.getInstance().getuId();
		// A uid of -1 means nobody is signed in. In that case the store status is not fetched and
		// the icon is left unchanged.
		if (myid != -1) {
			AsyncTask<Object, Void, Message> at = new AsyncTask<Object, Void, Message>() {
				@Override
				protected Message doInBackground(Object... params) {
					Message msg = Message.obtain();
					try {
						String url = "http://www.lineguide.example/app/RouteStoreStatuServlet?id=" + lineID + "&myid=" + myid;

						networkManager = new NetworkManager();
						String jsonStr = networkManager.sendGet(url);

						// The response body is parsed as an integer. A non-numeric body throws, is
						// caught below, and leaves what at 0, so onPostExecute changes nothing.
						if (jsonStr != null) {
							msg.what = 4097;
							msg.arg1 = Integer.valueOf(jsonStr);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					return msg;
				}

				@Override
				protected void onPostExecute(Message msg) {
					super.onPostExecute(msg);
					if (msg.what == 4097) {
						// 0 means not stored. Any other number is treated as stored and saved as
						// 1.
						if (msg.arg1 == 0) {
							ld.setStoreStatus(0);
							collection.setImageDrawable(getResources().getDrawable(R.drawable.top_bar_collection));
						} else {
							ld.setStoreStatus(1);
							collection.setImageDrawable(getResources().getDrawable(R.drawable.top_bar_collection2));
						}
					}
				}

			};

			putAsyncTask(at);
		}
	}

	private void initData() {
		AsyncTask<Object, Void, Message> at = new AsyncTask<Object, Void, Message>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Message doInBackground(Object... params) {
				Message msg = Message.obtain();
				try {
					// This local shadows the static ld. The static field is assigned only in
					// handleResult, on the UI thread.
					LineDetail ld = LineInfoDataManager.getInstance().getLineDetail(lineID);
					if (ld != null) {
						msg.what = 4097;
						msg.obj = ld;
					} else {
						msg.what = 4098;
					}
				} catch (NetErrorException e) {
					msg.what = 4099;
				} catch (RequestDataFailException e) {
					msg.what = 4098;
				}
				return msg;
			}

			@Override
			protected void onPostExecute(Message result) {
				super.onPostExecute(result);
				handleResult(result);
			}

		};
		putAsyncTask(at);
	}

	private void handleResult(Message result) {
		// Both success branches store the detail and call showData. The two failure codes differ
		// only in the error text shown on the retry view.
		if (refreshComment && result.what == 4097) {
			ld = (LineDetail) result.obj;
			showData();
		} else if (result.what == 4097) {
			ld = (LineDetail) result.obj;
			showData();
		} else if (result.what == 4098) {
			loadagain_view.setErrorText(getString(R.string.error_msg_server));
			loadagain_view.setVisibility(View.VISIBLE);

			loadinglayout.setVisibility(View.GONE);
		} else if (result.what == 4099) {
			loadagain_view.setErrorText(getString(R.string.error_msg_net));
			loadagain_view.setVisibility(View.VISIBLE);

			loadinglayout.setVisibility(View.GONE);
		}
	}

	private void showData() {
		// The native views are filled only for non-story details. The icon and the listeners at
		// the end run for any type.
		if (ld.getType() != TYPE_STORY) {
			asyncImageLoader.loadDrawable(0, R.drawable.jalrevan_line_default_big,
					JalreVanConstant.IMG_CACHE + FileUtils.getFileNameFromUrl(ld.getImgUrl()),
					"http://www.lineguide.example/app/" + ld.getImgUrl(), (ImageView) findViewById(R.id.line_iv));
			((TextView) findViewById(R.id.title_tv)).setText(ld.getName());
			((RatingBar) findViewById(R.id.ratingBar1)).setRating((float) ld.getRecommend());
			// 开放或营销时间
			((TextView) findViewById(R.id.opentime_tv)).setText(ld.getOpenTime());

			// 游玩时间
			TextView visit = (TextView) findViewById(R.id.visittime_tv);
			// For the eat type the visit-time field also shows the open time.
			if (type == TYPE_EAT)
				visit.setText(ld.getOpenTime());
			else
				visit.setText(ld.getVisitTime());

			System.out.println(type + "*****" + ld.getOpenTime().trim().length() + "***********" + ld.getAddress().trim().length());

			// 地址坐标
			if (type == TYPE_EAT) {
				// For the eat type, both time/address rows are hidden if either value is blank
				// after trimming. For example, an address of "  " trims to length 0 and hides
				// them.
				if (ld.getOpenTime().trim().length() <= 0 || ld.getAddress().trim().length() <= 0) {
					((LinearLayout) findViewById(R.id.timeaddr_layout)).setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.timeaddr2_layout)).setVisibility(View.GONE);
				}
			}
			TextView position_tv = (TextView) findViewById(R.id.position_tv);
			position_tv.setText(ld.getAddress());

			// 食在他乡
			if (ld.getType() == TYPE_EAT) {
				((TextView) findViewById(R.id.textView2)).setText(getString(R.string.sale_time));
				((LinearLayout) findViewById(R.id.visittime_layout)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.lineinfo_bt_linearlayout)).setVisibility(View.GONE);
			}

			// 跳转到地图页面
			((LinearLayout) findViewById(R.id.position_layout)).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LineInfoActivity.this, LineMapActivity.class);
					intent.putExtra("city", ld.getCity());
					intent.putExtra("address", ld.getAddress());
					startActivity(intent);
				}
			});

			// The full introduction is set here. onClick limits or expands its visible lines.
			content.setText(ld.getIntroduce());

			TextView pricetit_tv = (TextView) findViewById(R.id.pricetit_tv);
			TextView price_tv = (TextView) findViewById(R.id.price_tv);
			int price = ld.getPrice();
			// A price of zero or less shows the free label at size 14. The eat type hides the
			// whole price row instead.
			if (price <= 0) {
				if (type == TYPE_EAT) {
					((LinearLayout) findViewById(R.id.price_linearlayout)).setVisibility(View.GONE);
				}
				price_tv.setTextSize(14);
				price_tv.setText("免费");
			} else {
				// Price 35 gives the text "35 元" and a length of 4. The size-50 span covers
				// indices 0 to 4, and the size-20 span covers the currency, index 3 to 4.
				Spannable WordtoSpan = new SpannableString(price + " 元");
				int length = (price + " 元").length();
				WordtoSpan.setSpan(new AbsoluteSizeSpan(50), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				WordtoSpan.setSpan(new AbsoluteSizeSpan(20), length - 1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				price_tv.setText(WordtoSpan);
			}

			// 按类型修改标题文字
			TextView features_tv = (TextView) findViewById(R.id.features_tv);
			TextView information_tv = (TextView) findViewById(R.id.information_tv);
			// The section titles switch on the detail's own type, while the checks above use the
			// intent's type.
			switch (ld.getType()) {
			case TYPE_MUSEUM:
				features_tv.setText(getString(R.string.collection_boutique));
				break;
			case TYPE_STREET:
				features_tv.setText(getString(R.string.main_point));
				// For a street, the second setText on features_tv replaces the string resource set
				// two lines earlier with the literal.
				information_tv.setText("寻芳探幽");
				features_tv.setText("惊鸿一瞥");
				break;
			case TYPE_EAT:
				information_tv.setText("边吃边聊");
				pricetit_tv.setText(getString(R.string.capita_consumption));
				features_tv.setText(getString(R.string.eat_speciality));
				break;
			default:
				break;
			}

			// 功能性
			if (ld.getStoreList() != null && ld.getStoreList().size() > 0) {
				HorizontalListView feaLV = (HorizontalListView) findViewById(R.id.features_lv);
				LineFeaturesAdapter adapter = new LineFeaturesAdapter(this, ld.getStoreList(), feaLV);
				feaLV.setAdapter(adapter);

				feaLV.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						// While a finger is on the horizontal list, the swipe-back parent is told
						// not to intercept, so a sideways scroll is not taken as a back swipe.
						// ACTION_UP releases it, and returning false lets the list still handle
						// the event.
						if (event.getAction() == MotionEvent.ACTION_UP) {
							con.swipeBackLayout.requestDisallowInterceptTouchEvent(false);
						} else {
							con.swipeBackLayout.requestDisallowInterceptTouchEvent(true);
						}

						return false;
					}
				});

				feaLV.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The whole feature list and the tapped index go to CycleImageActivity.
						Intent intent = new Intent(LineInfoActivity.this, CycleImageActivity.class);
						ArrayList<LineDetailsFeatures> imgUrl = ld.getStoreList();

						intent.putExtra("imgUrl", imgUrl);
						intent.putExtra("position", position);
						startActivity(intent);
					}
				});
			} else {
				((LinearLayout) findViewById(R.id.features_linearlayout)).setVisibility(View.GONE);
			}

			// 评论
			if (ld.getCommentNum() > 0) {
				MyListView comment_lv = (MyListView) findViewById(R.id.comment_lv);
				comment_lv.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.noComment_tv)).setVisibility(View.GONE);

				CommentAdapter comAda = new CommentAdapter(this, ld.getCommentList());
				comment_lv.setAdapter(comAda);

				MyListView.setListViewHeightBasedOnChildren(comment_lv);

				TextView morecoments_tv = (TextView) findViewById(R.id.morecoments_tv);
				((RelativeLayout) findViewById(R.id.morecomentsLayout)).setVisibility(View.VISIBLE);
				morecoments_tv.setText("查看全部" + ld.getCommentNum() + "条评论");
			} else {
				((TextView) findViewById(R.id.noComment_tv)).setVisibility(View.VISIBLE);
			}

			// Swaps the loading layout for the filled scroll view.
			loadinglayout.setVisibility(View.GONE);
			myscrollView.setVisibility(View.VISIBLE);
		}

		// A status of 0 shows the empty icon, and any other value shows the filled one.
		if (ld.getStoreStatus() == 0) {
			collection.setImageDrawable(getResources().getDrawable(R.drawable.top_bar_collection));
		} else {
			collection.setImageDrawable(getResources().getDrawable(R.drawable.top_bar_collection2));
		}

		collection.setOnClickListener(this);
		share.setOnClickListener(this);
	}

	/**
	 * Resets the native layout to its loading state: spinner shown, scroll view and retry view
	 * hidden, and the title taken from the extra until the detail arrives.
	 */
	private void initContent() {

		loadagain_view = (LoadAgainView) findViewById(R.id.loadagain_view);
		loadagain_view.setVisibility(View.GONE);
		loadagain_view.setOnLoadAgainClickListener(this);

		loadinglayout = (LinearLayout) findViewById(R.id.loadinglayout);
		loadinglayout.setVisibility(View.VISIBLE);
		myscrollView = (MyScrollView) findViewById(R.id.myscrollView);
		myscrollView.setVisibility(View.GONE);

		((TextView) findViewById(R.id.title_tv)).setText(lineTitle);

		morecontent = (ImageView) findViewById(R.id.morecontent_iv);
		morecontent.setOnClickListener(this);

		content = (TextView) findViewById(R.id.content_tv);
		content.setOnClickListener(this);

		RelativeLayout morecoments = (RelativeLayout) findViewById(R.id.morecomentsLayout);
		morecoments.setOnClickListener(this);

		Button specific_itinerary = (Button) findViewById(R.id.specific_itinerary_bt);
		specific_itinerary.setOnClickListener(this);

		Button walk_together = (Button) findViewById(R.id.walk_together_bt);
		walk_together.setOnClickListener(this);

		Button mycoments = (Button) findViewById(R.id.mycoments_bt);
		mycoments.setOnClickListener(this);

		// The eat type hides the linearLayout1 block.
		if (type == TYPE_EAT) {
			((LinearLayout) findViewById(R.id.linearLayout1)).setVisibility(View.GONE);
		}
	}

	/**
	 * Must run before share or collection is used, since it binds both fields. Tapping
	 * topLeftLayout finishes the activity.
	 */
	private void initTopBar() {
		activityTitle = getTypeTitle();

		((TextView) findViewById(R.id.top_bar_title)).setText(activityTitle);

		LinearLayout back = (LinearLayout) findViewById(R.id.topLeftLayout);
		ImageView backiv = (ImageView) findViewById(R.id.backIV);
		backiv.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		share = (ImageView) findViewById(R.id.shareIV);
		share.setVisibility(View.VISIBLE);

		collection = (ImageView) findViewById(R.id.collectionIV);
		collection.setVisibility(View.VISIBLE);
	}

	/**
	 * Stores the chosen title in activityTitle as well as returning it.
	 */
	private String getTypeTitle() {
		switch (type) {
		case TYPE_MUSEUM:
			activityTitle = getString(R.string.museum);
			break;
		case TYPE_STREET:
			activityTitle = getString(R.string.interception);
			break;
		case TYPE_STORY:
			activityTitle = getString(R.string.story);
			break;
		case TYPE_EAT:
			activityTitle = getString(R.string.eat);
			break;
		default:
			activityTitle = "线路详情";
			break;
		}
		return activityTitle;
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		if (viewID == R.id.backIV) {
			overridePendingTransition(0, R.anim.activity_ani_enter);
			this.finish();
		} else if (v == share) {
			shareLine();
		} else if (viewID == R.id.collectionIV) {
			collectionAction();
		} else if (viewID == R.id.morecontent_iv || v == content) {
			// Toggling applies only when the introduction already reaches five lines. Expanding
			// allows up to 1000 lines.
			if (content.getLineCount() >= 5) {
				if (open) {
					content.setMaxLines(5);
					morecontent.setImageDrawable(getResources().getDrawable(R.drawable.line_info_more_bottom));
					open = false;
				} else {
					content.setMaxLines(1000);
					morecontent.setImageDrawable(getResources().getDrawable(R.drawable.line_info_more_top));
					open = true;
				}
			}
		} else if (viewID == R.id.morecomentsLayout) {
			Intent intent = new Intent(this, AllCommentsActivity.class);
			intent.putExtra("id", lineID);
			intent.putExtra("type", AllCommentsActivity.LINE_COMMENT);
			startActivity(intent);
		} else if (viewID == R.id.mycoments_bt) {
			// A signed-out user is sent to login. Otherwise WriteComment opens for a result tagged
			// with requestCode.
			if (AccountInfo.getInstance().getuId() == -1)
				login();
			else {
				Intent intent = new Intent(this, WriteComment.class);
				intent.putExtra("lineID", lineID);
				intent.putExtra("lineName", lineTitle);
				startActivityForResult(intent, requestCode);
			}
		} else if (viewID == R.id.specific_itinerary_bt) {
			Intent intent = new Intent(this, SpecificItineraryActivity.class);
			intent.putExtra("lineID", lineID);
			intent.putExtra("lineName", lineTitle);
			startActivity(intent);
		} else if (viewID == R.id.walk_together_bt) {
			Intent intent = new Intent(this, VisitTogetherActivity.class);
			intent.putExtra("lineID", lineID);
			startActivity(intent);
		}
	}

	private void login() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	private void shareLine() {
		// The share SDK is initialised before the OnekeyShare dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setTitle(lineTitle);
		oks.setTitleUrl("http://www.lineguide.example/app/RouteDetailServlet?id=" + lineID + "&web=1");

		// 分享文本
		if (ld != null) {
			oks.setText(ld.getIntroduce());
		} else {
			oks.setText(lineTitle);
		}

		// 分享本地缓存的封面图片
		String imagePath = image;
		// With a detail, the name is imgUrl without its first 7 and last 4 characters. Without
		// one, the raw image extra is used. The cached file is copied to the same path plus
		// ".png", and that copy is shared.
		if (ld != null) {
			imagePath = ld.getImgUrl();
			imagePath = imagePath.substring(7, imagePath.length() - 4);
		}
		imagePath = JalreVanConstant.IMG_CACHE + imagePath;
		FileUtils.copyFile(imagePath, imagePath + ".png");

		oks.setImagePath(imagePath + ".png");

		System.out.println(imagePath);
		oks.setUrl("http://www.lineguide.example/app/RouteDetailServlet?id=" + lineID + "&web=1");
		// 启动分享GUI
		oks.show(this);
	}

	private void collectionAction() {
		// A status of 0 sends an add request and 1 sends a remove request. Any other value only
		// shows the login_first toast.
		if (ld.getStoreStatus() == 0) {
			AsyncTask<Object, Void, Message> at = new AsyncTask<Object, Void, Message>() {

				@Override
				protected Message doInBackground(Object... params) {
					Message msg = Message.obtain();
					try {

						String result = CollectionLineTour.collectionLine(lineID);
						if (result != null) {
							msg.what = 4097;
							msg.obj = result;
						} else {
							msg.what = 4098;
						}

					} catch (NetErrorException e) {
						msg.what = 4099;
						e.printStackTrace();
					} catch (Exception e) {
						msg.what = 4098;
						e.printStackTrace();
					}
					return msg;
				}

				@Override
				protected void onPostExecute(Message result) {
					super.onPostExecute(result);
					collectionHandle(result);
				}
			};

			putAsyncTask(at);
		} else if (ld.getStoreStatus() == 1) {
			AsyncTask<Object, Void, Message> at = new AsyncTask<Object, Void, Message>() {

				@Override
				protected Message doInBackground(Object... params) {
					Message msg = Message.obtain();
					try {

						String result = CollectionLineTour.deleteCollectionLine(lineID);
						if (result != null) {
							msg.what = 4097;
							msg.obj = result;
						} else {
							msg.what = 4098;
						}

					} catch (NetErrorException e) {
						msg.what = 4099;
						e.printStackTrace();
					} catch (Exception e) {
						msg.what = 4098;
						e.printStackTrace();
					}
					return msg;
				}

				@Override
				protected void onPostExecute(Message result) {
					super.onPostExecute(result);
					deleteCollectionHandle(result);
				}
			};

			putAsyncTask(at);
		} else {
			Toast.makeText(this, getString(R.string.login_first), Toast.LENGTH_SHORT).show();
		}

	}

	protected void deleteCollectionHandle(Message msg) {
		// Only code 4097 with a body of exactly "true" counts as success. Every other result,
		// including a network failure, shows the failure toast and leaves the status unchanged.
		if (msg.what == 4097 && msg.obj.toString().equals("true")) {
			Toast.makeText(this, "已取消收藏", Toast.LENGTH_SHORT).show();
			collection.setImageDrawable(getResources().getDrawable(R.drawable.top_bar_collection));
			ld.setStoreStatus(0);
		} else {
			Toast.makeText(this, "取消收藏失败", Toast.LENGTH_SHORT).show();
		}
	}

	protected void collectionHandle(Message msg) {
		// On success the filled icon and status 1 are set, so the next tap sends a remove request.
		if (msg.what == 4097 && msg.obj.toString().equals("true")) {
			Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();

			collection.setImageDrawable(getResources().getDrawable(R.drawable.top_bar_collection2));
			ld.setStoreStatus(1);
		} else {
			Toast.makeText(this, "收藏失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the image loader, the web page, the status connection and the data manager's
		// network work when the activity ends.
		asyncImageLoader.stopImageLoader();
		if (wv != null)
			wv.stopLoading();
		if (networkManager != null)
			networkManager.closeConnect();
		LineInfoDataManager.getInstance().stopNetWorkManager();
		super.onDestroy();
	}

	@Override
	public void loadAgain() {
		// Retrying re-runs the whole init, including the top bar and the reset to the loading
		// state.
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (LineInfoActivity.requestCode == requestCode) {
			// Result code 291 from WriteComment triggers a full reload of the detail, so the new
			// comment appears.
			if (resultCode == 291) {
				refreshComment = true;
				initData();
			}
		}
	}
}
