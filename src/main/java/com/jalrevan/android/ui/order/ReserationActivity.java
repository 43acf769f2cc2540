/*
 * Collects a booking for a guide's tour and hands it to the online payment screen. onCreate reads
 * the order type and the TourDetail from the intent. initTopBar and initView then wire the form: a
 * spinner for the visitor count, a list of routes with one selected, and a calendar button that
 * opens WeekTimeActivity for a result. The chosen VisitTime and the selected route index stay in
 * fields until checkOrder validates the form and builds a NewOrderBean for payOnline.
 * onActivityResult handles both the time picker's reply and the payment screen's result code,
 * which leads on to the upcoming order list.
 */
package com.jalrevan.android.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevan.android.R;
import com.jalrevan.android.adapter.line.OrderLineAdapter;
import com.jalrevan.android.bean.content.LineGood;
import com.jalrevan.android.bean.content.NewOrderBean;
import com.jalrevan.android.bean.content.TourDetail;
import com.jalrevan.android.bean.content.VisitTime;
import com.jalrevan.android.context.BaseSwipeBackActivity;
import com.jalrevan.android.customview.MyListView;
import com.jalrevan.android.dialog.CustomToast;
import com.jalrevan.android.ui.WebPageActivity;
import com.jalrevan.android.ui.WeekTimeActivity;

public class ReserationActivity extends BaseSwipeBackActivity{

	/**
	 * Only its comparison with ORDER_FOR_ME is used; it chooses the title and the name label, and
	 * any value other than ORDER_FOR_ME takes the friend branch.
	 */
	private int type;
	/**
	 * Read from the "guide" extra; the selection flags on its route list are changed in place to
	 * track which route is chosen.
	 */
	private TourDetail tourDetail;
	private final int ORDER_FOR_ME=0;
	//名字editer
	private EditText name_et;
	//电话微信editer
	private EditText phochat_et;
	//购买数量选择器
	private Spinner selectnum_sp;
	private ImageView order_confirm_iv;
	private TextView cancleorder_tv;
	private TextView time_tv;
	private LinearLayout calendar_iv;
	private OrderLineAdapter lineAdapter;
	/**
	 * Request code for the time picker, matched in onActivityResult; the payment screen uses the
	 * literal 26118 instead.
	 */
	private static final int SELECT_TIME_CODE=0x00002003;
	//选择数量
	private ArrayAdapter<Integer> adapter;  
	
