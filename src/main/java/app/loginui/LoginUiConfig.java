/*
 * Collects the one-key login page settings in a Builder, each setter storing its value under a
 * fixed name, and freezes them into a LoginUiConfig on build. The config keeps the named values in
 * the order first set, plus the custom views in the order added.
 */
package app.loginui;

import android.graphics.drawable.Drawable;
import android.view.View;

import app.callback2.ViewBinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Look of the one-key login page: colours, sizes and texts by name, plus custom views with their
 * click handlers. Built once with Builder and handed to PhoneAuthManager.setThemeConfig.
 */
public class LoginUiConfig {
    /**
     * Keyed by setting name; values are boxed Integer and Boolean, String, Drawable or int[] as
     * each setter stores them.
     */
    private final Map<String, Object> values;
    private final List<CustomView> customViews;

    /**
     * Both collections are copied, so setters called on the builder after build do not change this
     * config, though the Views and Drawables inside are shared.
     */
    private LoginUiConfig(Builder builder) {
        values = new LinkedHashMap<>(builder.values);
        customViews = new ArrayList<>(builder.customViews);
    }

    @Override
    public String toString() {
        // Prints the named values and only a count of custom views.
        return "LoginUiConfig" + values + " customViews=" + customViews.size();
    }

    /**
     * A view laid over the login page; binder runs when it is clicked (null: not clickable).
     */
    public static class CustomView {
        public final View view;
        public final boolean finishOnClick;
        public final boolean landscape;
        public final ViewBinder binder;

        CustomView(View view, boolean finishOnClick, boolean landscape, ViewBinder binder) {
            this.view = view;
            this.finishOnClick = finishOnClick;
            this.landscape = landscape;
            this.binder = binder;
        }
    }

    public static class Builder {
        private final Map<String, Object> values = new LinkedHashMap<>();
        private final List<CustomView> customViews = new ArrayList<>();

        /**
         * Setting the same name twice keeps the last value but its first position in the map.
         */
        private Builder put(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public Builder setNavigationBarColor(int color) { return put("navigationBarColor", color); }

        public Builder setTitle(String title) { return put("title", title); }

        public Builder setTitleColor(int color) { return put("titleColor", color); }

        public Builder setNavigationVisible(boolean visible) { return put("navigationVisible", visible); }

        public Builder setBackImage(Drawable drawable) { return put("backImage", drawable); }

        public Builder setLoginButtonBackground(Drawable drawable) { return put("loginButtonBackground", drawable); }

        public Builder setCheckboxChecked(boolean checked) { return put("checkboxChecked", checked); }

        public Builder setLogoColor(int color) { return put("logoColor", color); }

        public Builder setLogoMarginTop(int margin) { return put("logoMarginTop", margin); }

        public Builder setLoginButtonTextSize(int size) { return put("loginButtonTextSize", size); }

        public Builder setLoginButtonMarginTop(int margin) { return put("loginButtonMarginTop", margin); }

        public Builder setLoginButtonText(String text) { return put("loginButtonText", text); }

        public Builder setLoginButtonTextColor(int color) { return put("loginButtonTextColor", color); }

        public Builder setCheckboxDrawable(Drawable drawable) { return put("checkboxDrawable", drawable); }

        public Builder setPrivacyMarginTop(int margin) { return put("privacyMarginTop", margin); }

        public Builder setPrivacyTextSize(int size) { return put("privacyTextSize", size); }

        public Builder setPrivacyMarginBottom(int margin) { return put("privacyMarginBottom", margin); }

        public Builder setLoginButtonWidth(int width) { return put("loginButtonWidth", width); }

        /**
         * Name and URL are stored as one string joined by a space.
         */
        public Builder setPrivacyAgreement(String name, String url) { return put("privacyAgreement", name + " " + url); }

        /**
         * Stored as a two-element array: index 0 the base colour, index 1 the link colour.
         */
        public Builder setPrivacyColors(int baseColor, int linkColor) { return put("privacyColors", new int[]{baseColor, linkColor}); }

        public Builder setLoginButtonHeight(int height) { return put("loginButtonHeight", height); }

        public Builder setPrivacyCheckboxVisible(boolean visible) { return put("privacyCheckboxVisible", visible); }

        public Builder setSloganTextSize(int size) { return put("sloganTextSize", size); }

        public Builder setSloganVisible(boolean visible) { return put("sloganVisible", visible); }

        public Builder setSloganColor(int color) { return put("sloganColor", color); }

        public Builder setSloganMarginTop(int margin) { return put("sloganMarginTop", margin); }

        public Builder setOtherLoginVisible(boolean visible) { return put("otherLoginVisible", visible); }

        public Builder setOtherLoginMarginTop(int margin) { return put("otherLoginMarginTop", margin); }

        /**
         * Views are kept in the order added, and the same view may be added more than once.
         */
        public Builder addCustomView(View view, boolean finishOnClick, boolean landscape, ViewBinder binder) {
            customViews.add(new CustomView(view, finishOnClick, landscape, binder));
            return this;
        }

        /**
         * Can be called more than once; each call copies the builder's current state into a new
         * config.
         */
        public LoginUiConfig build() {
            return new LoginUiConfig(this);
        }
    }
}
