package com.evtetec.offer.sign;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.profile.ProfileView;

import com.evtetec.model.Task;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.push.OFRPushReceiveService;
import com.evtetec.offer.sign.login.LoginFragment;
import com.evtetec.offer.sign.quicklogin.QuickLoginFragment;
import com.igexin.sdk.PushManager;
import com.tendcloud.tenddata.TalkingDataSDK;

import app.user.UserInfoStore;

import task.TaskLauncher;

/**
 * 登录
 * 快速登录
 * 用户名+密码
 */
public class SignActivity extends OFRBaseActivity implements ProfileView {

    /**
     * Intent extra and saved-state key for the quick-login flag. The other four keys are written
     * inline, so onCreate and onSaveInstanceState must use the same literal strings.
     */
    private static final String QUICK_LOGIN = "intent_is_quick_login";
    private boolean isQuickLogin = false, isPickSchool = false;

    /**
     * Set by the current child fragment through setPermissionChecker and cleared by passing null;
     * onBackPressed consults it on every back press.
     */
    private PermissionChecker backListener;

    /**
     * Step-01 ids passed to the wish page as query parameters. They are null when the launching
     * Intent lacks them, but "" after a restore, because Bundle.getString with a default replaces
     * a missing or null value.
     */
    public String countryId, yearId, gradeId;

    /**
     * The wish page opens only when both flags are true; any other combination, such as quick
     * login without pick school, opens the schools page. Calling finish() inside either branch
     * does not return from this method, so the push binding below still runs.
     */
    private void startLoginFlow() {
        // 选择学校
        if (isQuickLogin && isPickSchool) {
            openWishPage();
        } else {
            openSchoolsPage();
        }

        // Sends the push SDK's client id for this application to OFRPushReceiveService, after
        // navigation has been launched.
        String clientId = PushManager.getInstance().getClientid(getApplication());
        OFRPushReceiveService.bindPushClient(getApplication(), clientId);
    }

    private void openWishPage() {
        final Uri uri = new Uri.Builder()
                .scheme("horizon")
                .authority("51offer")
                .appendPath("wish_01")
                .appendQueryParameter("step01_param_country_id", countryId)
                .appendQueryParameter("step01_param_year_id", yearId)
                .appendQueryParameter("step01_param_grade_id", gradeId)
                .build();
        // A VIEW task carrying the built URI; TaskLauncher receives this page's name along with
        // it.
        final Task task = new Task.Builder()
                .setKeyType("VIEW")
                .setUri(uri.toString())
                .build();
        TaskLauncher.launchTask(getApplication(), task, getPageName());
        finish();
    }

    private void openSchoolsPage() {
        final Uri uri = new Uri.Builder()
                .scheme("horizon")
                .authority("51offer")
                .appendPath("schools")
                .build();
        final Task task = new Task.Builder()
                .setKeyType("VIEW")
                .setUri(uri.toString())
                .build();
        TaskLauncher.launchTask(getApplication(), task, getPageName());
        finish();
    }

    /**
     * Type 0 selects quick login and any other value selects the username-and-password form.
     * replace keeps only one sign-in fragment in the container. The transaction goes to the base
     * class's runOrQueue and is not committed here.
     */
    private void showSigninFragment(int type) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (type == 0) {
            transaction.replace(R.id.signin_switch_container, QuickLoginFragment.newInstance(true));
        } else {
            transaction.replace(R.id.signin_switch_container, LoginFragment.newInstance(true));
        }
        runOrQueue(transaction);
    }

    @Override
    public void showProgress() {
        // Runs the post-login navigation first, then records a TalkingData registration for the
        // uid currently held in UserInfoStore.
        startLoginFlow();
        // TA - 用户
        TalkingDataSDK.onRegister(UserInfoStore.getUserInfo(this).uid, null, "");
    }

    @Override
    public void setPermissionChecker(PermissionChecker listener) {
        backListener = listener;
    }

    @Override
    public void refreshProfile() {
        startLoginFlow();
    }

    @Override
    public void onBackPressed() {
        // A checker that returns true has handled back itself; the forgot- and reset-password
        // fragments do this by popping their own back stack entry. The activity's default back
        // handling therefore runs only when there is no checker or the checker returns false.
        if (backListener == null || !backListener.hasPermission()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign);

        if (savedInstanceState != null) {
            isQuickLogin = savedInstanceState.getBoolean(QUICK_LOGIN, false);
        } else {
            isQuickLogin = getIntent().getBooleanExtra(QUICK_LOGIN, false);
        }
        // The fragment is chosen from the quick-login flag alone. The remaining values read below
        // are only needed once login completes.
        showSigninFragment(isQuickLogin ? 0 : 1);

        if (savedInstanceState != null) {
            isPickSchool = savedInstanceState.getBoolean("is_pick_school", false);
        } else {
            isPickSchool = getIntent().getBooleanExtra("is_pick_school", false);
        }

        if (savedInstanceState != null) {
            countryId = savedInstanceState.getString("step01_param_country_id", "");
        } else {
            countryId = getIntent().getStringExtra("step01_param_country_id");
        }

        if (savedInstanceState != null) {
            yearId = savedInstanceState.getString("step01_param_year_id", "");
        } else {
            yearId = getIntent().getStringExtra("step01_param_year_id");
        }

        if (savedInstanceState != null) {
            gradeId = savedInstanceState.getString("step01_param_grade_id", "");
        } else {
            gradeId = getIntent().getStringExtra("step01_param_grade_id");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same keys that onCreate reads, so a recreated activity keeps the same fragment
        // choice, flow branch and ids.
        outState.putBoolean(QUICK_LOGIN, isQuickLogin);
        outState.putBoolean("is_pick_school", isPickSchool);
        outState.putString("step01_param_country_id", countryId);
        outState.putString("step01_param_year_id", yearId);
        outState.putString("step01_param_grade_id", gradeId);
        super.onSaveInstanceState(outState);
    }
}
