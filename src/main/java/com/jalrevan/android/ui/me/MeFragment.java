/*
 * Builds the "me" screen from the account state held by AccountInfo and routes every tap to other
 * screens. Once the host activity exists, it queries the local user store, decides whether someone
 * is logged in, and looks up all views through getView(), so nothing can run before the layout is
 * inflated. It then wires the listeners and, when logged in, fills in the profile. onClick starts
 * activities, some of them for a result, and onActivityResult reruns init() or patches single
 * views when they return. Logged-in guide accounts get a visitor/guide switch; the guide side
 * lists routes read from an encrypted local JSON file or, failing that, fetched in the background.
 */
package com.jalrevan.android.ui.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevan.android.R;
import com.jalrevan.android.adapter.line.MeGuideLineAdapter;
import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.bean.content.LineGood;
import com.jalrevan.android.context.KuroBaseFragment;
import com.jalrevan.android.customview.CircleImageView;
import com.jalrevan.android.customview.MyListView;
import com.jalrevan.android.dataManager.TourInfoDataManager;
import com.jalrevan.android.dataManager.UserInfoDataManager;
import com.jalrevan.android.db.manager.UserInfoManager;
import com.jalrevan.android.dialog.CustomToast;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.tool.AsyncImageLoader;
import com.jalrevan.android.tool.JalreVanConstant;
import com.jalrevan.android.tool.FileUtils;
import com.jalrevan.android.tool.MLog;
import com.jalrevan.android.tool.SharedPreferencesTool;
import com.jalrevan.android.ui.WebPageActivity;
import com.jalrevan.android.ui.WeekTimeSetActivity;
import com.jalrevan.android.ui.homeline.LineInfoActivity;
import com.jalrevan.android.ui.me.apply.ApplyToGuide;
import com.jalrevan.android.ui.order.GuideOrderActivity;
import com.jalrevan.android.ui.order.VisitorOrderActivity;
import com.jalrevan.android.ui.softinfo.AboutActivity;
import com.jalrevan.android.ui.softinfo.SettingActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * “我的”页面的fragment
 */
public class MeFragment extends KuroBaseFragment implements View.OnClickListener {

	private LinearLayout me_tour_layout;
	private LinearLayout me_visitor_layout;
	private LinearLayout myinfo_linearlayout;
	private LinearLayout apply_for_tour;
	private ImageView apply_iv;
	private CircleImageView headico_civ;
	private TextView name_tv;
	private TextView reg_time_tv;
	private TextView integral_tv;
	private TextView museun_num_tv;
	private TextView attractions_num_tv;
	private TextView show_mystory_tv;
	private ImageView guide_new_order;
	private ImageView guide_new_order2;
	private ImageView guide_new_order3;
	private RelativeLayout complete_line_layout;
	private RelativeLayout will_start_line_layout;
	private RelativeLayout love_line_layout;
	private RelativeLayout love_tour_layout;
	private RelativeLayout allreadly_visit_musume_layout;
	private RelativeLayout allreadly_cultural_attractions_layout;
	private RelativeLayout complete_line_layout_tour;
	private RelativeLayout will_start_line_layout_tour;

	private LinearLayout suggest_layout;

	private LinearLayout top_bt_layout;
	private LinearLayout login_layout;
	private LinearLayout head_layout;
	private LinearLayout mystory_linearlayout;

	private LinearLayout setting_layout;
	private LinearLayout about_layout;
	private LinearLayout guide_rule_layout;
	private LinearLayout suggestion_layout;
	

	private LinearLayout canuse_time;

	private LinearLayout manual_layout;

	private ImageView morecontent;

	private Button top_bt_left;
	private Button top_bt_right;
	/**
	 * Only checkLogin sets this to true and only the logout result sets it back to false, so once
	 * true it stays true across later init() calls.
	 */
	private boolean isLogin = false;

	/**
	 * Static, so every instance of this fragment shares it; -1 from AccountInfo means no account,
	 * and the value is also the suffix of the local guide-route file name.
	 */
	private static int userid;
	/**
	 * Static and created lazily on the first logged-in profile fill; the EDITINFOCODE branch of
	 * onActivityResult reuses it without a null check.
	 */
	private static AsyncImageLoader asyncImageLoader;

