/*
 * Shows the signed-in user's name, mobile number and avatar, and offers editing the name,
 * replacing the avatar from the camera or gallery, and logging out. The shown values come from
 * UserInfoStore. They are reloaded whenever the "user_info" key changes in the user preferences,
 * which the activity listens to from onCreate until onDestroy. An avatar change starts in a bottom
 * sheet and passes through runtime permission requests, whose grant returns in
 * onPermissionsGranted. The picked or captured image arrives in onImageSelected and is handed to
 * the presenter for upload. Logout clears the stored user info, rebinds the push client and opens
 * the login screen through a VIEW task.
 */
package com.evtetec.offer.userinfo;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evtetec.model.Task;
import com.evtetec.model.UserInfo;
import com.evtetec.offer.R;
import com.evtetec.offer.permission.OFRCameraActivity;
import com.evtetec.offer.permission.PermissionUtils;
import com.evtetec.offer.pop.OFRPopDialog;
import com.evtetec.offer.pop.PopDialog;
import com.evtetec.offer.push.OFRPushReceiveService;
import com.evtetec.offer.username.UserNameActivity;
import com.igexin.sdk.PushManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import app.user.UserInfoStore;
import analytics.Analytics;
import app.storage.PrefsMigration;
import task.TaskLauncher;
import userinfopresenter.UserInfoPresenter;
import userinfopresenter.UserInfoView;

/**
 * <p>Activity for editing user's personal information.</p>
 */
