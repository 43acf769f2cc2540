/*
 * Shows a paged grid of tours for the selected city, 25 per page, with a retry view when the first
 * page fails and a footer for loading further pages. init binds the top bar and views, then
 * initData fetches the first page; its result goes through handleResult and then checkUpdate,
 * which fetches the first page again through refreshTourList when the data-version check reports
 * that all or guide data changed. Scrolling to the bottom or tapping the footer runs loadMoreData,
 * whose result reaches handleMoreResult only if no refresh or city change came in between. The
 * fields courentPage, hasMore, loadMoreLock and list are shared by these paths; background work
 * only reads courentPage and city, and every write happens on the main thread.
 */
package com.jalrevan.android.ui.guide;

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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.adapter.guide.TourAdapter;
import com.jalrevan.android.bean.content.TourInfo;
import com.jalrevan.android.context.KuroBaseFragment;
import com.jalrevan.android.customview.BorderScrollView;
import com.jalrevan.android.customview.LoadAgainView;
import com.jalrevan.android.dataManager.TourListDataManager;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.listener.OnLoadFaildViewClickListener;
import com.jalrevan.android.modle.DataVersionModle;
import com.jalrevan.android.tool.SharedPreferencesTool;
import com.jalrevan.android.ui.homeline.CulMainFragment;
import com.jalrevan.android.ui.homeline.PositionActivity;

import java.util.ArrayList;

public class TourGuideFragment extends KuroBaseFragment implements View.OnClickListener, OnLoadFaildViewClickListener {

	private ArrayList<TourInfo> list;
	/**
	 * Next page to request, starting at 1; it only advances after a full page arrives, and a
	 * refresh or city change resets it to 1.
	 */
	private int courentPage = 1;
	private int pageSize = 25;
	/**
	 * Cleared once a page comes back shorter than pageSize, which stops load-more from both
	 * scrolling and the footer.
	 */
	private boolean hasMore = true;
	/**
	 * True while a load-more request, or a first page after a refresh or a new city, is running, so
	 * bottom scroll events and footer taps do not start overlapping requests.
	 */
	private boolean loadMoreLock = false;

	private LinearLayout footerMoreLayout;
	private TextView footerMoreText;
	private BorderScrollView scrollView1;
	private GridView gridview;
	private TourAdapter tourAdapter;
	private LinearLayout loadinglayout;
	private LoadAgainView loadagain_view;

	private TextView positionTV;

