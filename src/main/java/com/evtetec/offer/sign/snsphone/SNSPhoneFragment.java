/*
 * Screen for entering a phone number for a social-network user (SNSUser), with a separate one-key
 * login button. The SNSUser comes from saved state or from the fragment arguments, and
 * onViewCreated hands it to SNSPhonePresenter. The OK button sends the typed number and the stored
 * region to presenter.sendVerifyCode. The presenter answers through openBindVerifyCode,
 * openLoginVerifyCode or onLoginError. The shown country code is read from app prefs at setup and
 * read again after RegionActivity returns. The one-key button runs presenter.quickLogin, which
 * refreshes the ProfileView host on success and opens SignActivity on failure.
 */
package com.evtetec.offer.sign.snsphone;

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
import com.evtetec.offer.app.component.OFRBaseFragment;
import com.evtetec.offer.h5.H5StaticActivity;
import com.evtetec.offer.sign.SignActivity;
import com.evtetec.offer.sign.phoneverify.PhoneVerifyCodeFragment;
import com.evtetec.offer.sign.region.RegionActivity;
import com.evtetec.offer.view.EditText.CommonXEditText;
import com.evtetec.offer.view.EditText.XEditText;
import com.evtetec.offer.view.OFRExtProgressBar;

import analytics.Analytics;
import app.view.LoadingView;
import app.login.LoadingDialogView;
import app.login.LoginCallback;
import app.storage.PrefsMigration;
import app.profile.ProfileView;
import snsphonemvp.SNSPhonePresenter;
import snsphonemvp.SNSPhoneView;
import app.region.RegionHelper;

public class SNSPhoneFragment extends OFRBaseFragment implements SNSPhoneView, ProfileView.PermissionChecker {


    private Toolbar toolbar;
    private AppCompatTextView countryCodeView;
    private View countryLine;
    private CommonXEditText phoneEdit;
    private AppCompatImageButton okButton;
    private OFRExtProgressBar loadingBar;
    private AppCompatTextView errorView;
    private LinearLayout contentLayout;
    private AppCompatCheckBox agreementCheck;
    private AppCompatButton oneKeyButton;

    private SNSPhonePresenter presenter;
    private ProfileView profileView;

    /**
     * Stores the user under param_sns_user, the key that onViewCreated and onSaveInstanceState
     * also use; a null user leaves the fragment without arguments.
     */
    public static SNSPhoneFragment newInstance(SNSUser snsUser) {
        SNSPhoneFragment fragment = new SNSPhoneFragment();
        if (snsUser != null) {
            Bundle args = new Bundle();
            args.putParcelable("param_sns_user", snsUser);
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Switches between the error look and the normal look: error text visibility, toolbar colour
     * and content background. The toolbar colour needs resources, so it changes only while the
     * fragment is added; the other two views change regardless.
     */
    private void showErrorState(boolean isError) {
        if (isError) {
            errorView.setVisibility(View.VISIBLE);
            if (isAdded()) {
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorLoginThemeErrorStart));
            }
            contentLayout.setBackgroundResource(R.drawable.shape_login_quick_error_bg);
        } else {
            errorView.setVisibility(View.GONE);
            if (isAdded()) {
                toolbar.setBackgroundColor(getActivity().getResources().getColor(R.color.colorLoginThemeStart));
            }
            contentLayout.setBackgroundResource(R.drawable.shape_login_quick_ok_bg);
        }
    }

    @Override
    public boolean hasPermission() {
        // Hides the soft keyboard, pops the top back-stack entry and always answers true.
        InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        getFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void onLoginError() {
        if (presenter != null) {
            // The message comes from the presenter. With no presenter the old text stays, but the
            // error look is still shown.
            errorView.setText(presenter.getErrorMessage());
        }
        showErrorState(true);
    }

    @Override
    public void openBindVerifyCode(String phone, String countryCode, String cntrsn) {
        FragmentManager fragmentManager = getFragmentManager();
        String VF_TAG = PhoneVerifyCodeFragment.class.getName();
        PhoneVerifyCodeFragment verifyCodeFragment = PhoneVerifyCodeFragment.newInstance(phone, countryCode, cntrsn, presenter.getSnsUser(), 0);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.signin_switch_container, verifyCodeFragment, VF_TAG);
        fragmentTransaction.addToBackStack(null);
        runOrQueue(fragmentTransaction);
    }

