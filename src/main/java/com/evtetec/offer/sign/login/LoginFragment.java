/*
 * Runs the password login screen: onViewCreated inflates and finds the views, and onLazyLoad then
 * builds a LoginPresenter, restores the saved account and attaches the button and text listeners.
 * The login button is enabled only while both fields hold non-blank text, and any edit clears the
 * error styling. Clicks go through onClick to a password login, a switch to code login, forgotten
 * password, the user agreement page, or WeChat, Sina Weibo or QQ login. Each step that leaves this
 * screen replaces signin_switch_container and adds itself to the back stack, and every success
 * path refreshes the host activity when it implements ProfileView.
 */
package com.evtetec.offer.sign.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evtetec.model.userinfo.SNSUser;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseLazyFragment;
import com.evtetec.offer.h5.H5StaticActivity;
import com.evtetec.offer.sign.forgetpwd.ForgetPwdFragment;
import com.evtetec.offer.sign.phoneverify.PhoneVerifyCodeFragment;
import com.evtetec.offer.sign.quicklogin.QuickLoginFragment;
import com.evtetec.offer.sign.snsphone.SNSPhoneFragment;
import com.evtetec.offer.view.EditText.CommonXEditText;
import com.evtetec.offer.view.EditText.XEditText;
import com.evtetec.offer.view.OFRExtProgressBar;

import analytics.Analytics;
import app.view.LoadingView;
import app.login.LoadingDialogView;
import app.login.LoginCallback;
import app.login3.LoginPresenter;
import app.login3.LoginView;
import app.profile.ProfileView;
import app.storage.PrefsMigration;
import platform.QqPlatform;
import platform.SinaWeiboPlatform;
import platform.ThirdPartyPlatform;
import platform.WechatPlatform;
import thirdpartycallback.ThirdPartyLoginCallback;
import thirdpartylogin.ThirdPartyLoginTask;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * The presenter reports back through the overridden fillAccount, showError, showAccountPrompt and
 * onLoginSuccess.
 */