	/**
	 * City name sent with every list request; taken from CulMainFragment.positionStr and replaced
	 * when PositionActivity returns a new one.
	 */
	private String city;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to container, because onCreateView must return a view that is
		// not yet attached.
		View layout = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tourguide_fragment_layout, container, false);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init runs here rather than in onCreateView because it looks views up through getView()
		// and the activity, which only works once the view exists.
		init();
	}

	private void init() {
		initTopBar();
		initContent();
		initData();
	}

	/**
	 * Called after the first page has been handled; the version lookup runs off the main thread,
	 * and a refresh starts only when both versions are present and isAll or isGuide is true.
	 */
	private void checkUpdate() {
		putAsyncTask(new AsyncTask<Object, Void, Void>() {

			private DataVersionModle dataVersionModle;

			@Override
			protected Void doInBackground(Object... params) {
				dataVersionModle = DataVersionModle.getInstance();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				dataVersion();
			}

			private void dataVersion() {
				if (dataVersionModle != null && dataVersionModle.getDataVersionNew() != null && dataVersionModle.getDataVersionOld() != null) {
					if (dataVersionModle.isAll() || dataVersionModle.isGuide()) {
						courentPage = 1;
						hasMore = true;
						// no next page is asked for until the refreshed first page is in (handleResult)
						loadMoreLock = true;
						putAsyncTask(new AsyncTask<Object, Void, Message>() {

							@Override
							protected Message doInBackground(Object... params) {
								Message msg = Message.obtain();
								try {
									// Same result codes as initData, but through refreshTourList,
									// so handleResult replaces list with the reply.
									ArrayList<TourInfo> list = TourListDataManager.refreshTourList(courentPage, pageSize, city);
									if (list != null) {
										msg.what = 4097;
										msg.obj = list;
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
							protected void onPostExecute(Message msg) {
								super.onPostExecute(msg);
								handleResult(msg);
							}

						});
					}
				}
			}

		});

	}

	/**
	 * Requests page courentPage for city; on a first load list is still null, which keeps onBottom
	 * from paging before this result is in.
	 */
	private void initData() {
		putAsyncTask(new AsyncTask<Object, Void, Message>() {

			@Override
			protected Message doInBackground(Object... params) {
				Message msg = Message.obtain();
				try {
					ArrayList<TourInfo> list = TourListDataManager.getTourList(courentPage, pageSize, city);
					if (list != null) {
						msg.what = 4097;
						msg.obj = list;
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
			protected void onPostExecute(Message msg) {
				super.onPostExecute(msg);
				handleResult(msg);
				// checkUpdate starts only after the first result is shown, so a refresh replaces
				// that page instead of racing it.
				checkUpdate();
			}

		});
	}

	// 4097: data loaded, 4098: request failed, 4099: network error
	protected void handleResult(Message msg) {
		TextView errTextView = (TextView) getView().findViewById(R.id.errorTV);
		if (msg.what == 4097) {
			list = (ArrayList<TourInfo>) msg.obj;
			// Example: with pageSize 25, a reply of 25 tours moves courentPage from 1 to 2 and
			// leaves paging on; a reply of 10 sets hasMore false and shows the no-more-data
			// footer.
			if (list.size() > 0) {
				errTextView.setVisibility(View.GONE);
				// A new adapter is built for each first-page result, so the grid shows only this
				// page.
				tourAdapter = new TourAdapter(list, gridview);
				gridview.setAdapter(tourAdapter);
				gridview.setVisibility(View.VISIBLE);
				loadagain_view.setVisibility(View.GONE);

				if (list.size() < pageSize) {
					hasMore = false;
					footerMoreText.setText(getString(R.string.no_more_data));
					footerMoreText.setVisibility(View.VISIBLE);
				} else {
					courentPage++;
					footerMoreText.setVisibility(View.GONE);
				}
			} else if (list.size() == 0) {
				errTextView.setText(getString(R.string.no_list_data));
				errTextView.setVisibility(View.VISIBLE);
				footerMoreText.setVisibility(View.GONE);
				gridview.setVisibility(View.GONE);
			}
		} else if (msg.what == 4098) {
			loadagain_view.setErrorText(getString(R.string.error_msg_server));
			loadagain_view.setVisibility(View.VISIBLE);
		} else if (msg.what == 4099) {
			loadagain_view.setErrorText(getString(R.string.error_msg_server));
			loadagain_view.setVisibility(View.VISIBLE);
		}

		// Runs for every code, so the lock set by a refresh or city change is released here.
		loadinglayout.setVisibility(View.GONE);
		loadMoreLock = false;
	}

	private void initContent() {
		loadagain_view = (LoadAgainView) getView().findViewById(R.id.loadagain_view);
		loadagain_view.setVisibility(View.GONE);
		loadagain_view.setOnLoadAgainClickListener(this);
		gridview = (GridView) getView().findViewById(R.id.tour_gridView);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), TourInfoActivity.class);
				// position indexes into list, which holds the pages loaded since the last
				// first-page result, in grid order.
				intent.putExtra("tid", list.get(position).gettId());
				getActivity().startActivity(intent);
			}
		});

		scrollView1 = (BorderScrollView) getView().findViewById(R.id.scrollView1);
		scrollView1.setOnBorderListener(new BorderScrollView.OnBorderListener() {

			@Override
			public void onTop() {

			}

			@Override
			public void onBottom() {
				// A visible footer text means either that there is no more data or that a
				// load-more failed; after a failure the user retries by tapping the text, not by
				// scrolling.
				if (!loadMoreLock && hasMore && list != null) {
					if (footerMoreText.getVisibility() != View.VISIBLE) {
						loadMoreData();
					}
				}
			}
		});

		loadinglayout = (LinearLayout) getView().findViewById(R.id.loadinglayout);
		loadinglayout.setVisibility(View.VISIBLE);

		footerMoreLayout = (LinearLayout) getView().findViewById(R.id.moreLayout);
		footerMoreLayout.setVisibility(View.GONE);
		footerMoreText = (TextView) getView().findViewById(R.id.moreTxt);
		footerMoreText.setOnClickListener(this);
		footerMoreText.setVisibility(View.GONE);
	}

	private void initTopBar() {
		LinearLayout topLeftLayout = (LinearLayout) getView().findViewById(R.id.topLeftLayout);
		ImageView positionIV = (ImageView) getView().findViewById(R.id.positionIV);
		positionIV.setVisibility(View.VISIBLE);
		topLeftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PositionActivity.class);
				intent.putExtra("position", positionTV.getText());
				// Request code 100 is the value onActivityResult checks for.
				startActivityForResult(intent, 100);
			}
		});

		positionTV = (TextView) getView().findViewById(R.id.positionTV);
		positionTV.setVisibility(View.VISIBLE);
		// city is read from a static field of CulMainFragment, so both fragments share one
		// selection.
		city = CulMainFragment.positionStr;
		positionTV.setText(city);

		// The title view is looked up in the activity's layout, not in this fragment's.
		TextView top_bar_title = (TextView) getActivity().findViewById(R.id.top_bar_title);
		top_bar_title.setText(R.string.tour_str);
	}

	private void loadMoreData() {
		loadMoreLock = true;
		// Shows the footer loading row and hides the text until the result decides what to show.
		footerMoreLayout.setVisibility(View.VISIBLE);
		footerMoreText.setVisibility(View.GONE);
		// a refresh or a new city started since this request makes its page stale
		final int page = courentPage;
		// Captured on the main thread; handleResult replaces list with a new object, so a changed
		// identity shows that a refresh happened in between even if courentPage ended at the same
		// value. Example: paging for page 2 starts, the city changes, and the new first page sets
		// courentPage back to 2, but base no longer equals list, so the reply is dropped.
		final ArrayList<TourInfo> base = list;
		putAsyncTask(new AsyncTask<Object, Void, Message>() {

			@Override
			protected Message doInBackground(Object... params) {
				Message msg = Message.obtain();
				try {
					// Reads courentPage and city at the time the background work runs.
					ArrayList<TourInfo> list = TourListDataManager.getMoreTour(courentPage, pageSize, city);
					if (list != null) {
						msg.what = 4097;
						msg.obj = list;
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
			protected void onPostExecute(Message msg) {
				super.onPostExecute(msg);
				if (page == courentPage && base == list) {
					handleMoreResult(msg);
				} else {
					// A stale reply only hides the loading row; the lock belongs to the refresh or
					// city load that made it stale, and its handleResult clears it.
					footerMoreLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	protected void handleMoreResult(Message msg) {
		if (msg.what == 4097) {
			// The new page is appended to list, the object the adapter was given in handleResult,
			// before the adapter is notified.
			ArrayList<TourInfo> tlist = (ArrayList<TourInfo>) msg.obj;

			if (tlist.size() > 0) {
				list.addAll(tlist);
				tourAdapter.notifyDataSetChanged();
			}
			// Same short-page rule as for the first page: fewer than pageSize items ends paging,
			// and a full page advances courentPage.
			if (tlist.size() < pageSize) {
				hasMore = false;
				footerMoreText.setText(getString(R.string.no_more_data));
				footerMoreText.setVisibility(View.VISIBLE);
			} else {
				courentPage++;
			}
		} else if (msg.what == 4098) {
			// The failure text stays on the footer so a tap can retry through onClick; hasMore and
			// courentPage are unchanged, so the retry asks for the same page.
			footerMoreText.setText(getString(R.string.load_data_fail_again_try));
			footerMoreText.setVisibility(View.VISIBLE);
			footerMoreLayout.setVisibility(View.GONE);
		} else if (msg.what == 4099) {
			footerMoreText.setText(getString(R.string.net_error_str));
			footerMoreText.setVisibility(View.VISIBLE);
			footerMoreLayout.setVisibility(View.GONE);
		}
		footerMoreLayout.setVisibility(View.GONE);
		loadMoreLock = false;
	}

	@Override
	public void onClick(View v) {
		if (v == footerMoreText) {
			// Tapping the no-more-data text does nothing; any other footer text, a failure
			// message, starts a retry.
			if (!((TextView) v).getText().equals(getString(R.string.no_more_data))) {
				footerMoreText.setVisibility(View.GONE);
				if (!loadMoreLock && hasMore) {
					loadMoreData();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				// Stores the new city in the shared static and in preferences under
				// "select_position" before reloading.
				city = data.getStringExtra("position");
				CulMainFragment.positionStr = city;
				positionTV.setText(city);
				SharedPreferencesTool.putString("select_position", city);
				// a new city starts again from its first page
				courentPage = 1;
				hasMore = true;
				// The lock is held until handleResult for the new city's first page clears it, so
				// onBottom cannot page the previous city in the meantime.
				loadMoreLock = true;
				footerMoreText.setVisibility(View.GONE);
				initData();
			}
		}
	}

	@Override
	public void loadAgain() {
		// Re-runs the whole setup, including view lookup and a new initData request for the
		// current courentPage and city.
		init();
	}
}
