/*
 * Runs the quick phone-number login screen. The user picks a region and enters a phone number, and
 * submitting asks the presenter for a verification code. The screen also offers one-key login,
 * WeChat, Weibo and QQ login, and a switch to the password login fragment. onViewCreated only
 * finds views and sets up the toolbar. The presenter and most listeners are created later in
 * onLazyLoad, which the base class invokes. The presenter reports back through openPhoneVerify and
 * onLoginError. Each screen change replaces signin_switch_container on the back stack, and a
 * successful login refreshes the host's ProfileView captured in onAttach.
 */
package com.evtetec.offer.sign.quicklogin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evtetec.model.region.Region;
import com.evtetec.model.userinfo.SNSUser;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseLazyFragment;
import com.evtetec.offer.h5.H5StaticActivity;
import com.evtetec.offer.sign.SignActivity;
import com.evtetec.offer.sign.login.LoginFragment;
import com.evtetec.offer.sign.phoneverify.PhoneVerifyCodeFragment;
import com.evtetec.offer.sign.region.RegionActivity;
import com.evtetec.offer.sign.snsphone.SNSPhoneFragment;
import com.evtetec.offer.view.EditText.CommonXEditText;
import com.evtetec.offer.view.EditText.XEditText;
import com.evtetec.offer.view.OFRExtProgressBar;

import app.login.LoadingDialogView;
import app.login.LoginCallback;
import platform.QqPlatform;
import platform.SinaWeiboPlatform;
import platform.ThirdPartyPlatform;
import platform.WechatPlatform;
import thirdpartycallback.ThirdPartyLoginCallback;
import thirdpartylogin.ThirdPartyLoginTask;
import app.profile.ProfileView;
import quicklogin.QuickLoginPresenter;
import quicklogin.QuickLoginView;
import app.region.RegionHelper;
import app.storage.PrefsMigration;
import app.view.LoadingView;
import analytics.Analytics;

import java.util.HashMap;

public class QuickLoginFragment extends OFRBaseLazyFragment implements QuickLoginView,View.OnClickListener, ProfileView.PermissionChecker{

    private Toolbar toolbar;
    private AppCompatTextView countryCodeText;
    private View countryLine;
    private CommonXEditText phoneInput;
    private AppCompatButton oneKeyLoginButton;
    private AppCompatImageButton submitButton;
    private OFRExtProgressBar loadingBar;
    private AppCompatTextView errorText;
    private LinearLayout backgroundView;
    /**
     * Stays null until onLazyLoad runs, so callers that can run earlier must check it.
     */
    private QuickLoginPresenter presenter;
    private AppCompatCheckBox agreementCheckBox;

