/*
 * Builds two LoginUiConfig screens, one for one-tap login and one for binding a phone number. Each
 * method creates a title TextView and a secondary-action view with RelativeLayout rules, then sets
 * the builder's options and attaches both views. The secondary view carries a ViewBinder whose
 * bindView records an analytics event, hands off to LoginCallback.onOtherLogin and then releases
 * the PhoneAuthManager singleton. pageName and callback are captured by the anonymous binders.
 */
package app.login2;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.evtetec.offer.R;

import analytics.Analytics;
import app.auth.PhoneAuthManager;
import app.callback2.ViewBinder;
import app.login.LoginCallback;
import app.network.WebUrls;
import display.DisplayUtils;
import app.loginui.LoginUiConfig;

public class LoginDialogFactory {

    /**
     * The title is pinned to the top-left with 24dp margins. The "other login" text sits
     * horizontally centred, 220dp above the parent's bottom.
     */
    public static LoginUiConfig buildQuickLoginDialog(final Context context, final String pageName, final LoginCallback callback) {
        LoginUiConfig.Builder builder = new LoginUiConfig.Builder();

        // 快速登录标题
        TextView tvTitle = new TextView(context);
        tvTitle.setText("快速登录");
        tvTitle.setTextColor(0xFFFFFFFF);
        // The title size uses DIP, so it ignores the user's font scale. The secondary text below
        // uses SP, which does follow the font scale.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins go through DisplayUtils.dpToPx, while the numeric margins and sizes given to the
        // builder below are passed as raw numbers.
        titleParams.setMargins(DisplayUtils.dpToPx(context, 24f), DisplayUtils.dpToPx(context, 24f), 0, 0);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tvTitle.setLayoutParams(titleParams);

        // 其他登录方式
        TextView tvOtherLogin = new TextView(context);
        tvOtherLogin.setText("其他方式登录 >");
        tvOtherLogin.setTextColor(0xFFFFFFFF);
        tvOtherLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        RelativeLayout.LayoutParams otherLoginParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        otherLoginParams.setMargins(0, 0, 0, DisplayUtils.dpToPx(context, 220f));
        otherLoginParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // ALIGN_PARENT_BOTTOM with a bottom margin anchors the link from the bottom edge, so its
        // position tracks screen height.
        otherLoginParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tvOtherLogin.setLayoutParams(otherLoginParams);

        // A fresh builder is used per call, so every config is independent. The privacy agreement
        // link comes from WebUrls.getAboutUsUrl for the same context.
        return builder.setNavigationBarColor(Color.parseColor("#ffffff"))
                .setTitle("")
                .setTitleColor(0xFF080808)
                .setNavigationVisible(false) // 不显示标题栏

                .setBackImage(context.getResources().getDrawable(R.mipmap.ic_arrow_back_white)) // 显示图片为"返回"
                .setLoginButtonBackground(context.getResources().getDrawable(R.drawable.shape_login_quick_ok_bg))
                .setCheckboxChecked(true)
                .setLogoColor(0xffffffff)
                .setLogoMarginTop(100)
                .setLoginButtonTextSize(28) // 设置登录按钮字体大小
                .setLoginButtonMarginTop(100)
                .setLoginButtonText("本机号码一键登录")
                .setLoginButtonTextColor(0xFF28A0F2)
                .setCheckboxDrawable(context.getResources().getDrawable(R.drawable.selectable_btn_white))
                .setPrivacyMarginTop(150)
                .setPrivacyTextSize(15)
                .setPrivacyMarginBottom(45)
                .setLoginButtonWidth(320)
                .setPrivacyAgreement("ExampleApp用户协议", WebUrls.getAboutUsUrl(context))
                .setPrivacyColors(0xffffffff, 0xFF0085D0)
                .setLoginButtonHeight(30)
                .setPrivacyCheckboxVisible(false) // 不显示隐私协议checkbox
                .setSloganTextSize(13)
                .setSloganVisible(false)
                .setSloganColor(0xFFFFFFFF)
                .setSloganMarginTop(210)
                .setOtherLoginVisible(false)
                .setOtherLoginMarginTop(10)
                .addCustomView(tvTitle, false, false, null)
                .addCustomView(tvOtherLogin, false, false, new ViewBinder() {

                    // Tracks "flashlogin_otherlogin" first, then notifies the caller.
                    // PhoneAuthManager is released only after the callback has run.
                    @Override
                    public void bindView(Context context, View customView) {
                        // 进入其他登录方式
                        Analytics.track(context, pageName, "flashlogin_otherlogin");
                        callback.onOtherLogin();
                        PhoneAuthManager.getInstance().release();
                    }
                })
                .build();
    }

