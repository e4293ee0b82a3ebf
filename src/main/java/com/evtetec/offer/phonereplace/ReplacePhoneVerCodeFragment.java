/*
 * Second screen of the flow: the user picks a region, types a new phone number and asks for a
 * verification code. A VerifyCodePresenter, given this fragment as its VerifyCodeView, can call
 * openVerifyCode to push PhoneVerifyCodeFragment, or showError to switch the screen into its error
 * look. The region is read from app prefs when the view is built, on every OK click, and after
 * RegionActivity returns a result. While started, the fragment registers itself as the host's
 * PermissionChecker, and hasPermission hides the keyboard and pops this screen.
 */
package com.evtetec.offer.phonereplace;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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

import verify.VerifyCodePresenter;
import verify.VerifyCodeView;

public class ReplacePhoneVerCodeFragment extends OFRBaseFragment implements VerifyCodeView, ProfileView.PermissionChecker{

    private Toolbar toolbar;
    private AppCompatTextView countryCodeView;
    private View countryLine;
    private CommonXEditText phoneInput;
    private AppCompatImageButton okButton;
    private OFRExtProgressBar loadingBar;
    private AppCompatTextView errorText;
    private LinearLayout errorBackground;

    /**
     * Created in onViewCreated, so it is null until the view exists; the OK handler checks for
     * that.
     */
    private VerifyCodePresenter verifyPresenter;

    /**
     * The host activity if it implements ProfileView, otherwise null; every use checks for null.
     */
    private ProfileView listener;