	/**
	 * Spinner choices, where position p maps to person_num[p], so position 2 gives 3 visitors.
	 */
	private Integer[] person_num={1, 2, 3, 4};
	/**
	 * Starts at 1 to match the spinner's first item before any selection callback arrives.
	 */
	private int visitor_num=1;
	/**
	 * Null until the time picker returns RESULT_OK; checkOrder refuses to go on while it is null.
	 */
	private VisitTime visitTime;
	/**
	 * Query-string fragment built in onActivityResult from the picked date and copied into the
	 * order unchanged.
	 */
	private String dataTime="";
	/**
	 * Index into the tour's route list of the selected route; 0 matches the default selection made
	 * in initView.
	 */
	public int index_Line=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);
		Intent intent=getIntent();
		// A missing extra falls back to ORDER_FOR_ME.
		type=intent.getIntExtra("type", ORDER_FOR_ME);
		// initView reads this without a null check, so callers must supply the "guide" extra.
		tourDetail=(TourDetail) intent.getSerializableExtra("guide");
		init();
	}

	private void init() {
		initTopBar();
		initView();
	}

	private void initTopBar() {
		LinearLayout back=(LinearLayout) findViewById(R.id.topLeftLayout);
		ImageView back_iv=(ImageView) findViewById(R.id.backIV);
		back_iv.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ReserationActivity.this.finish();
			}
		});
		String title="";
		if(type==ORDER_FOR_ME){
			title=getString(R.string.reservation_for_me);
		}else{
			title=getString(R.string.reservation_for_friend);
		}
		TextView title_tv=(TextView) findViewById(R.id.top_bar_title);
		title_tv.setText(title);
	}

	private void initView() {
		TextView reservation_tv=(TextView) findViewById(R.id.textView1);
		reservation_tv.setText(String.format(getString(R.string.reservation_str), tourDetail.getName()));
		TextView name_title_tv=(TextView) findViewById(R.id.name_title_tv);
		ImageView top_iv=(ImageView) findViewById(R.id.top_iv);
		if(type==ORDER_FOR_ME){
			name_title_tv.setText(getString(R.string.reservation_name));
			top_iv.setImageResource(R.drawable.reservation_me);
		}else{
			name_title_tv.setText(getString(R.string.reservation_name2));
			top_iv.setImageResource(R.drawable.reservation_me);
		}
		//名字editer
		name_et=(EditText) findViewById(R.id.name_et);
		//电话微信editer
		phochat_et=(EditText) findViewById(R.id.phochat_et);
		//购买数量选择器
		selectnum_sp=(Spinner) findViewById(R.id.selectnum_sp);
		order_confirm_iv=(ImageView) findViewById(R.id.order_confirm_iv);
		order_confirm_iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkOrder();
			}
		});
		//将可选数据放入Adapter 
		adapter=new ArrayAdapter<Integer>(this,
				android.R.layout.simple_spinner_item,person_num);
				//设置下拉时用的选项样式
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				//将Adapter与Spinner绑定
		selectnum_sp.setAdapter(adapter);
		selectnum_sp.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps visitor_num in step with the spinner; onNothingSelected leaves the last
				// value in place.
				visitor_num=person_num[position];
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		MyListView lineListView=(MyListView) findViewById(R.id.lineListView);
		// With no routes the list is hidden and an empty-state text is shown, and checkOrder then
		// refuses to build an order.
		if(tourDetail.getLineList().size()>0){
			//默认选中第一条行程
			tourDetail.getLineList().get(0).setIcSelect(true);
			lineAdapter=new OrderLineAdapter(this, tourDetail);
			lineListView.setAdapter(lineAdapter);
			MyListView.setListViewHeightBasedOnChildren(lineListView);
			lineListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					//选中线路
					resetSelect();
					// resetSelect runs first so that only the tapped route stays flagged; the row
					// id is used directly as the index into the route list.
					index_Line=(int) id;
					tourDetail.getLineList().get(index_Line).setIcSelect(true);
					lineAdapter.notifyDataSetChanged();
				}
			});
		}else{
			TextView lineEmpty_tv=(TextView) findViewById(R.id.lineEmpty_tv);
			lineListView.setVisibility(View.GONE);
			lineEmpty_tv.setVisibility(View.VISIBLE);
		}
		//取消订单模块
		cancleorder_tv=(TextView) findViewById(R.id.cancleorder_tv);
		cancleorder_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(ReserationActivity.this, WebPageActivity.class);
				intent.putExtra("type", WebPageActivity.CANCLE_ORDER);
				startActivity(intent);
			}
		});
		time_tv=(TextView) findViewById(R.id.time_tv);
		time_tv.setText(getString(R.string.reservation_please_select_time));
		calendar_iv=(LinearLayout) findViewById(R.id.calendar_iv);
		calendar_iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ReserationActivity.this, WeekTimeActivity.class);
				// Passes status 1 and the guide id to WeekTimeActivity; the picked VisitTime comes
				// back in onActivityResult under SELECT_TIME_CODE.
				intent.putExtra("status", 1);
				intent.putExtra("guideID", tourDetail.getId());
				startActivityForResult(intent, SELECT_TIME_CODE);
			}
		});
		
	}
	//重置选中状态
	private void resetSelect(){
		// Clears the flag on every route before the newly tapped one is marked.
		for(int i=0;i<tourDetail.getLineList().size();i++){
			tourDetail.getLineList().get(i).setIcSelect(false);
		}
	}
	//检查订单合法性
	private void checkOrder(){
		String name=name_et.getText().toString();
		String pho_wechat=phochat_et.getText().toString();
		// The warning toast is built once and shown only for the name and phone checks; the
		// missing-time and no-route cases use a plain Toast.
		CustomToast toa = CustomToast.makeText(this, "", Toast.LENGTH_SHORT);
		toa.setIcon(R.drawable.toast_warning);
		// Checks run in a fixed order (time, then name, then phone), so only the first failure is
		// reported. Blank input is detected after trim, but the untrimmed text is what goes into
		// the order.
		if(visitTime==null){
			Toast.makeText(this, "请选择出行时间", Toast.LENGTH_SHORT).show();
		}else if(name.trim().equals("")){
			toa.setText(R.string.reservation_please_input_name);
			toa.show();
		}else if(pho_wechat.trim().equals("")){
			toa.setText(R.string.reservation_please_input_pho);
			toa.show();
		}else{
			if(tourDetail.getLineList().size()>0){
				NewOrderBean newOrder=new NewOrderBean();
				newOrder.setName(name);
				newOrder.setPho_wechat(pho_wechat);
				newOrder.setVisitor_num(visitor_num);
				// Route id, name and price all come from the route at index_Line.
				newOrder.setSelectLineNum(tourDetail.getLineList().get(index_Line).getRouteid());
				newOrder.setDataTime(dataTime);
				newOrder.setSelectLineName(tourDetail.getLineList().get(index_Line).getRoutename());
				newOrder.setPrice(tourDetail.getLineList().get(index_Line).getPrice());
				newOrder.setGuideName(tourDetail.getName());
				newOrder.setGuideID(tourDetail.getId());
				// Date parts and the time slot are copied from the VisitTime, alongside the
				// dataTime string built from the same values.
				newOrder.setYear(visitTime.getYear());
				newOrder.setMonth(visitTime.getMonth());
				newOrder.setDay(visitTime.getDay());
				newOrder.setTime(visitTime.getTime());
				payOnline(newOrder);
			}else{
				Toast.makeText(this, "暂无可选的线路", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void payOnline(NewOrderBean newOrder) {
		Intent intent=new Intent(this, PayOnLineActivity.class);
		intent.putExtra("order", newOrder);
		// 26118 is matched in onActivityResult together with result code 26117 from the payment
		// screen.
		startActivityForResult(intent, 26118);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==SELECT_TIME_CODE&&resultCode==RESULT_OK){
			// data is read without a null check, so a RESULT_OK reply must carry the "visitTime"
			// extra.
			visitTime=(VisitTime) data.getSerializableExtra("visitTime");
			String data_str=visitTime.getYear()+"年"+
			String.format(getString(R.string.guide_week_time), visitTime.getMonth(),visitTime.getDay(),visitTime.getWeekDay());
			String time="";
			// Slot 0 appends a morning label, 1 an afternoon label, and any other value a full-day
			// label.
			if(visitTime.getTime()==0){
				time=" 上午";
			}else if(visitTime.getTime()==1){
				time=" 下午";
			}else{
				time=" 全天";
			}
			data_str+=time;
			time_tv.setText(data_str);
			// For year Y, month M and day D this gives "&year=Y&month=M&day=D".
			dataTime="&year="+visitTime.getYear()+"&month="+visitTime.getMonth()+"&day="+visitTime.getDay();
		}else if(requestCode==26118&&resultCode==26117){
			// After the payment screen returns 26117, the upcoming order list (status 0) opens and
			// this screen finishes, so going back does not return to the filled form.
			Intent intent=new Intent(this, VisitorOrderActivity.class);
			intent.putExtra("status", 0);
			startActivity(intent);
			finish();
		}
	}
}
