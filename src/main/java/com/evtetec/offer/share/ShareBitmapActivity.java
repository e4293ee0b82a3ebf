/*
 * Builds a picture from three remote images (top, main and QR code) laid out in a scroll view,
 * captures that view to a file and launches a share task with the file. The image URLs and the
 * values passed to the share task come from intent extras under the public keys. onCreate calls
 * requestPermission, and the images load only from onFileOperationResult, the base-class callback.
 * Each image's ready callback resizes its view to the image's aspect ratio, sets that image's
 * loaded flag and calls tryShare. The share menu item also calls tryShare, which schedules a
 * delayed capture and share only once all three flags are set.
 */
package com.evtetec.offer.share;

import app.region.Screenshot;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;


import com.evtetec.model.Task;
import com.evtetec.offer.R;
import com.evtetec.offer.permission.OFRFileOperationsActivity;

import java.util.HashMap;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;


import app.util.ToastUtil;

import task.TaskLauncher;

public class ShareBitmapActivity extends OFRFileOperationsActivity {
    /**
     * Intent extra keys: the three URL keys feed loadImages, and the type and school-id keys go
     * into the share task's params.
     */
    public static String TOP_URL_KEY = "share_top_url";
    public static String IMG_URL_KEY = "share_img_url";
    public static String QRCODE_URL_KEY = "share_qrcode_url";
    public static String BI_TYPE_KEY = "share_bi_type";
    public static String BI_SCHOOLID_KEY = "share_bi_schoolid";
    private ImageView qrcodeImage, shareImage, topImage;
    /**
     * Each flag is set only in its own onResourceReady and is never cleared; an empty URL skips
     * that load, so its flag stays false and this activity never shares.
     */
    private boolean imageLoaded = false, qrcodeLoaded = false, topLoaded = false;
    private ScrollView shareView;

    // shares only once all three images have loaded
    private void tryShare(boolean userClicked) {
        // A failed load (onException sets no flag) also keeps this false, so later callbacks and
        // menu clicks do nothing.
        if (qrcodeLoaded && imageLoaded && topLoaded) {
            Toast.makeText(this, R.string.shareloding, Toast.LENGTH_LONG).show();
            // A menu click waits 500 ms and a load callback waits 3000 ms; because every callback
            // calls tryShare, the last image to finish triggers an automatic share, and each later
            // menu click schedules another one.
            shareDelayed(userClicked ? 500 : 3000);
        }
    }

    private void shareDelayed(long ddelayMills) {
        // A no-argument Handler binds to the looper of the calling thread, so the capture runs on
        // that thread after the delay.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Screenshot.captureScrollView(shareView, null, new Screenshot.ScreenshotCallback() {
                    @Override
                    public void onSaved(String filename) {
                        // The saved file name becomes the share image, with the type extra as
                        // share ids and the school-id extra as the only entry of the share map.
                        Task.Params params = new Task.Params.Builder()
                                .setShareImage(filename)
                                .setShare_ids(getIntent().getStringExtra(BI_TYPE_KEY))
                                .setShare_map(new HashMap<String, String>() {{
                                    // getStringExtra returns null when the extra is missing, so
                                    // the map can hold a null school id.
                                    put("app_school_id", getIntent().getStringExtra(BI_SCHOOLID_KEY));
                                }})
                                .build();
                        Task task = new Task.Builder()
                                .setKeyType("CMD_SHARE")
                                .setParams(params)
                                .build();
                        // getPageName from the base activity is passed to the launcher together
                        // with the task.
                        TaskLauncher.launchTask(ShareBitmapActivity.this, task, getPageName());
                    }

                    @Override
                    public void onFailed() {
                        // The flags stay set after a failure, so another menu click retries the
                        // capture.
                        ToastUtil.show(ShareBitmapActivity.this, R.string.share_image_fail);
                    }
                });
            }
        }, ddelayMills);
    }

    @Override
    protected void onFileOperationResult(int requestCode, String permissions[]) {
        // requestCode and permissions are not checked, so every result starts fresh loads without
        // clearing the flags.
        loadImages(getIntent().getStringExtra(TOP_URL_KEY), getIntent().getStringExtra(IMG_URL_KEY), getIntent().getStringExtra(QRCODE_URL_KEY));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_bitmap_friends);
        Toolbar toolbar = (Toolbar) findViewById(R.id.share_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        shareView = (ScrollView) findViewById(R.id.share_view);
        shareImage = (ImageView) findViewById(R.id.share_image);
        qrcodeImage = (ImageView) findViewById(R.id.share_qrcode);
        topImage = (ImageView) findViewById(R.id.share_top);
        // Nothing loads before this permission flow reaches onFileOperationResult.
        requestPermission();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_common_blue_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.common_white_share) {
            tryShare(true);
        }
        // Every item reports handled, after super has already run.
        return true;
    }

    public void loadImages(final String topUrl, final String imageUrl, final String qrcodeUrl) {
        //load top
        if (!TextUtils.isEmpty(topUrl)) {
            getImageLoader().load(topUrl)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false leaves the failure to Glide and leaves topLoaded
                            // false.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                            // Height-to-width ratio: for a 1080x540 image the ratio is 0.5, so a
                            // view measured 720 px wide gets a height of 360.
                            float finalRatio = (float) resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
                            ViewGroup.LayoutParams layoutParams = topImage.getLayoutParams();
                            layoutParams.height = Math.round(topImage.getMeasuredWidth() * finalRatio);
                            topImage.setLayoutParams(layoutParams);

                            topLoaded = true;
                            tryShare(false);
                            // Returning false lets Glide still put the drawable into topImage
                            // after the resize.
                            return false;
                        }
                    })
                    .placeholder(R.drawable.bitmap_placeholder_default)
                    .into(topImage);
        }
        //load image
        if (!TextUtils.isEmpty(imageUrl)) {
            getImageLoader().load(imageUrl)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                            // Same sizing as for the top image, applied to shareImage's measured
                            // width.
                            float finalRatio = (float) resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
                            ViewGroup.LayoutParams layoutParams = shareImage.getLayoutParams();
                            layoutParams.height = Math.round(shareImage.getMeasuredWidth() * finalRatio);
                            shareImage.setLayoutParams(layoutParams);

                            imageLoaded = true;
                            tryShare(false);
                            return false;
                        }
                    })
                    .placeholder(R.drawable.bitmap_placeholder_default)
                    .into(shareImage);
        }
        //load qrcode
        if (!TextUtils.isEmpty(qrcodeUrl)) {
            getImageLoader().load(qrcodeUrl)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                            // Same sizing for the QR code; its flag is the last one of the three
                            // checked in tryShare.
                            float finalRatio = (float) resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
                            ViewGroup.LayoutParams layoutParams = qrcodeImage.getLayoutParams();
                            layoutParams.height = Math.round(qrcodeImage.getMeasuredWidth() * finalRatio);
                            qrcodeImage.setLayoutParams(layoutParams);

                            qrcodeLoaded = true;
                            tryShare(false);
                            return false;
                        }
                    })
                    .placeholder(R.drawable.bitmap_placeholder_default)
                    .into(qrcodeImage);
        }
    }
}