    @Override
    protected LoadingView getLoadingIndicator() {
        // Null until onViewCreated has found the progress bar.
        return loadingBar;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The instance check means a host that is not a ProfileView leaves listener null instead
        // of failing the cast.
        if(context instanceof ProfileView) {
            listener = (ProfileView)context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_replace_ver_code, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = (Toolbar) view.findViewById(R.id.phone_replace_ver_code_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getFragmentManager can be null once the fragment is detached. Popping returns to
                // the previous back-stack entry, normally the tip screen.
                if(getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
            }
        });
        toolbar.setTitle(R.string.me_account_security_bind_tag);
        countryCodeView = (AppCompatTextView) view.findViewById(R.id.phone_replace_ver_code_country_code);
        countryLine = view.findViewById(R.id.phone_replace_ver_code_country_line);
        phoneInput = (CommonXEditText) view.findViewById(R.id.phone_replace_ver_code_phone);
        okButton = (AppCompatImageButton) view.findViewById(R.id.phone_replace_ver_code_ok);
        loadingBar = (OFRExtProgressBar) view.findViewById(R.id.phone_replace_ver_code_loading);
        errorText = (AppCompatTextView) view.findViewById(R.id.phone_replace_ver_code_error);
        errorBackground = (LinearLayout) view.findViewById(R.id.phone_replace_ver_code_bg);

        verifyPresenter = new VerifyCodePresenter(this);
        loadingBar.setView(okButton);

        countryCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneInput.clearFocus();
                countryCodeView.requestFocus();
                // Highlights the country underline at once, before the picker opens. Request code
                // 0 is not checked again in onActivityResult.
                countryLine.setBackgroundColor(getContext().getResources().getColor(R.color.colorPrimary));
                startActivityForResult(new Intent(getActivity2(), RegionActivity.class), 0);
            }
        });

        countryCodeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The country underline is drawn in the primary colour while the code view has
                // focus and in the tip colour otherwise.
                countryLine.setBackgroundColor(hasFocus ?
                        getContext().getResources().getColor(R.color.colorPrimary) : getContext().getResources().getColor(R.color.colorLoginTip));
            }
        });

        phoneInput.setmOnFocusChangeCallBack(new CommonXEditText.FocusChangeCallback() {
            @Override
            public void onFocusChanged(boolean hasFocus) {
                if (hasFocus) {
                    // When the phone field gains focus, the country underline drops back to the
                    // tip colour.
                    countryLine.setBackgroundColor(getContext().getResources().getColor(R.color.colorLoginTip));
                }
            }
        });

        // group the phone number as 3-4-4 digits separated by spaces
        if (phoneInput.getmXEditText() != null) {
            phoneInput.getmXEditText().setPattern(new int[]{3, 4, 4}, " ");
        }

        phoneInput.setOnXTextChangeListener(new XEditText.TextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit to the number also resets the country underline.
                countryLine.setBackgroundColor(getContext().getResources().getColor(R.color.colorLoginTip));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing clears the error look, restoring the normal toolbar colour and
                // background.
                setErrorState(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Dims the button to 0.6 and blocks clicks while the field is empty. This only
                // updates after an edit, so the empty check in the OK handler still guards
                // sending.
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
                if (verifyPresenter != null) {
                    errorText.setVisibility(View.GONE);
                    // Re-read on every click so that a region picked in RegionActivity is used.
                    Region region = PrefsMigration.getAppPrefs().getRegion(getActivity());
                    // A code is sent only when the field is non-empty and a region with a
                    // non-empty code is stored. Otherwise the click only hides the error text.
                    if (!TextUtils.isEmpty(phoneInput.getText()) && region != null && !TextUtils.isEmpty(region.region)) {
                        // Spaces from the 3-4-4 grouping are stripped, so "123 4567 8901" is sent
                        // as "12345678901".
                        verifyPresenter.sendCode(getLoadingIndicator(),
                                phoneInput.getText().toString().trim().replace(" ", ""), region.region, null);
                    }
                }
            }
        });

        Region region = PrefsMigration.getAppPrefs().getRegion(getActivity());
        // Shows the region stored in prefs as the starting country code.
        countryCodeView.setText(RegionHelper.formatCountryCode(region.region));
    }

    /**
     * Switches the toolbar colour, error text visibility and background drawable together. false
     * restores the normal look.
     */
    private void setErrorState(boolean isError) {

        if (isError) {
            int color = getResources().getColor(R.color.colorLoginThemeErrorStart);
            toolbar.setBackgroundColor(color);
            errorText.setVisibility(View.VISIBLE);
            errorBackground.setBackgroundResource(R.drawable.shape_login_quick_error_bg);
        } else {
            int color = getResources().getColor(R.color.colorLoginThemeStart);
            toolbar.setBackgroundColor(color);
            errorText.setVisibility(View.GONE);
            errorBackground.setBackgroundResource(R.drawable.shape_login_quick_ok_bg);

        }
    }

    @Override
    public void openVerifyCode(String phoneNum, String code, String sentCode) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        PhoneVerifyCodeFragment phoneFragment = PhoneVerifyCodeFragment.newInstance(phoneNum, code, sentCode, null, 4);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.signin_switch_container, phoneFragment);
        // On the back stack, so back from the code entry screen returns to number entry.
        fragmentTransaction.addToBackStack(null);
        runOrQueue(fragmentTransaction);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // refresh the country code once a region has been picked
        if (resultCode == 1) {
            Region region = PrefsMigration.getAppPrefs().getRegion(getActivity());
            countryCodeView.setText(RegionHelper.formatCountryCode(region.region));
        }
    }

    @Override
    public void showError(String s) {
        // The message is set before setErrorState makes the error text visible.
        errorText.setText(s);

        setErrorState(true);
    }

    @Override
    public boolean hasPermission() {
        // Hides the soft keyboard through the decor view's window token before this screen is
        // removed.
        InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getWindow().getDecorView();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        getFragmentManager().popBackStack();
        // Always reports true after popping this screen off the back stack.
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and clearing in onStop means the host holds this checker only
        // while the fragment is started.
        if(listener != null) {
            listener.setPermissionChecker(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(listener != null) {
            listener.setPermissionChecker(null);
        }
    }
}
