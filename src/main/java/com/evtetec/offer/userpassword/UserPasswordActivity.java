/*
 * Hosts ForgetPwdFragment in the signin_switch_container to change the account password, and acts
 * as its ProfileView. refreshProfile shows a success toast and closes the screen. A
 * PermissionChecker passed in through setPermissionChecker can block the back key while it reports
 * permission.
 */
package com.evtetec.offer.userpassword;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.sign.forgetpwd.ForgetPwdFragment;

import app.profile.ProfileView;
import app.util.ToastUtil;

public class UserPasswordActivity extends OFRBaseActivity implements ProfileView {

    /**
     * Null until setPermissionChecker is called; while null, back behaves normally.
     */
    private ProfileView.PermissionChecker backHandler;

    /**
     * Progress display is a no-op on this screen.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void setPermissionChecker(ProfileView.PermissionChecker checker) {
        backHandler = checker;
    }

    @Override
    public void refreshProfile() {
        ToastUtil.show(this, R.string.me_account_security_modfiy_success);
        finish();
    }

    @Override
    public void onBackPressed() {
        // A true hasPermission result consumes the back press, so the activity stays open.
        if (backHandler != null && backHandler.hasPermission()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_pwd);

        FragmentManager fragmentManager = getSupportFragmentManager();

        ForgetPwdFragment f = ForgetPwdFragment.newInstance();
        FragmentTransaction t = fragmentManager.beginTransaction();
        // Replaces whatever is in the container and commits through the base class's
        // commitTransaction.
        t.replace(R.id.signin_switch_container, f);
        commitTransaction(t);

    }
}
