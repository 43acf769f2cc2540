/*
 * Shows one guide's profile by the id passed in the "tid" extra. initData fetches the detail on a
 * background task, and handleResult switches between the loading view, the filled content and a
 * retry view. After a successful load, showData fills every section and wires the click handlers.
 * The static guideDetail holds the detail currently on screen, and the handlers read from it;
 * onResume points it back at this page's own detail. The follow button toggles through
 * CollectionLineTour, while chat and booking need a logged-in account and otherwise open the login
 * page.
 */
package com.jalrevan.android.ui.guide;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevan.android.R;
import com.jalrevan.android.adapter.comment.CommentAdapter;
import com.jalrevan.android.adapter.line.TourInfoLineAdapter;
import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.bean.content.TourDetail;
import com.jalrevan.android.context.BaseSwipeBackActivity;
import com.jalrevan.android.customview.LoadAgainView;
import com.jalrevan.android.customview.MyListView;
import com.jalrevan.android.customview.MyScrollView;
import com.jalrevan.android.dataManager.CollectionLineTour;
import com.jalrevan.android.dataManager.TourInfoDataManager;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.listener.OnLoadFaildViewClickListener;
import com.jalrevan.android.tool.AsyncImageLoader;
import com.jalrevan.android.tool.JalreVanConstant;
import com.jalrevan.android.tool.FileUtils;
import com.jalrevan.android.ui.AllCommentsActivity;
import com.jalrevan.android.ui.WeekTimeActivity;
import com.jalrevan.android.ui.homeline.LineInfoActivity;
import com.jalrevan.android.ui.me.LoginActivity;
import com.jalrevan.android.ui.order.ReserationActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * Acts as the click listener for the story text, the expand arrow, the chat icon and the order
 * icon, and as the LoadAgainView retry callback.
 */
