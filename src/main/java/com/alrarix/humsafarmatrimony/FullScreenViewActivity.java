/*
 * Builds a swipeable pager over image URLs passed in the starting intent, with a button that
 * closes the screen. Each page is a NetworkImageView created when the pager needs it, loaded
 * through the shared image loader, and removed when the pager drops it.
 */
package com.alrarix.humsafarmatrimony;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.alrarix.humsafarmatrimony.app.AppController;

import java.util.ArrayList;

/**
 * Shows the photos of the "img" extra one at a time, opening at "position".
 */
public class FullScreenViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullscreen_view);
		// The page count comes from this list, so the caller must supply the extra.
		final ArrayList<String> images = getIntent().getStringArrayListExtra("img");
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			// instantiateItem returns the view itself, so an identity check is the match.
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				NetworkImageView image = new NetworkImageView(FullScreenViewActivity.this);
				image.setImageUrl(images.get(position), AppController.getInstance().getImageLoader());
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// With no position extra the pager opens at the first photo.
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
		findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
