/*
 * Builds a guide application from form rows: name, job, phone, payment account, service city, two
 * ID-card photos and chosen routes, all gathered into one ApplyInfo. Each row click starts a
 * sub-activity with its own request code, and onActivityResult writes the returned value into
 * applyInfo and into the row's TextView. Photo picking depends on currentIdCard being set before
 * the camera or album opens, because the later result does not say which slot it belongs to.
 * Routes depend on the city: choosing a city clears the shown routes and refetches lineList in the
 * background. submit sends applyInfo off the UI thread once checkInputData passes.
 */
package com.jalrevan.android.ui.me.apply;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.bean.applyinfo.ApplyInfo;
import com.jalrevan.android.bean.applyinfo.ApplyLineInfo;
import com.jalrevan.android.context.BaseSwipeBackActivity;
import com.jalrevan.android.customview.MyListView;
import com.jalrevan.android.dataManager.ApplyGuideManager;
import com.jalrevan.android.dialog.CustomCancelableProgressDialog;
import com.jalrevan.android.dialog.CustomDialog;
import com.jalrevan.android.dialog.CustomDialogListener;
import com.jalrevan.android.dialog.CustomToast;
import com.jalrevan.android.dialog.ListDialog;
import com.jalrevan.android.dialog.ListDialogOfMessageMenuInfo;
import com.jalrevan.android.dialog.OnListDialogItemClickListener;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.tool.JalreVanConstant;
import com.jalrevan.android.tool.DialogUtils;
import com.jalrevan.android.tool.FileUtils;
import com.jalrevan.android.tool.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * 申请成为导游
 *
 */
public class ApplyToGuide extends BaseSwipeBackActivity implements View.OnClickListener{
	/**
	 * Request codes share one onActivityResult switch, so every value here must stay distinct.
	 * IDCARD1 and IDCARD2 are also stored in currentIdCard to mark which photo slot is being
	 * filled.
	 */
	private final int START_ALBUM_REQUESTCODE = 1;
	private final int CAMERA_WITH_DATA = 2;
	private final int REQ_NAME = 10;
	private final int REQ_CITY = 11;
	private final int REQ_PHONE = 12;
	private final int REQ_JOB = 13;
	private final int REQ_ALIPAY = 14;
	private final int IDCARD1 = 15;
	private final int IDCARD2 = 16;
	private final int REQ_LINES = 17;
//	批准成功
	private final static int SUCCESS = 0;
//	其他异常
	private final static int WEBEXCEPTION = -1;
	
//	已申请
	private final static int HASAPPLY = -2;
	
