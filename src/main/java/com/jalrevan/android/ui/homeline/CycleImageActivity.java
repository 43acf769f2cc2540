/*
 * A full-screen pager for a line's feature pictures. The list and start position come from the
 * launching intent, the adapter inflates one page per image and loads it through the shared
 * loader, and a title line follows the current page. Tapping an image closes the screen, and the
 * loader is stopped when the activity is destroyed.
 */
package com.jalrevan.android.ui.homeline;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.content.LineDetailsFeatures;
import com.jalrevan.android.context.BaseActivity;
import com.jalrevan.android.tool.AsyncImageLoader;
import com.jalrevan.android.tool.FileUtils;
import com.jalrevan.android.tool.JalreVanConstant;

import java.util.ArrayList;

/**
 * 线路特色图片的大图浏览：左右滑动切换，从点击的那张开始，点击图片关闭。
 */
public class CycleImageActivity extends BaseActivity {

	private ArrayList<LineDetailsFeatures> imgList;
	private AsyncImageLoader asyncImageLoader;
	private TextView title_tv;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mygallery);
		// The imgUrl extra must hold the list, and position must lie inside it, because showTitle
		// indexes the list directly.
		imgList = (ArrayList<LineDetailsFeatures>) getIntent().getSerializableExtra("imgUrl");
		int position = getIntent().getIntExtra("position", 0);
		asyncImageLoader = new AsyncImageLoader();
		title_tv = (TextView) findViewById(R.id.gallery_title_tv);

		ViewPager viewPager = (ViewPager) findViewById(R.id.gallery_viewpager);
		viewPager.setAdapter(new GalleryAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
		// showTitle is also called directly, because setCurrentItem does not fire onPageSelected
		// for the page that is already current, such as position 0.
		viewPager.setCurrentItem(position);
		showTitle(position);
	}

	/**
	 * 显示图片名和"第几张/共几张"
	 */
	private void showTitle(int position) {
		// Example: the third of five images shows its title followed by 3/5.
		title_tv.setText(imgList.get(position).getTitle() + "  " + (position + 1) + "/"
				+ imgList.size());
	}

	@Override
	protected void onDestroy() {
		if (asyncImageLoader != null) {
			asyncImageLoader.stopImageLoader();
			asyncImageLoader = null;
		}
		super.onDestroy();
	}

	private class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View item = LayoutInflater.from(CycleImageActivity.this).inflate(
					R.layout.mygallery_item, container, false);
			ImageView image = (ImageView) item.findViewById(R.id.gallery_item_iv);
			// The cache path is IMG_CACHE plus the URL's last segment without its extension. The
			// page index and a default image are passed along with it.
			String imgUrl = imgList.get(position).getImgUrl();
			// 与线路详情里的小图用同一个缓存文件
			asyncImageLoader.loadDrawable(position, R.drawable.jalrevan_line_default_big,
					JalreVanConstant.IMG_CACHE + FileUtils.getFileNameFromUrl(imgUrl),
					"http://www.images.example/YoungTravel/" + imgUrl, image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(item);
			return item;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are built afresh in instantiateItem and removed here, so the pager holds only
			// the pages near the current one.
			container.removeView((View) object);
		}
	}
}
