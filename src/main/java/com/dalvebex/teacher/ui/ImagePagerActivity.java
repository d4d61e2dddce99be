/*
 * Pages through a list of image URLs with a ViewPager. Its adapter builds one ImageView per page
 * on demand and removes it when the pager drops the page. The shared image loader is set up with
 * defaults before any page asks it for an image. showIndex keeps the counter in step, both at
 * start and on every page change.
 */
package com.dalvebex.teacher.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Full-screen pages of the images in the "image_urls" extra, opened at "image_index", with an
 * "n/total" counter.
 */
public class ImagePagerActivity extends BaseActivity {

    private ArrayList<String> imageUrls;
    private TextView indexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_pager);
        imageUrls = getIntent().getStringArrayListExtra("image_urls");
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The loader is a shared singleton, so init runs only if nothing has set it up yet.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        indexText = (TextView) findViewById(R.id.tv_image_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_images);
        viewPager.setAdapter(new ImageAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int index = getIntent().getIntExtra("image_index", 0);
        // The page is set without animation, and ViewPager clamps an index past the end. That is
        // why the counter reads back getCurrentItem rather than the extra: image_index 7 with 3
        // images shows 3/3.
        viewPager.setCurrentItem(index, false);
        showIndex(viewPager.getCurrentItem());
    }

    private void showIndex(int position) {
        // Position is zero-based, so position 0 of 5 images reads 1/5.
        indexText.setText((position + 1) + "/" + imageUrls.size());
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so a view matches only
            // itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // displayImage loads asynchronously; the view is returned at once and the image fills
            // in when it is ready.
            ImageLoader.getInstance().displayImage(imageUrls.get(position), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
