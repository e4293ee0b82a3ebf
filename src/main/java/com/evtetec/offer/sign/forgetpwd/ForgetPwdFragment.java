/*
 * Collects a phone number for password recovery. The user picks a region through RegionActivity,
 * types a number, and the OK button sends the number and the stored region code to
 * SendAuthCodePresenter. Results arrive through the AuthCodeView callbacks: onAuthCodeSent swaps
 * in PhoneVerifyCodeFragment on the back stack, and onError shows the message in the error
 * colours. Focus and text listeners keep the country underline colour, the error state and the
 * button's clickability in step with the inputs. As a PermissionChecker it answers back presses by
 * hiding the keyboard and popping the fragment back stack.
 */
package com.evtetec.offer.sign.forgetpwd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import resetpwd.AuthCodeView;
import resetpwd.SendAuthCodePresenter;
import app.profile.ProfileView;
import app.region.RegionHelper;
import app.storage.PrefsMigration;
import app.view.LoadingView;

import com.evtetec.model.region.Region;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;
import com.evtetec.offer.sign.phoneverify.PhoneVerifyCodeFragment;
import com.evtetec.offer.sign.region.RegionActivity;
import com.evtetec.offer.view.EditText.CommonXEditText;
import com.evtetec.offer.view.EditText.XEditText;
import com.evtetec.offer.view.OFRExtProgressBar;

/**
 * 忘记密码 输入手机号
 */
public class ForgetPwdFragment extends OFRBaseFragment implements AuthCodeView, ProfileView.PermissionChecker {

    private Toolbar toolbar;
    private AppCompatTextView countryCode;
    private View countryLine;
    private CommonXEditText phoneInput;
    private AppCompatImageButton okButton;
    private OFRExtProgressBar loadingBar;
    private AppCompatTextView errorText;
    private LinearLayout background;

    /**
     * Created in onViewCreated with this fragment as its AuthCodeView; the OK handler checks it
     * for null before sending.
     */
    private SendAuthCodePresenter presenter;

    public static ForgetPwdFragment newInstance() {
        final ForgetPwdFragment fragment = new ForgetPwdFragment();
        return fragment;
    }

