/*
 * Full-screen activity that loads the one image named by the image extra through AsyncImageLoader.
 * The cache file is derived from that name and the download uses a fixed remote base address, with
 * a default drawable shown meanwhile. Any touch closes the activity, and onDestroy stops the
 * loader.
 */
package com.jalrevan.android.ui.homeline;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.jalrevan.android.R;
import com.jalrevan.android.tool.AsyncImageLoader;
import com.jalrevan.android.tool.JalreVanConstant;
import com.jalrevan.android.tool.FileUtils;

public class ImageShower extends Activity {
	private String imageSrc;
	private ImageView image;
	private AsyncImageLoader asyncImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.head_in, 0);
		setContentView(R.layout.imageshower);
		imageSrc = getIntent().getStringExtra("image");

		init();
	}

	private void init() {
		asyncImageLoader = new AsyncImageLoader();
		image = (ImageView) findViewById(R.id.image);

		asyncImageLoader.loadDrawable(0,
				R.drawable.jalrevan_line_default,
				JalreVanConstant.IMG_CACHE
						+ FileUtils.getFileNameFromUrl(imageSrc),
				"http://www.imagehost.example/YoungTravel/" + imageSrc, image);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event, including the first press, closes the viewer.
		finish();
		return true;
	}

	@Override
	protected void onDestroy() {
		if (asyncImageLoader != null) {
			asyncImageLoader.stopImageLoader();
			asyncImageLoader = null;
		}
		super.onDestroy();
	}
}
