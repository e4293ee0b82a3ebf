/*
 * A phone verification screen where the user types a code sent by SMS or voice and confirms it.
 * newInstance stores the region, phone, auth key, SNS user and entry type as arguments.
 * onViewCreated reads them back, preferring saved state, and builds a VerifyMobilePresenter from
 * them. It then wires the resend, voice and confirm buttons to presenter calls. The presenter
 * answers through the MobileVerifyView callbacks below: showError, onLoginSucceeded,
 * showRegisterForm and onCodeSent. A lazily built countdown timer locks the resend button between
 * sends and is torn down with the view.
 */
package com.evtetec.offer.sign.phoneverify;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evtetec.model.userinfo.SNSUser;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;
import com.evtetec.offer.pop.OFRPopDialog;
import com.evtetec.offer.pop.PopDialog;
import com.evtetec.offer.sign.forgetpwd.ResetPwdFragment;
import com.evtetec.offer.view.EditText.PassWordLayout;
import com.evtetec.offer.view.OFRExtProgressBar;

import analytics.Analytics;
import app.view.LoadingView;
import app.storage.PrefsMigration;
import app.profile.ProfileView;
import app.region.RegionHelper;
import app.login2.ButtonCountDownTimer;
import app.login4.MobileVerifyView;
import app.login4.VerifyMobilePresenter;

public class PhoneVerifyCodeFragment extends OFRBaseFragment implements MobileVerifyView, ProfileView.PermissionChecker {

  /**
   * These keys serve both the arguments bundle and the saved-state bundle, so onViewCreated can
   * read either source with the same key.
   */
  private static final String                    PARAM_REGION     = "param_region";
  private static final String                    PARAM_PHONE      = "param_phone";
  private static final String                    PARAM_AUTH_KEY   = "param_auth_key";
  private static final String                    PARAM_SNS_USER   = "param_sns_user";
  private static final String                    PARAM_FROM       = "param_from";

  private LinearLayout                           background;
  private Toolbar                                toolbar;
  private AppCompatTextView                      mobileText;
  private AppCompatTextView                      errorText;
  private PassWordLayout                         passwordInput;
  private AppCompatButton                        againButton;
  private AppCompatButton                        voiceButton;
  private AppCompatImageButton                   okButton;
  private OFRExtProgressBar                      loadingBar;
  private VerifyMobilePresenter                  presenter;

  /**
   * Built on the first startCountDown and reused after that; onDestroyView cancels and clears it
   * so a recreated view gets a timer bound to its own resend button.
   */
  private ButtonCountDownTimer                   countDownTimer;

  /**
   * Set only when the host context implements ProfileView; otherwise it stays null and the
   * callbacks that use it do nothing.
   */
  private ProfileView                            profileView;

