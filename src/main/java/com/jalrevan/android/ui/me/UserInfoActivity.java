/*
 * Shows the signed-in account's profile and lets the user edit it, then uploads the changes.
 * initContent fills each row's TextView from the AccountInfo singleton and routes row taps to
 * onClick. Each row either opens an editor activity under its own request code, or opens a dialog
 * for sex and head image. onActivityResult writes the returned "content" text back into the
 * matching TextView, or runs the album or camera, crop and decode chain for the head image. The
 * save button starts MyTask, which copies every TextView into AccountInfo on the UI thread and
 * uploads the JSON plus any new photo. On success saveDataLocal persists the account and the
 * activity finishes.
 */
package com.jalrevan.android.ui.me;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.context.BaseSwipeBackActivity;
import com.jalrevan.android.customview.CircleImageView;
import com.jalrevan.android.cutimage.ClipImageActivity;
import com.jalrevan.android.dialog.CustomCancelableProgressDialog;
import com.jalrevan.android.dialog.CustomDialog;
import com.jalrevan.android.dialog.CustomDialogListener;
import com.jalrevan.android.dialog.CustomToast;
import com.jalrevan.android.dialog.ListDialog;
import com.jalrevan.android.dialog.ListDialogOfMessageMenuInfo;
import com.jalrevan.android.dialog.OnListDialogItemClickListener;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.modle.SaveUserInfo;
import com.jalrevan.android.tool.AsyncImageLoader;
import com.jalrevan.android.tool.JalreVanConstant;
import com.jalrevan.android.tool.DialogUtils;
import com.jalrevan.android.tool.FileUtils;
import com.jalrevan.android.tool.Utils;
import com.jalrevan.android.ui.homeline.TalentSelectAreaProvinceActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class UserInfoActivity extends BaseSwipeBackActivity implements View.OnClickListener {

	private LinearLayout headico_layout, name_layout, sex_layout,
			livetime_layout, job_layout, hobby_layout, movie_layout,
			book_layout, sport_layout, signature_layout, phone_layout,
			wechat_layout,liveplace_layout,birthplace_layout;
	private AsyncImageLoader asyncImageLoader;
	private CircleImageView headico_civ;
	private TextView name_tv, sex_tv, livetime_tv, job_tv, hobby_tv, movie_tv,
			book_tv, sport_tv, signature_tv, phone_tv, wechat_tv,liveplace_tv,birthplace_tv;
	private Button et_bt;
	/**
	 * Request codes for the text editors and the two area pickers, 6001 to 6013. They sit apart
	 * from the image codes 1 to 3, so a result matches at most one of the if branches in
	 * onActivityResult or one case of its switch. For example, 6003 updates only job_tv and falls
	 * to the switch default.
	 */
	private static int name_code = 6001, livetime_code = 6002,
			job_code = 6003, hobby_code = 6004, signature_code = 6005,
			phone_code = 6006, wechat_code = 6007, mystory_code = 6008,
			liveplace_code = 6009,birthplace_code = 6010,movie_code = 6011,book_code = 6012,
					sport_code = 6013;
	/**
	 * Name held before the save overwrites AccountInfo, so a rejected duplicate name can be put
	 * back.
	 */
	private String userName;

	/**
	 * Cropped head image waiting to be uploaded; null until a crop result arrives and cleared
	 * again after a successful save.
	 */
	private Bitmap photo;

	private final int START_ALBUM_REQUESTCODE = 1;
	private final int CAMERA_WITH_DATA = 2;
	private final int CROP_RESULT_CODE = 3;
	/**
	 * Story text returned under mystory_code; it starts empty so the blank check in MyTask leaves
	 * the stored story alone.
	 */
	private String mystory = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);

		init();

	}

	private void init() {

		initTopBar();
		initContent();
	}

	private void initContent() {
		headico_layout = (LinearLayout) findViewById(R.id.headico_layout);
		name_layout = (LinearLayout) findViewById(R.id.name_layout);
		sex_layout = (LinearLayout) findViewById(R.id.sex_layout);
		livetime_layout = (LinearLayout) findViewById(R.id.livetime_layout);
		liveplace_layout = (LinearLayout) findViewById(R.id.liveplace_layout);
		birthplace_layout = (LinearLayout) findViewById(R.id.birthplace_layout);
		job_layout = (LinearLayout) findViewById(R.id.job_layout);
		hobby_layout = (LinearLayout) findViewById(R.id.hobby_layout);
		movie_layout = (LinearLayout) findViewById(R.id.movie_layout);
		book_layout = (LinearLayout) findViewById(R.id.book_layout);
		sport_layout = (LinearLayout) findViewById(R.id.sport_layout);
		signature_layout = (LinearLayout) findViewById(R.id.signature_layout);
		phone_layout = (LinearLayout) findViewById(R.id.phone_layout);
		wechat_layout = (LinearLayout) findViewById(R.id.wechat_layout);

		headico_civ = (CircleImageView) findViewById(R.id.headico_civ);

		AccountInfo accountInfo = AccountInfo.getInstance();
		// The loader is created once and kept, so a second call to initContent reuses it.
		if (asyncImageLoader == null) {
			asyncImageLoader = new AsyncImageLoader();
		}
		// Phone and WeChat rows stay visible only when isTour() is true; otherwise they are hidden
		// here.
		if (!accountInfo.isTour()) {
			phone_layout.setVisibility(View.GONE);
			wechat_layout.setVisibility(View.GONE);
		}
		// The cached file path joins the image cache directory with the file name taken from the
		// account's head icon value, and R.drawable.tour_headico2 is passed as the placeholder.
		asyncImageLoader.loadDrawable(0, R.drawable.tour_headico2,
				JalreVanConstant.IMG_CACHE
						+ FileUtils.getFileNameFromUrl(accountInfo.getHeadIco()),
				"http://www.image-host.example/app/" + accountInfo.getHeadIco(),
				headico_civ);

		name_tv = (TextView) findViewById(R.id.name_tv);
		name_tv.setText(accountInfo.getuName());
		sex_tv = (TextView) findViewById(R.id.sex_tv);
		sex_tv.setText(accountInfo.getSex());
		livetime_tv = (TextView) findViewById(R.id.livetime_tv);
		// Live time is numeric, so appending an empty string turns it into text; for example, 3
		// shows as "3".
		livetime_tv.setText(accountInfo.getLiveTime() + "");
		liveplace_tv = (TextView) findViewById(R.id.liveplace_tv);
		liveplace_tv.setText(accountInfo.getLivePlace());
		birthplace_tv =  (TextView) findViewById(R.id.birthplace_tv);
		birthplace_tv.setText(accountInfo.getBirthPlace());
		job_tv = (TextView) findViewById(R.id.job_tv);
		job_tv.setText(accountInfo.getJob());
		hobby_tv = (TextView) findViewById(R.id.hobby_tv);
		hobby_tv.setText(accountInfo.getHobby());
		movie_tv = (TextView) findViewById(R.id.movie_tv);
		movie_tv.setText(accountInfo.getMovie());
		book_tv = (TextView) findViewById(R.id.book_tv);
		book_tv.setText(accountInfo.getBook());
		sport_tv = (TextView) findViewById(R.id.sport_tv);
		sport_tv.setText(accountInfo.getSport());
		signature_tv = (TextView) findViewById(R.id.signature_tv);
		signature_tv.setText(accountInfo.getSignature());
		phone_tv = (TextView) findViewById(R.id.phone_tv);
		phone_tv.setText(accountInfo.getPhoneNum());
		wechat_tv = (TextView) findViewById(R.id.wechat_tv);
		wechat_tv.setText(accountInfo.getWeChatNum());

		// The live-time row and its divider are made visible only for tour accounts.
		if (accountInfo.isTour()) {
			livetime_layout.setVisibility(View.VISIBLE);
			findViewById(R.id.livetime_line).setVisibility(View.VISIBLE);
		}

		et_bt = (Button) findViewById(R.id.et_bt);
		et_bt.setVisibility(View.VISIBLE);

		headico_layout.setOnClickListener(this);
		name_layout.setOnClickListener(this);
		sex_layout.setOnClickListener(this);
		livetime_layout.setOnClickListener(this);
		liveplace_layout.setOnClickListener(this);
		birthplace_layout.setOnClickListener(this);
		job_layout.setOnClickListener(this);
		hobby_layout.setOnClickListener(this);
		movie_layout.setOnClickListener(this);
		book_layout.setOnClickListener(this);
		sport_layout.setOnClickListener(this);
		signature_layout.setOnClickListener(this);
		phone_layout.setOnClickListener(this);
		wechat_layout.setOnClickListener(this);

		// Saving is explicit: edits only change the TextViews until this button runs MyTask.
		et_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveDataToServer();
			}
		});
	}

	protected void saveDataToServer() {
		// A new task is built on every click because an AsyncTask instance can execute only once.
		putAsyncTask(new MyTask());
	}

	private void initTopBar() {
		LinearLayout back = (LinearLayout) findViewById(R.id.topLeftLayout);
		ImageView iv = (ImageView) findViewById(R.id.backIV);
		iv.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoActivity.this.finish();
			}
		});

		TextView tv = (TextView) findViewById(R.id.top_bar_title);
		tv.setText(getString(R.string.userinfo_title));
	}

	@Override
	public void onClick(View v) {
		// One editor Intent is built up front and filled only by the plain-text rows. The head
		// image and sex rows use dialogs instead, and the two place rows launch the area picker
		// without extras.
		Intent intent = new Intent(this, EditUserInfoActivity.class);
		if (v == headico_layout) {
			selectHeadIcoDialog();
		} else if (v == name_layout) {
			intent.putExtra("title", getString(R.string.userinfo_name));
			intent.putExtra("content", name_tv.getText());
			startActivityForResult(intent, name_code);
		} else if (v == sex_layout) {
			showSexDialog();
		} else if (v == livetime_layout) {
			intent.putExtra("title", getString(R.string.userinfo_live_time));
			intent.putExtra("content", livetime_tv.getText());
			startActivityForResult(intent, livetime_code);
		}  else if (v == liveplace_layout){
			Intent inte = new Intent(this, TalentSelectAreaProvinceActivity.class);
			startActivityForResult(inte, liveplace_code);
		} else if (v == birthplace_layout){
			Intent inte = new Intent(this, TalentSelectAreaProvinceActivity.class);
			startActivityForResult(inte, birthplace_code);
		} else if (v == job_layout) {
			intent.putExtra("title", getString(R.string.userinfo_job));
			intent.putExtra("content", job_tv.getText());
			startActivityForResult(intent, job_code);
		} else if (v == hobby_layout) {
			intent.putExtra("title", getString(R.string.userinfo_hobby));
			intent.putExtra("content", hobby_tv.getText());
			startActivityForResult(intent, hobby_code);
		} else if (v == movie_layout) {
			intent.putExtra("title", getString(R.string.userinfo_movie));
			intent.putExtra("content", movie_tv.getText());
			startActivityForResult(intent, movie_code);
		} else if (v == book_layout) {
			intent.putExtra("title", getString(R.string.userinfo_book));
			intent.putExtra("content", book_tv.getText());
			startActivityForResult(intent, book_code);
		} else if (v == sport_layout) {
			intent.putExtra("title", getString(R.string.userinfo_sport));
			intent.putExtra("content", sport_tv.getText());
			startActivityForResult(intent, sport_code);
		} else if (v == signature_layout) {
			intent.putExtra("title", getString(R.string.userinfo_signature));
			intent.putExtra("content", signature_tv.getText());
			startActivityForResult(intent, signature_code);
		} else if (v == phone_layout) {
			intent.putExtra("title", getString(R.string.userinfo_phone));
			intent.putExtra("content", phone_tv.getText());
			startActivityForResult(intent, phone_code);
		} else if (v == wechat_layout) {
			intent.putExtra("title", getString(R.string.userinfo_wechat));
			intent.putExtra("content", wechat_tv.getText());
			startActivityForResult(intent, wechat_code);
		}

	}

	/**
	 * Offers camera (id 0) or album (id 1). The camera choice needs external storage because the
	 * capture is written to a temp file there; without it a warning toast is shown instead.
	 */
	private void selectHeadIcoDialog() {
		ListDialog listDialog = new ListDialog(this, null);
		OnListDialogItemClickListener listener = new OnListDialogItemClickListener() {

			@Override
			public void onItemClicked(int id) {
				switch (id) {
				case 0:
					if (FileUtils.isExistsStorage()) {
						startCapture();
					} else {
						DialogUtils
								.showWarningToast(getString(R.string.sorry_no_sd));
					}
					break;
				case 1:
					startAlbum();
					break;
				}
			}
		};
		listDialog.setItems(getChooseHeadImg());
		listDialog.setOnListDialogItemClickListener(listener);
		listDialog.show();
	}

	private ArrayList<ListDialogOfMessageMenuInfo> getChooseHeadImg() {
		ArrayList<ListDialogOfMessageMenuInfo> headIco = new ArrayList<ListDialogOfMessageMenuInfo>();
		headIco.add(new ListDialogOfMessageMenuInfo(0,
				Utils.getResourcesString(R.string.creame)));
		headIco.add(new ListDialogOfMessageMenuInfo(1,
				Utils.getResourcesString(R.string.phone_album)));
		return headIco;
	}

	/**
	 * Opens the system image picker. Any exception, for example when no app handles the pick
	 * intent, is caught and reported with a toast.
	 */
	private void startAlbum() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, START_ALBUM_REQUESTCODE);
		} catch (Exception e) {
			e.printStackTrace();
			CustomToast.makeText(this,
					Utils.getResourcesString(R.string.album_cantuse),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The camera writes the full image to the temp path given in EXTRA_OUTPUT. The result intent
	 * is therefore not read, and onActivityResult crops that same path.
	 */
	private void startCapture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,

		Uri.fromFile(new File(JalreVanConstant.ACCOUNT_HEAD_IMAGE_TEMP)));
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	/**
	 * The chosen sex is written into AccountInfo and into sex_tv at once. MyTask later reads
	 * sex_tv again, so the two stay in step.
	 */
	private void showSexDialog() {
		ListDialog listDialog = new ListDialog(this, null);
		OnListDialogItemClickListener listener = new OnListDialogItemClickListener() {

			@Override
			public void onItemClicked(int id) {
				switch (id) {
				case 0:
					AccountInfo.getInstance().setSex(
							getString(R.string.userinfo_man));
					((TextView) findViewById(R.id.sex_tv))
							.setText(R.string.userinfo_man);
					break;
				case 1:
					AccountInfo.getInstance().setSex(
							getString(R.string.userinfo_weman));
					((TextView) findViewById(R.id.sex_tv))
							.setText(R.string.userinfo_weman);
					break;
				}
			}
		};

		listDialog.setItems(getChooseSex());
		listDialog.setOnListDialogItemClickListener(listener);
		listDialog.show();
	}

	/**
	 * Item ids 0 and 1 must match the cases in showSexDialog's listener.
	 */
	private ArrayList<ListDialogOfMessageMenuInfo> getChooseSex() {
		ArrayList<ListDialogOfMessageMenuInfo> sex = new ArrayList<ListDialogOfMessageMenuInfo>();
		sex.add(new ListDialogOfMessageMenuInfo(0,
				Utils.getResourcesString(R.string.userinfo_man)));
		sex.add(new ListDialogOfMessageMenuInfo(1,
				Utils.getResourcesString(R.string.userinfo_weman)));
		return sex;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed child activities return another result code and leave every field
		// untouched.
		if (resultCode == RESULT_OK) {
			if (requestCode == name_code) {
				String name = data.getStringExtra("content");
				// Only a non-blank name replaces the shown one, so "  " is ignored. The other
				// fields accept empty text.
				if (name.trim().length() > 0)
					name_tv.setText(name);
			}
			if (requestCode == livetime_code) {
				livetime_tv.setText(data.getStringExtra("content"));
			}
			if (requestCode == job_code) {
				job_tv.setText(data.getStringExtra("content"));
			}
			if (requestCode == hobby_code) {
				hobby_tv.setText(data.getStringExtra("content"));
			}
			if (requestCode == movie_code) {
				movie_tv.setText(data.getStringExtra("content"));
			}
			if (requestCode == book_code) {
				book_tv.setText(data.getStringExtra("content"));
			}

			if (requestCode == sport_code) {
				sport_tv.setText(data.getStringExtra("content"));
			}

			if (requestCode == signature_code) {
				signature_tv.setText(data.getStringExtra("content"));
			}
			if (requestCode == phone_code) {
				phone_tv.setText(data.getStringExtra("content"));
			}
			if (requestCode == wechat_code) {
				wechat_tv.setText(data.getStringExtra("content"));
			}
			// mystory is kept in a field rather than a TextView and is sent only if non-blank.
			if (requestCode == mystory_code) {
				mystory = data.getStringExtra("content");
			}
			if (requestCode == liveplace_code){
				liveplace_tv.setText((data.getStringExtra("content")));
			}
			if(requestCode == birthplace_code){
				birthplace_tv.setText(((data.getStringExtra("content"))));
			}

			// The image flow runs in order: album or camera result, then crop, then decode. Each
			// step's result starts the next one through this switch.
			switch (requestCode) {
			case START_ALBUM_REQUESTCODE:
				// Album picks may come back as file or content Uris; getFilePath turns either into
				// a filesystem path for the crop screen.
				String realPath = getFilePath(data.getData());
				startCropImageActivity(realPath);
				break;
			case CAMERA_WITH_DATA:

				startCropImageActivity(JalreVanConstant.ACCOUNT_HEAD_IMAGE_TEMP);
				break;
			case CROP_RESULT_CODE:
				// The crop screen returns the cropped file's path under "crop_image". Decoding it
				// into photo both updates the avatar and queues the bitmap for upload.
				String path = data.getStringExtra("crop_image");
				photo = BitmapFactory.decodeFile(path);
				headico_civ.setImageBitmap(photo);
				break;
			default:
				break;
			}
		}
	}

	private void startCropImageActivity(String path) {
		ClipImageActivity.startActivity(this, path, CROP_RESULT_CODE);
	}

	/**
	 * A "file" Uri already carries its path. Any other scheme is resolved through the MediaStore
	 * query, and a FileNotFoundException from it leaves the result null.
	 */
	public String getFilePath(Uri mUri) {
		String filePath = null;
		try {
			if (mUri.getScheme().equals("file")) {
				filePath = mUri.getPath();
			} else {
				filePath = getFilePathByUri(mUri);
			}
		} catch (FileNotFoundException e) {
		}
		return filePath;
	}

	// Resolves a content Uri to a path by reading the file path column of the first row
	private String getFilePathByUri(Uri mUri) throws FileNotFoundException {
		Cursor cursor = getContentResolver().query(mUri, new String[] { MediaStore.Images.Media.DATA }, null, null,
				null);
		try {
			cursor.moveToFirst();
			return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		} finally {
			// The cursor is closed in finally, even when getColumnIndexOrThrow throws because the
			// column is missing.
			cursor.close();
		}
	}

	/**
	 * Runs only after the server accepted the save. It clears the stored user data and then writes
	 * the current singleton, and marks the result RESULT_OK for the launching activity. It also
	 * drops the uploaded photo so it is not sent again.
	 */
	private void saveDataLocal() {
		et_bt.setText(getString(R.string.user_edit_text));
		AccountInfo accountInfo = AccountInfo.getInstance();
		accountInfo.deleteUserData();
		accountInfo.writeInDatabase();
		this.setResult(RESULT_OK);
		photo = null;
	}

	/**
	 * Uploads the edited profile. onPreExecute gathers the data on the UI thread, doInBackground
	 * sends it and maps the reply to a code in msg.what, and onPostExecute reports the result.
	 */
	private class MyTask extends AsyncTask<Object, Void, Message> {
		/**
		 * Upload payload: index 0 is the account JSON string and index 1 is the photo bitmap,
		 * which is null when no new head image was cropped.
		 */
		private ArrayList<Object> list = new ArrayList<Object>();
		private AccountInfo accountInfo = AccountInfo.getInstance();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cancelling the progress dialog cancels the task with interruption; a cancelled
			// AsyncTask then skips onPostExecute.
			showProgressDialogOfBase(new CustomCancelableProgressDialog.OnCancelProgressDiaListener() {

				@Override
				public void onCancelProgressDia() {
					MyTask.this.cancel(true);
				}
			});
			// The TextViews are read here rather than in doInBackground because views must only be
			// touched on the UI thread.
			userName = accountInfo.getuName();
			accountInfo.setuName(name_tv.getText().toString());
			accountInfo.setSex(sex_tv.getText().toString());
			// The live-time text must be a whole number; empty or non-numeric text keeps the
			// stored live time.
			try {
				accountInfo.setLiveTime(Integer.valueOf(livetime_tv.getText()
						.toString().trim()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			accountInfo.setLivePlace(liveplace_tv.getText().toString());
			accountInfo.setBirthPlace(birthplace_tv.getText().toString());
			accountInfo.setJob(job_tv.getText().toString());
			accountInfo.setHobby(hobby_tv.getText().toString());
			accountInfo.setMovie(movie_tv.getText().toString());
			accountInfo.setBook(book_tv.getText().toString());
			accountInfo.setSport(sport_tv.getText().toString());
			accountInfo.setSignature(signature_tv.getText().toString());
			accountInfo.setPhoneNum(phone_tv.getText().toString());
			accountInfo.setWeChatNum(wechat_tv.getText().toString());
			if (!mystory.trim().equals("")) {
				accountInfo.setMystory(mystory);
			}
			// The JSON is taken after all setters have run, so it reflects the edited values.
			list.add(accountInfo.getJSONStr());
			list.add(photo);
		}

		// Result codes: 4097 saved, 4098 failed, 4099 no connection, 4103 name taken
		@Override
		protected Message doInBackground(Object... params) {
			Message msg = Message.obtain();
			try {
				String flag = SaveUserInfo.getInstance().sendData(list);
				// Only the exact replies "sameName" and "false" mean rejection; any other string
				// counts as success. On a duplicate name the singleton gets the previous name
				// back.
				if (flag.equals("sameName")) {
					msg.what = 4103;
					accountInfo.setuName(userName);
				} else if (flag.equals("false")) {
					msg.what = 4098;
				} else {
					msg.what = 4097;
				}
			} catch (NetErrorException e) {
				e.printStackTrace();
				msg.what = 4099;
			} catch (RequestDataFailException e) {
				e.printStackTrace();
				msg.what = 4098;
			}
			return msg;
		}

		@Override
		protected void onPostExecute(Message msg) {
			super.onPostExecute(msg);
			closeProgressDialogOfBase();
			// The toast is built with the success text, and the failure cases replace its text and
			// icon before showing it.
			CustomToast toa = CustomToast.makeText(
					getApplicationContext(), getString(R.string.user_save_seccess),
					Toast.LENGTH_SHORT);

			switch (msg.what) {
			case 4097:
				toa.setIcon(R.drawable.toast_succ);
				toa.show();
				
				// Local persistence happens only on success, and the activity then finishes.
				saveDataLocal();
				UserInfoActivity.this.finish();
				break;
			case 4098:
				toa.setIcon(R.drawable.toast_fail);
				toa.setText(R.string.user_save_faild);
				toa.show();
				break;
			case 4099:
				toa.setIcon(R.drawable.toast_fail);
				toa.setText(R.string.net_error);
				toa.show();
				break;
			case 4103:
				// The duplicate-name case shows a one-button notice dialog whose close callback
				// does nothing. The user stays on the page to pick another name.
				CustomDialog dialog = new CustomDialog(UserInfoActivity.this,
						new CustomDialogListener() {

							@Override
							public void onDialogClosed(int closeType) {

							}
						});
				dialog.setButtonText("\u786e\u5b9a", null);
				dialog.setCustomTitle("\u63d0\u793a");
				dialog.setCustomMessage("\u5f53\u524d\u7528\u6237\u540d\u5df2\u5b58\u5728\uff01");
				dialog.show();
				break;
			}
		}
	}
}