    /**
     * The error and normal states differ in three places at once: message visibility, toolbar
     * colour and background drawable. Every text edit calls this with false, so an error clears as
     * soon as the user types.
     */
    private void showError(boolean show) {
        if (show) {
            errorText.setVisibility(View.VISIBLE);
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorLoginThemeErrorStart));
            background.setBackgroundResource(R.drawable.shape_login_quick_error_bg);
        } else {
            errorText.setVisibility(View.GONE);
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorLoginThemeStart));
            background.setBackgroundResource(R.drawable.shape_login_quick_ok_bg);
        }
    }

    /**
     * Hides the soft keyboard for the window first, then pops the top back stack entry. Returning
     * true tells SignActivity.onBackPressed to skip its default back handling.
     */
    @Override
    public boolean hasPermission() {
        ((InputMethodManager)
                getActivity().getApplicationContext()
                             .getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);

        getFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void onAuthCodeSent(String region, String phone, String graphKey) {
        // Uses the activity's fragment manager and the same container id as SignActivity, so the
        // verify-code screen replaces this one. addToBackStack lets back return to this screen.
        // Null is passed as the fourth argument and 2 as the last.
        final FragmentManager fragmentManager = getActivity()
                .getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        final PhoneVerifyCodeFragment fragment = PhoneVerifyCodeFragment.newInstance(region, phone, graphKey, null, 2);
        transaction.replace(R.id.signin_switch_container, fragment);
        transaction.addToBackStack(null);

        runOrQueue(transaction);
    }

    @Override
    protected LoadingView getLoadingIndicator() {
        return loadingBar;
    }

    @Override
    public void onError(String message) {
        errorText.setText(message);
        showError(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, not requestCode. On result 1 the country code is re-read
        // from app prefs rather than from the returned Intent, so the display reflects whatever
        // region is stored there.
        switch (resultCode) {
            case 1:
                final Region region = PrefsMigration.getAppPrefs().getRegion(getActivity());
                countryCode.setText(RegionHelper.formatCountryCode(region.region));
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_forget_pwd, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = view.findViewById(R.id.forget_pwd_toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setHomeButtonEnabled(true);

        // The up arrow calls the activity's onBackPressed, so it follows the same checker path as
        // the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity2().onBackPressed();
            }
        });

        countryCode = view.findViewById(R.id.forget_pwd_country_code);
        countryLine = view.findViewById(R.id.forget_pwd_country_line);
        phoneInput = view.findViewById(R.id.forget_pwd_phone);
        okButton = view.findViewById(R.id.forget_pwd_ok);
        loadingBar = view.findViewById(R.id.forget_pwd_loading);
        errorText = view.findViewById(R.id.forget_pwd_error);
        background = view.findViewById(R.id.forget_pwd_bg);

        // Built after the views are bound, because its callbacks write to errorText, the toolbar
        // and the background.
        presenter = new SendAuthCodePresenter(this);
        loadingBar.setView(okButton);

        // Moves focus off the phone field, highlights the underline and opens RegionActivity with
        // request code 0. The choice comes back through onActivityResult.
        countryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInput.clearFocus();
                countryCode.requestFocus();
                countryLine.setBackgroundColor(getContext().getResources().getColor(R.color.colorPrimary));
                final Intent it = new Intent(
                        ForgetPwdFragment.this.getActivity2(),
                        RegionActivity.class);
                startActivityForResult(it, 0);
            }
        });
        // The underline shows the primary colour while the country code has focus and the tip
        // colour otherwise.
        countryCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                countryLine.setBackgroundColor(
                        getContext().getResources().getColor(
                                hasFocus ? R.color.colorPrimary : R.color.colorLoginTip));
            }
        });

        // When the phone field gains focus, the underline is reset to the tip colour so only one
        // field looks active.
        phoneInput.setmOnFocusChangeCallBack(new CommonXEditText.FocusChangeCallback() {
            @Override
            public void onFocusChanged(boolean isFocus) {
                if (isFocus) {
                    countryLine.setBackgroundColor(
                            getContext().getResources().getColor(R.color.colorLoginTip));
                }
            }
        });

        if (phoneInput.getmXEditText() != null) {
            // Groups the input 3-4-4 with a space separator, for example 13800001111 shows as "138
            // 0000 1111". This is why the OK handler strips spaces before sending.
            phoneInput.getmXEditText().setPattern(new int[] {3, 4, 4}, " ");
        }

        phoneInput.setOnXTextChangeListener(new XEditText.TextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                countryLine.setBackgroundColor(
                        getContext().getResources().getColor(R.color.colorLoginTip));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears a previous error display.
                showError(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is clickable only when at least one character is present, and 0.6
                // alpha marks the unclickable state. This is evaluated only after an edit.
                if (s.length() > 0) {
                    okButton.setAlpha(1f);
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
                // Hides the previous error text, then sends only when the number is non-empty and
                // a stored region has a non-empty code; otherwise the tap does nothing. Spaces are
                // removed, so "138 0000 1111" is sent as 13800001111, and null is passed as the
                // last argument.
                if (presenter != null) {
                    errorText.setVisibility(View.GONE);
                    final Region region = PrefsMigration.getAppPrefs().getRegion(getActivity());
                    if (!TextUtils.isEmpty(phoneInput.getText()) && region != null && !TextUtils.isEmpty(region.region)) {
                        presenter.sendAuthCode(
                                getLoadingIndicator(),
                                phoneInput.getText().toString().trim().replace(" ", ""),
                                region.region,
                                null);
                    }
                }
            }
        });

        // The initial country code comes from the same prefs region that the OK button sends, so
        // the displayed and submitted regions agree.
        Region region = PrefsMigration.getAppPrefs().getRegion(getActivity());
        countryCode.setText(RegionHelper.formatCountryCode(region.region));
    }
}
