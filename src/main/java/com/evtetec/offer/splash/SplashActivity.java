/*
 * Launch screen that gates startup on privacy consent and then decides where the app goes next. On
 * a first run a privacy dialog must be accepted; accepting it, or a stored earlier acceptance,
 * runs startMainFlow. That flow initialises the SDKs, reports push permission, registers a close
 * receiver, and asks HomePresenter for privacy text and home data. The presenter answers through
 * view callbacks that set the initDone, offerShowing and loggedIn flags and call tryProceed, which
 * opens the schools screen when logged in or the sign guide otherwise. If an offer fragment is
 * shown, it calls tryProceed again when its countdown ends.
 */
package com.evtetec.offer.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.device.AppInfo;
import app.home.HomePresenter;
import app.home.UserInfoView;
import com.google.gson.Gson;
import app.login.LoginCallback;
import app.region.AppInfoUtils;
import app.region.DeviceIdHelper;
import app.region.DeviceInfo;
import app.storage.PrefsMigration;

import analytics.Analytics;
import net.HttpManager;
import share.MobSdkInitializer;
import sdk.init.SdkInitializer;
import sdk.init.TalkingDataInitializer;
import sdk.init.UmengInitializer;
import task.TaskLauncher;

import com.evtetec.model.PrivacyInfo;
import com.evtetec.model.Task;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.h5.H5CommonActivity;
import com.evtetec.offer.permission.PermissionUtils;
import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;

