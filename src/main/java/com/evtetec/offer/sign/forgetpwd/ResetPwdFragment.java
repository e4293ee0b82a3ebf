/*
 * Final step of password recovery. It takes region, phone, graph key and code from its arguments,
 * asks for the new password twice, and hands both entries to ResetPasswordPresenter. The
 * arguments, and therefore the presenter, exist only when newInstance received a non-empty phone,
 * region and graph key. A host implementing ProfileView is told of success through refreshProfile
 * and holds this fragment as its back-press checker between onStart and onStop. Failure shows the
 * presenter's error message in the error theme, and any edit restores the normal theme.
 */
package com.evtetec.offer.sign.forgetpwd;

import android.content.Context;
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

import analytics.Analytics;

import resetpwd.ResetPasswordPresenter;
import resetpwd.ResetPasswordView;
import app.profile.ProfileView;
import app.view.LoadingView;

import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;
import com.evtetec.offer.view.EditText.CommonXEditText;
import com.evtetec.offer.view.EditText.XEditText;
import com.evtetec.offer.view.OFRExtProgressBar;

/**
 * 输入验证码之后
 * 设置新密码
 */
public class ResetPwdFragment extends OFRBaseFragment implements ResetPasswordView, View.OnClickListener, ProfileView.PermissionChecker {

    private Toolbar toolbar;
    private CommonXEditText passwordInput1;
    private CommonXEditText passwordInput2;
    private AppCompatImageButton actionButton;
    private OFRExtProgressBar loadingBar;
    private AppCompatTextView errorText;
    private LinearLayout background;

    /**
     * Captured in onAttach only if the host implements ProfileView. When it is null, success
     * notification and checker registration are both skipped.
     */
    private ProfileView hostCallback;
    private ResetPasswordPresenter presenter;

    /**
     * Arguments are attached only when phone, region and graph are non-empty; code is stored
     * without a check. With an empty phone, for example, the fragment gets no arguments and
     * onViewCreated builds no presenter.
     */
    public static ResetPwdFragment newInstance(String region, String phone, String graph, String code) {
        final ResetPwdFragment fragment = new ResetPwdFragment();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(region)
                && !TextUtils.isEmpty(graph) && !TextUtils.isEmpty(graph)){
            final Bundle args = new Bundle();
            args.putString("param_region", region);
            args.putString("param_phone", phone);
            args.putString("param_graph_key", graph);
            args.putString("param_code", code);
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Toggles message visibility, toolbar colour and background together, the same way
     * ForgetPwdFragment does.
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
     * Hides the keyboard and pops the back stack; returning true keeps SignActivity from running
     * its default back handling.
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
    protected LoadingView getLoadingIndicator() {
        return loadingBar;
    }

    /**
     * With SignActivity as host, this runs startLoginFlow, which navigates onward and finishes the
     * activity.
     */
    @Override
    public void onResetSucceeded() {
        if (hostCallback != null) {
            hostCallback.refreshProfile();
        }
    }

    /**
     * The error theme is shown first, then the presenter's message is placed in it. If there is no
     * presenter, the previous text stays in place.
     */
    @Override
    public void onResetFailed() {
        showError(true);
        if (presenter != null) {
            errorText.setText(presenter.getErrorMessage());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ProfileView) {
            hostCallback = (ProfileView) context;
        }
    }

    /**
     * Passes both passwords trimmed. The "setpassword_go" event is recorded on every tap, after
     * the presenter call returns.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.resetpwd_action) {
            presenter.resetPassword(
                    getLoadingIndicator(),
                    passwordInput1.getText().toString().trim(),
                    passwordInput2.getText().toString().trim());

            // 埋点
            Analytics.track(v.getContext(), getPageName(), "setpassword_go");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reset_pwd, container, false);
    }

    /**
     * Registers as the back checker only while started. onStop clears it so a stopped fragment
     * does not intercept back presses.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (hostCallback != null) {
            hostCallback.setPermissionChecker(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (hostCallback != null) {
            hostCallback.setPermissionChecker(null);
        }
    }

    /**
     * Shared by both password fields. The button is enabled only when both trimmed values are
     * non-empty, so "abc" paired with "   " keeps it disabled at 0.6 alpha. Every edit also clears
     * the error state.
     */
    private final XEditText.TextChangeListener textWatcher = new XEditText.TextChangeListener() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            if (ResetPwdFragment.this.passwordInput1.getText().toString().trim().length() > 0 &&
                    ResetPwdFragment.this.passwordInput2.getText().toString().trim().length() > 0) {
                actionButton.setAlpha(1f);
                actionButton.setEnabled(true);
            } else {
                actionButton.setAlpha(0.6f);
                actionButton.setEnabled(false);
            }

            showError(false);
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = view.findViewById(R.id.resetpwd_toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setHomeButtonEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity2().onBackPressed();
            }
        });

        passwordInput1 = view.findViewById(R.id.resetpwd_userpwd_edt1);
        passwordInput2 = view.findViewById(R.id.resetpwd_userpwd_edt2);
        actionButton = view.findViewById(R.id.resetpwd_action);
        loadingBar = view.findViewById(R.id.resetpwd_loading);
        errorText = view.findViewById(R.id.resetpwd_error);
        background = view.findViewById(R.id.resetpwd_bg);

        loadingBar.setView(actionButton);
        // Both fields use the same watcher, so editing either one re-checks both.
        passwordInput1.setOnXTextChangeListener(textWatcher);
        passwordInput2.setOnXTextChangeListener(textWatcher);
        actionButton.setOnClickListener(this);

        // The presenter is built only when arguments exist, and receives the region, phone, graph
        // key and code read back under the keys newInstance wrote.
        if (getArguments() != null) {
            final String phone = getArguments().getString("param_phone");
            final String region = getArguments().getString("param_region");
            String graphKey = getArguments().getString("param_graph_key");
            String code = getArguments().getString("param_code");
            presenter = new ResetPasswordPresenter(this, region, phone, graphKey, code);
        }
    }
}
