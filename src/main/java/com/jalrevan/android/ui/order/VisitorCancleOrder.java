/*
 * Shows the cancellation terms in a WebView and lets the visitor confirm cancelling one order. The
 * order number and its list index come from the launching intent. On confirmation they are passed
 * to a CancleOrder callback held in a static field, which callers must install through
 * setCancleOrder before the dialog is confirmed. A loading layout is shown while each page loads
 * and hidden when it finishes.
 */
package com.jalrevan.android.ui.order;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.context.BaseSwipeBackActivity;
import com.jalrevan.android.dialog.CustomDialog;
import com.jalrevan.android.dialog.CustomDialogListener;

public class VisitorCancleOrder extends BaseSwipeBackActivity implements OnClickListener {
	private String orderNum;
	private LinearLayout loadinglayout;
	private int index;
	/**
	 * Static, so it outlives any one instance and holds whichever callback was set last.
	 */
	private static CancleOrder cancleOrder;

	public static void setCancleOrder(CancleOrder cancleOrder) {
		VisitorCancleOrder.cancleOrder = cancleOrder;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_visitor_cancle);
		this.orderNum = getIntent().getStringExtra("orderNum");
		// Index of the order in the caller's list, 0 when absent; it is handed back unchanged to
		// the callback.
		this.index = getIntent().getIntExtra("index", 0);
		init();
	}

	private void init() {
		initTopBar();
		initContent();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initContent() {
		// Only the cancel button is routed to this activity's onClick; the top bar's back layout
		// has its own listener.
		findViewById(R.id.cancleorder).setOnClickListener(this);
		loadinglayout = (LinearLayout) findViewById(R.id.loadinglayout);
		WebView web=(WebView) findViewById(R.id.suggest_wv);
		// Shows the loading layout when a page starts and hides it when that page finishes.
		WebViewClient wvc=new WebViewClient(){
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loadinglayout.setVisibility(View.VISIBLE);
			}
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadinglayout.setVisibility(View.GONE);
			}
		};
		web.setWebViewClient(wvc);
		web.loadUrl("http://www.travel-service.example/app/cancel.jsp");
	}

	private void initTopBar() {
		TextView top_bar_title = (TextView) findViewById(R.id.top_bar_title);
		top_bar_title.setText(getString(R.string.reservation_cancle_order));
		LinearLayout back = (LinearLayout) findViewById(R.id.topLeftLayout);
		ImageView back_iv = (ImageView) findViewById(R.id.backIV);
		back_iv.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				VisitorCancleOrder.this.finish();
			}
		});
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.backIV){
			overridePendingTransition(0, R.anim.activity_ani_enter);
			finish();
		}else if(v.getId()==R.id.cancleorder){
			// Title, message and button texts are all set below before show is called.
			CustomDialog dialog = new CustomDialog(this, new CustomDialogListener() {
				@Override
				public void onDialogClosed(int closeType) {
					// Only BUTTON_OK cancels the order. Any other close leaves it as is.
					if(closeType==CustomDialogListener.BUTTON_OK){
						// Passes back the order number and index read from the intent in onCreate.
						cancleOrder.cancleOrder(orderNum, index);
						VisitorCancleOrder.this.finish();
					}
				}
			});
			dialog.setButtonText(getString(R.string.order_cancle_pobt),getString(R.string.order_cancle_nabt));
			dialog.setCustomTitle(getString(R.string.order_cancle_title));
			dialog.setCustomMessage(getString(R.string.order_cancle_content));
			dialog.show();
		}
	}
}