public class SplashActivity extends OFRBaseActivity implements UserInfoView
        , OfferShowFragment.OfferShowListener, PermissionUtils.PermissionCallback {

    private HomePresenter presenter;
    private BroadcastReceiver closeReceiver;

    /**
     * These flags are the gates read by tryProceed: initDone and loggedIn are set by the presenter
     * callbacks, and offerShowing by showOfferEntry and resetOfferShowing.
     */
    private boolean initDone;
    private boolean offerShowing;
    private boolean loggedIn;

    /**
     * Runs only through startMainFlow, so none of these SDKs is set up until the privacy policy
     * has been accepted, either now or on an earlier launch.
     */
    private void init() {
        HttpManager.getInstance().init(this);
        Analytics.init(this);
        MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        MobSdkInitializer.init(getApplication());
        PushManager.getInstance().initialize(this.getApplicationContext());
        SdkInitializer.initSdk(getApplication());
        UmengInitializer.initUmeng(this);
        DeviceInfo.getInstance().collectDeviceInfo(this);
        AppInfo.init(this, "YOUR_APP_ID", new AppInfo.ClientInfo(
                "com.evtetec.offer", getString(R.string.app_name), 143, "5.6.3"));
        DeviceIdHelper.getInstance().loadIdentifier(this);
        TalkingDataInitializer.initTalkingData(getApplication(), "vivo");
    }

    /**
     * Turns HTML privacy text into a spannable whose links open inside the app: each URLSpan is
     * swapped for a ClickableSpan covering the same range, and that span opens H5CommonActivity.
     */
    private CharSequence buildClickableText(String fromHtml) {
        Spanned text = Html.fromHtml(fromHtml);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        // The spans are collected into an array first, so the loop can change the builder while
        // walking over them.
        URLSpan[] urlSpans = spannableString.getSpans(0, text.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            replaceUrlSpan(spannableString, urlSpan);
        }
        return spannableString;
    }

    private void reportPushPermission() {
        // The double-brace map holds one entry: category is "granted" when notifications are
        // enabled for the app and "not_granted" otherwise.
        Analytics.trackWithExtras(this, getPageName(), "app_push", new HashMap<String, String>() {{
            String permission = NotificationManagerCompat.from(SplashActivity.this)
                    .areNotificationsEnabled() ? "granted" : "not_granted";
            put("category", permission);
        }});
    }

    private void registerCloseReceiver() {
        closeReceiver = new CloseSplashReceiver();
        IntentFilter filter = new IntentFilter();
        // Only this action is listened for, and only through LocalBroadcastManager, so the
        // receiver sees broadcasts from within this app's process alone.
        filter.addAction("com.evtetec.offer.login.success.close.splash");
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, filter);
    }

    private void showFragment(Fragment fragment) {
        // A null fragment is ignored rather than handed to the transaction.
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is already in splash_content, so the offer fragment
        // and the sign guide never sit there together.
        transaction.replace(R.id.splash_content, fragment);
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        commitTransaction(transaction);
    }

    private void setFullscreenUi() {
        View decorView = this.getWindow().getDecorView();
        // Hides the status and navigation bars; IMMERSIVE_STICKY lets a swipe show them briefly
        // before they hide again.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void replaceUrlSpan(SpannableStringBuilder spannableStringBuilder, final URLSpan urlSpan) {
        // Range and flags are read before removeSpan, because once the span is removed the builder
        // no longer reports its bounds.
        int start = spannableStringBuilder.getSpanStart(urlSpan);
        int end = spannableStringBuilder.getSpanEnd(urlSpan);
        int flags = spannableStringBuilder.getSpanFlags(urlSpan);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(SplashActivity.this.getActivity2(), H5CommonActivity.class);
                // The link target is taken from the old span, which the click handler keeps a
                // reference to, and passed as the H5_url extra.
                intent.putExtra("H5_url", urlSpan.getURL());
                SplashActivity.this.getActivity2().startActivity(intent);
            }
        }, start, end, flags);
        spannableStringBuilder.removeSpan(urlSpan);
    }

    /**
     * SDK setup runs before any presenter request, and the receiver is registered before
     * loadHomeData, so a close broadcast sent while home data loads is caught.
     */
    private void startMainFlow() {
        init();
        reportPushPermission();
        presenter.loadPrivacy();
        registerCloseReceiver();
        presenter.loadHomeData();
    }

    private void showPrivacyDialog(){
        // If nothing is cached, Gson returns null for the missing JSON and the bundled title and
        // text are used instead.
        String privacyJson = PrefsMigration.getAppPrefs().getPrivacyContext(this);
        PrivacyInfo privacyInfo = new Gson().fromJson(privacyJson, PrivacyInfo.class);

        // Neither an outside touch nor back cancels the dialog, so the user must pick one of its
        // two buttons.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);

        View dialogView  = LayoutInflater.from(this).inflate(R.layout.dialog_privacy,null);
        AppCompatTextView title = dialogView.findViewById(R.id.title);
        AppCompatTextView title1 = dialogView.findViewById(R.id.title1);
        AppCompatTextView content = dialogView.findViewById(R.id.context);
        AppCompatButton agree = dialogView.findViewById(R.id.agree);
        AppCompatButton noagree = dialogView.findViewById(R.id.noagree);

        dialog.setView(dialogView);
        dialog.setCancelable(false);

        String textContent = "";
        if (privacyInfo != null) {
            title.setText(privacyInfo.title);
            textContent = privacyInfo.content;
        }else {
            title.setText(getString(R.string.splash_privacy_title));
            textContent = getString(R.string.splash_privacy_context);
        }

        content.setText(buildClickableText(textContent));
        // LinkMovementMethod is needed for the ClickableSpans built above to receive taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MobSdkInitializer.submitPolicyResult(true);
                // Acceptance is stored before startMainFlow, so the next onCreate goes straight to
                // the main flow without showing the dialog.
                PrefsMigration.getAppPrefs().setPrivacyRun(SplashActivity.this, true);
                startMainFlow();
            }
        });

        noagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusal is reported but not stored, so the dialog appears again on the next
                // launch; the activity finishes after showing the toast.
                MobSdkInitializer.submitPolicyResult(false);
                Toast.makeText(SplashActivity.this,SplashActivity.this.getText(R.string.splash_no_agree_tip), Toast.LENGTH_LONG).show();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void showPrivacy(PrivacyInfo privacyInfo) {
        if (privacyInfo != null) {
            String json = new Gson().toJson(privacyInfo);
            // The fresh privacy info is cached only when savePrivacyUpdate returns true for its
            // title2 value; this cached JSON is what showPrivacyDialog reads on a later launch
            // that still needs consent.
            if (PrefsMigration.getAppPrefs().savePrivacyUpdate(this, privacyInfo.title2)) {
                PrefsMigration.getAppPrefs().setPrivacyContext(this, json);
            }
        }
    }

    @Override
    public boolean tryProceed() {
        if (!initDone) {
            return false; // wait on init done.
        }
        if (offerShowing) {
            return false; // can not proceed while offer show is showing.
        }
        if (loggedIn) {
            AppInfoUtils.isFirstLaunchToday(getActivity2());
            Task task = new Task.Builder()
                    .setKeyType("VIEW")
                    .setUri(new Uri.Builder()
                            .scheme("horizon")
                            .authority("51offer")
                            .appendPath("schools")
                            .build().toString())
                    .build();
            // The task is launched with the application context, then the splash finishes so back
            // does not return to it.
            TaskLauncher.launchTask(getApplication(), task, getPageName());
            finish();
        } else {
            // When not logged in, the sign guide replaces whatever fragment is in the container
            // and the activity stays open.
            showFragment(SignGuideFragment.newInstance());
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets PermissionUtils handle a return from the settings screen, reporting back through
        // this activity's permission callbacks.
        PermissionUtils.onSettingsReturn(this, requestCode, this);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back behaviour is replaced by handleBackPress.
        handleBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen flags are applied to the decor view before super.onCreate and setContentView
        // run.
        setFullscreenUi();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The presenter is created before either branch, because startMainFlow needs it right away
        // and the dialog's accept button reaches it later.
        presenter = new HomePresenter(this);
        if(PrefsMigration.getAppPrefs().isPrivacyRun(this)){
            startMainFlow();
        }else{
            showPrivacyDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // A receiver exists only if startMainFlow ran; a user who declined the privacy policy
        // never registered one.
        if (closeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to PermissionUtils along with a tip string; the outcome comes back
        // through this activity's PermissionCallback methods.
        PermissionUtils.handlePermissionResult(this, requestCode, permissions, grantResults, this, getString(R.string.request_permission_tip), false);
    }

    @Override
    public void onUserInfoSaved() {
        // Either outcome of cancelRequest marks init as done and the user as logged in before
        // trying to proceed.
        presenter.cancelRequest(new LoginCallback() {

            @Override
            public void onLoginSuccess() {
                initDone = true;
                loggedIn = true;
                tryProceed();
            }

            @Override
            public void onLoginFailed() {
                initDone = true;
                loggedIn = true;
                tryProceed();
            }
        });
    }

    @Override
    public void showOfferEntry() {
        // Set before the fragment is shown, so tryProceed calls arriving in the meantime wait
        // until the fragment's countdown clears the flag.
        offerShowing = true;
        showFragment(OfferShowFragment.newInstance());
    }

    @Override
    public void resetOfferShowing() {
        offerShowing = false;
    }

    @Override
    public void hideLoading() {
        // Here a successful cancel means the user is not logged in, so tryProceed shows the sign
        // guide; a failed cancel closes the splash.
        presenter.cancelRequest(new LoginCallback() {

            @Override
            public void onLoginSuccess() {
                initDone = true;
                loggedIn = false;
                tryProceed();
            }

            @Override
            public void onLoginFailed() {
                finish();
            }
        });
    }

    @Override
    public void onPermissionsDenied(int requestCode, final String[] permissions) {
        // Logs which permissions were refused, then carries on loading home data as the other two
        // permission paths do.
        Analytics.trackWithExtras(this, getPageName(), "privileges_refuse", new HashMap<String, String>() {
            {
                put("category", DeviceInfo.getPermissionsDesc(permissions));
            }
        });
        presenter.loadHomeData();
    }

    @Override
    public void requestPermission() {
        // Just continue to next step.
        presenter.loadHomeData();
    }

    @Override
    public void onPermissionsGranted(int requestCode, String[] permissions) {
        // Just continue to next step.
        presenter.loadHomeData();
    }

    /**
     * An inner, non-static class, so it can call the enclosing activity's finish; an empty or
     * different action is ignored.
     */
    class CloseSplashReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (TextUtils.equals("com.evtetec.offer.login.success.close.splash", action)) {
                    finish();
                }
            }
        }
    }
}