	/**
	 * Request codes that onActivityResult matches to decide whether to rerun init() or patch the
	 * view.
	 */
	private final static int REQUESTCODE = 100;
	private final static int EDITINFOCODE = 101;
	private final static int SETTING_CODE = 102;
	private final static int STORY_CODE = 103;

	/**
	 * Passed as the "status" extra to both order screens: 0 opens the not-completed list and 1
	 * opens the completed list.
	 */
	private int NOTCOMPLETE = 0;
	private int COMPLETE = 1;
	/**
	 * Passed as the "type" extra so one CollectionLineActivity can serve the collection, museum
	 * and attraction entries.
	 */
	private final int TYPE_COLLECTION = 7001;// 收藏数目
	private final int TYPE_MUSEUM = 7002;
	private final int TYPE_ATTRACTION = 7003;// 文化吸引
	/**
	 * Cached guide routes; null means not loaded yet, so tour() fetches them, while an empty list
	 * shows the empty-state text instead.
	 */
	private ArrayList<LineGood> tourDetail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's container attaches the returned view
		// itself.
		LayoutInflater mInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = mInflater.inflate(R.layout.me_fragment_layout, container,
				false);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs before init() so the local user query happens ahead of the AccountInfo reads that
		// decide the login state.
		UserInfoManager.getInstance().select();
		init();
		int myid = AccountInfo.getInstance().getuId();
		// A real account id starts a background refresh of the user data; nothing here waits for
		// it, and the screen is filled from whatever AccountInfo already holds.
		if (myid != -1) {
			getUserData(myid);
		}

	}

	/**
	 * True while the story text is expanded; reset to false whenever a new story comes back so the
	 * icon and the line limit stay in step.
	 */
	private boolean open = false;

	private void checkLogin() {
		// Also refreshes the static userid used to name the local route file.
		userid = AccountInfo.getInstance().getuId();
		if (userid != -1) {
			isLogin = true;
		}

	}

	private void init() {
		// Order matters: the login state must be known first, initTopBar looks up top_bt_layout,
		// initContent finds the rest, and initOnClick uses views from both.
		checkLogin();
		initTopBar();
		initContent();
		initOnClick();
		if (isLogin) {
			initShowLoginInfo();
		}

	}

	private void initShowLoginInfo() {

		AccountInfo accountInfo = AccountInfo.getInstance();

		if (asyncImageLoader == null) {
			asyncImageLoader = new AsyncImageLoader();
		}
		// Arguments are a default drawable, a cache path built from the file name of the head-icon
		// path, the full remote URL built by prefixing that path, and the target view.
		asyncImageLoader.loadDrawable(0,
				R.drawable.tour_headico2, JalreVanConstant.IMG_CACHE
						+ FileUtils.getFileNameFromUrl(accountInfo.getHeadIco()),
				"http://www.tripserver.example/app/" + accountInfo.getHeadIco(),
				headico_civ);

		String name = accountInfo.getuName();
		// Falls back to the account when the name is null or empty; the + "" turns the account
		// value into text.
		name_tv.setText(name != null && name.length() > 0 ? name : accountInfo
				.getAccount() + "");
		reg_time_tv.setText(accountInfo.getRegiTime());
		integral_tv.setText(accountInfo.getIntegral());
		// The counts get unit suffixes appended, so a museum count of 4 shows as "4家".
		museun_num_tv.setText(accountInfo.getMuseumNum() + "家");
		attractions_num_tv.setText(accountInfo.getAttractionsNum() + "处");
		if (accountInfo.isTour()) {

			show_mystory_tv.setText(accountInfo.getMystory());

			// Overrides initTopBar, which has just made this layout visible, so guides end up with
			// it hidden.
			getView().findViewById(R.id.topLayout).setVisibility(View.GONE);
		}
		// 导游的新订单
		if (AccountInfo.getInstance().getuId() != -1
				&& AccountInfo.getInstance().isTour()) {
			// Red dots come from preference flags: for a guide, new_order lights the first dot and
			// comment_order the second.
			if (SharedPreferencesTool.getBoolean("new_order", false)) {
				guide_new_order.setVisibility(View.VISIBLE);
			}
			if (SharedPreferencesTool.getBoolean("comment_order", false)) {
				guide_new_order2.setVisibility(View.VISIBLE);
			}
            
		} else if(AccountInfo.getInstance().getuId() != -1){
			// A logged-in non-guide uses the second dot for the cancle_order flag instead.
			if(SharedPreferencesTool.getBoolean("cancle_order", false)){
			guide_new_order2.setVisibility(View.VISIBLE);
			}
		}

		try {
			// 读取本地json文件解析
			tourDetail = parserGuideLines(FileUtils
					.readFileOfEncrypted(JalreVanConstant.GUIDE_LINE_JSON + userid,
							"utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for null input, otherwise one LineGood per array element with routeid,
	 * routename and price; the opt getters give 0 or an empty string for missing keys, e.g.
	 * [{"routeid":5,"price":120}] gives one line with id 5, price 120 and an empty name. Text that
	 * is not a JSON array throws JSONException to the caller.
	 */
	private ArrayList<LineGood> parserGuideLines(String readFile)
			throws JSONException {
		ArrayList<LineGood> linelist = null;
		if (readFile != null) {
			JSONArray lines = new JSONArray(readFile);
			linelist = new ArrayList<LineGood>();
			for (int i = 0; i < lines.length(); i++) {
				JSONObject obj = lines.optJSONObject(i);
				LineGood li = new LineGood();
				li.setRouteid(obj.optInt("routeid"));
				li.setRoutename(obj.optString("routename"));
				li.setPrice(obj.optInt("price"));
				linelist.add(li);
			}
			return linelist;
		} else {
			return linelist;
		}

	}

	private void initOnClick() {
		ImageView login_iv;
		CircleImageView me_head_iv;
		// When logged out, only the login icon and the placeholder head call login() directly; the
		// profile header and the top switch are hidden.
		if (!isLogin) {
			login_layout.setVisibility(View.VISIBLE);
			head_layout.setVisibility(View.GONE);
			top_bt_layout.setVisibility(View.GONE);
			login_iv = (ImageView) getView().findViewById(R.id.login_iv);
			me_head_iv = (CircleImageView) getView().findViewById(
					R.id.me_head_iv);

			login_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					login();
				}
			});
			me_head_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					login();
				}
			});
		} else {
			login_layout.setVisibility(View.GONE);
			head_layout.setVisibility(View.VISIBLE);
			// The logged-in header opens the profile editor through onClick.
			head_layout.setOnClickListener(this);
		}
		myinfo_linearlayout.setOnClickListener(this);
		// The visitor/guide switch exists only for logged-in guide accounts.
		if (isLogin && AccountInfo.getInstance().isTour()) {
			top_bt_layout.setVisibility(View.VISIBLE);
			top_bt_left = (Button) getView().findViewById(R.id.top_bt_left);
			top_bt_right = (Button) getView().findViewById(R.id.top_bt_right);
			top_bt_left.setOnClickListener(this);
			top_bt_right.setOnClickListener(this);
		} else {
			top_bt_layout.setVisibility(View.GONE);
		}
		// The apply-to-guide entry depends only on isTour, not on the login state.
		if (AccountInfo.getInstance().isTour()) {
			apply_for_tour.setVisibility(View.GONE);
		} else {
			apply_for_tour.setVisibility(View.VISIBLE);
			apply_iv.setOnClickListener(this);
		}

		// All of these go through onClick, which sends any tap other than manual, about or
		// settings to login() while logged out.
		will_start_line_layout.setOnClickListener(this);
		complete_line_layout.setOnClickListener(this);
		love_line_layout.setOnClickListener(this);
		love_tour_layout.setOnClickListener(this);
		allreadly_visit_musume_layout.setOnClickListener(this);
		allreadly_cultural_attractions_layout.setOnClickListener(this);
		suggest_layout.setOnClickListener(this);
		mystory_linearlayout.setOnClickListener(this);
		morecontent.setOnClickListener(this);
		show_mystory_tv.setOnClickListener(this);
		canuse_time.setOnClickListener(this);

		will_start_line_layout_tour.setOnClickListener(this);
		complete_line_layout_tour.setOnClickListener(this);
		manual_layout.setOnClickListener(this);
		setting_layout.setOnClickListener(this);
		about_layout.setOnClickListener(this);
		guide_rule_layout.setOnClickListener(this);
		suggestion_layout.setOnClickListener(this);
	}

	private void initContent() {
		login_layout = (LinearLayout) getView().findViewById(R.id.login_layout);
		head_layout = (LinearLayout) getView().findViewById(R.id.head_layout);
		me_visitor_layout = (LinearLayout) getView().findViewById(
				R.id.me_visitor_layout);
		me_tour_layout = (LinearLayout) getView().findViewById(
				R.id.me_tour_layout);
		myinfo_linearlayout = (LinearLayout) getView().findViewById(
				R.id.myinfo_linearlayout);
		apply_for_tour = (LinearLayout) getView().findViewById(
				R.id.apply_for_tour);
		apply_iv = (ImageView) getView().findViewById(R.id.apply_iv);

		headico_civ = (CircleImageView) getView().findViewById(
				R.id.me_headico_iv);
		name_tv = (TextView) getView().findViewById(R.id.name_tv);
		reg_time_tv = (TextView) getView().findViewById(R.id.reg_time_tv);
		integral_tv = (TextView) getView().findViewById(R.id.integral_tv);
		museun_num_tv = (TextView) getView().findViewById(R.id.museun_num_tv);
		attractions_num_tv = (TextView) getView().findViewById(
				R.id.attractions_num_tv);
		show_mystory_tv = (TextView) getView().findViewById(
				R.id.show_mystory_tv);

		suggest_layout = (LinearLayout) getView().findViewById(
				R.id.suggest_layout);
		will_start_line_layout = (RelativeLayout) getView().findViewById(
				R.id.will_start_line_layout);
		complete_line_layout = (RelativeLayout) getView().findViewById(
				R.id.complete_line_layout);
		love_line_layout = (RelativeLayout) getView().findViewById(
				R.id.love_line_layout);
		love_tour_layout = (RelativeLayout) getView().findViewById(
				R.id.love_tour_layout);
		allreadly_visit_musume_layout = (RelativeLayout) getView()
				.findViewById(R.id.allreadly_visit_musume_layout);
		allreadly_cultural_attractions_layout = (RelativeLayout) getView()
				.findViewById(R.id.allreadly_cultural_attractions_layout);

		mystory_linearlayout = (LinearLayout) getView().findViewById(
				R.id.mystory_linearlayout);
		// 新的订单红点
		guide_new_order = (ImageView) getView().findViewById(
				R.id.guide_new_order_dot_iv);

		guide_new_order2 = (ImageView) getView().findViewById(
				R.id.guide_new_order_dot_iv2);

		guide_new_order3 = (ImageView) getView().findViewById(
				R.id.guide_new_order_dot_iv3);

		canuse_time = (LinearLayout) getView().findViewById(R.id.canuse_time);

		will_start_line_layout_tour = (RelativeLayout) getView().findViewById(
				R.id.will_start_line_layout_tour);
		complete_line_layout_tour = (RelativeLayout) getView().findViewById(
				R.id.complete_line_layout_tour);

		morecontent = (ImageView) getView().findViewById(R.id.morecontent_iv);

		manual_layout = (LinearLayout) getView().findViewById(
				R.id.manual_layout);

		setting_layout = (LinearLayout) getView().findViewById(
				R.id.setting_layout);
		
		about_layout = (LinearLayout) getView().findViewById(R.id.about_layout);
		guide_rule_layout = (LinearLayout) getView().findViewById(
				R.id.guide_rule_layout);
		suggestion_layout = (LinearLayout) getView().findViewById(
				R.id.suggestion_layout);
	}

	@Override
	public void onClick(View v) {
		// Manual, about and settings work without logging in; every other view needs isLogin.
		if (v == manual_layout) {
			Intent intent = new Intent(getActivity(), WebPageActivity.class);
			intent.putExtra("type", WebPageActivity.USER_MANUAL);
			startActivity(intent);
		} else if(v==about_layout){
			Intent intent = new Intent(getActivity(), AboutActivity.class);
			startActivity(intent);
		} else if (v == setting_layout) {
			Intent intent = new Intent(getActivity(), SettingActivity.class);
			startActivityForResult(intent, SETTING_CODE);
		} else {
			if (isLogin) {
				if (v == top_bt_left) {
					visitor();
				} else if (v == top_bt_right) {
					tour();
				} else if (v == myinfo_linearlayout || v == head_layout) {
					Intent intent = new Intent(getActivity(),
							UserInfoActivity.class);
					startActivityForResult(intent, EDITINFOCODE);
				} else if (v == will_start_line_layout) {
					Intent intent = new Intent(getActivity(),
							VisitorOrderActivity.class);
					intent.putExtra("status", NOTCOMPLETE);
					startActivity(intent);
				} else if (v == complete_line_layout) {
					Intent intent = new Intent(getActivity(),
							VisitorOrderActivity.class);
					intent.putExtra("status", COMPLETE);
					// Clears the cancelled-order flag, but the second dot stays visible until the
					// next init() rereads the flags.
					SharedPreferencesTool.putBoolean("cancle_order", false);
					startActivity(intent);
				} else if (v == love_line_layout) {
					Intent intent = new Intent(getActivity(),
							CollectionLineActivity.class);
					intent.putExtra("type", TYPE_COLLECTION);
					startActivity(intent);
				} else if (v == love_tour_layout) {
					Intent intent = new Intent(getActivity(),
							CollectionGuideActivity.class);
					startActivity(intent);
				} else if (v == allreadly_visit_musume_layout) {
					Intent intent = new Intent(getActivity(),
							CollectionLineActivity.class);
					intent.putExtra("type", TYPE_MUSEUM);
					startActivity(intent);
				} else if (v == allreadly_cultural_attractions_layout) {
					Intent intent = new Intent(getActivity(),
							CollectionLineActivity.class);
					intent.putExtra("type", TYPE_ATTRACTION);
					startActivity(intent);
				} else if (v == will_start_line_layout_tour) {
					Intent intent = new Intent(getActivity(),
							GuideOrderActivity.class);
					// Clears the new-order flag and hides its dot right away, before the order
					// screen opens.
					SharedPreferencesTool.putBoolean("new_order", false);
					guide_new_order.setVisibility(View.GONE);
					intent.putExtra("status", NOTCOMPLETE);
					startActivity(intent);
				} else if (v == complete_line_layout_tour) {
					Intent intent = new Intent(getActivity(),
							GuideOrderActivity.class);
					// Clears the flag only; the second dot stays visible until the next init().
					SharedPreferencesTool.putBoolean("comment_order", false);
					intent.putExtra("status", COMPLETE);
					startActivity(intent);
				} else if (v == suggest_layout) {
					// 来这里提建议
					Intent intent = new Intent(getActivity(),
							WebPageActivity.class);
					startActivity(intent);
				} else if (v == guide_rule_layout) {
					// 导游的规则看这里
					Intent intent = new Intent(getActivity(),
							WebPageActivity.class);
					intent.putExtra("type", WebPageActivity.TERM_SERVICE);
					startActivity(intent);
				} else if (v == suggestion_layout) {
					// 意见反馈
					Intent intent = new Intent(getActivity(),
							WebPageActivity.class);
					startActivity(intent);
				} else if (v == mystory_linearlayout) {
					Intent intent = new Intent(getActivity(),
							MystoryActivity.class);
					intent.putExtra("title",
							getString(R.string.userinfo_mystory));
					startActivityForResult(intent, STORY_CODE);
				} else if (v == show_mystory_tv || v == morecontent) {
					// 展开或收起“我的故事”
					MLog.getInstance().d(
							"show_mystory_tv.getLineCount()"
									+ show_mystory_tv.getLineCount());
					// Toggling only applies once the story fills at least three lines: a five-line
					// story shows all lines (limit 1000) with the up icon, and the next tap cuts
					// it back to three lines with the down icon.
					if (show_mystory_tv.getLineCount() >= 3) {
						if (open) {
							show_mystory_tv.setMaxLines(3);
							morecontent
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.line_info_more_bottom));
							open = false;

						} else {
							show_mystory_tv.setMaxLines(1000);
							morecontent.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.line_info_more_top));
							open = true;
						}

					}
				} else if (v == canuse_time) {
					Intent intent = new Intent(getActivity(),
							WeekTimeSetActivity.class);
					startActivity(intent);
				} else if (v == apply_iv) {
					// 去申请导游吧
					Intent intent = new Intent(getActivity(),
							ApplyToGuide.class);
					startActivity(intent);
				}
			} else {
				login();
			}
		}

	}

	/**
	 * Marks the right button as selected and makes it unclickable so repeated taps do nothing,
	 * then swaps to the guide layout.
	 */
	private void tour() {
		top_bt_left.setTextColor(getResources().getColor(
				R.color.home_background_color));
		top_bt_left.setBackgroundResource(R.drawable.me_top_bt_left);
		top_bt_right.setTextColor(getResources().getColor(
				R.color.nav_bar_tab_background));
		top_bt_right.setBackgroundResource(R.drawable.me_top_bt_right_2);
		top_bt_left.setClickable(true);
		top_bt_right.setClickable(false);
		me_visitor_layout.setVisibility(View.GONE);
		me_tour_layout.setVisibility(View.VISIBLE);

		// Uses the cached routes if the local file or an earlier fetch produced them; otherwise
		// loads them from the network.
		if (tourDetail == null) {
			initGuideLineData();
		} else {
			showGoodLine(tourDetail);
		}
	}

	private void showGoodLine(final ArrayList<LineGood> lines) {
		final MyListView lineListView = (MyListView) getView().findViewById(
				R.id.lineListView);
		// A non-empty list gets an adapter and a click handler; an empty one hides the list and
		// shows the empty-state text.
		if (lines.size() > 0) {
			MeGuideLineAdapter lineAdapter = new MeGuideLineAdapter(
					getActivity(), lines);
			lineListView.setAdapter(lineAdapter);

			lineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 跳转到详情
					Intent intent = new Intent(getActivity(),
							LineInfoActivity.class);
					// The clicked position is moved back by one before indexing lines, so position
					// 1 opens the first route with its id and name.
					intent.putExtra("lineID",
							lines.get(position - 1).getRouteid());
					intent.putExtra("lineTitle", lines.get(position - 1)
							.getRoutename());
					startActivity(intent);
				}
			});
			// Sizes the list view from its children so every route row takes up space in the
			// layout.
			MyListView.setListViewHeightBasedOnChildren(lineListView);
		} else {
			TextView lineEmpty_tv = (TextView) getView().findViewById(
					R.id.lineEmpty_tv);
			lineListView.setVisibility(View.GONE);
			lineEmpty_tv.setVisibility(View.VISIBLE);
		}
	}

	private void initGuideLineData() {
		// 展示加载对话框
		((LinearLayout) getView().findViewById(R.id.loadinglayout))
				.setVisibility(View.VISIBLE);

		// Hands the task to the base fragment's helper; the background part only sets a result
		// code and the list, and all view work happens in onPostExecute.
		putAsyncTask(new AsyncTask<Object, Void, Message>() {

			@Override
			protected Message doInBackground(Object... params) {
				Message msg = Message.obtain();
				try {

					// Also stores the result in tourDetail, so later switches to the guide side
					// reuse it without another fetch.
					tourDetail = TourInfoDataManager.getInstance()
							.getGuideLine();
					if (tourDetail != null) {
						msg.obj = tourDetail;
						// 4097 carries the list; 4098 is used for a null result or a request
						// failure, and 4099 for a network error.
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
				((LinearLayout) getView().findViewById(R.id.loadinglayout))
						.setVisibility(View.GONE);
				// Only 4097 shows routes; every other code shows the same failure toast with the
				// fail icon.
				switch (msg.what) {
				case 4097:
					ArrayList<LineGood> obj = (ArrayList<LineGood>) msg.obj;
					showGoodLine(obj);
					break;

				default:
					// Created with empty text and filled in afterwards by the result code.
					CustomToast cusToa = CustomToast.makeText(getActivity(),
							"", Toast.LENGTH_SHORT);
					if (msg.what == 4098) {
						cusToa.setText(getString(R.string.get_data_fail));
					} else if (msg.what == 4099) {
						cusToa.setText(getString(R.string.get_data_fail));
					}
					cusToa.setIcon(R.drawable.toast_fail);
					cusToa.show();
					break;
				}
			}
		});

	}

	/**
	 * Mirror of tour(): the left button is shown as selected and made unclickable, and the visitor
	 * layout replaces the guide layout.
	 */
	private void visitor() {
		top_bt_left.setTextColor(getResources().getColor(
				R.color.nav_bar_tab_background));
		top_bt_left.setBackgroundResource(R.drawable.me_top_bt_left_2);
		top_bt_right.setTextColor(getResources().getColor(
				R.color.home_background_color));
		top_bt_right.setBackgroundResource(R.drawable.me_top_bt_right);
		top_bt_left.setClickable(false);
		top_bt_right.setClickable(true);
		me_visitor_layout.setVisibility(View.VISIBLE);
		me_tour_layout.setVisibility(View.GONE);
	}

	private void login() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		// A RESULT_OK from the login screen makes onActivityResult rerun init() with the new
		// account.
		startActivityForResult(intent, REQUESTCODE);
	}

	private void initTopBar() {
		// Starts visible on every init(); initShowLoginInfo hides it again for guides.
		getView().findViewById(R.id.topLayout).setVisibility(View.VISIBLE);
		// The title view is looked up in the host activity, not in this fragment's layout.
		TextView top_bar_title = (TextView) getActivity().findViewById(
				R.id.top_bar_title);
		if (isLogin) {
			top_bar_title.setText(R.string.me_top_button1_text);
		} else {
			top_bar_title.setText(R.string.me_str);
		}
		top_bt_layout = (LinearLayout) getView().findViewById(
				R.id.top_bt_layout);
	}

	/** 获取用户信息 */
	private void getUserData(final int myid) {
		MLog.getInstance().d("获取用户信息********************");
		putAsyncTask(new AsyncTask<Object, Void, Void>() {

			@Override
			protected Void doInBackground(Object... params) {
				// Runs off the main thread and ignores the result; it only fetches the data for
				// the given id.
				UserInfoDataManager.getInstance().getUserData(myid);
				return null;
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE && resultCode == Activity.RESULT_OK) {
			// After a login, the whole screen is rebuilt from the new account state.
			init();
		} else if (requestCode == EDITINFOCODE
				&& resultCode == Activity.RESULT_OK) {
			// Reloads the head icon and the name after an edit; the name has no account fallback
			// here, unlike the first fill.
			asyncImageLoader.loadDrawable(0,
					R.drawable.tour_headico2,
					JalreVanConstant.IMG_CACHE
							+ FileUtils.getFileNameFromUrl(AccountInfo
									.getInstance().getHeadIco()),
					"http://www.tripserver.example/app/" + AccountInfo.getInstance().getHeadIco(), headico_civ);
			name_tv.setText(AccountInfo.getInstance().getuName());
		} else if (requestCode == SETTING_CODE
				&& resultCode == SettingActivity.LOGOUT_CODE) {
			// 退出登录
			isLogin = false;
			init();
		} else if (requestCode == SETTING_CODE
				&& resultCode == Activity.RESULT_OK) {
			init();
		} else if (requestCode == STORY_CODE
				&& resultCode == Activity.RESULT_OK) {
			// The edited story comes back in the "story" extra; the text is collapsed to three
			// lines and open reset to match the down icon.
			show_mystory_tv.setText(data.getStringExtra("story"));
			show_mystory_tv.setMaxLines(3);
			morecontent.setImageDrawable(getResources().getDrawable(
					R.drawable.line_info_more_bottom));
			open = false;

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the points text each time the fragment resumes, since other screens can change
		// it.
		integral_tv.setText(AccountInfo.getInstance().getIntegral());
	}
}
