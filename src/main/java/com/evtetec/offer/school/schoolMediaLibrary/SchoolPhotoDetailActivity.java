/*
 * Shows a swipeable full-screen gallery of photo URLs, starting at a given index, with a "current
 * / total" label. The list and start index come from saved state when present, and otherwise from
 * the intent extras written by SchoolPhotoGridFragment.openPhotoDetail. A page listener keeps the
 * position field and the label in step, so onSaveInstanceState can restore the same page.
 * PhotoPagerAdapter builds a zoomable PhotoView for each page and loads its image with the
 * activity's Glide RequestManager.
 */
package com.evtetec.offer.school.schoolMediaLibrary;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.view.PhotoViewPager;

import java.util.ArrayList;

import com.bumptech.glide.RequestManager;

import uk.co.senab.photoview.PhotoView;

public class SchoolPhotoDetailActivity extends OFRBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_photo_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        final PhotoViewPager viewPager = (PhotoViewPager) findViewById(R.id.school_photo_detail_viewpager);
        final AppCompatTextView indexText = (AppCompatTextView) findViewById(R.id.school_photo_detail_index);

        // Saved state wins over the intent. A missing start index in the intent defaults to the
        // first photo.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("com.evtetec.offerschool_photo_position");
            photoList = savedInstanceState.getStringArrayList("com.evtetec.offerschool_photo_list");
        } else {
            position = getIntent().getIntExtra("com.evtetec.offerschool_photo_position", 0);
            photoList = getIntent().getStringArrayListExtra("com.evtetec.offerschool_photo_list");
        }
        // With a null or empty list no adapter is set, so the pager stays blank and the index
        // label keeps its layout text.
        if (this.photoList != null && this.photoList.size() > 0) {
            final PhotoPagerAdapter adapter = new PhotoPagerAdapter(photoList, getImageLoader());
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);

            // The label is 1-based: starting at position 2 of a 5-photo list formats the string
            // with "3" and "5".
            indexText.setText(String.format(getString(R.string.school_photo_detail_index), String.valueOf(position + 1), String.valueOf(photoList.size())));

            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // onSaveInstanceState saves this field, so storing the page here lets a
                    // recreated activity reopen on this photo.
                    SchoolPhotoDetailActivity.this.position = position;
                    indexText.setText(String.format(getString(R.string.school_photo_detail_index), String.valueOf(SchoolPhotoDetailActivity.this.position + 1), String.valueOf(photoList.size())));
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("com.evtetec.offerschool_photo_position", position);
        outState.putStringArrayList("com.evtetec.offerschool_photo_list", photoList);
        super.onSaveInstanceState(outState);
    }

    private ArrayList<String> photoList;
    private int position;

    /**
     * Each page's object is the PhotoView itself, which is why isViewFromObject compares by
     * identity and destroyItem removes the object directly from the container.
     */
    static class PhotoPagerAdapter extends PagerAdapter {
        private final ArrayList<String> photos;
        private final RequestManager imageLoader;

        public PhotoPagerAdapter(ArrayList<String> photos, RequestManager imageLoader) {
            this.photos = photos;
            this.imageLoader = imageLoader;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null list reports zero pages instead of throwing.
            return photos == null ? 0 : photos.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A new view is built for every page the pager asks for. The placeholder shows until
            // Glide finishes, and dontAnimate turns off the fade-in.
            PhotoView imageView = new PhotoView(container.getContext());
            imageLoader.load(photos.get(position))
                    .placeholder(R.drawable.bitmap_placeholder_default).dontAnimate().into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }
    }
}
