/*
 * Builds a category tab strip and a ViewPager with one TripLineFragment page per line type, keeps
 * the selected tab and the current page in step, and pushes the chosen city and data-version
 * results into the pages. On activity creation it starts a background version check, wires the top
 * bar, resolves the city from preferences or a Baidu location fix, then builds the tabs and pages;
 * when the version task finishes it reloads the pages whose data changed. The city lives in the
 * static fields positionStr and positionCity and in the select_position and baidu_position
 * preferences. It changes through the location listener, the switch dialog or PositionActivity's
 * reply under request code 100.
 */
package com.jalrevan.android.ui.homeline;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jalrevan.android.R;
import com.jalrevan.android.adapter.NewsFragmentPagerAdapter;
import com.jalrevan.android.bean.content.TripLineType;
import com.jalrevan.android.context.KuroBaseFragment;
import com.jalrevan.android.customview.ColumnHorizontalScrollView;
import com.jalrevan.android.dialog.CustomDialog;
import com.jalrevan.android.dialog.CustomDialogListener;
import com.jalrevan.android.http.NetworkManager;
import com.jalrevan.android.modle.DataVersionModle;
import com.jalrevan.android.tool.JalreVanConstant;
import com.jalrevan.android.tool.SharedPreferencesTool;

import java.util.ArrayList;

/**
 * Hosts the category strip and a ViewPager with one TripLineFragment per entry from
 * JalreVanConstant.getData(). It also tracks the city the pages show. A tab's child index, its view
 * id and its page index are always the same number.
 */
public class CulMainFragment extends KuroBaseFragment {
    LinearLayout mRadioGroup_content;

    LinearLayout ll_more_columns;

    RelativeLayout rl_column;

    private ColumnHorizontalScrollView mColumnHorizontalScrollView;

    private ViewPager mViewPager;

    /**
     * Index of the selected tab; initTabColumn marks the child with this index as selected and
     * selectTab updates it. It starts at 0 to match setCurrentItem(0) in initFragment.
     */
    private int columnSelectIndex = 0;

    public ImageView shade_left;

    public ImageView shade_right;

    /**
     * Screen width in pixels, read in onCreateView; selectTab uses it to centre the selected tab,
     * and the scroll view receives it through setParam.
     */
    private int mScreenWidth = 0;

    /**
     * Pages in the same order as lineTypes; initFragment fills it once, and dataVersion and
     * changeCity index it by position.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * City shown in positionTV and passed to the pages. Being static, it keeps its value across
     * instances; initLocation reloads it from select_position and falls back to 全国 when nothing is
     * saved.
     */
    public static String positionStr = "全国";
    private TextView positionTV;

