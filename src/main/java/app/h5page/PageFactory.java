/*
 * Maps a page type string to the matching Page implementation, so a caller gets the title, URL and
 * menu of an H5 screen from a single key.
 */
package app.h5page;

import android.content.Context;
import android.text.TextUtils;

/**
 * 生产Page的工厂
 */
public class PageFactory {
    /**
     * Returns null for a null or empty type and for any unrecognised type, so callers must check
     * the result. The four customer service keys share one class and pass the type through as its
     * page key; for example, customer_service_h5_step1 gives the step1-none theme.
     */
    public static Page create(Context context, String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        switch (type) {
            case "activity_h5":
                return new ActivityPage(context);
            case "invite_friend_h5":
                return new InviteFriendPage(context);
            case "country_contrast_h5":
                return new CountryContrastPage(context);
            case "my_coupons_h5":
                return new MyCouponsPage(context);
            case "about_h5":
                return new AboutPage(context);
            case "server_h5":
                return new ServerPage(context);
            case "privacy_h5":
                return new PrivacyPage(context);
            case "agreement_h5":
                return new AgreementPage(context);
            case "order_century":
                return new OrderCenturyPage(context);
            case "customer_service_h5_step3":
            case "customer_service_h5_step1":
            case "customer_service_h5_introduction":
            case "customer_service_h5_school":
                return new CustomerServicePage(context,type);
            default:
                return null;
        }
    }
}