	/**
	 * SUCCESS and HASAPPLY are compared against the int returned by sendApplyInfo, while
	 * NETEXCEPTION and WEBEXCEPTION are set here from caught exceptions; any other returned value
	 * leaves the result dialog without a message.
	 */
	private final static int NETEXCEPTION = -3;
	private Button submit;
	/**
	 * The single form model, created in init. Every result branch writes into it, checkInputData
	 * reads it, and submit sends it.
	 */
	ApplyInfo applyInfo ;
	/**
	 * Photo slot being filled, either IDCARD1 or IDCARD2. It starts at 0, which matches neither
	 * slot, so setIdCardImage ignores results until checkImage has run.
	 */
	private int currentIdCard;
	private ListView line_list;
	/**
	 * Candidate routes for the current city, each carrying its own select flag. Null means not
	 * loaded yet or the fetch failed. The list is passed to the route picker and replaced by what
	 * the picker returns.
	 */
	private ArrayList<ApplyLineInfo> lineList;
	/**
	 * Subset of lineList whose isSelect is true, rebuilt by showChouseLines; submit joins its IDs
	 * into the route string.
	 */
	ArrayList<ApplyLineInfo> selectlineList = new ArrayList<ApplyLineInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.apply2guide);
		init();
	}
	
	private void init(){
		initTopBar();
		initView();
		applyInfo = new ApplyInfo();
	}
	
	private void initView(){
		LinearLayout city_layout = (LinearLayout)findViewById(R.id.city_layout);
		LinearLayout name_layout = (LinearLayout)findViewById(R.id.name_layout);
		LinearLayout phone_layout = (LinearLayout)findViewById(R.id.phone_layout);
		LinearLayout job_layout = (LinearLayout)findViewById(R.id.job_layout);
		LinearLayout alipay_layout = (LinearLayout)findViewById(R.id.alipay_layout);
		LinearLayout idcard1_layout = (LinearLayout)findViewById(R.id.idcard1_layout);
		LinearLayout idcard2_layout = (LinearLayout)findViewById(R.id.idcard2_layout);
		LinearLayout line_layout = (LinearLayout)findViewById(R.id.line_layout);
		city_layout.setOnClickListener(this);
		name_layout.setOnClickListener(this);
		phone_layout.setOnClickListener(this);
		job_layout.setOnClickListener(this);
		alipay_layout.setOnClickListener(this);
		idcard1_layout.setOnClickListener(this);
		idcard2_layout.setOnClickListener(this);
		line_layout.setOnClickListener(this);
		line_list = (ListView)findViewById(R.id.line_list);
		submit = (Button)findViewById(R.id.submit);
		submit.setOnClickListener(this);
	}
	
	private void initTopBar(){
        LinearLayout back = (LinearLayout) findViewById(R.id.topLeftLayout);
        ImageView backIV = (ImageView) findViewById(R.id.backIV);
        backIV.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.top_bar_title);
        title.setText(getString(R.string.me_apply_guide));
	}

	@Override
	public void onClick(View v) {
		// Name, job, phone and payment rows all share editApplyInfo and differ only by request
		// code; the two photo rows pass their slot code so the later result knows where to go.
		switch (v.getId()) {
		case R.id.name_layout:
			editApplyInfo(REQ_NAME);
			break;
		case R.id.job_layout:
			editApplyInfo(REQ_JOB);
			break;
		case R.id.phone_layout:
			editApplyInfo(REQ_PHONE);
			break;
		case R.id.city_layout:
			chouseCity(REQ_CITY);
			break;
		case R.id.alipay_layout:
			editApplyInfo(REQ_ALIPAY);
			break;
		case R.id.idcard1_layout:
			checkImage(IDCARD1);
			break;
		case R.id.idcard2_layout:
			checkImage(IDCARD2);
			break;
		case R.id.line_layout:
			chouseLines(REQ_LINES);
			break;	
		case R.id.submit:
			submit();
			break;	
		default:
			break;
		}
	}
	
	//选择城市
	private void chouseCity(int requestCode){
		Intent intent = new Intent(this,ApplyCity.class);
		intent.putExtra("applyCity", applyInfo.getCity());
		startActivityForResult(intent,requestCode);
	}
	//选择线路
	private void chouseLines(int requestCode){
		// Routes can only be chosen once a city is set. lineList may still be null here if the
		// background fetch has not finished or has failed.
		if(applyInfo.getCity()==null){
			CustomDialog dialog = new CustomDialog(ApplyToGuide.this, new CustomDialogListener() {
				@Override
				public void onDialogClosed(int closeType) {
				}
			});
			dialog.setButtonText("确定", null);
			dialog.setCustomMessage("请选择服务城市");
			dialog.show();
			
		}else{
			Intent intent = new Intent(this,ChouseLineOfCity.class);
			intent.putExtra("lines", lineList);
			intent.putExtra("city", applyInfo.getCity());
			startActivityForResult(intent,requestCode);
		}
	}
	
	/**
	 * The slot must be stored before the dialog opens, because the camera and album results arrive
	 * later in onActivityResult under shared request codes.
	 */
	void checkImage(int requestCode){
		currentIdCard = requestCode;
		ListDialog listDialog = new ListDialog(this, null);
		OnListDialogItemClickListener listDialogItemClickListener = new OnListDialogItemClickListener() {
			@Override
			public void onItemClicked(int position) {
				switch (position) {
				case 0:// 拍照
					// 检查sd卡
					if (FileUtils.isExistsStorage()) {
						startCapture();
					} else {
						DialogUtils.showWarningToast(getString(R.string.sorry_no_sd));
					}
					break;
				case 1:// 从相册选择
					startAlbum();
					break;
				default:
					break;
				}
			}
		};
		
		// Dialog positions 0 and 1 must line up with the order of items built in getChooseHeadImg.
		listDialog.setItems(getChooseHeadImg());
		listDialog.setOnListDialogItemClickListener(listDialogItemClickListener);
		listDialog.show();
	}
	
	/**
	 * Order matters: index 0 is the camera and index 1 is the album, matching the switch in
	 * checkImage.
	 */
	private ArrayList<ListDialogOfMessageMenuInfo> getChooseHeadImg() {
		ArrayList<ListDialogOfMessageMenuInfo> messageChooseHead = new ArrayList<ListDialogOfMessageMenuInfo>();
		messageChooseHead.add(new ListDialogOfMessageMenuInfo(0, Utils.getResourcesString(R.string.creame)));
		messageChooseHead.add(new ListDialogOfMessageMenuInfo(1, Utils.getResourcesString(R.string.phone_album)));
		return messageChooseHead;
	}
	
	private void startAlbum() {
		try {
			// 打开手机相册
			Intent choosePictureIntent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			choosePictureIntent
					.setDataAndType(
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
			// If no app can handle the pick intent, the exception is caught and a toast is shown
			// instead.
			startActivityForResult(choosePictureIntent, START_ALBUM_REQUESTCODE);
		} catch (Exception e) {
			e.printStackTrace();
			CustomToast.makeText(ApplyToGuide.this,
					Utils.getResourcesString(R.string.album_cantuse),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	private void startCapture() {
		// Falls back to the first card's temp path if currentIdCard holds neither slot.
		String cameraPath=JalreVanConstant.IDCARD1_IMAGE_TEMP;
		switch (currentIdCard) {
		case IDCARD1:
			cameraPath = JalreVanConstant.IDCARD1_IMAGE_TEMP;
			break;
		case IDCARD2:
			cameraPath = JalreVanConstant.IDCARD2_IMAGE_TEMP;
			break;	
		default:
			break;
		}
		// 启动相机
		Intent it = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera writes the full image to the temp file. The result
		// path is rebuilt from currentIdCard in onActivityResult rather than read from the
		// returned intent.
		it.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(cameraPath)));
		ApplyToGuide.this.startActivityForResult(it,
				CAMERA_WITH_DATA);
	}
	
	private void submit(){
		// Validation only rejects missing fields; no request is sent and the form keeps its
		// values.
		if (!checkInputData()) {
			CustomDialog dialog = new CustomDialog(ApplyToGuide.this, null);
			dialog.setButtonText("确定", null);
			dialog.setCustomTitle("请填写完整信息！");
			dialog.show();
		}else{
			putAsyncTask(new AsyncTask<Object, Void, Message>() {
				
				CustomDialog dialog;

				@Override
				protected void onPreExecute() {
					
					super.onPreExecute();
					showProgressDialogOfBase(new CustomCancelableProgressDialog.OnCancelProgressDiaListener() {
						
						@Override
						public void onCancelProgressDia() {
						}
					});
					// onPreExecute runs on the UI thread, so it fills the applicant ID and route
					// string before doInBackground reads applyInfo. For example, selected IDs 3
					// and 7 build "3,7,", and the trailing comma is then removed to give "3,7".
					// With no selection the route is an empty string.
					applyInfo.settId(AccountInfo.getInstance().getuId());
					StringBuffer sb = new StringBuffer();
					for(int i = 0;i<selectlineList.size();i++){
						ApplyLineInfo line = selectlineList.get(i);
						sb.append(line.getLineID()+",");
					}
					if(sb.length()>0){
						sb.deleteCharAt(sb.length() - 1);
					}
					applyInfo.setRoute(sb.toString());
				}

				@Override
				protected Message doInBackground(Object... params) {
					// The Message only carries the outcome code in what back to onPostExecute.
					Message msg = Message.obtain();
					ApplyGuideManager applyGuideManager = ApplyGuideManager.getInstance();
					try {
						int result = applyGuideManager.sendApplyInfo(applyInfo);
						msg.what = result;
					} catch (NetErrorException e) {
						msg.what = NETEXCEPTION;
						e.printStackTrace();
					} catch (RequestDataFailException e) {
						msg.what = WEBEXCEPTION;
						e.printStackTrace();
					}
					return msg;
				}
				@Override
				protected void onPostExecute(final Message result) {
					
					super.onPostExecute(result);
					closeProgressDialogOfBase();
					// The activity closes only when OK is pressed after a SUCCESS result; every
					// other outcome keeps the form open so the user can retry.
					dialog = new CustomDialog(ApplyToGuide.this, new CustomDialogListener() {
						@Override
						public void onDialogClosed(int closeType) {
							// 点击CustomDialog的确定按钮
							if (closeType == CustomDialogListener.BUTTON_OK) {
								dialog.dismiss();
								if(result.what==SUCCESS){
									ApplyToGuide.this.finish();
								}
							}
						}
					});
					// 设置确定按钮，和取消按钮不显示
					dialog.setButtonText("确定", null);
					// 通过这个方法设置 dialog  的 Titie
					dialog.setCustomTitle("申请结果");
					// Maps the outcome code to the text shown in the result dialog.
					switch (result.what) {
					case SUCCESS:
						dialog.setCustomMessage("申请成功，请耐心等待审核。");
						break;
					case WEBEXCEPTION:
						dialog.setCustomMessage("服务器异常，稍后再试。");
						break;
					case HASAPPLY:
						dialog.setCustomMessage("您已申请过，请勿重复申请。");
						break;
					case NETEXCEPTION:
						dialog.setCustomMessage("网络异常，请检查网络。");
						break;
					default:
						break;
					}
					// 显示dialog
					dialog.show();
				}
			});
		}
	}
	
	/**
	 * The current row text is sent as the initial content. The same request code comes back in
	 * onActivityResult, which picks the field to update from it.
	 */
	private void editApplyInfo(int requestCode){
		Intent intent = new Intent(this,EditApplyInfo.class);
		switch (requestCode) {
		case REQ_NAME:
			intent.putExtra("title", getString(R.string.applyguide_str1));
			intent.putExtra("content", ((TextView)findViewById(R.id.name_tv)).getText().toString());
			break;
		case REQ_JOB:
			intent.putExtra("title", getString(R.string.applyguide_str5));
			intent.putExtra("content", ((TextView)findViewById(R.id.job_tv)).getText().toString());
			break;
		case REQ_PHONE:
			intent.putExtra("title", getString(R.string.applyguide_str4));
			intent.putExtra("content", ((TextView)findViewById(R.id.phone_tv)).getText().toString());
			break;		
		case REQ_ALIPAY:
			intent.putExtra("title", getString(R.string.applyguide_str6));
			intent.putExtra("content", ((TextView)findViewById(R.id.alipay_tv)).getText().toString());
			break;
			
		default:
			break;
		}
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Does nothing while lineList is null. Otherwise it clears selectlineList and refills it from
	 * the select flags, so repeated calls never add a route twice. It then hands the adapter both
	 * the selected subset and the full list.
	 */
	private void showChouseLines(){
		if(lineList!=null){
			// 重新收集已选线路，避免重复
			selectlineList.clear();
			for(int i = 0;i<lineList.size();i++){
				if(lineList.get(i).isSelect()){
					selectlineList.add(lineList.get(i));
				}
			}
			
			ApplyLineAdapter applyLineAdapter=new ApplyLineAdapter(selectlineList, line_list, lineList);
			line_list.setAdapter(applyLineAdapter);
			MyListView.setListViewHeightBasedOnChildren(line_list);
		}	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed sub-activities are ignored, so fields keep their previous values.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case START_ALBUM_REQUESTCODE:
				// The album may return a file or a content Uri; getFilePath turns either into a
				// filesystem path.
				String image = getFilePath(data.getData());
				setIdCardImage(image);
				break;
			case CAMERA_WITH_DATA:
				// Any slot other than IDCARD1 uses the second card's temp path.
				String image1 = "";
				if(currentIdCard==IDCARD1)
					image1 = JalreVanConstant.IDCARD1_IMAGE_TEMP;
				else
					image1 = JalreVanConstant.IDCARD2_IMAGE_TEMP;
				setIdCardImage(image1);
				break;
			case REQ_NAME:
				applyInfo.setName(data.getStringExtra("content"));
				((TextView)findViewById(R.id.name_tv)).setText(applyInfo.getName());
				break;
			case REQ_CITY:
				applyInfo.setCity(data.getStringExtra("applyCity"));
				((TextView)findViewById(R.id.city_tv)).setText(applyInfo.getCity());
				// Changing the city drops the lines chosen in the old one and reloads the candidate
				// lines for the new one; until they arrive the line picker loads them itself.
				lineList = new ArrayList<ApplyLineInfo>();
				// Called with an empty list, this empties selectlineList and shows no routes.
				// lineList is then set to null so the picker does not get stale routes before the
				// new fetch ends.
				showChouseLines();
				lineList = null;
				getLineInfoOfCity(applyInfo.getCity());
				break;
			case REQ_PHONE:
				applyInfo.setPhone(data.getStringExtra("content"));
				((TextView)findViewById(R.id.phone_tv)).setText(applyInfo.getPhone());
				break;
			case REQ_JOB:
				applyInfo.setJob(data.getStringExtra("content"));
				((TextView)findViewById(R.id.job_tv)).setText(applyInfo.getJob());
				break;	
			case REQ_ALIPAY:
				applyInfo.setAli(data.getStringExtra("content"));
				((TextView)findViewById(R.id.alipay_tv)).setText(applyInfo.getAli());	
					break;
			case REQ_LINES:
				// The picker returns the whole candidate list with updated flags, which replaces
				// lineList before the selection is rebuilt.
				lineList = (ArrayList<ApplyLineInfo>) data.getSerializableExtra("lines");
				showChouseLines();
				break;		
			default:
				break;
			}
		}

	}
	
	/**
	 * The fetch reads the city from applyInfo on a background thread. Any exception leaves the
	 * list null.
	 */
	private void getLineInfoOfCity(final String city){
		putAsyncTask(new AsyncTask<Object, Void, Message>() {

            @Override
            protected Message doInBackground(Object... params) {
                Message msg = Message.obtain();
                ApplyGuideManager applyGuideManager = ApplyGuideManager.getInstance();
                ArrayList<ApplyLineInfo> list = null;
                try {
                	list = applyGuideManager.getLinesByCity(applyInfo.getCity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (list != null) {
                    // 257 marks a successful fetch. If the fetch fails, what stays 0 and lineList is
                    // cleared, so the line picker loads the lines itself and shows its error.
                    msg.what = 257;
                    msg.obj = list;
                }

                return msg;
            }

            @Override
            protected void onPostExecute(Message result) {
                super.onPostExecute(result);
                // onPostExecute runs on the UI thread, so lineList is only ever assigned there and
                // in the result handlers.
                if (result.what == 257) {
                    lineList = (ArrayList<ApplyLineInfo>) result.obj;
                } else {
                    lineList = null;
                }
            }
        });
	}
	
	/**
	 * Stores the full path in applyInfo but shows only the file name. If currentIdCard is neither
	 * slot, nothing is stored.
	 */
	private void setIdCardImage(String imagePath){
		TextView idCard;
		switch (currentIdCard) {
		case IDCARD1:
			applyInfo.setIdCard1(imagePath);
			idCard = (TextView)findViewById(R.id.idcard1_tv);
			idCard.setText(FileUtils.getFileNameFromPath(imagePath));
			break;
		case IDCARD2:
			applyInfo.setIdCard2(imagePath);
			idCard = (TextView)findViewById(R.id.idcard2_tv);
			idCard.setText(FileUtils.getFileNameFromPath(imagePath));
			break;	
		default:
			break;
		}
	}
	
	/**
	 * A file scheme gives the path directly; any other scheme is resolved through the media store.
	 * A FileNotFoundException leaves the result null.
	 */
	public String getFilePath(Uri mUri)
	{
		String s=null;
		try {
			s=mUri.getScheme().equals("file")?mUri.getPath():getFilePathByUri(mUri);
		} catch (FileNotFoundException e) {
		}
	    return s;
	}
	
	private String getFilePathByUri(Uri mUri) throws FileNotFoundException
	{
	    // Reads the image data column from the first row of the query. The cursor is closed in
	    // finally even when reading throws.
	    Cursor cursor=getContentResolver().query(mUri,new String[] { MediaStore.Images.Media.DATA },null,null,null);
	    try {
	        cursor.moveToFirst();
	        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
	    } finally {
	        cursor.close();
	    }
	}
	
	/**
	 * Only null is checked, so empty strings pass. Routes and the applicant ID are not checked;
	 * with no routes selected the route is sent as an empty string.
	 */
	private boolean checkInputData(){
		if(applyInfo.getAli()==null
				||applyInfo.getCity()==null
				||applyInfo.getIdCard1()==null
				||applyInfo.getIdCard2()==null
				||applyInfo.getJob()==null
				||applyInfo.getName()==null
				||applyInfo.getPhone()==null){
			return false;
		}
		return true;
	}
}