    /**
     * Static guard for the saved-city listener. Only the first location callback in the process is
     * handled, even across new instances of this fragment; later callbacks stop the client.
     */
    private static boolean isLoacl = false;
    /**
     * City from the last location fix with its final character removed; it stays null until a fix
     * with a city arrives. The top-bar click sends the shown city to PositionActivity only once
     * this is set.
     */
    public static String positionCity;
    private ArrayList<TripLineType> lineTypes;
    private DataVersionModle dataVersionModle;
    /**
     * Held so onDestroyView can stop the client created in initLocation.
     */
    private LocationClient locationClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.activity_culmain, container,
                false);
        mScreenWidth = getScreenWidth();
        return layout;
    }

    /**
     * Order matters. initTopBar must set positionTV before initLocation, which may call setText on
     * it at once. initView fills the fragments list synchronously here, so it is populated before
     * the version task's onPostExecute indexes it on the main thread.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDataVersion();
        initTopBar();
        initLocation();
        initView();
    }

    /**
     * Runs the version check off the main thread through putAsyncTask, then reloads the affected
     * pages on the main thread. dataVersionModle is also passed to changeCity, where it is still
     * null if this task has not yet run.
     */
    private void initDataVersion() {
        putAsyncTask(new AsyncTask<Object, Void, Void>() {


            @Override
            protected Void doInBackground(Object... params) {
                dataVersionModle = DataVersionModle.getInstance();
                dataVersionModle.checkDataVersion();
                return null;
            }


            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                dataVersion();
            }

            // Flags map to fixed page positions 0 to 4, so the order of JalreVanConstant.getData()
            // must match and hold at least five entries. The museum flag reloads both page 0 and
            // page 1.
            private void dataVersion() {
                // If getInstance returned null, no page is reloaded.
                if (dataVersionModle != null) {
                    // isAll reloads every page, so none of the per-flag checks below run.
                    if (dataVersionModle.isAll()) {
                        for (int i = 0; i < fragments.size(); i++) {
                            ((TripLineFragment) fragments.get(i)).loadNewData(dataVersionModle);
                        }
                    } else {
                        if (dataVersionModle.isFirst() || dataVersionModle.isMuseum()) {
                            ((TripLineFragment) fragments.get(0)).loadNewData(dataVersionModle);
                        }
                        if (dataVersionModle.isMuseum()) {
                            ((TripLineFragment) fragments.get(1)).loadNewData(dataVersionModle);
                        }
                        if (dataVersionModle.isStreet()) {
                            ((TripLineFragment) fragments.get(2)).loadNewData(dataVersionModle);
                        }
                        if (dataVersionModle.isFood()) {
                            ((TripLineFragment) fragments.get(3)).loadNewData(dataVersionModle);
                        }
                        if (dataVersionModle.isStory()) {
                            ((TripLineFragment) fragments.get(4)).loadNewData(dataVersionModle);
                        }
                    }
                }
            }
        });

    }


    /**
     * Restores the saved city, then starts a Baidu client only when the network is available. With
     * no saved city, the first fix that has a city is adopted without asking. With a saved city, a
     * fix that differs opens a dialog offering to switch.
     */
    private void initLocation() {
        positionStr = SharedPreferencesTool.getString(
                "select_position", "");
        // Final local copy so each anonymous listener can stop the client it was registered on.
        final LocationClient mLocationClient = new LocationClient(getActivity());
        locationClient = mLocationClient;

        if (NetworkManager.checkNetworkIsAvailable()) {
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            // A 1000 ms scan span requests repeated fixes; each listener calls stop once it has a
            // usable city, or once its single check is used up.
            option.setScanSpan(1000);
            option.setIsNeedAddress(true);
            mLocationClient.setLocOption(option);
            // An empty value means no city has been saved. 全国 is shown until a fix arrives, and
            // that fix is then taken as the city.
            if (positionStr.equals("")) {
                positionStr = "全国";
                mLocationClient.registerLocationListener(new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        // getCity can give null or blank when a fix has no address. The client is
                        // then not stopped, so the next fix in the 1000 ms cycle is tried.
                        positionCity = location.getCity();
                        if (positionCity != null
                                && !positionCity.trim().equals("")) {
                            // Drops the last character: a six-character name becomes five
                            // characters, and a one-character name becomes empty.
                            positionCity = positionCity.substring(0,
                                    positionCity.length() - 1);

                            mLocationClient.stop();
                            positionStr = positionCity;

                            // changeCity already writes positionStr into positionTV and passes the
                            // city to every page.
                            changeCity();
                            positionTV.setText(positionStr);
                            // Both keys get the fix. baidu_position records the located city, and
                            // select_position makes it the saved choice that the next initLocation
                            // reads.
                            SharedPreferencesTool.putString(
                                    "baidu_position",
                                    positionCity);
                            SharedPreferencesTool.putString(
                                    "select_position",
                                    positionCity);
                        }
                    }
                });

            } else {
                // The saved city is shown at once; the fix below only decides whether to offer a
                // switch.
                positionTV.setText(positionStr);
                mLocationClient.registerLocationListener(new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        if (!isLoacl) {
                            isLoacl = true;
                            positionCity = location.getCity();
                            if (positionCity != null
                                    && !positionCity.trim().equals("")) {
                                positionCity = positionCity.substring(0,
                                        positionCity.length() - 1);

                                mLocationClient.stop();
                                // The located city is recorded here even if the user later
                                // declines the switch.
                                SharedPreferencesTool.putString(
                                        "baidu_position",
                                        positionCity);
                                // The dialog appears only when the fix differs. If the fix matches
                                // the saved city, nothing else happens.
                                if (!positionCity.equals(positionStr)) {
                                    CustomDialog dialog = new CustomDialog(
                                            getActivity(),
                                            new CustomDialogListener() {
                                                @Override
                                                public void onDialogClosed(
                                                        int closeType) {
                                                    // Only the OK button adopts the located city; any
                                                    // other close type leaves positionStr and
                                                    // select_position unchanged.
                                                    if (closeType == CustomDialogListener.BUTTON_OK) {
                                                        SharedPreferencesTool
                                                                .putString(
                                                                        "baidu_position",
                                                                        positionCity);
                                                        SharedPreferencesTool
                                                                .putString(
                                                                        "select_position",
                                                                        positionCity);
                                                        positionStr = positionCity;

                                                        changeCity();
                                                    }
                                                }
                                            });
                                    dialog.setCustomTitle("切换城市");
                                    dialog.setCustomMessage("是否切换到当前城市"
                                            + positionCity + "？");
                                    dialog.setButtonText("切换", "取消");
                                    dialog.show();
                                }

                            }
                        } else {
                            // the one check is used up: later fixes are not needed
                            mLocationClient.stop();
                        }
                    }
                });

            }
            // Reached only on the network branch, after exactly one of the two listeners has been
            // registered.
            mLocationClient.start();
        } else {
            // without network no fix is asked for: the saved city, else 全国, is shown
            if (positionStr.equals("")) {
                positionStr = "全国";
            }
            positionTV.setText(positionStr);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // a fix that has not come by now is not waited for
        locationClient.stop();
    }

    /**
     * Shows the position icon and city text and makes the top-left area open PositionActivity; the
     * reply arrives in onActivityResult under request code 100.
     */
    private void initTopBar() {
        LinearLayout topLeftLayout = (LinearLayout) getView()
                .findViewById(R.id.topLeftLayout);
        ImageView positionIV = (ImageView) getView().findViewById(
                R.id.positionIV);
        positionIV.setVisibility(View.VISIBLE);

        topLeftLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        PositionActivity.class);
                if (positionCity != null) {
                    // Before any fix has set positionCity, PositionActivity is opened with no
                    // position extra.
                    intent.putExtra("position", positionTV.getText());
                }
                startActivityForResult(intent, 100);
            }
        });
        positionTV = (TextView) getView().findViewById(R.id.positionTV);
        positionTV.setVisibility(View.VISIBLE);
    }

    /**
     * 获取屏幕宽度
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) getView()
                .findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) getView().findViewById(
                R.id.mRadioGroup_content);
        ll_more_columns = (LinearLayout) getView().findViewById(
                R.id.ll_more_columns);
        rl_column = (RelativeLayout) getView().findViewById(R.id.rl_column);
        mViewPager = (ViewPager) getView().findViewById(R.id.mViewPager);
        shade_left = (ImageView) getView().findViewById(R.id.shade_left);
        shade_right = (ImageView) getView().findViewById(R.id.shade_right);
        setChannelView();
    }

    /**
     * 初始化栏目数据、栏目项和Fragment
     */
    private void setChannelView() {
        initColumnData();
        initTabColumn();
        initFragment();

    }

    /**
     * 获取Column栏目 数据
     */
    private void initColumnData() {
        lineTypes = JalreVanConstant.getData();
    }

    /**
     * 初始化Column栏目项
     */
    private void initTabColumn() {
        // Clears the strip so a repeated call does not leave tabs from an earlier run.
        mRadioGroup_content.removeAllViews();
        int count = lineTypes.size();
        mColumnHorizontalScrollView.setParam(getActivity(), mScreenWidth,
                mRadioGroup_content, shade_left, shade_right, ll_more_columns,
                rl_column);

        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.leftMargin = 10;
            params.rightMargin = 10;
            TextView localTextView = new TextView(getView().getContext());
            localTextView.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            localTextView.setGravity(Gravity.CENTER);
            localTextView.setPadding(10, 0, 10, 0);
            localTextView.setId(i);
            localTextView.setText(lineTypes.get(i).getLineName());
            localTextView.setTextColor(getResources().getColorStateList(
                    R.color.top_category_scroll_text_color_day));
            // Only tab 0 starts at size 16; the other tabs keep the default TextView size until
            // selectTab sets them to 16 or 14.
            if (i == 0) {
                localTextView.setTextSize(16);
            }
            if (columnSelectIndex == i) {
                localTextView.setSelected(true);
            }
            localTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deselects every other child and selects the clicked one. When this changes
                    // the page, onPageSelected runs selectTab, which then sets text sizes and
                    // scrolls the strip.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v)
                            localView.setSelected(false);
                        else {
                            localView.setSelected(true);
                            mViewPager.setCurrentItem(i);
                        }
                    }
                }
            });

            mRadioGroup_content.addView(localTextView, i, params);
        }

    }

    /**
     * 选择的Column里面的Tab
     */
    private void selectTab(int tab_position) {
        // Records the new index, scrolls the strip so the chosen tab is centred, then restyles
        // every tab.
        columnSelectIndex = tab_position;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(tab_position);
            int k = checkView.getMeasuredWidth();
            int l = checkView.getLeft();
            // Scroll x that puts the tab's centre at the screen's centre. Example: left 500, width
            // 100, screen width 1080 gives 500 + 50 - 540 = 10.
            int i2 = l + k / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(i2, 0);
        }
        // 判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            View checkView = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            // The selected tab gets size 16 and every other tab 14, together with the selected
            // state.
            if (j == tab_position) {
                ischeck = true;

                ((TextView) checkView).setTextSize(16);
            } else {
                ischeck = false;
                ((TextView) checkView).setTextSize(14);
            }
            checkView.setSelected(ischeck);
        }
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // Each page is told its line type id through the type argument.
        int count = lineTypes.size();
        for (int i = 0; i < count; i++) {
            Bundle data = new Bundle();
            data.putInt("type", lineTypes.get(i).getLineTypeID());
            TripLineFragment newfragment = new TripLineFragment();
            newfragment.setArguments(data);
            fragments.add(newfragment);
        }

        NewsFragmentPagerAdapter pagerAdapter = new NewsFragmentPagerAdapter(
                getChildFragmentManager(), fragments);

        // Lets the pager keep every other page in memory rather than drop off-screen ones; with
        // five line types the limit is 4.
        mViewPager.setOffscreenPageLimit(count - 1);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(0);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mViewPager.setCurrentItem(position);
                // Keeps the tab strip in step when the user swipes between pages.
                selectTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only PositionActivity's reply to request 100 with RESULT_OK changes the city.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

            // The returned city is saved even when it is empty or unchanged. Pages reload only
            // when it is non-empty and differs from the text currently shown.
            positionStr = data.getStringExtra("position");

            SharedPreferencesTool.putString(
                    "select_position", positionStr);
            if (!positionStr.equals("")
                    && !positionStr.equals(positionTV.getText().toString())) {
                changeCity();
            }

        }

    }

    /**
     * Shows positionStr and passes it, with the current version model, to every page in list
     * order.
     */
    private void changeCity() {
        positionTV.setText(positionStr);
        for (int i = 0; i < fragments.size(); i++) {
            ((TripLineFragment) fragments.get(i)).changeCityLine(positionStr,
                    dataVersionModle);
        }
    }
}
