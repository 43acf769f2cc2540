package com.jalrevan.android.cutimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalrevan.android.R;
import com.jalrevan.android.context.BaseActivity;
import com.jalrevan.android.tool.BitmapUtils;
import com.jalrevan.android.tool.JalreVanConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像裁剪：显示选好的图片，确定后裁出中间的正方形，存到头像临时文件
 * （保存资料成功后会被改名为服务器给的头像名），路径放在结果的"crop_image"里返回。
 */
public class ClipImageActivity extends BaseActivity implements View.OnClickListener {

	// 按2的倍数缩小解码，使图片宽高不超过这个值，免得相机大图占太多内存
	private static final int MAX_SIZE = 1280;

	private Bitmap bitmap;

	public static void startActivity(Activity activity, String path, int requestCode) {
		Intent intent = new Intent(activity, ClipImageActivity.class);
		intent.putExtra("path", path);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cutimage);
		bitmap = BitmapUtils.createDrawableOfSampleSize(getIntent().getStringExtra("path"), MAX_SIZE, MAX_SIZE);
		// 图片读不出来时当作取消
		if (bitmap == null) {
			finish();
			return;
		}
		((ImageView) findViewById(R.id.clip_image_iv)).setImageBitmap(bitmap);
		findViewById(R.id.clip_cancel_bt).setOnClickListener(this);
		findViewById(R.id.clip_ok_bt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.clip_ok_bt) {
			String path = saveClipImage();
			if (path != null) {
				Intent data = new Intent();
				data.putExtra("crop_image", path);
				setResult(RESULT_OK, data);
			}
		}
		finish();
	}

	/**
	 * 裁出居中的正方形并保存，返回文件路径，失败返回null
	 */
	private String saveClipImage() {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap clip = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
				(bitmap.getHeight() - size) / 2, size, size);
		File file = new File(JalreVanConstant.ACCOUNT_HEAD_IMAGE_TEMP);
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			clip.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