public class UserInfoActivity extends OFRCameraActivity implements UserInfoView, View.OnClickListener,
    SharedPreferences.OnSharedPreferenceChangeListener {
    private UserInfoPresenter presenter;
    private AppCompatTextView nameView;
    private AppCompatTextView mobileView;
    private CircleImageView avatarView;
    private SharedPreferences preferences;

    /**
     * Can run from the preference listener as well as onCreate. The guard skips the update until
     * onCreate has found the text views.
     */
    private void refreshUserInfo() {
        if (nameView == null || mobileView == null) {
            return;
        }
        UserInfo userInfo = UserInfoStore.getUserInfo(this);
        nameView.setText(userInfo.username);
        mobileView.setText(userInfo.mobile);
        // The default avatar is used both while loading and when loading fails. dontAnimate keeps
        // the loader from cross-fading into the circular view.
        getImageLoader()
            .load(userInfo.avatar)
            .error(R.mipmap.avatar_default)
            .placeholder(R.mipmap.avatar_default)
            .dontAnimate()
            .into(avatarView);
    }

    public void showLogoutDialog() {
        new OFRPopDialog.Builder(this)
            .setTitleRes(R.string.warm_prompt)
            .setMessageRes(R.string.alert_logout)
            .setPositiveButtonRes(R.string.action_confirm, new PopDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(PopDialog popDialog) {
                    // The dialog closes first. Stored user info is then cleared before the push
                    // client is rebound and the login task is launched.
                    popDialog.dismissPop();
                    Application app = getApplication();
                    UserInfoStore.clearUserInfo(app);
                    String clientId = PushManager.getInstance().getClientid(app);
                    OFRPushReceiveService.bindPushClient(app, clientId);
                    // The login target is a URI assembled from a scheme, an authority and a single
                    // path segment, and it is launched like any other VIEW task.
                    Task task = new Task.Builder().setKeyType("VIEW")
                        .setUri(new Uri.Builder().scheme("horizon")
                            .authority("51offer")
                            .appendPath("login")
                            .build().toString())
                        .build();
                    TaskLauncher.launchTask(getApplication(), task, getPageName());
                    // The analytics event is sent after finish is called, using the application
                    // context so it does not depend on this activity.
                    finish();

                    Analytics.track(getApplication(), getPageName(), "logout");
                }
            }).createAndShow();
    }

    /**
     * The name is edited in UserNameActivity. The new name shows up here through the "user_info"
     * preference listener, not through a result.
     */
    public void openNameEditor() {
        Intent intent = new Intent(this, UserNameActivity.class);
        startActivity(intent);

        Analytics.track(getApplication(), getPageName(), "edit_editname");
    }

    public void showAvatarDialog() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View sheet = View.inflate(this, R.layout.bottom_sheet_avatar, null);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.avatar_open_photo) {
                    // Runtime permissions exist only from Android M onward, so older versions open
                    // the camera directly.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        takePhoto();
                    } else {
                        if (PermissionUtils.hasPermissions(UserInfoActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE)) {
                            requestPermission();
                        } else {
                            new OFRPopDialog.Builder(UserInfoActivity.this)
                                .setTitleRes(R.string.warm_prompt)
                                .setMessageRes(R.string.base_camera_msg)
                                .setPositiveButtonRes(R.string.action_confirm, new PopDialog.ButtonClickListener() {
                                    @Override
                                    public void onButtonClick(PopDialog popDialog) {
                                        requestPermission();
                                        popDialog.dismissPop();
                                    }
                                }).createAndShow();
                        }
                    }
                } else if (viewId == R.id.avatar_open_picture) {
                    // On versions before M the gallery opens directly, with no permission step.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        pickImage();
                    } else {
                        if (PermissionUtils.hasPermissions(UserInfoActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE)) {
                            // Request code 12345 marks the gallery path. onPermissionsGranted maps
                            // it to pickImage, and any other code to takePhoto.
                            PermissionUtils.requestPermissionsIfNeeded(UserInfoActivity.this,
                                12345,
                                UserInfoActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE);
                        } else {
                            new OFRPopDialog.Builder(UserInfoActivity.this)
                                .setTitleRes(R.string.warm_prompt)
                                .setMessageRes(R.string.base_camera_msg)
                                .setPositiveButtonRes(R.string.action_confirm, new PopDialog.ButtonClickListener() {
                                    @Override
                                    public void onButtonClick(PopDialog popDialog) {
                                        PermissionUtils.requestPermissionsIfNeeded(UserInfoActivity.this,
                                            12345,
                                            UserInfoActivity.this,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_PHONE_STATE);
                                        popDialog.dismissPop();
                                    }
                                }).createAndShow();
                        }
                    }
                }
                // Every button, including cancel, which has no branch of its own, closes the sheet
                // after its action.
                if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.dismiss();
                }
            }
        };
        sheet.findViewById(R.id.avatar_open_photo).setOnClickListener(clickListener);
        sheet.findViewById(R.id.avatar_open_picture).setOnClickListener(clickListener);
        sheet.findViewById(R.id.avatar_cancel).setOnClickListener(clickListener);
        bottomSheetDialog.setContentView(sheet);
        // The sheet's parent is the container that BottomSheetDialog creates, and
        // BottomSheetBehavior attaches there. Measuring with unspecified sizes and using that
        // height as the peek height makes the whole sheet visible when it opens.
        View parent = (View) sheet.getParent();
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from(parent);
        sheet.measure(0, 0);
        mBehavior.setPeekHeight(sheet.getMeasuredHeight());
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        // Top and horizontal-center gravity is set on the container's CoordinatorLayout params,
        // and the params are applied again so the change takes effect.
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parent.setLayoutParams(params);
        bottomSheetDialog.show();

        Analytics.track(getApplication(), getPageName(), "edit_edithead");
    }

    @Override
    public void onClick(View v) {
        // Routes the three views that onCreate registers with this listener to the avatar sheet,
        // the name editor and the logout dialog.
        int viewId = v.getId();
        if (viewId == R.id.user_info_avatar) {
            showAvatarDialog();
        } else if (viewId == R.id.user_info_name_container) {
            openNameEditor();
        } else if (viewId == R.id.user_info_logout) {
            showLogoutDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        AppCompatButton logoutView = (AppCompatButton) findViewById(R.id.user_info_logout);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        nameView = (AppCompatTextView) findViewById(R.id.user_info_name);
        mobileView = (AppCompatTextView) findViewById(R.id.user_info_mobile);
        avatarView = (CircleImageView) findViewById(R.id.user_info_avatar);
        logoutView.setOnClickListener(this);
        findViewById(R.id.user_info_avatar).setOnClickListener(this);
        findViewById(R.id.user_info_name_container).setOnClickListener(this);

        // Registers this activity for changes in the user preferences. onDestroy unregisters it,
        // so the pair must stay together.
        preferences = PrefsMigration.getUserPrefs().getPreferences(this);
        preferences.registerOnSharedPreferenceChangeListener(this);
        presenter = new UserInfoPresenter(this);
        refreshUserInfo();
    }

    @Override
    protected void onDestroy() {
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Null or empty keys are ignored. Only "user_info" triggers a reload of the shown values.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        switch (key) {
            case "user_info":
                refreshUserInfo();
                break;
        }
    }

    /**
     * A denial does nothing, so the sheet stays closed and no image flow starts.
     */
    @Override
    public void onPermissionsDenied(int requestCode, String[] perms) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, String[] perms) {
        if (requestCode == 12345) {
            pickImage();
        } else {
            takePhoto();
        }
    }

    @Override
    public void onCaptureCancelled() {
    }

    @Override
    public void onImageSelected(Uri uri) {
        // The URI's path component becomes a File, and the presenter uploads it while showing the
        // activity's loading indicator.
        this.presenter.uploadAvatar(this.getLoadingIndicator(), new File(uri.getPath()));
    }
}
