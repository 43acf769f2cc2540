/*
 * Hosts the main screen: a bottom navigation bar whose tab choices swap a new fragment into the
 * content area. On creation it reads an optional flag extra and, for values 1 to 3, opens an order
 * or comment screen on top at once, then selects the home tab and starts an update check. Pressing
 * back asks for confirmation in a dialog before the app is shut down, and a static image reference
 * lets other code reveal the new-message dot through newMessage.
 */
package com.jalrevan.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.jalrevan.android.R;
import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.context.BaseActivity;
import com.jalrevan.android.context.MyApplication;
import com.jalrevan.android.dialog.CustomDialog;
import com.jalrevan.android.dialog.CustomDialogListener;
import com.jalrevan.android.listener.OnBottomBarClickListener;
import com.jalrevan.android.modle.CheckAndDownLoad;
import com.jalrevan.android.navigation.BottomNavigationBar;
import com.jalrevan.android.test.TestActivity;
import com.jalrevan.android.tool.DialogUtils;
import com.jalrevan.android.tool.MLog;
import com.jalrevan.android.tool.Utils;
import com.jalrevan.android.ui.guide.TourGuideFragment;
import com.jalrevan.android.ui.homeline.CulMainFragment;
import com.jalrevan.android.ui.me.MeFragment;
import com.jalrevan.android.ui.message.MessageFragment;
import com.jalrevan.android.ui.order.GuideOrderActivity;
import com.jalrevan.android.ui.order.VisitorOrderActivity;

public class HomeActivity extends BaseActivity implements
		OnBottomBarClickListener {
	public BottomNavigationBar bottomBar = null;
	private Fragment fragment = null;
	/**
	 * Static so newMessage works without an instance; each onCreate points it at the dot of the
	 * newest HomeActivity.
	 */
	private static ImageView new_message;

	private int flag; // 1跳转游客订单、2跳转导游订单、3跳转评论页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Zero resources mean no enter animation for this screen.
		overridePendingTransition(0, 0);
		setContentView(R.layout.home_layout);
		new_message = (ImageView) findViewById(R.id.new_message_dot_iv);
		// A missing extra yields 0, which skips the redirect.
		flag = getIntent().getIntExtra("flag", 0);
		if (flag != 0) {
			// Runs before init, so the target screen is started while this one is still being
			// built and ends up on top of it.
			checkActivity();
		}
		init();
		new CheckAndDownLoad(this, 0).updateSoft();
	}

	// 上传百度统计
	private void uploadBaiduStat() {
		StatService.onEvent(MyApplication.getInstance(), "jalrevan_starttime",
				"");
	}

	// 根据判断是否跳转页面
	private void checkActivity() {
		Intent intent = new Intent();
		switch (flag) {
		case 1:
			intent.setClass(this, VisitorOrderActivity.class);
			intent.putExtra("status", 1);
			startActivity(intent);
			break;
		case 2:
			intent.setClass(this, GuideOrderActivity.class);
			intent.putExtra("status", 0);
			startActivity(intent);
			break;
		case 3:
			intent.setClass(this, AllCommentsActivity.class);
			// Uses the same "type" and "id" extras that AllCommentsActivity reads, with the tour
			// type and the signed-in user's id.
			intent.putExtra("type", AllCommentsActivity.TOUR_COMMENT);
			intent.putExtra("id", AccountInfo.getInstance().getuId());
			startActivity(intent);
			break;
		}
	}

	private void init() {
		bottomBar = (BottomNavigationBar) findViewById(R.id.bottomBar);
		bottomBar.setOnBottomBarClickListener(this);
		// Selecting the home tab here commits the first fragment; without it the content area
		// would start empty.
		onClickType(BottomNavigationBar.TYPE_HOME);
	}

	@Override
	public void onClickSelfType() {

	}

	@Override
	public void onClickType(int type) {
		FragmentTransaction ft = null;
		switch (type) {
		case BottomNavigationBar.TYPE_HOME:
			// Each known tab builds a new fragment, so a tab's earlier state is not kept when it
			// is chosen again.
			fragment = new CulMainFragment();
			break;
		case BottomNavigationBar.TYPE_TOURGUIDE:
			fragment = new TourGuideFragment();
			break;
		case BottomNavigationBar.TYPE_MESSAGE:
			fragment = new MessageFragment();
			break;
		case BottomNavigationBar.TYPE_ME:
			fragment = new MeFragment();
			break;
		default:
			break;
		}
		// The null check only matters for an unknown type before any tab was chosen; after that
		// the field still holds the last fragment.
		if (fragment != null) {
			bottomBar.setType(type);
			ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.contentLayout, fragment);
			ft.setTransition(FragmentTransaction.TRANSIT_NONE);
			ft.commit();
		}
	}

	@Override
	public void onBackPressed() {
		// Replaces the default finish with a confirmation dialog, so back alone never closes this
		// screen.
		showExitDialog();
	}

	public void showExitDialog() {
		CustomDialog dialog = new CustomDialog(this,
				new CustomDialogListener() {
					@Override
					public void onDialogClosed(int closeType) {
						// Only BUTTON_OK exits, and any other close leaves the app running.
						if (closeType == CustomDialogListener.BUTTON_OK) {
							DialogUtils.closeProgressDialogOfBase();
							exitApp();
						}
					}
				});
		// The first text labels the OK button, the only choice that leads to exitApp.
		dialog.setButtonText(getString(R.string.dia_ok_str),
				getString(R.string.dia_cancel_str));
		dialog.setCustomTitle(Utils.getResourcesString(R.string.exit_soft_str));
		dialog.setCustomMessage(Utils.getResourcesString(R.string.sure_exit_kuro_ok));
		dialog.show();
	}

	/**
	 * Runs the application's exit, then has its activity manager close activities, and kills the
	 * process last, which ends this screen too.
	 */
	private void exitApp() {
		MyApplication.getInstance().exit();
		MyApplication.getInstance().getActivityManager().exitActivity();
		Process.killProcess(Process.myPid());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The debug menu is inflated only while MLog reports debug mode.
		if (MLog.getInstance().isDebug()) {
			getMenuInflater().inflate(R.menu.activity_line_info, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_settings:
			// The settings item of the debug menu opens TestActivity.
			Intent intent = new Intent(HomeActivity.this, TestActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Does nothing until a HomeActivity has been created, because the field is null until then; it
	 * only shows the dot and never hides it.
	 */
	public static void newMessage() {
		if (new_message != null) {
			new_message.setVisibility(View.VISIBLE);
		}
	}
}
