/*
 * Shows the home screen: a ListView of recommended lines with a header holding a search bar and
 * four category images, and a footer button that opens WebPageActivity. onActivityCreated adds the
 * footer and header, starts a background load and sets the adapter. The load's result code then
 * decides between filling the adapter and showing a toast. Tapping a row opens LineInfoActivity
 * for that line, and a category image swaps this fragment for a LineFragment and moves the bottom
 * bar to the line tab. Scroll state is forwarded to the adapter, which is shut down in onDestroy.
 */
package com.jalrevan.android.ui.homeline;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevan.android.R;
import com.jalrevan.android.adapter.line.RecommendedDailyAdapter;
import com.jalrevan.android.bean.content.RecommendedDaily;
import com.jalrevan.android.context.KuroBaseFragment;
import com.jalrevan.android.dataManager.ContentDataManager;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.listener.OnSearchViewClickListener;
import com.jalrevan.android.navigation.BottomNavigationBar;
import com.jalrevan.android.search.HomeSearchView;
import com.jalrevan.android.tool.MLog;
import com.jalrevan.android.ui.HomeActivity;
import com.jalrevan.android.ui.WebPageActivity;

import java.util.List;

/**
 * 首页Fragment
 */
public class HomeFragment extends KuroBaseFragment implements OnSearchViewClickListener, View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Holds the inflated fragment view at first; initListViewHeader later overwrites it with the
     * header view.
     */
    private View layout;
    /**
     * 主页手气不错listView
     */
    private ListView recommended_daily_listView;
    /**
     * 手气不错listView适配器
     */
    private RecommendedDailyAdapter rdAdapter;
    /**
     * 手气不错存放路线信息（byid）的List
     */
    private List<RecommendedDaily> rdAL;


    /**
     * Shown while loading and hidden only when data arrives, so it stays visible after an empty or
     * failure toast.
     */
    private LinearLayout loadinglayout;
    private TextView daily_text;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layout = ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.home_fragment_layout,
                container, false);
        loadinglayout = (LinearLayout) layout.findViewById(R.id.loadinglayout);
        return layout;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHomeListView();
    }

    /**
     * 初始化首页listview
     */
    private void initHomeListView() {
        loadinglayout.setVisibility(View.VISIBLE);
        recommended_daily_listView = (ListView) getActivity().findViewById(R.id.recommended_daily_listView);

        View sugg = LayoutInflater.from(getActivity()).inflate(R.layout.home_footer, null);
        ImageButton suggest_ib = (ImageButton) sugg.findViewById(R.id.suggest_ib);
        suggest_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebPageActivity.class);
                getActivity().startActivity(intent);
            }
        });
        // Header and footer views are added before setAdapter, which older ListView versions
        // require.
        recommended_daily_listView.addFooterView(sugg);
        setOnItemClick();
        initListViewHeader();
        // The task's result is handled on the main thread after this method returns, so rdAdapter,
        // assigned just below, is set before handleResult uses it.
        getData();


        rdAdapter = new RecommendedDailyAdapter(getActivity(), recommended_daily_listView);
        recommended_daily_listView.setAdapter(rdAdapter);
        recommended_daily_listView.setOnScrollListener(this);
    }

    //设置listview的点击事件
    private void setOnItemClick() {

        recommended_daily_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 头部和底部视图的id为-1
                if (id < 0 || rdAL == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(),
                        LineInfoActivity.class);
                intent.putExtra("lineTitle", rdAL.get((int) id).getRecTitle());
                intent.putExtra("lineID", rdAL.get((int) id).getRecID());
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * 获取数据 手气不错
     */
    private void getData() {
        putAsyncTask(new AsyncTask<Object, Void, Message>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }


            @Override
            protected Message doInBackground(Object... params) {
                // Result codes: 4097 means data is in obj, 4100 an empty list, 4098 a null list or
                // failed request, and 4099 a network error.
                Message msg = Message.obtain();
                try {
                    // rdAL is written on the background thread and later read by the item click
                    // handler to find the tapped line.
                    rdAL = ContentDataManager.getInstance().getHomeListViewData(false);
                    if (rdAL != null && rdAL.size() > 0) {
                        msg.what = 4097;
                        msg.obj = rdAL;
                    } else if (rdAL != null && rdAL.size() == 0) {
                        msg.what = 4100;
                    } else {
                        msg.what = 4098;
                    }
                } catch (NetErrorException e) {
                    msg.what = 4099;
                    e.printStackTrace();
                } catch (RequestDataFailException e) {
                    msg.what = 4098;
                    e.printStackTrace();
                }
                return msg;
            }


            @Override
            protected void onPostExecute(Message result) {
                super.onPostExecute(result);
                handleResult(result);
            }

        });

    }

    private void handleResult(Message result) {
        switch (result.what) {
            case 4097:
                // daily_text becomes visible only on success, and the adapter receives the list as
                // a plain Object.
                daily_text.setVisibility(View.VISIBLE);
                Object obj = result.obj;
                rdAdapter.dataChange(obj);
                loadinglayout.setVisibility(View.GONE);
                break;
            case 4098:
                Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT).show();
                break;
            case 4099:
                Toast.makeText(getActivity(), "网络连接异常", Toast.LENGTH_SHORT).show();
                break;
            case 4100:
                Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();


                break;
        }
    }


    //初始化listviewHeader
    private void initListViewHeader() {
        // Reuses the layout field for the header. The header's search bar reports to onClickType
        // and its four category images report to onClick.
        layout = LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment_listview_header, null);
        daily_text = (TextView) layout.findViewById(R.id.daily_text);
        HomeSearchView homeSearch = (HomeSearchView) layout.findViewById(R.id.search_bar);
        recommended_daily_listView.addHeaderView(layout);

        homeSearch.setOnSearchViewClickListener(this);
        ImageView museum_IV = (ImageView) layout.findViewById(R.id.museum_IV);
        ImageView interception_IV = (ImageView) layout.findViewById(R.id.interception_IV);
        ImageView story_IV = (ImageView) layout.findViewById(R.id.story_IV);
        ImageView eat_IV = (ImageView) layout.findViewById(R.id.eat_IV);
        museum_IV.setOnClickListener(this);
        interception_IV.setOnClickListener(this);
        story_IV.setOnClickListener(this);
        eat_IV.setOnClickListener(this);
    }

    @Override
    public void onClickType(int type) {
        // Types 1 and 2 only show a toast, and only in debug mode; any other type is ignored.
        if (type == 1) {
            if (MLog.getInstance().isDebug())
                Toast.makeText(getActivity(), "定位", Toast.LENGTH_SHORT).show();
        } else if (type == 2) {
            if (MLog.getInstance().isDebug())
                Toast.makeText(getActivity(), "搜索", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View v) {
        // Each image maps to a string resource title, which is passed to LineFragment.newInstance.
        switch (v.getId()) {
            case R.id.museum_IV:
                changeStatu(getString(R.string.museum));
                break;
            case R.id.interception_IV:
                changeStatu(getString(R.string.interception));
                break;
            case R.id.story_IV:
                changeStatu(getString(R.string.story));
                break;
            case R.id.eat_IV:
                changeStatu(getString(R.string.eat));
                break;
            default:
                break;
        }
    }


    private void changeStatu(String title) {
        // Replaces whatever contentLayout holds with the new LineFragment, with no transition
        // animation. The cast that follows needs the host activity to be HomeActivity.
        getFragmentManager().beginTransaction().replace(R.id.contentLayout, LineFragment.newInstance(title)).setTransition(FragmentTransaction.TRANSIT_NONE).commit();
        HomeActivity homeActivity = (HomeActivity) getActivity();
        homeActivity.bottomBar.setType(BottomNavigationBar.TYPE_LINE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the adapter's worker and drops the reference, so onScrollStateChanged's null check
        // skips it afterwards.
        if (rdAdapter != null) {
            rdAdapter.shutDownThread();
            rdAdapter = null;
        }
        System.gc();
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (rdAdapter != null) {
            rdAdapter.updateScrollState(scrollState);
        }

    }
}
