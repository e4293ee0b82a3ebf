/*
 * Shows the user's name, mobile number and avatar from PickPlanStore and refreshes them when
 * preference key user_info changes, via a listener registered in onCreate and removed in
 * onDestroy. An integer page type from the intent, kept across recreation, changes the toolbar
 * icon, hides logout and sends back to AbroadWishActivity when it is 1. Avatar edits chain through
 * onActivityResult: camera (11) or gallery (12) results go to a square 150x150 crop (13), whose
 * bitmap the presenter saves to avatar.jpg and uploads.
 */
package com.evtetec.offer.userinfo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evtetec.util.FileUtil;
import app.util.ToastUtil;
import com.evtetec.offer.R;
import com.evtetec.offer.dialog.AlertDialogBuilder;
import com.evtetec.offer.abroadwish.ui.AbroadWishActivity;
import com.evtetec.offer.app.base.BaseActivity;
import com.evtetec.offer.app.data.local.PickPlanStore;
import com.evtetec.offer.app.model.UserInfo;
import com.evtetec.offer.prefs.AppPrefs;
import com.evtetec.offer.userinfo.presenter.UserInfoPresenter;
import com.evtetec.offer.username.ui.UserNameActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;

public class UserInfoActivity extends BaseActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {

    private SharedPreferences preferences;
    private AppCompatTextView nameView;
    private AppCompatTextView mobileView;
    private CircleImageView avatarView;
    UserInfoPresenter presenter;
    /**
     * 1 selects the close icon, hidden logout and the AbroadWishActivity exit; any other value,
     * including the default 0, keeps normal back behaviour.
     */
    private int pageType;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        AppCompatButton logoutBtn = (AppCompatButton) findViewById(R.id.user_info_logout);

        //页面类型是用于区分用户从哪个页面跳转进来
        if (savedInstanceState != null)
        {
            // Saved state wins over the intent, so a recreated activity keeps its type under the
            // same key.
            pageType = savedInstanceState.getInt("page_type_param");
        }
        else
        {
            pageType = getIntent().getIntExtra("page_type_param", 0);
        }
        toolbar.setNavigationIcon(pageType == 1 ? R.mipmap.ic_close_black : R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        logoutBtn.setVisibility(pageType == 1 ? View.GONE : View.VISIBLE);
        a(toolbar);
        g().c(true);
        g().a(true);
        g().b(true);
        toolbar.setNavigationOnClickListener(new NavBackListener(this));
        nameView = (AppCompatTextView) findViewById(R.id.user_info_name_tv);
        mobileView = (AppCompatTextView) findViewById(R.id.user_info_mobile_tv);
        avatarView = (CircleImageView) findViewById(R.id.user_info_avatar);

        logoutBtn.setOnClickListener(this);
        nameView.setOnClickListener(this);
        findViewById(R.id.user_info_avatar).setOnClickListener(this);
        findViewById(R.id.user_info_name_next).setOnClickListener(this);

        preferences = AppPrefs.getPrefs(this);
        //注册偏好监听器，以在用户信息发生改变时及时刷新用户信息
        preferences.registerOnSharedPreferenceChangeListener(this);
        presenter = new UserInfoPresenter();
        // Must come after the presenter is built, because refreshUserInfo calls
        // presenter.loadAvatar.
        refreshUserInfo();
    }

    @Override public void onSaveInstanceState(Bundle outState)
    {
        outState.putInt("page_type_param", pageType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    private void refreshUserInfo()
    {
        if (nameView != null && mobileView != null && avatarView != null)
        {
            UserInfo userInfo = PickPlanStore.getUserInfo(this);

            nameView.setText(userInfo.username);
            mobileView.setText(userInfo.mobile);
            presenter.loadAvatar(avatarView, userInfo.avatar);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // Switching on a null String throws NullPointerException, so null or empty keys return
        // early.
        if (TextUtils.isEmpty(key)) return;
        switch (key)
        {
            case "user_info"://当用户个人信息有变更时，刷新用户信息
                refreshUserInfo();
                break;
        }
    }

    public void showAvatarSheet()
    {
        new com.cocosw.bottomsheet.BottomSheet.Builder(this, R.style.BottomSheet_StyleDialog)
                .sheet(R.menu.menu_avatar_sheet)
                .listener(new AvatarSheetListener(this))
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled or failed results skip every case.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                // The camera wrote to the avatar file through EXTRA_OUTPUT, so the crop reads that
                // file rather than the returned intent.
                case 11:
                    cropImage(Uri.fromFile(getAvatarFile()));
                    break;

                // The gallery returns the chosen image's URI as the intent data.
                case 12:
                    if (data == null) break;
                    cropImage(data.getData());
                    break;

                // The crop asked for return-data, so the bitmap sits in the extras under data; it
                // overwrites avatar.jpg before the upload reads it.
                case 13:
                    if (data == null) break;
                    Bundle bundle = data.getExtras();
                    Bitmap bitmap = bundle.getParcelable("data");
                    if (bitmap != null)
                    {
                        presenter.saveBitmap(bitmap, getAvatarFile());
                        presenter.uploadAvatar(this, getRequestTag(), getAvatarFile());
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onBackPressed()
    {
        // Type 1 replaces normal back with opening AbroadWishActivity and closing this screen.
        if (1 == pageType)
        {
            startActivity(new Intent(this, AbroadWishActivity.class));
            finish();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.user_info_avatar:
                showAvatarSheet();
                break;

            // The arrow and the name text both open the name editor.
            case R.id.user_info_name_next:
            case R.id.user_info_name_tv:
                openUserName();
                break;

            case R.id.user_info_logout:
                confirmLogout();
                break;
        }
    }

    public void openUserName()
    {
        startActivity(new Intent(this, UserNameActivity.class));
    }

    public void captureAvatar()
    {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera saves the full image to the same avatar file later read by the crop step.
        Uri photoUri = Uri.fromFile(getAvatarFile());
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(captureIntent, 11);
    }

    public void pickAvatar()
    {
        Intent intent = new Intent(Intent.ACTION_PICK);
        //获取所有类型为图片的文件
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        intent.setDataAndType(imageUri, "image/*");
        startActivityForResult(intent, 12);
    }

    public void confirmLogout()
    {
        // Confirm runs LogoutConfirmListener; cancel has no listener, so it only closes the
        // dialog.
        AlertDialogBuilder
                .build(this, R.string.warm_prompt, R.string.alert_logout, R.string.action_confirm, new LogoutConfirmListener
                        (this), R.string.action_cancel, null).c();
    }

    /**
     * Builds media/pic under FileUtil.getDir, creating it if absent, and returns avatar.jpg inside
     * it. Every caller gets this one path, so capture, the saved crop and the upload share the
     * file. On IllegalAccessException or IOException it shows the exception text in a toast and
     * returns null.
     */
    private File getAvatarFile()
    {
        File avatarFile = null;
        try
        {
            File picFolder = FileUtil.getDir(this, "media" + FileUtil.SEPARATOR + "pic");
            if (!picFolder.exists())
            {
                picFolder.mkdirs();
            }
            avatarFile = new File(picFolder, "avatar.jpg");
        }
        catch (IllegalAccessException | IOException e)
        {
            ToastUtil.show(this, e.toString(), Toast.LENGTH_SHORT);
        }
        return avatarFile;
    }

    /**
     * Asks for a 1:1 crop scaled to 150 by 150 pixels, with the bitmap returned in the result so
     * request 13 can save and upload it.
     */
    private void cropImage(Uri uri)
    {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 13);
    }

}
