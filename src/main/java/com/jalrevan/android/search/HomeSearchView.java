/*
 * Builds a search bar by inflating a layout into this LinearLayout and passing its controls'
 * clicks to one registered OnSearchViewClickListener. Both constructors store the context and call
 * init, which finds the child views, attaches the Enter-key and click handlers, and then adds the
 * inflated view. Clicks report type 1 for the potion icon or location text and type 2 for the
 * search icon.
 */
package com.jalrevan.android.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevan.android.R;
import com.jalrevan.android.listener.OnSearchViewClickListener;
import com.jalrevan.android.tool.MLog;

public class HomeSearchView extends LinearLayout implements View.OnClickListener {
	// 上下文
	private Context mContext = null;
	private ImageView search_potion_iV = null;
	private TextView search_location_tV = null;
	private ImageView search_iV = null;
	/**
	 * Stays null until setOnSearchViewClickListener is called; onClick ignores every click while
	 * it is null.
	 */
	private OnSearchViewClickListener listener = null;


	public HomeSearchView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public HomeSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		MLog.getInstance().d("SearchView");
		LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root drops the layout root's own XML layout params, so they are
		// set explicitly next: wrap content with weight 1.0, so the bar takes a share of this
		// layout's spare space.
		View view = inflate.inflate(R.layout.home_search_layout, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
		view.setLayoutParams(params);

		search_potion_iV = (ImageView) view.findViewById(R.id.search_potion_iV);
		search_location_tV = (TextView) view.findViewById(R.id.search_location_tV);
		search_iV = (ImageView) view.findViewById(R.id.search_iV);
		EditText search_content_eT = (EditText) view.findViewById(R.id.search_content_eT);
		
		search_content_eT.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-up runs it, so one press searches once.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					Toast.makeText(mContext, "搜索", Toast.LENGTH_SHORT).show();
				}
				// Returning false leaves the key event unconsumed, so the EditText still gets its
				// default handling for every key, Enter included.
				return false;
			}

		});

		search_potion_iV.setOnClickListener(this);
		search_location_tV.setOnClickListener(this);
		search_iV.setOnClickListener(this);
		addView(view);

	}

	public void setOnSearchViewClickListener(OnSearchViewClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// Views with any other id fall through both branches and report nothing.
			if (v.getId() == R.id.search_potion_iV || v.getId() == R.id.search_location_tV) {
				listener.onClickType(1);
			} else if (v.getId() == R.id.search_iV) {
				listener.onClickType(2);
			}
		}
	}
}
