/*
 * Builds a picture from a main image and a QR code in a scroll view, captures it to a file and
 * launches a share task with a fixed share id. After the permission flow, a
 * ShareWithFriendsPresenter fetches the URLs and calls showShareImage, which counts the non-empty
 * URLs and then loads each one. Each success resizes its view and lowers the count through
 * onImageLoaded, which shares after 3000 ms once the count reaches zero; the share menu item calls
 * onImageLoaded(true), which shares after 500 ms only when the count is already zero. onCreate
 * requests permissions directly when they are already held; otherwise it first shows a dialog that
 * either requests them or closes the activity.
 */
package com.evtetec.offer.share;

import app.region.Screenshot;

import android.Manifest;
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
import com.evtetec.model.share.ShareApp;
import com.evtetec.offer.R;
import com.evtetec.offer.permission.OFRFileOperationsActivity;
import com.evtetec.offer.permission.PermissionUtils;
import com.evtetec.offer.pop.OFRPopDialog;
import com.evtetec.offer.pop.PopDialog;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;


import app.util.ToastUtil;

import sharing.ShareImageView;
import sharing.ShareWithFriendsPresenter;

import task.TaskLauncher;

public class ShareWithFriendsActivity extends OFRFileOperationsActivity implements ShareImageView {
    private ImageView qrcodeImage, shareImage;
    /**
     * Number of images still loading. It is raised before any load starts and lowered by each
     * success.
     */
    private int pendingImages = 0;
    private ScrollView shareView;

    // shares when the pending count drops to zero
    private synchronized void onImageLoaded(boolean fromToolbar) {
        // A toolbar click leaves the count as it is and shares only once it is at zero, so a click
        // while an image is still loading shares nothing.
        if (!fromToolbar) {
            pendingImages--;
        }
        // With both URLs present the count starts at 2: the first success leaves 1, the second
        // reaches 0 and shares. If both URLs are empty, or showShareImage never ran, the count is
        // 0, so nothing shares automatically and a toolbar click shares whatever the view shows.
        if (pendingImages == 0) {
            Toast.makeText(this, R.string.shareloding, Toast.LENGTH_LONG).show();
            if (fromToolbar) {
                shareDelayed(500);
            } else {
                shareDelayed(3000);
            }
        }
    }

    private void shareDelayed(long delayMills) {
        // A no-argument Handler binds to the calling thread's looper, so the capture runs there
        // after the delay.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Screenshot.captureScrollView(shareView, null, new Screenshot.ScreenshotCallback() {
                    @Override
                    public void onSaved(String filename) {
                        // The share id is a fixed value here rather than an intent extra, and the
                        // params carry no share map.
                        Task.Params params = new Task.Params.Builder()
                                .setShareImage(filename)
                                .setShare_ids("share51offerApp")
                                .build();
                        Task task = new Task.Builder()
                                .setKeyType("CMD_SHARE")
                                .setParams(params)
                                .build();
                        // getPageName from the base activity goes to the launcher with the task.
                        TaskLauncher.launchTask(ShareWithFriendsActivity.this, task, getPageName());
                    }

                    @Override
                    public void onFailed() {
                        // The count stays at zero after a failure, so a toolbar click can retry
                        // the capture.
                        ToastUtil.show(ShareWithFriendsActivity.this, R.string.share_image_fail);
                    }
                });
            }
        }, delayMills);
    }

    @Override
    public void showShareImage(ShareApp.ShareImage shareImageURLs) {
        // Both URLs are counted before either load starts. If the image were counted and loaded
        // first and finished at once, the count would go from 1 to 0 and share before the QR code
        // was counted.
        if (!TextUtils.isEmpty(shareImageURLs.image)) {
            pendingImages++;
        }
        if (!TextUtils.isEmpty(shareImageURLs.qrcode)) {
            pendingImages++;
        }
        if (!TextUtils.isEmpty(shareImageURLs.image)) {
            getImageLoader().load(shareImageURLs.image)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // A failed load does not lower the count, so it stays above zero and
                            // blocks both the automatic share and toolbar clicks.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                            // Height-to-width ratio times measured width: an 800x1200 image in a
                            // 600 px wide view gets a height of 900.
                            float finalRatio = (float) resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
                            ViewGroup.LayoutParams layoutParams = shareImage.getLayoutParams();
                            layoutParams.height = Math.round(shareImage.getMeasuredWidth() * finalRatio);
                            shareImage.setLayoutParams(layoutParams);
                            // Called only after the resize, so the capture sees the final height.
                            onImageLoaded(false);
                            return false;
                        }
                    })
                    .placeholder(R.drawable.bitmap_placeholder_default)
                    .into(shareImage);
        }
        if (!TextUtils.isEmpty(shareImageURLs.qrcode)) {
            getImageLoader().load(shareImageURLs.qrcode)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                            // Same sizing for the QR code before it lowers the count.
                            float finalRatio = (float) resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
                            ViewGroup.LayoutParams layoutParams = qrcodeImage.getLayoutParams();
                            layoutParams.height = Math.round(qrcodeImage.getMeasuredWidth() * finalRatio);
                            qrcodeImage.setLayoutParams(layoutParams);
                            onImageLoaded(false);
                            return false;
                        }
                    })
                    .placeholder(R.drawable.bitmap_placeholder_default)
                    .into(qrcodeImage);
        }
    }

    @Override
    protected void onFileOperationResult(int requestCode, String permissions[]) {
        // requestCode and permissions are not checked; each result creates a new presenter, which
        // reports back through showShareImage.
        new ShareWithFriendsPresenter(this).loadShareImage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_with_friends);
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
        // When the three permissions are already held, the request runs at once; otherwise the
        // dialog explains why first.
        if (PermissionUtils.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE)) {
            requestPermission();
        } else {
            new OFRPopDialog.Builder(this).setTitleRes(R.string.warm_prompt)
                    .setMessageRes(R.string.share_with_friends_msg)
                    .setPositiveButtonRes(R.string.action_confirm, new PopDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(PopDialog dialog) {
                            requestPermission();
                            dialog.dismissPop();
                        }
                    })
                    .setNegativeButton("取消", new PopDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(PopDialog dialog) {
                            finish();
                        }
                    })
                    .setDismissListener(new PopDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(PopDialog dialog) {
                            finish();
                        }
                    })
                    .createAndShow();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_common_white_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.common_white_share) {
            // A toolbar click passes true, so the pending count is not lowered.
            onImageLoaded(true);
        }
        // Every item reports handled, after super has already run.
        return true;
    }
}