public class TourInfoActivity extends BaseSwipeBackActivity implements
		View.OnClickListener, OnLoadFaildViewClickListener {

	/**
	 * Guide id from the intent, or 0 when the extra is absent. It is used for the fetch, the
	 * own-profile check, the all-comments page and the chat target id.
	 */
	private int tid;

	private LoadAgainView loadagain_view;
	private LinearLayout loading;
	private TextView err_text;

	/**
	 * Null from onCreate until a load succeeds. The chat, order, follow, line and time handlers
	 * that read it are only wired in showData, after it is set.
	 */
	public static TourDetail guideDetail;
	/** This page's own guide, which guideDetail points at again when the page comes back on top. */
	private TourDetail detail;
	private LinearLayout major_linearlayout;
	private LinearLayout hobby_linearlayout; // 兴趣爱好
	private LinearLayout livePlace_linearlayout; // 所在城市
	private LinearLayout movie_linearlayout; // 爱看电影
	private LinearLayout book_linearlayout; // 爱看书籍
	private LinearLayout sport_linearlayout; // 爱玩体育
	private AsyncImageLoader asyncImageLoader;
	private ImageView morecontent_iv;
	private TextView story_tv;
	private MyScrollView myscrollView_tour;
	private ImageView collection;
	private ImageView chat_with_tour_iv;
	private ImageView order_to_myself; // 订制

	/**
	 * True while the story is expanded to its full length. It only changes when the story has at
	 * least three lines.
	 */
	private boolean open = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour_info);
		tid = getIntent().getIntExtra("tid", 0);
		// guideDetail is static and shared by all instances, so it is cleared here to keep a previously
		// viewed guide's detail from being used before this one loads, and set back to this
		// page's guide in onResume.
		guideDetail = null;
		init();
	}

	private void init() {
		initTopBar();
		initContent();
		initData();
	}

	private void initTopBar() {
		LinearLayout back = (LinearLayout) this.findViewById(R.id.topLeftLayout);

		ImageView backIV = (ImageView) this.findViewById(R.id.backIV);
		backIV.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TourInfoActivity.this.finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.top_bar_title);
		title.setText(getString(R.string.tour_info));
	}

	private void initContent() {
		major_linearlayout = (LinearLayout) this.findViewById(R.id.major_linearlayout);
		hobby_linearlayout = (LinearLayout) this.findViewById(R.id.hobby_linearlayout);
		movie_linearlayout = (LinearLayout) this.findViewById(R.id.movie_linearlayout);
		book_linearlayout = (LinearLayout) this.findViewById(R.id.book_linearlayout);
		sport_linearlayout = (LinearLayout) this.findViewById(R.id.sport_linearlayout);
		livePlace_linearlayout = (LinearLayout) this.findViewById(R.id.livePlace_linearlayout);
		loading = (LinearLayout) this.findViewById(R.id.loadinglayout);
		err_text = (TextView) findViewById(R.id.errorTV);
		err_text.setVisibility(View.GONE);
		myscrollView_tour = (MyScrollView) this.findViewById(R.id.myscrollView_tour);
		morecontent_iv = (ImageView) this.findViewById(R.id.morecontent_iv);
		morecontent_iv.setOnClickListener(this);
		chat_with_tour_iv = (ImageView) this.findViewById(R.id.chat_with_tour_iv);
		order_to_myself = (ImageView) this.findViewById(R.id.order_to_myself);
		// When the logged-in account is the guide being shown, the LinearLayout2 block is hidden.
		if (AccountInfo.getInstance().getuId() == tid) {
			((LinearLayout) this.findViewById(R.id.LinearLayout2))
					.setVisibility(View.GONE);
		}
		loadagain_view = (LoadAgainView) this.findViewById(R.id.loadagain_view);
		// A retry tap arrives as loadAgain, which runs initData again.
		loadagain_view.setOnLoadAgainClickListener(this);
	}

	/**
	 * Resets the view to the loading state first, so a retry after a failure hides the error view
	 * and the stale content before the new request starts.
	 */
	private void initData() {
		loadagain_view.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		myscrollView_tour.setVisibility(View.GONE);
		// Result codes shared with handleResult: 4097 success with the detail in obj, 4098 server
		// failure or empty reply, 4099 network failure.
		putAsyncTask(new AsyncTask<Object, Void, Message>() {
			@Override
			protected Message doInBackground(Object... params) {
				Message msg = Message.obtain();
				try {
					// Runs on the background thread. Each exception is turned into a result code
					// instead of escaping, so onPostExecute always gets a message.
					TourDetail tourDetail = TourInfoDataManager.getInstance()
							.getTourDetail(tid);
					if (tourDetail != null) {
						msg.obj = tourDetail;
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
			protected void onPostExecute(Message result) {
				super.onPostExecute(result);
				// onPostExecute runs on the UI thread, which is why handleResult can touch views
				// directly.
				handleResult(result);

			}

		});
	}

	/**
	 * Any code other than the three produced in initData leaves every view as it is.
	 */
	private void handleResult(Message msg) {

		if (msg.what == 4097) {
			loadagain_view.setVisibility(View.GONE);
			// The content is filled before the scroll view is made visible, so the user never sees
			// empty labels.
			showData((TourDetail) msg.obj);
			myscrollView_tour.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
		} else if (msg.what == 4098) {
			loading.setVisibility(View.GONE);
			loadagain_view.setErrorText(getString(R.string.error_msg_server));
			loadagain_view.setVisibility(View.VISIBLE);
		} else if (msg.what == 4099) {
			loading.setVisibility(View.GONE);
			loadagain_view.setErrorText(getString(R.string.error_msg_net));
			loadagain_view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only called from handleResult with a non-null detail.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void showData(TourDetail obj) {
		chat_with_tour_iv.setOnClickListener(this);
		order_to_myself.setOnClickListener(this);
		// Set before any listener below is wired, because every click handler here reads the
		// detail through guideDetail rather than obj.
		guideDetail = obj;
		detail = obj;
		chat_with_tour_iv.setOnClickListener(this);
		order_to_myself.setOnClickListener(this);
		// A new loader is made on each successful load; onDestroy stops the latest one.
		asyncImageLoader = new AsyncImageLoader();
		/* 名称 */
		final TextView name_tv = (TextView) this.findViewById(R.id.name_tv);
		name_tv.setText(obj.getName());
		/* 导游头像 */
		asyncImageLoader.loadDrawable(
				0,
				R.drawable.tour_headico2,
				JalreVanConstant.IMG_CACHE + FileUtils.getFileNameFromUrl(obj.getImgUrl()),
				"http://www.tour-app.example/app/" + obj.getImgUrl(),
				(ImageView) this.findViewById(R.id.head_iv));

		/* 导游简介 */
		final TextView introduction_tv = (TextView) this.findViewById(R.id.introduction_tv);
		introduction_tv.setText(obj.getSign());

		/* 导游关注 */

		int focusResId = R.drawable.focus_on_bt;
		// Status 0 means the guide is not followed and shows focus_on_bt; any other value shows
		// focus_off_bt. This matches the values the follow handlers write back.
		if (obj.getStatus() == 0) {
			focusResId = R.drawable.focus_on_bt;
		} else {
			focusResId = R.drawable.focus_off_bt;
		}

		collection = (ImageView) this.findViewById(R.id.imageView1);
		collection.setImageResource(focusResId);
		collection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				// Passes guideDetail rather than obj so the status toggled by the follow handlers is the
				// one read on the next tap.
				collectionAction(guideDetail);
			}
		});

		/* 导游年限 */
		final TextView liveTime_tv = (TextView) this.findViewById(R.id.liveTime_tv);
		// The year count gets a "年" suffix, so a liveTime of 5 shows as "5年".
		liveTime_tv.setText(obj.getLiveTime() + "年");

		/* 兴趣爱好 */
		if (!obj.getHobby().equals("")) {
			final TextView hobby_tv = (TextView) this.findViewById(R.id.hobby_tv);
			hobby_tv.setText(obj.getHobby());
		} else {
			hobby_linearlayout.setVisibility(View.GONE);
		}

		/* 老家或常住地 */
		if (!obj.getLivePlace().equals("")) {
			final TextView livePlace_tv = (TextView) this.findViewById(R.id.livePlace_tv);
			livePlace_tv.setText(obj.getLivePlace());
		} else {
			livePlace_linearlayout.setVisibility(View.GONE);
		}

		/* 爱看电影 */
		if (!obj.getMovie().equals("")) {
			final TextView movie_tv = (TextView) this.findViewById(R.id.tour_movie_tv);
			movie_tv.setText(obj.getMovie());
		} else {
			movie_linearlayout.setVisibility(View.GONE);
		}

		/* 爱看书籍 */
		if (!obj.getBook().equals("")) {
			final TextView book_tv = (TextView) this.findViewById(R.id.tour_book_tv);
			book_tv.setText(obj.getBook());
		} else {
			book_linearlayout.setVisibility(View.GONE);
		}

		/* 爱玩体育 */
		if (!obj.getSport().equals("")) {
			final TextView sport_tv = (TextView) this.findViewById(R.id.tour_sport_tv);
			sport_tv.setText(obj.getSport());
		} else {
			sport_linearlayout.setVisibility(View.GONE);
		}

		/* 特长 */

		if (!obj.getMajor().equals("")) {
			final TextView major_tv = (TextView) this.findViewById(R.id.major_tv);
			major_tv.setText(obj.getMajor());
		} else {
			major_linearlayout.setVisibility(View.GONE);
		}

		/* 导游故事 */
		story_tv = (TextView) this.findViewById(R.id.story_tv);
		story_tv.setOnClickListener(this);
		if (obj.getStory().equals("") || obj.getStory().isEmpty()) {
			// An empty story falls back to the placeholder string resource.
			story_tv.setText(getString(R.string.tour_info_story_str));
		} else {
			story_tv.setText(obj.getStory());
		}
		/* 评论 */

		MyListView commListView = (MyListView) this.findViewById(R.id.commListView);
		RelativeLayout morecomentsLayout = (RelativeLayout) this.findViewById(R.id.morecomentsLayout);
		// The link text uses getCommentNum, not the size of getComList. With 12 comments it reads
		// "查看全部12条评论", even if fewer are listed here.
		if (obj.getCommentNum() > 0) {
			RelativeLayout nocomentsLayout = (RelativeLayout) this.findViewById(R.id.nocomentsLayout);
			nocomentsLayout.setVisibility(View.GONE);
			CommentAdapter commentAdapter = new CommentAdapter(TourInfoActivity.this,
					obj.getComList());
			commListView.setAdapter(commentAdapter);
			// Sizes the list from its rows after the adapter is set, so it must follow setAdapter.
			MyListView.setListViewHeightBasedOnChildren(commListView);
			TextView morecoments_tv = (TextView) findViewById(R.id.morecoments_tv);
			morecoments_tv.setText("查看全部" + obj.getCommentNum() + "条评论");
			morecomentsLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TourInfoActivity.this,
							AllCommentsActivity.class);
					// The all-comments page gets the guide id from tid together with the
					// TOUR_COMMENT type.
					intent.putExtra("id", tid);
					intent.putExtra("type", AllCommentsActivity.TOUR_COMMENT);
					startActivity(intent);
				}
			});
		} else {
			LinearLayout l = (LinearLayout) this.findViewById(R.id.commslinearlayout);
			l.setVisibility(View.GONE);
			RelativeLayout nocomentsLayout = (RelativeLayout) this.findViewById(R.id.nocomentsLayout);
			nocomentsLayout.setVisibility(View.VISIBLE);
		}

		MyListView lineListView = (MyListView) this.findViewById(R.id.lineListView);
		// The header shows the route count in parentheses, so three routes give "(3)". The adapter
		// receives the whole detail, not just the list.
		if (obj.getLineList().size() > 0) {
			((TextView) this.findViewById(R.id.lineCount)).setText("("
					+ obj.getLineList().size() + ")");
			TourInfoLineAdapter lineAdapter = new TourInfoLineAdapter(
					TourInfoActivity.this, obj);
			lineListView.setAdapter(lineAdapter);
			lineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(TourInfoActivity.this,
									LineInfoActivity.class);
							// Adapter positions are shifted by one: position 1 opens the first
							// line in guideDetail's list.
							intent.putExtra("lineID", guideDetail
									.getLineList().get(position - 1).getRouteid());
							intent.putExtra(
									"lineTitle",
									guideDetail.getLineList()
											.get(position - 1).getRoutename());
							startActivity(intent);
						}
					});

			MyListView.setListViewHeightBasedOnChildren(lineListView);
		} else {
			TextView lineEmpty_tv = (TextView) this.findViewById(R.id.lineEmpty_tv);
			lineListView.setVisibility(View.GONE);
			lineEmpty_tv.setVisibility(View.VISIBLE);
		}

		LinearLayout time_layout = (LinearLayout) this.findViewById(R.id.time_layout);
		time_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TourInfoActivity.this,
						WeekTimeActivity.class);
				// The schedule page gets the id from the detail itself rather than from tid.
				intent.putExtra("guideID", guideDetail.getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * Chooses follow or unfollow from guideDetail's current status: 0 calls collectionTour,
	 * anything else calls deleteCollectionTour. The reply string goes to the matching handler on
	 * the UI thread.
	 */
	private void collectionAction(TourDetail obj) {
		if (guideDetail.getStatus() == 0) {
			putAsyncTask(new AsyncTask<Object, Void, Message>() {

				@Override
				protected Message doInBackground(Object... params) {
					Message msg = Message.obtain();
					try {
						String result = CollectionLineTour
								.collectionTour(guideDetail.getId());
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
			});

		} else {
			putAsyncTask(new AsyncTask<Object, Void, Message>() {

				@Override
				protected Message doInBackground(Object... params) {
					Message msg = Message.obtain();
					try {
						String result = CollectionLineTour
								.deleteCollectionTour(guideDetail.getId());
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

			});
		}

	}

	/**
	 * guideDetail's status changes only on a "true" reply, so a failed or unauthenticated request leaves
	 * the button and the next action unchanged.
	 */
	protected void deleteCollectionHandle(Message msg) {
		if (msg.what == 4097) {
			// Reply strings other than "true", "false" and "login" show no toast and change
			// nothing.
			if (msg.obj.toString().equals("true")) {
				Toast.makeText(this, "已取消关注", Toast.LENGTH_SHORT).show();
				collection.setImageDrawable(getResources().getDrawable(R.drawable.focus_on_bt));
				guideDetail.setStatus(0);
			} else if (msg.obj.toString().equals("false")) {
				Toast.makeText(this, "取消关注失败", Toast.LENGTH_SHORT).show();
			} else if (msg.obj.toString().equals("login")) {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			}
		} else if (msg.what == 4098) {
			Toast.makeText(this, "服务器异常", Toast.LENGTH_SHORT).show();
		} else if (msg.what == 4099) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Mirrors deleteCollectionHandle. A "true" reply switches the icon to focus_off_bt and sets
	 * status 1, so the next tap sends an unfollow.
	 */
	protected void collectionHandle(Message msg) {
		if (msg.what == 4097) {
			if (msg.obj.toString().equals("true")) {
				Toast.makeText(this, "关注成功", Toast.LENGTH_SHORT).show();
				collection.setImageDrawable(getResources().getDrawable(
						R.drawable.focus_off_bt));
				guideDetail.setStatus(1);
			} else if (msg.obj.toString().equals("false")) {
				Toast.makeText(this, "关注失败", Toast.LENGTH_SHORT).show();
			} else if (msg.obj.toString().equals("login")) {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			}
		} else if (msg.what == 4098) {
			Toast.makeText(this, "服务器异常", Toast.LENGTH_SHORT).show();
		} else if (msg.what == 4099) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate as well, when detail is still null, so guideDetail stays null until
		// showData sets both fields.
		guideDetail = detail;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		
		// The loader only exists once showData has run, so it is null when no load ever succeeded.
		if (asyncImageLoader != null) {
			asyncImageLoader.stopImageLoader();
			asyncImageLoader = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Taps on the story or the arrow switch between three visible lines and up to 1000. When
		// the story is shorter than three lines, the tap does nothing, and it never falls through
		// to the login check.
		if (v == story_tv || v == morecontent_iv) {
			if (story_tv.getLineCount() >= 3) {
				if (open) {
					story_tv.setMaxLines(3);
					morecontent_iv
							.setImageDrawable(getResources().getDrawable(R.drawable.line_info_more_bottom));
					open = false;
				} else {
					story_tv.setMaxLines(1000);
					morecontent_iv
							.setImageDrawable(getResources().getDrawable(R.drawable.line_info_more_top));
					open = true;
				}
			}
			return;
		}
		// An account id of -1 means no one is logged in, so a chat or order tap opens
		// LoginActivity instead.
		if (AccountInfo.getInstance().getuId() != -1) {
			if (v == chat_with_tour_iv) {

				chatWithTour();
			}
			if (v == order_to_myself) {
				orderMyself();
			}

		}

		else {
			Intent intent = new Intent(TourInfoActivity.this,
					LoginActivity.class);
			startActivity(intent);
		}

	}

	private void chatWithTour() {
		// The Handler is created inside onClick on the UI thread, so the runnable is queued to run
		// later on that same thread.
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				final String userId = tid + "";
				String title = guideDetail.getName();
				// The provider answers every requested user id with the guide's id, name and
				// avatar, all read from guideDetail when it is called.
				RongIM.setGetUserInfoProvider(
						new RongIM.GetUserInfoProvider() {

							@Override
							public RongIMClient.UserInfo getUserInfo(String requestedUserId) {
								RongIMClient.UserInfo user = new RongIMClient.UserInfo(userId,
										guideDetail.getName(), "http://www.tour-app.example/app/" + guideDetail.getImgUrl());
								return user;
							}

						}, false);

				// The chat target id is tid written as a string, and the chat title is the guide's
				// name.
				RongIM.getInstance().startPrivateChat(TourInfoActivity.this,
						userId, title);
			}
		});
	}

	/**
	 * The value of the "type" extra sent to ReserationActivity: ORDER_FOR_ME for booking for
	 * oneself, ORDER_FOR_FRIEND for a friend.
	 */
	private final int ORDER_FOR_ME = 0;
	private final int ORDER_FOR_FRIEND = 1;

	private void orderMyself() {
		Intent intent = new Intent(TourInfoActivity.this,
				ReserationActivity.class);
		intent.putExtra("type", ORDER_FOR_ME);
		// The reservation page gets the full detail object under "guide".
		intent.putExtra("guide", guideDetail);
		startActivity(intent);
	}

	@SuppressWarnings("unused")
	private void orderFriend() {
		Intent intent = new Intent(TourInfoActivity.this,
				ReserationActivity.class);
		intent.putExtra("type", ORDER_FOR_FRIEND);
		intent.putExtra("guide", guideDetail);
		startActivity(intent);
	}

	@Override
	public void loadAgain() {
		// A retry goes through the whole initData path again, loading view included.
		initData();
	}
}