    /**
     * Mirrors buildQuickLoginDialog with a smaller 24dip title and a bind-specific button label.
     * It does not call setSloganVisible. The secondary action here is a stroked AppCompatButton
     * placed at the top-left, not a bottom-centred link.
     */
    public static LoginUiConfig buildBindPhoneDialog(final Context context, final String pageName, final LoginCallback callback) {
        LoginUiConfig.Builder builder = new LoginUiConfig.Builder();

        // 绑定手机号标题
        TextView tvTitle = new TextView(context);
        tvTitle.setText("绑定手机号");
        tvTitle.setTextColor(0xFFFFFFFF);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(DisplayUtils.dpToPx(context, 24f), DisplayUtils.dpToPx(context, 24f), 0, 0);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tvTitle.setLayoutParams(titleParams);

        // 其他号码绑定
        AppCompatButton tvOtherLogin = new AppCompatButton(context);
        tvOtherLogin.setText("其他号码绑定");
        tvOtherLogin.setTextColor(0xFFFFFFFF);
        tvOtherLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Horizontal padding of 24dp is set with zero vertical padding, so the fixed 32dp height
        // below decides how tall the button is.
        tvOtherLogin.setPadding(DisplayUtils.dpToPx(context, 24f), 0, DisplayUtils.dpToPx(context, 24f), 0);
        tvOtherLogin.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selectable_btn_white_stroke_bg));
        RelativeLayout.LayoutParams otherLoginParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(context, 32f));
        // The button is left-aligned 20dp in and 250dp from the top, measured from the top edge
        // rather than the bottom.
        otherLoginParams.setMargins(DisplayUtils.dpToPx(context, 20f), DisplayUtils.dpToPx(context, 250f), 0, 0);
        otherLoginParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tvOtherLogin.setLayoutParams(otherLoginParams);

        return builder.setNavigationBarColor(Color.parseColor("#ffffff"))
                .setTitle("")
                .setTitleColor(0xFF080808)
                .setNavigationVisible(false) // 不显示标题栏

                .setBackImage(context.getResources().getDrawable(R.mipmap.ic_arrow_back_white)) // 显示图片为"返回"
                .setLoginButtonBackground(context.getResources().getDrawable(R.drawable.shape_login_quick_ok_bg))
                .setCheckboxChecked(true)
                .setLogoColor(0xffffffff)
                .setLogoMarginTop(100)
                .setLoginButtonTextSize(28) // 设置登录按钮字体大小
                .setLoginButtonMarginTop(100)
                .setLoginButtonText("本机号码一键绑定")
                .setLoginButtonTextColor(0xFF28A0F2)
                .setCheckboxDrawable(context.getResources().getDrawable(R.drawable.selectable_btn_white))
                .setPrivacyMarginTop(150)
                .setPrivacyTextSize(15)
                .setPrivacyMarginBottom(45)
                .setLoginButtonWidth(320)
                .setPrivacyAgreement("ExampleApp用户协议", WebUrls.getAboutUsUrl(context))
                .setPrivacyColors(0xffffffff, 0xFF0085D0)
                .setLoginButtonHeight(30)
                .setPrivacyCheckboxVisible(false) // 不显示隐私协议checkbox
                .setSloganTextSize(13)
                .setSloganColor(0xFFFFFFFF)
                .setSloganMarginTop(210)
                .setOtherLoginVisible(false)
                .setOtherLoginMarginTop(10)
                .addCustomView(tvTitle, false, false, null)
                .addCustomView(tvOtherLogin, false, false, new ViewBinder() {

                    // Same order as the quick-login binder, but it records "bindphone_othernumber"
                    // so the two screens can be told apart in analytics.
                    @Override
                    public void bindView(Context context, View v) {
                        // 进入其他登录方式
                        Analytics.track(context, pageName, "bindphone_othernumber");
                        callback.onOtherLogin();
                        PhoneAuthManager.getInstance().release();
                    }
                })
                .build();
    }
}
