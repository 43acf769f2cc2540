/*
 * Compound view that inflates the load_faild layout into itself, showing an error message and a
 * retry area. Taps on that area go to the registered listener's loadAgain, and setErrorText
 * replaces the message.
 */
package com.jalrevan.android.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.listener.OnLoadFaildViewClickListener;

public class LoadAgainView extends LinearLayout implements View.OnClickListener {
	private LinearLayout load_again;
	private TextView error_info_tv;
	private Context context;
	private OnLoadFaildViewClickListener listener;

	public LoadAgainView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public LoadAgainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		// Inflated with a null parent and then added, so the root layout parameters from the XML
		// are not applied.
		View view = LayoutInflater.from(context).inflate(R.layout.load_faild,
				null);
		load_again = (LinearLayout) view.findViewById(R.id.load_again);
		error_info_tv=(TextView) view.findViewById(R.id.error_info_tv);
		load_again.setOnClickListener(this);
		addView(view);
	}

	@Override
	public void onClick(View v) {
		// Without a registered listener a tap does nothing.
		if (v == load_again && listener != null)
			listener.loadAgain();
	}

	public void setOnLoadAgainClickListener(OnLoadFaildViewClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * A null string keeps the current text.
	 */
	public void setErrorText(String str) {
		if (str != null)
			error_info_tv.setText(str);
	}

}