public class LoginFragment extends OFRBaseLazyFragment
        implements LoginView, View.OnClickListener, ProfileView.PermissionChecker {

    /**
     * Created only in onLazyLoad, so it is null before then, which is why onClick checks it.
     */
    private LoginPresenter presenter;
    /**
     * Set in onAttach only when the host activity implements ProfileView; otherwise it stays null,
     * so every refresh call checks it first.
     */
    private ProfileView profileView;
    private CommonXEditText usernameEdit, passwordEdit;
    private AppCompatImageButton loginButton;
    private OFRExtProgressBar loadingBar;
    private AppCompatTextView errorText;
    private Toolbar toolbar;
    private LinearLayout backgroundLayout;
    private AppCompatCheckBox agreementCheck;

    /**
     * Shared by both fields, so an edit in either one re-evaluates the button; for example,
     * username "bob" with password "   " trims to length 0, and the button stays disabled at alpha
     * 0.6.
     */
    private final XEditText.TextChangeListener textWatcher = new XEditText.TextChangeListener() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (usernameEdit.getText().toString().trim().length() > 0
                    && passwordEdit.getText().toString().trim().length() > 0) {
                loginButton.setAlpha(1f);
                loginButton.setEnabled(true);
            } else {
                loginButton.setAlpha(0.6f);
                loginButton.setEnabled(false);
            }

            // Any edit clears the error look, so an old message does not stay on screen while the
            // user retypes.
            updateErrorState(false);
        }

    };

    public static LoginFragment newInstance(boolean isPendingVisible) {
        LoginFragment fragment = new LoginFragment();
        fragment.setPendingVisible(isPendingVisible);
        return fragment;
    }

    /**
     * H5StaticActivity reads the "static_h5_type" extra, and "agreement_h5" selects the agreement
     * page.
     */
    private void openUserAgreement() {
        Intent i = new Intent(getActivity(), H5StaticActivity.class);
        i.putExtra("static_h5_type", "agreement_h5");
        startActivity(i);
    }


    /**
     * Adding to the back stack lets Back return to this password form; the transaction goes to
     * runOrQueue rather than being committed here.
     */
    private void showQuickLogin() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        QuickLoginFragment fragment = QuickLoginFragment.newInstance(true);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.signin_switch_container, fragment);
        transaction.addToBackStack(null);
        runOrQueue(transaction);
    }


    /**
     * The agreement box is checked here instead of in the presenter; when it is unchecked, a toast
     * appears and no task or loading dialog is created.
     */
    private void thirdPartyLogin(ThirdPartyPlatform platform, boolean isChecked) {
        if (!isChecked) {
            Toast.makeText(getActivity2(), R.string.login_argreement_nocheck_tip, Toast.LENGTH_LONG).show();
            return;
        }
        ThirdPartyLoginTask task = new ThirdPartyLoginTask(getActivity2(), platform, new ThirdPartyLoginCallback() {
            @Override
            public void onLoginSuccess() {
                if (profileView != null) {
                    profileView.refreshProfile();
                }
            }

            @Override
            public void onSnsUserReceived(SNSUser user) {
                // A received SNS user is first bound to a phone through the presenter; only if
                // that fails does the flow move to the phone entry screen.
                presenter.bindPhone(new LoadingDialogView(getActivity2()), user, new LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        if (profileView != null) {
                            profileView.refreshProfile();
                        }
                    }

                    @Override
                    public void onLoginFailed() {
                        // The logged-in flag is reset before the SNSPhoneFragment is shown, so a
                        // failed bind leaves no half-logged-in state; the SNS user is passed on to
                        // finish binding there.
                        PrefsMigration.getUserPrefs().setLoggedIn(getActivity2(), false);
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        SNSPhoneFragment fragment = SNSPhoneFragment.newInstance(user);
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.signin_switch_container, fragment);
                        transaction.addToBackStack(null);
                        runOrQueue(transaction);
                    }
                });

            }

            @Override
            public void onPhoneVerifyRequired(String code, String phone) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // Arguments are phone first, then code, the same order showAccountPrompt uses.
                PhoneVerifyCodeFragment fragment = PhoneVerifyCodeFragment.newInstance(phone, code, "", null, 3);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.signin_switch_container, fragment);
                transaction.addToBackStack(null);
                runOrQueue(transaction);
            }
        });
        // This flow shows its own loading dialog instead of loadingBar, which belongs to the
        // password login button.
        task.start(new LoadingDialogView(getActivity2()));
    }

    /**
     * The error text, toolbar colour and background shape always switch together, so the whole
     * screen is either in the normal theme or in the error theme.
     */
    private void updateErrorState(boolean hasError) {
        if (hasError) {
            errorText.setVisibility(View.VISIBLE);
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorLoginThemeErrorStart));
            backgroundLayout.setBackgroundResource(R.drawable.shape_login_quick_error_bg);
        } else {
            errorText.setVisibility(View.GONE);
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorLoginThemeStart));
            backgroundLayout.setBackgroundResource(R.drawable.shape_login_quick_ok_bg);
        }
    }

    /**
     * Despite its name, this hides the soft keyboard and pops this fragment off the back stack,
     * then always returns true; callers get these side effects on every call.
     */
    @Override
    public boolean hasPermission() {
        // 收回键盘
        InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the activity's decor view, so the keyboard is hidden
        // whichever field has focus.
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        getFragmentManager().popBackStack();
        return true;
    }

    /**
     * Opens code verification for an account the presenter flagged; the empty string, null and 3
     * arguments are the same ones the third-party path passes.
     */
    @Override
    public void showAccountPrompt(String code, String number) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        PhoneVerifyCodeFragment fragment = PhoneVerifyCodeFragment.newInstance(number, code, "", null, 3);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.signin_switch_container, fragment);
        transaction.addToBackStack(null);
        runOrQueue(transaction);
    }

    /**
     * Public, unlike the other navigation helpers, but it uses the same replace and back stack
     * pattern.
     */
    public void showForgetPassword() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        ForgetPwdFragment fragment = ForgetPwdFragment.newInstance();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.signin_switch_container, fragment);
        transaction.addToBackStack(null);
        runOrQueue(transaction);
    }

    /**
     * Null until onViewCreated has run; onClick passes it to presenter.login as the loading view.
     */
    @Override
    protected LoadingView getLoadingIndicator() {
        return loadingBar;
    }

    /**
     * Filling goes through the inner XEditText; focus moves to the password only when an account
     * is present, and StringUtils.isNotEmpty treats null as empty, so a null account leaves focus
     * where it is.
     */
    @Override
    public void fillAccount(String account, String password) {
        usernameEdit.getmXEditText().setText(account);
        passwordEdit.getmXEditText().setText(password);
        if (StringUtils.isNotEmpty(account)) {
            passwordEdit.requestFocus();
        }
    }

    /**
     * The message is set before the error theme is shown; the next edit in either field hides it
     * again.
     */
    @Override
    public void showError(String error) {
        errorText.setText(error);
        updateErrorState(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ProfileView) {
            this.profileView = (ProfileView) context;
        }
    }

    /**
     * The login_action case is reached only after onLazyLoad sets its listener; analytics events
     * fire even when presenter is null or the agreement is unchecked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_code_login:
                showQuickLogin();
                Analytics.track(v.getContext(), getPageName(), "keylogin_changecodeogin");
                break;
            case R.id.forget_pwd_action:
                showForgetPassword();
                Analytics.track(v.getContext(), getPageName(), "keylogin_forgetpassword");
                break;
            case R.id.login_action:
                if (presenter != null) {
                    // Unlike the third-party buttons, the agreement state is passed to the
                    // presenter rather than checked here.
                    presenter.login(getLoadingIndicator(), usernameEdit.getText().toString(), passwordEdit.getText().toString(), agreementCheck.isChecked());
                }
                Analytics.track(v.getContext(), getPageName(), "keylogin_login");
                break;
            case R.id.login_user_agreement:
                openUserAgreement();
                break;
            case R.id.wechat_platform:
                thirdPartyLogin(new WechatPlatform(), agreementCheck.isChecked());
                Analytics.trackWithExtras(v.getContext(), getPageName(), "keylogin_otherlogin", new HashMap<String, String>() {{
                    put("category", "微信");
                }});
                break;
            case R.id.sina_weibo_platform:
                thirdPartyLogin(new SinaWeiboPlatform(), agreementCheck.isChecked());
                Analytics.trackWithExtras(v.getContext(), getPageName(), "keylogin_otherlogin", new HashMap<String, String>() {{
                    put("category", "新浪微博");
                }});
                break;
            case R.id.qq_platform:
                thirdPartyLogin(new QqPlatform(), agreementCheck.isChecked());
                Analytics.trackWithExtras(v.getContext(), getPageName(), "keylogin_otherlogin", new HashMap<String, String>() {{
                    put("category", "QQ");
                }});
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    /**
     * The casts require the host to be an AppCompatActivity; the toolbar becomes its action bar,
     * with the title hidden and the Up arrow shown.
     */
    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);

        toolbar = view.findViewById(R.id.login_toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);        ((AppCompatActivity)getActivity()).getSupportActionBar().setHomeButtonEnabled(true);

        // The Up arrow acts like Back, so it pops the top sign-in step the same way.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity2().onBackPressed();
            }
        });

        usernameEdit = view.findViewById(R.id.login_username_edt);
        passwordEdit = view.findViewById(R.id.login_userpwd_edt);
        loginButton = view.findViewById(R.id.login_action);
        loadingBar = view.findViewById(R.id.login_loading);
        errorText = view.findViewById(R.id.login_error);
        backgroundLayout = view.findViewById(R.id.login_bg);
        agreementCheck = view.findViewById(R.id.login_user_check);
        // login_action is not wired here; onLazyLoad wires it after the presenter exists.
        view.findViewById(R.id.login_code_login).setOnClickListener(this);
        view.findViewById(R.id.forget_pwd_action).setOnClickListener(this);
        view.findViewById(R.id.wechat_platform).setOnClickListener(this);
        view.findViewById(R.id.sina_weibo_platform).setOnClickListener(this);
        view.findViewById(R.id.qq_platform).setOnClickListener(this);

        AppCompatTextView tv = view.findViewById(R.id.login_user_agreement);
        // The agreement string is wrapped in a <u> tag so it shows as an underlined link.
        tv.setText(Html.fromHtml("<u>" + getText(R.string.action_offer_user_agreement) + "</u>"));
        tv.setOnClickListener(this);
    }

    /**
     * Same refresh as the third-party success callbacks, for the password login path.
     */
    @Override
    public void onLoginSuccess() {
        if (profileView != null) {
            profileView.refreshProfile();
        }
    }

    /**
     * Relies on the views found in onViewCreated, so it must run after that method.
     */
    @Override
    protected void onLazyLoad() {
        presenter = new LoginPresenter(this);
        // The text listeners are attached only after this, so the explicit check below sets the
        // starting button state from whatever the fields already contain.
        presenter.restoreSavedAccount();
        loginButton.setOnClickListener(this);
        loadingBar.setView(loginButton);
        usernameEdit.setOnXTextChangeListener(textWatcher);
        passwordEdit.setOnXTextChangeListener(textWatcher);

        if (usernameEdit.getText().toString().trim().length() > 0
                && passwordEdit.getText().toString().trim().length() > 0) {
            loginButton.setAlpha(1f);
            loginButton.setEnabled(true);
        } else {
            loginButton.setAlpha(0.6f);
            loginButton.setEnabled(false);
        }

        updateErrorState(false);

        // Only opening the password eye is tracked; closing it records nothing.
        passwordEdit.setmOnEyeChangeCallBack(new XEditText.EyeChangeCallback() {
            @Override
            public void onEyeChanged(boolean isEyeOpen) {
                if (isEyeOpen) {
                    Analytics.track(getContext(), getPageName(), "keylogin_seepassword");
                }
            }
        });
    }
}