  /**
   * from becomes the presenter's type; this screen checks 0 for quick-login analytics, 1 for
   * bind-phone analytics and 3 to send a code as soon as the page opens.
   */
  public static PhoneVerifyCodeFragment newInstance(String region, String phone,
      String authKey, SNSUser snsUser, int from) {
    PhoneVerifyCodeFragment fragment = new PhoneVerifyCodeFragment();
    Bundle args = new Bundle();
    args.putString(PARAM_REGION, region);
    args.putString(PARAM_PHONE, phone);
    args.putString(PARAM_AUTH_KEY, authKey);
    args.putParcelable(PARAM_SNS_USER, snsUser);
    args.putInt(PARAM_FROM, from);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof ProfileView) {
      this.profileView = (ProfileView) context;
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_phone_verify_code, container, false);
    return rootView;
  }

  @Override public void onDestroyView() {
    // The timer holds againButton from this view, so it is stopped here before that view is
    // released.
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
    super.onDestroyView();
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    // Values are read from the presenter rather than the arguments, so the saved mobile is the one
    // with spaces already removed.
    outState.putString(PARAM_REGION, presenter.getRegion());
    outState.putString(PARAM_PHONE, presenter.getMobile());
    outState.putString(PARAM_AUTH_KEY, presenter.getAuthKey());
    outState.putParcelable(PARAM_SNS_USER, presenter.getSnsUser());
    outState.putInt(PARAM_FROM, presenter.getType());
    super.onSaveInstanceState(outState);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    toolbar = (Toolbar) view.findViewById(R.id.phone_verify_code_toolbar);
    toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        getActivity2().onBackPressed();
      }
    });

    mobileText = (AppCompatTextView) view.findViewById(R.id.phone_verify_code_mobile);
    passwordInput = (PassWordLayout) view.findViewById(R.id.phone_verify_code);
    againButton = (AppCompatButton) view.findViewById(R.id.phone_verify_code_again);
    okButton = (AppCompatImageButton) view.findViewById(R.id.phone_verify_code_ok);
    loadingBar = (OFRExtProgressBar) view.findViewById(R.id.phone_verify_code_loading);
    errorText = (AppCompatTextView) view.findViewById(R.id.phone_verify_code_error);
    background = (LinearLayout) view.findViewById(R.id.phone_verify_code_bg);
    voiceButton = (AppCompatButton) view.findViewById(R.id.phone_verify_code_voice);

    // Without arguments the method stops once views are bound: no presenter, no listeners and no
    // countdown.
    if (getArguments() == null) {
      return;
    }
    passwordInput.setFocusable(true);
    passwordInput.setFocusableInTouchMode(true);
    passwordInput.requestFocus();

    // Keeps the soft keyboard shown so the code can be typed at once.
    getActivity2().getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    // The progress bar is tied to the confirm button; it is also the loading indicator handed to
    // presenter.verify.
    loadingBar.setView(okButton);

    // Saved state wins over arguments, so a recreated fragment uses the values onSaveInstanceState
    // took from the presenter.
    String mobile = savedInstanceState != null
        ? savedInstanceState.getString(PARAM_PHONE) : getArguments().getString(PARAM_PHONE);
    String region = savedInstanceState != null
        ? savedInstanceState.getString(PARAM_REGION) : getArguments().getString(PARAM_REGION);
    String authKey = savedInstanceState != null ? savedInstanceState.getString(PARAM_AUTH_KEY)
        : getArguments().getString(PARAM_AUTH_KEY);
    SNSUser snsUser =
        savedInstanceState != null ? savedInstanceState.getParcelable(PARAM_SNS_USER)
            : getArguments().getParcelable(PARAM_SNS_USER);
    int from = savedInstanceState != null ? savedInstanceState.getInt(PARAM_FROM)
        : getArguments().getInt(PARAM_FROM);
    // The country id comes from the stored app region, not from the region argument.
    String countryId = String.valueOf(PrefsMigration.getAppPrefs().getRegion(getActivity()).country_id);

    // Spaces are stripped for the presenter, e.g. "123 456" becomes "123456", while the label
    // below still shows the unstripped mobile.
    presenter = new VerifyMobilePresenter(this, mobile.replace(" ", ""), region,
        authKey, from, snsUser, countryId);

    // The label is filled only when both mobile and region are present, pairing the formatted
    // country code with the number.
    if (!TextUtils.isEmpty(presenter.getMobile()) && !TextUtils.isEmpty(presenter.getRegion())) {
      mobileText.setText(String.format(getActivity2().getString(R.string.sign_phone_verify_code_phone),
          RegionHelper.formatCountryCode(presenter.getRegion()), mobile));
    }

    againButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Resending by text also reveals the voice option and restarts the countdown; analytics
        // are tracked only for entry type 0.
        presenter.sendAuthCode("msg");
        voiceButton.setVisibility(View.VISIBLE);
        startCountDown();
        if (presenter != null && presenter.getType() == 0) {
          Analytics.track(getActivity2(), getPageName(), "quicklogin_resendcode");
        }
      }
    });
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (presenter != null) {
          // Any old error is hidden before verifying; the trimmed code goes to the presenter,
          // whose outcome arrives through showError or the success callbacks.
          errorText.setVisibility(View.GONE);
          presenter.verify(getLoadingIndicator(), passwordInput.getPassString().trim());
        }
        if (presenter != null && presenter.getType() == 1) {
          Analytics.track(getActivity2(), getPageName(), "bindphone_login");
        }
      }
    });
    voiceButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (!TextUtils.isEmpty(presenter.getMobile()) && !TextUtils.isEmpty(
            presenter.getRegion())) {
          // A voice code is requested only after the user confirms this dialog, and only when
          // mobile and region are known.
          new OFRPopDialog.Builder(getActivity())
              .setTitleRes(R.string.warm_prompt)
              .setMessageRes(R.string.after_time_video_verify_scode)
              .setPositiveButtonRes(R.string.action_confirm, new PopDialog.ButtonClickListener() {
                @Override public void onButtonClick(PopDialog dialog) {
                  dialog.dismissPop();
                  presenter.sendAuthCode("voice");
                  if (presenter != null && presenter.getType() == 0) {
                    Analytics.track(getActivity2(), getPageName(), "quicklogin_speechcode");
                  }
                }
              })
              .createAndShow();
        }
      }
    });

    passwordInput.setPwdChangeListener(new PassWordLayout.PwdChangeListener() {
      @Override public void onInputStarted() {
      }

      @Override public void onInputFinished(String text) {
        // Reaching the end of input is what re-enables the confirm button after onPwdChanged
        // disabled it.
        okButton.setAlpha(1f);
        okButton.setEnabled(true);
      }

      @Override public void onPwdChanged(String text) {
        // The confirm button stays disabled until four digits are entered
        if(text.length() < 4) {
          okButton.setAlpha(0.6f);
          okButton.setEnabled(false);
        }
        // Any edit also drops the error styling, so an error shown by showError clears on the next
        // keystroke.
        setErrorStyle(false);
      }
    });
    // Entry type 3 sends the first code as soon as the page opens
    if (presenter != null && presenter.getType() == 3) {
      presenter.sendAuthCode("msg");
    }
    // The countdown starts on every view creation whatever the entry type, so resend stays locked
    // at first.
    startCountDown();
  }

  public void startCountDown() {
    // Reusing one timer means a resend click restarts the same countdown rather than adding a
    // second timer.
    if (countDownTimer == null) {
      countDownTimer = new ButtonCountDownTimer(getString(R.string.sign_phone_verify_code_after_time),
          getContext(), againButton, getString(R.string.sign_phone_verify_code_again));
    }
    countDownTimer.start();
  }

  /**
   * Success is passed to the host, which refreshes the profile.
   */
  @Override public void onLoginSucceeded() {
    if (profileView != null) {
      profileView.refreshProfile();
    }
  }

  /**
   * The host is told to show progress; nothing else changes on this screen.
   */
  @Override public void showRegisterForm() {
    if (profileView != null) {
      profileView.showProgress();
    }
  }

  @Override protected LoadingView getLoadingIndicator() {
    return loadingBar;
  }

  @Override public void showError() {
    // The message comes from the presenter; setErrorStyle(true) then switches the toolbar colour
    // and background to their error variants.
    errorText.setText(presenter.getErrorMessage());
    setErrorStyle(true);
  }

  /**
   * Shows or hides the error text and swaps the toolbar colour and background between their error
   * and normal looks.
   */
  private void setErrorStyle(boolean hasError) {
    if(hasError) {
      errorText.setVisibility(View.VISIBLE);
      toolbar.setBackgroundColor(getResources().getColor(R.color.colorLoginThemeErrorStart));
      background.setBackgroundResource(R.drawable.shape_login_quick_error_bg);
    }else {
      errorText.setVisibility(View.GONE);
      toolbar.setBackgroundColor(getResources().getColor(R.color.colorLoginThemeStart));
      background.setBackgroundResource(R.drawable.shape_login_quick_ok_bg);
    }
  }

  @Override public void onCodeSent(String phone, String authCode, String authKey, String countryId) {
    // Replaces the sign-in container with ResetPwdFragment, carrying the phone, code, auth key and
    // country id; it is added to the back stack so Back returns here.
    FragmentManager fm = getFragmentManager();
    String tag = ResetPwdFragment.class.getName();
    FragmentTransaction transaction = fm.beginTransaction();
    transaction.replace(R.id.signin_switch_container, ResetPwdFragment.newInstance(phone,
        authCode, authKey, countryId), tag);
    transaction.addToBackStack(null);
    runOrQueue(transaction);
  }

  @Override public boolean hasPermission() {
    // Hides the keyboard, pops this fragment off the back stack and always returns true.
    InputMethodManager inputManager = (InputMethodManager) getActivity().getApplicationContext()
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    inputManager.hideSoftInputFromWindow(
        getActivity().getWindow().getDecorView().getWindowToken(), 0);
    FragmentManager fm = getFragmentManager();
    fm.popBackStack();
    return true;
  }
}
