/*
 * Shows a summary of the NewOrderBean passed as "order" and pays for it through ALIPayUtils or
 * WXPayUtils, depending on the row the user selected; Alipay is the default. Both utilities report
 * to one shared OnlinePayListener, which is also registered statically with WXPayEntryActivity for
 * the WeChat path. The listener closes the progress dialog, returns result code 26117 on success,
 * and on errors shows a dialog or cancels the order. The order id used for cancellation reaches
 * this class through OrderInfoInterface.setOrderId.
 */
package com.jalrevan.android.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.content.NewOrderBean;
import com.jalrevan.android.context.BaseSwipeBackActivity;
import com.jalrevan.android.dialog.CustomCancelableProgressDialog;
import com.jalrevan.android.dialog.CustomDialog;
import com.jalrevan.android.dialog.CustomDialogListener;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.modle.CreateNewOrder;
import com.jalrevan.android.payonline.OnlinePayListener;
import com.jalrevan.android.payonline.OrderInfoInterface;
import com.jalrevan.android.payonline.alipay.ALIPayUtils;
import com.jalrevan.android.payonline.wxpay.WXPayUtils;
import com.jalrevan.android.wxapi.WXPayEntryActivity;

public class PayOnLineActivity extends BaseSwipeBackActivity implements
		android.view.View.OnClickListener, OrderInfoInterface {

	/**
	 * 支付宝
	 */
	private static final int ALIPAY = 0;
	/**
	 * 微信
	 */
	private static final int WXPAY = 1;
	

	private NewOrderBean order;

	private TextView order_info_tv;

	private TextView product_price;

	private LinearLayout alipay;

	private LinearLayout wechatpay;

	private ImageView alipay_iv;

	private ImageView wechatpay_iv;

	/**
	 * Set by onClick on the two payment rows and read by pay.
	 */
	private int pay_way = ALIPAY;
	
	/**
	 * Stays -1 until setOrderId is called, and in this class only the WeChat path registers the
	 * activity as the OrderInfoInterface; while it is -1, cancleOrder does nothing beyond closing
	 * the dialog.
	 */
	private int orderId=-1;
	
	private WXPayUtils wxPay;
	private ALIPayUtils aliPay;
	
	/**
	 * One listener instance serves both payment utilities, so every callback closes the shared
	 * progress dialog first.
	 */
	private OnlinePayListener listener=new OnlinePayListener(){

		@Override
		public void payError(int platform, final int errorCode,
				String errorStr) {
			closeProgressDialogOfBase();
			// platform 7 with errorCode 1 cancels the stored order and closes the screen with no
			// dialog. Other errors show a non-cancelable dialog that closes the screen only when
			// errorCode is 1.
			if(platform==7&&errorCode==1){
				cancleOrder(orderId);
				finish();
			}else{
				CustomDialog dialog=new CustomDialog(PayOnLineActivity.this,new CustomDialogListener() {
					
					@Override
					public void onDialogClosed(int closeType) {
						if(errorCode==1){
							finish();
						}
					}
				});
				dialog.setButtonText("确定", null);
				dialog.setCustomTitle("支付结果");
				dialog.setCustomMessage(errorStr);
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		public void paySuccess() {
			closeProgressDialogOfBase();
			// Passes 26117 to the calling activity as the result code, then closes the screen.
			setResult(26117);
			finish();
		}

		@Override
		public void cancleOrder(final int orderId) {
			closeProgressDialogOfBase();
			if(orderId!=-1){
				// The cancel request runs on a plain thread; its exceptions are only printed, and
				// the activity finishes without waiting for it.
				new Thread(){

					@Override
					public void run() {
						try {
							CreateNewOrder.getInstance().cancleOrder(orderId);
						} catch (NetErrorException e) {
							
							e.printStackTrace();
						} catch (RequestDataFailException e) {
							
							e.printStackTrace();
						}
					};
				}.start();
				finish();
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_main);
		init();
	}

	private void init() {
		order = (NewOrderBean) getIntent().getSerializableExtra("order");
		initTopBar();
		initView();
	}

	private void initTopBar() {
		LinearLayout back = (LinearLayout) findViewById(R.id.topLeftLayout);
		ImageView backIV = (ImageView) findViewById(R.id.backIV);
		backIV.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String title = getString(R.string.pay_title);
		TextView titleTV = (TextView) findViewById(R.id.top_bar_title);
		titleTV.setText(title);
	}

	private void initView() {

		alipay = (LinearLayout) findViewById(R.id.alipay);
		wechatpay = (LinearLayout) findViewById(R.id.wechatpay);
		alipay_iv = (ImageView) findViewById(R.id.alipay_iv);
		wechatpay_iv = (ImageView) findViewById(R.id.wechatpay_iv);

		alipay.setOnClickListener(this);
		wechatpay.setOnClickListener(this);

		order_info_tv = (TextView) findViewById(R.id.order_info_tv);
		product_price = (TextView) findViewById(R.id.product_price);

		// Builds the Chinese summary sentence from the order's date, line name, guide name and
		// visitor count.
		order_info_tv.setText("您预订"+order.getYear()+"年"+order.getMonth()+ "月"+order.getDay()+"日去"+order.getSelectLineName()+",邀请"+order.getGuideName()+"为您的文化使者,出行人数为"+order.getVisitor_num()+"人");

		product_price.setText("¥"+order.getPrice());

	}

	@Override
	public void onClick(View v) {

		// Moves the check icon to the tapped row; clicks on other views leave pay_way unchanged.
		if (wechatpay == v) {
			wechatpay_iv.setImageResource(R.drawable.check_ico);
			alipay_iv.setImageResource(R.drawable.uncheck_ico);
			pay_way = WXPAY;
		} else if (alipay == v) {
			alipay_iv.setImageResource(R.drawable.check_ico);
			wechatpay_iv.setImageResource(R.drawable.uncheck_ico);
			pay_way = ALIPAY;
		} 
	}

	public void pay(View v) {
		// Any pay_way other than ALIPAY takes the WeChat path.
		if(pay_way==ALIPAY){
			aliPay();
		}else{
			wechatPay();
		}
	}
	
	private void wechatPay(){
		// A new utility is created for each attempt, and cancelling the progress dialog calls that
		// instance's canclePay.
		wxPay = new WXPayUtils(this);
		showProgressDialogOfBase(new CustomCancelableProgressDialog.OnCancelProgressDiaListener() {
			
			@Override
			public void onCancelProgressDia() {
				wxPay.canclePay();
			}
		});
		wxPay.setOnPayListener(listener);
		wxPay.setOrderInfoInterface(this);
		// The static registration lets WXPayEntryActivity deliver its results to the same
		// listener.
		WXPayEntryActivity.setOnlinePayListener(listener);
		wxPay.pay(order);
	}
	
	private void aliPay(){
		aliPay = new ALIPayUtils(this);
		showProgressDialogOfBase(new CustomCancelableProgressDialog.OnCancelProgressDiaListener() {
			
			@Override
			public void onCancelProgressDia() {
				aliPay.canclePay();
			}
		});
		aliPay.setOnPayListener(listener);
		aliPay.pay(order);
	}

	@Override
	public void setOrderId(int orderId) {
		// Records the id that the listener's cancleOrder later sends to CreateNewOrder.
		this.orderId=orderId;
	}
}