    /**
     * Set in onAttach only when the host activity implements ProfileView; otherwise it stays null,
     * which is why every login-success callback checks it before refreshing.
     */
    private ProfileView loginListener;
    public static QuickLoginFragment newInstance(boolean isToggle) {
        QuickLoginFragment quickLoginFragment = new QuickLoginFragment();
        quickLoginFragment.setPendingVisible(isToggle);
        return quickLoginFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_quick_login, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The casts require the host to be an AppCompatActivity; the toolbar becomes the action
        // bar with its title hidden and an up arrow shown.
        toolbar = view.findViewById(R.id.quick_login_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        // The up arrow behaves like Back and then records a close event.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity2().onBackPressed();
                Analytics.track(v.getContext(), getPageName(), "quicklogin_close");
            }
        });
        countryCodeText = view.findViewById(R.id.sign_quick_login_country_code);
        countryLine = view.findViewById(R.id.quick_login_country_line);
        phoneInput = view.findViewById(R.id.quick_login_phone);
        oneKeyLoginButton = view.findViewById(R.id.shanyan_onekey_login);
        submitButton = view.findViewById(R.id.quick_login_ok);
        loadingBar = view.findViewById(R.id.quick_login_loading);
        errorText = view.findViewById(R.id.quick_login_error);
        backgroundView = view.findViewById(R.id.quick_login_bg);
        agreementCheckBox = view.findViewById(R.id.login_user_check);
        // All four platform views share this fragment's onClick, which dispatches on the view id.
        view.findViewById(R.id.wechat_platform).setOnClickListener(this);
        view.findViewById(R.id.sina_weibo_platform).setOnClickListener(this);
        view.findViewById(R.id.qq_platform).setOnClickListener(this);
        view.findViewById(R.id.offer_platform).setOnClickListener(this);
        AppCompatTextView agreement = (AppCompatTextView) view.findViewById(R.id.login_user_agreement);
        // Wraps the agreement text in an HTML underline tag so the label reads as a link.
        agreement.setText(Html.fromHtml("<u>" + getText(R.string.action_offer_user_agreement) + "</u>"));
        agreement.setOnClickListener(this);
        // The one-key button shows only when the stored ShanYan status is true; INVISIBLE rather
        // than GONE keeps its space in the layout.
        final boolean shouldShowOnAccountLogin = PrefsMigration.getAppPrefs().isShanYanStatus(getActivity2());
        oneKeyLoginButton.setVisibility(shouldShowOnAccountLogin ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Opens the static H5 page; the "static_h5_type" extra selects the agreement content.
     */
    private void openUserAgreement() {
        Intent intent = new Intent(getActivity(), H5StaticActivity.class);
        intent.putExtra("static_h5_type", "agreement_h5");
        startActivity(intent);

    }

    @Override
    protected void onLazyLoad() {
        // The presenter receives this fragment as its QuickLoginView, so its results come back
        // through openPhoneVerify and onLoginError.
        presenter = new QuickLoginPresenter(this);
        // The progress bar is bound to the submit button. getLoadingIndicator hands this same bar to
        // requestVerifyCode as its LoadingView.
        loadingBar.setView(submitButton);

        // Moves focus off the phone field, highlights the country underline and opens the region
        // picker with request code 0; the choice is read back in onActivityResult.
        countryCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInput.clearFocus();
                countryCodeText.requestFocus();
                countryLine.setBackgroundColor(getContext().getResources().getColor(R.color
                        .colorPrimary));
                Intent intent = new Intent(getActivity2(), RegionActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        // The country underline uses the primary colour while the country code is focused and the
        // tip colour otherwise.
        countryCodeText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                countryLine.setBackgroundColor(hasFocus ?
                        getContext().getResources().getColor(R.color.colorPrimary)
                        : getContext().getResources().getColor(R.color.colorLoginTip));
            }
        });

        // Focusing the phone field returns the country underline to the tip colour.
        phoneInput.setmOnFocusChangeCallBack(new CommonXEditText.FocusChangeCallback() {
            @Override
            public void onFocusChanged(boolean hasFocus) {
                if (hasFocus) {
                    countryLine.setBackgroundColor(getContext().getResources().getColor(R.color
                            .colorLoginTip));
                }
            }
        });
        // For example, typing 12345678901 displays as "123 4567 8901".
        if (phoneInput.getmXEditText() != null) {
            // Group the phone digits as 3-4-4, separated by spaces
            phoneInput.getmXEditText().setPattern(new int[] {3, 4, 4}, " ");
        }
        // Every edit clears the error styling. Afterwards the submit button is fully opaque and
        // clickable when the field has text, and dimmed to 0.6 alpha and unclickable when it is
        // empty.
        phoneInput.setOnXTextChangeListener(new XEditText.TextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                countryLine.setBackgroundColor(getContext().getResources().getColor(R.color.colorLoginTip));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateErrorState(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    submitButton.setAlpha(1.0f);
                    submitButton.setClickable(true);
                } else {
                    submitButton.setAlpha(0.6f);
                    submitButton.setClickable(false);
                }
            }
        });

        oneKeyLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs one-key login behind a loading dialog. On success the host's profile is
                // refreshed. On failure SignActivity opens with NEW_TASK and CLEAR_TOP and the
                // quick-login extra set.
                presenter.startOneKeyLogin(new LoadingDialogView(v.getContext()),
                        new LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        if (loginListener != null) {
                            loginListener.refreshProfile();
                        }
                    }

                    @Override
                    public void onLoginFailed() {
                        Intent intent = new Intent(getActivity2(), SignActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                                .FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("intent_is_quick_login", true);
                        startActivity(intent);
                    }
                });
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    // The agreement check comes first; if unchecked, a toast is shown and the
                    // handler returns before the analytics event.
                    if (!agreementCheckBox.isChecked()) {
                        Toast.makeText(v.getContext(), R.string.login_argreement_nocheck_tip, Toast
                                .LENGTH_LONG).show();
                        return;
                    }
                    // Hides any earlier error before a new request.
                    errorText.setVisibility(View.GONE);
                    final Region region = PrefsMigration.getAppPrefs().getRegion(getActivity());
                    // An empty phone, or a missing region or region code, makes the tap do
                    // nothing, and analytics is skipped as well.
                    if (TextUtils.isEmpty(phoneInput.getText()) || region == null || TextUtils
                            .isEmpty(region.region)) {
                        return;
                    }
                    // The presenter shows progress on the bar bound to the submit button and then
                    // calls openPhoneVerify or onLoginError.
                    presenter.requestVerifyCode(getLoadingIndicator(), phoneInput.getText()
                            .trim(), region.region, null, null);
                }
                Analytics.track(v.getContext(), getPageName(), "quicklogin_numberinput");

            }
        });
        // Reads region.region without a null check, so a region must already be stored in prefs by
        // this point.
        Region region = PrefsMigration.getAppPrefs().getRegion(getActivity());
        countryCodeText.setText(RegionHelper.formatCountryCode(region.region));
    }

    @Override
    protected LoadingView getLoadingIndicator() {
        return loadingBar;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 counts as a region choice. The new region is re-read from app prefs
        // rather than from the returned Intent.
        if (resultCode == 1) {
            final Region region = PrefsMigration.getAppPrefs().getRegion(getActivity());
            countryCodeText.setText(RegionHelper.formatCountryCode(region.region));
        }

    }

    /**
     * Switches the error text, toolbar colour and background drawable together between the error
     * look and the normal look.
     */
    private void updateErrorState(boolean showError) {
        if (showError) {
            errorText.setVisibility(View.VISIBLE);
            toolbar.setBackgroundColor(getResources().getColor(R.color
                    .colorLoginThemeErrorStart));
            backgroundView.setBackgroundResource(R.drawable.shape_login_quick_error_bg);
        } else {
            errorText.setVisibility(View.GONE);
            toolbar.setBackgroundColor(getResources().getColor(R.color
                    .colorLoginThemeStart));
            backgroundView.setBackgroundResource(R.drawable.shape_login_quick_ok_bg);
        }
    }

    @Override
    public void openPhoneVerify(String phone, String region) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        PhoneVerifyCodeFragment fragment = PhoneVerifyCodeFragment.newInstance(region,
                phone, presenter.getVerifyKey(), null, 0);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.signin_switch_container, fragment);
        transaction.addToBackStack(null);
        runOrQueue(transaction);
    }

    @Override
    public void onLoginError() {
        updateErrorState(true);
        if (presenter != null) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(presenter.getErrorMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wechat_platform) {
            ThirdPartyPlatform wechat = new WechatPlatform();
            loginWithPlatform(wechat, agreementCheckBox.isChecked());
            Analytics.trackWithExtras(v.getContext(), getPageName(), "quicklogin_otherlogin", new HashMap<String, String>() {{
                put("category", "微信");
            }});
        } else if (v.getId() == R.id.sina_weibo_platform) {
            ThirdPartyPlatform weibo = new SinaWeiboPlatform();
            loginWithPlatform(weibo, agreementCheckBox.isChecked());
            Analytics.trackWithExtras(v.getContext(), getPageName(), "quicklogin_otherlogin", new HashMap<String, String>() {{
                put("category", "新浪微博");
            }});
        } else if (v.getId() == R.id.qq_platform) {
            ThirdPartyPlatform qq = new QqPlatform();
            loginWithPlatform(qq, agreementCheckBox.isChecked());
            Analytics.trackWithExtras(v.getContext(), getPageName(), "quicklogin_otherlogin", new HashMap<String, String>() {{
                put("category", "QQ");
            }});
        } else if (v.getId() == R.id.login_user_agreement) {
            openUserAgreement();
        } else if (v.getId() == R.id.offer_platform) {
            // Swaps in the password-based LoginFragment and keeps this screen on the back stack.
            final FragmentManager manager = getActivity().getSupportFragmentManager();
            LoginFragment fragment = LoginFragment.newInstance(true);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.signin_switch_container, fragment);
            transaction.addToBackStack(null);
            runOrQueue(transaction);
            Analytics.track(v.getContext(), getPageName(), "quicklogin_changekeylogin");
        }

    }

    /**
     * Gated on the agreement checkbox, then runs ThirdPartyLoginTask behind a loading dialog,
     * which reports one of three outcomes. On a direct success the profile is refreshed. When an
     * SNS user arrives, the presenter logs in with it, and failure opens SNSPhoneFragment for that
     * user. When phone verification is required, PhoneVerifyCodeFragment opens with an empty
     * verify key and mode 3.
     */
    private void loginWithPlatform(final ThirdPartyPlatform platform, boolean isChecked) {
        if (!isChecked) {
            Toast.makeText(getActivity2(), R.string.login_argreement_nocheck_tip, Toast
                    .LENGTH_LONG).show();
            return;
        }
        new ThirdPartyLoginTask(getActivity2(), platform, new ThirdPartyLoginCallback() {
            @Override
            public void onLoginSuccess() {
                if (loginListener != null) {
                    loginListener.refreshProfile();
                }
            }

            @Override
            public void onSnsUserReceived(final SNSUser user) {
                presenter.loginWithSnsUser(new LoadingDialogView(getActivity2()), user, new LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        if (loginListener != null) {
                            loginListener.refreshProfile();
                        }
                    }

                    @Override
                    public void onLoginFailed() {
                        FragmentManager manager = getActivity().getSupportFragmentManager();
                        SNSPhoneFragment fragment = SNSPhoneFragment.newInstance(user);
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.replace(R.id.signin_switch_container, fragment);
                        transaction.addToBackStack(null);
                        runOrQueue(transaction);
                    }
                });
            }

            @Override
            public void onPhoneVerifyRequired(String phoneNumber, String region) {
                FragmentManager manager = getActivity().getSupportFragmentManager();
                PhoneVerifyCodeFragment fragment = PhoneVerifyCodeFragment.newInstance(region, phoneNumber, "",
                        null, 3);
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.signin_switch_container, fragment);
                transaction.addToBackStack(null);
                runOrQueue(transaction);
            }
        }).start(new LoadingDialogView(getActivity2()));
    }

    @Override
    public boolean hasPermission() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        getFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void onAttach(Context context) {
        // Captures the host as the profile listener when it implements ProfileView.
        super.onAttach(context);
        if (context instanceof ProfileView) {
            loginListener = (ProfileView) context;
        }
    }
}
