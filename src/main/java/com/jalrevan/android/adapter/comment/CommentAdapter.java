/*
 * Binds a list of Comments to list rows that show the commenter's avatar, name, text and time, and
 * opens VisitorInfoActivity for that commenter when the avatar is tapped. Avatars go through one
 * AsyncImageLoader per adapter, and getView queues each row's request by position.
 * updateScrollState, fed the list's scroll state, locks the loader during touch scrolls and
 * flings. Once the list is idle it gives the loader the visible position range and unlocks it. The
 * list is kept by reference, so changes made to it appear after notifyDataSetChanged.
 */
package com.jalrevan.android.adapter.comment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.content.Comments;
import com.jalrevan.android.context.MyApplication;
import com.jalrevan.android.customview.MyCircleImageView;
import com.jalrevan.android.customview.MyListView;
import com.jalrevan.android.tool.AsyncImageLoader;
import com.jalrevan.android.tool.JalreVanConstant;
import com.jalrevan.android.tool.FileUtils;
import com.jalrevan.android.ui.VisitorInfoActivity;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {

	private ArrayList<Comments> list;
	private Activity activity;
	/**
	 * Chooses comment_listview_item_all over comment_listview_item at inflation; it stays false
	 * unless the four-argument constructor passes true.
	 */
	private boolean isAllComment = false;
	private AsyncImageLoader asyncImageLoader;
	private MyListView listview;

	public CommentAdapter(Activity activity, ArrayList<Comments> list) {
		super();
		this.activity = activity;
		this.list = list;
		asyncImageLoader = new AsyncImageLoader();
	}

	/**
	 * Only this constructor sets listview, which updateScrollState reads. isAllComment picks which
	 * row layout is inflated.
	 */
	public CommentAdapter(Activity activity, ArrayList<Comments> list,
			MyListView listview, boolean isAllComment) {
		super();
		this.activity = activity;
		this.list = list;
		this.isAllComment = isAllComment;
		this.listview = listview;
		asyncImageLoader = new AsyncImageLoader();
	}

	/**
	 * 根据listview的状态控制图片加载线程的加载、暂停
	 * 
	 * @param sc
	 */
	public void updateScrollState(int sc) {
		switch (sc) {
		case ListView.OnScrollListener.SCROLL_STATE_IDLE:
			int firstIndex = listview.getFirstVisiblePosition();
			int lastIndex = listview.getLastVisiblePosition();
			// getLastVisiblePosition can count rows past the data, such as a footer. With 10
			// comments and a footer reported as position 10, the limit is clamped to 9; an empty
			// list gives -1.
			if (lastIndex >= getCount()) {
				lastIndex = getCount() - 1;
			}

			if (asyncImageLoader != null) {
				asyncImageLoader.setLoadLimit(firstIndex, lastIndex);
				asyncImageLoader.unlock();
			}

			break;

		// Fling and touch scroll both only lock the loader, so only the idle case hands it a new
		// range.
		case ListView.OnScrollListener.SCROLL_STATE_FLING:
			if (asyncImageLoader != null) {
				asyncImageLoader.lock();
			}
			break;
		case ListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if (asyncImageLoader != null) {
				asyncImageLoader.lock();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when comments are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder vh;
		// A recycled row keeps its holder in the view tag, so inflation and view lookups happen
		// only for new rows. A recycled row keeps the layout it was inflated with, which matches
		// because isAllComment is set only in the constructor.
		if (view == null) {
			vh = new ViewHolder();
			if (isAllComment) {
				view = LayoutInflater.from(MyApplication.getInstance()).inflate(
						R.layout.comment_listview_item_all, null);
			} else {
				view = LayoutInflater.from(MyApplication.getInstance()).inflate(
						R.layout.comment_listview_item, null);
			}
			vh.imageview = (MyCircleImageView) view
					.findViewById(R.id.myCircleImageView1);
			vh.username = (TextView) view.findViewById(R.id.user_name);
			vh.comment = (TextView) view.findViewById(R.id.coments_content);
			vh.time = (TextView) view.findViewById(R.id.coments_time);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}

		// The row position goes with each request, in the same index space as the limits set in
		// updateScrollState. The cache file name is taken from the same avatar path that forms the
		// download URL.
		asyncImageLoader.loadDrawable(
				position,
				R.drawable.tour_headico2,
				JalreVanConstant.IMG_CACHE
						+ FileUtils.getFileNameFromUrl(list.get(position)
								.getCommentHeadico()),
				"http://www.travel-host.example/app/"
						+ list.get(position).getCommentHeadico(), vh.imageview);

		vh.username.setText(list.get(position).getCommentPerson());
		vh.comment.setText(list.get(position).getCommentContent());
		vh.time.setText(list.get(position).getCommentTime());

		// The listener is replaced on every bind and captures the current position, so a recycled
		// avatar opens the commenter now shown, whose person id goes in the "id" extra.
		vh.imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, VisitorInfoActivity.class);
				intent.putExtra("id", list.get(position).getCommentPersonID());
				activity.startActivity(intent);
			}

		});

		return view;
	}

	class ViewHolder {
		MyCircleImageView imageview;
		TextView username;
		TextView comment;
		TextView time;
	}

}