    @Override
    public void openLoginVerifyCode(String phone, String countryCode, String cntrsn) {
        FragmentManager fragmentManager = getFragmentManager();
        String VF_TAG = PhoneVerifyCodeFragment.class.getName();
        PhoneVerifyCodeFragment verifyCodeFragment = PhoneVerifyCodeFragment.newInstance(phone, countryCode, cntrsn, presenter.getSnsUser(), 1);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.signin_switch_container, verifyCodeFragment, VF_TAG);
        fragmentTransaction.addToBackStack(null);
        runOrQueue(fragmentTransaction);
    }

    @Override
    protected LoadingView getLoadingIndicator() {
        return loadingBar;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RegionActivity is started with request code 0 from the country-code click. Only result
        // code 1 causes a reload, and the region is read back from prefs, not from the returned
        // Intent.
        if (resultCode == 1) {
            Region region = PrefsMigration.getAppPrefs().getRegion(getActivity());
            countryCodeView.setText(RegionHelper.formatCountryCode(region.region));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // profileView stays null unless the host implements ProfileView; the quick-login success
        // callback checks for that.
        if (context instanceof ProfileView) {
            this.profileView = (ProfileView) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sns_phone, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the user under the same key as the arguments, because onViewCreated reads
        // savedInstanceState in place of the arguments when it is present.
        if (presenter.getSnsUser() != null && outState != null) {
            outState.putParcelable("param_sns_user", presenter.getSnsUser());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = (Toolbar) view.findViewById(R.id.bind_mobile_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });

        countryCodeView = (AppCompatTextView) view.findViewById(R.id.bind_mobile_country_code);
        countryLine = view.findViewById(R.id.bind_mobile_country_line);
        phoneEdit = (CommonXEditText) view.findViewById(R.id.bind_mobile_phone);
        okButton = (AppCompatImageButton) view.findViewById(R.id.bind_mobile_ok);
        loadingBar = (OFRExtProgressBar) view.findViewById(R.id.bind_mobile_loading);
        errorView = (AppCompatTextView) view.findViewById(R.id.bind_mobile_error);
        contentLayout = (LinearLayout) view.findViewById(R.id.bind_mobile_bg);
        agreementCheck = (AppCompatCheckBox) view.findViewById(R.id.login_user_check);
        oneKeyButton = (AppCompatButton) view.findViewById(R.id.shanyan_onekey_login);

        // Restored state takes precedence over the original arguments; both carry the user under
        // param_sns_user.
        Bundle data = savedInstanceState == null ? getArguments() : savedInstanceState;
        SNSUser user = data.getParcelable("param_sns_user");
        presenter = new SNSPhonePresenter(this, user);

        boolean oneKey = PrefsMigration.getAppPrefs().isShanYanStatus(requireActivity());
        // INVISIBLE rather than GONE keeps the button's space in the layout when one-key login is
        // off.
        oneKeyButton.setVisibility(oneKey ? View.VISIBLE : View.INVISIBLE);

        AppCompatTextView agreementText = (AppCompatTextView) view.findViewById(R.id.login_user_agreement);
        // Wrapping the label in <u> and passing it through Html.fromHtml underlines the agreement
        // link.
        String text = "<u>" + getText(R.string.action_offer_user_agreement) + "</u>";
        agreementText.setText(Html.fromHtml(text));
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), H5StaticActivity.class);
                intent.putExtra("static_h5_type", "agreement_h5");
                startActivity(intent);
            }
        });

        oneKeyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // quickLogin receives its own LoadingDialogView. On failure, SignActivity is
                // opened with NEW_TASK and CLEAR_TOP and the extra intent_is_quick_login set to
                // true.
                presenter.quickLogin(new LoadingDialogView(v.getContext()), new LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        if (profileView != null) {
                            profileView.refreshProfile();
                        }
                    }

                    @Override
                    public void onLoginFailed() {
                        Intent intent = new Intent(requireActivity(), SignActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("intent_is_quick_login", true);
                        startActivity(intent);
                    }
                });
            }
        });

        // okButton is attached to the progress bar that getLoadingIndicator returns and
        // sendVerifyCode receives.
        loadingBar.setView(okButton);
        countryCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Focus moves from the phone field to the country code, so its underline turns
                // primary while RegionActivity is open; onActivityResult handles the answer.
                phoneEdit.clearFocus();
                countryCodeView.requestFocus();
                countryLine.setBackgroundColor(getContext().getResources().getColor(R.color.colorPrimary));
                startActivityForResult(new Intent(requireActivity(), RegionActivity.class), 0);
            }
        });

        countryCodeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Country underline is primary while the country code has focus and the tip colour
                // otherwise.
                countryLine.setBackgroundColor(hasFocus ? getContext().getResources().getColor(R.color.colorPrimary)
                        : getContext().getResources().getColor(R.color.colorLoginTip));
            }
        });

        phoneEdit.setmOnFocusChangeCallBack(new CommonXEditText.FocusChangeCallback() {
            @Override
            public void onFocusChanged(boolean hasFocus) {
                // When the phone field gains focus, the country underline goes back to the tip
                // colour.
                if (hasFocus) {
                    countryLine.setBackgroundColor(getContext().getResources().getColor(R.color.colorLoginTip));
                }
            }
        });

        if (phoneEdit.getmXEditText() != null) {
            // Groups the digits 3-4-4 with spaces, so 12345678901 shows as 123 4567 8901.
            phoneEdit.getmXEditText().setPattern(new int[]{3, 4, 4}, " ");
        }

        phoneEdit.setOnXTextChangeListener(new XEditText.TextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                countryLine.setBackgroundColor(getContext().getResources().getColor(R.color.colorLoginTip));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any typing clears the error look that onLoginError set.
                showErrorState(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // OK is dimmed to 0.6 alpha and made unclickable whenever the field is empty.
                if (s.length() > 0) {
                    okButton.setAlpha(1.0f);
                    okButton.setClickable(true);
                } else {
                    okButton.setAlpha(0.6f);
                    okButton.setClickable(false);
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    // The agreement box must be ticked first. Otherwise a toast is shown and
                    // onClick returns before the request and the analytics call.
                    if (!agreementCheck.isChecked()) {
                        Toast.makeText(v.getContext(), R.string.login_argreement_nocheck_tip, Toast.LENGTH_LONG).show();
                        return;
                    }
                    errorView.setVisibility(View.GONE);
                    Region region = PrefsMigration.getAppPrefs().getRegion(getActivity());
                    // Returns silently on an empty number or a missing region code, so the
                    // analytics call below is also skipped.
                    if (TextUtils.isEmpty(phoneEdit.getText()) || region == null || TextUtils.isEmpty(region.region)) {
                        return;
                    }
                    // Spaces added by the 3-4-4 pattern are removed, so 123 4567 8901 is sent as
                    // 12345678901 along with the region code and country id.
                    presenter.sendVerifyCode(getLoadingIndicator(), phoneEdit.getText().toString().trim().replace(" ", ""), region.region, region.country_id);
                }
                Analytics.track(v.getContext(), getPageName(), "bindphone_numberinput");
            }
        });
        // Fills the country code once at setup from the stored region; later changes arrive
        // through onActivityResult.
        Region region = PrefsMigration.getAppPrefs().getRegion(getActivity());
        countryCodeView.setText(RegionHelper.formatCountryCode(region.region));
    }

}
