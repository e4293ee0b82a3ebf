/*
 * Customer service page whose chat URL depends on the key it was created with, while its title
 * stays the same for every key.
 */
package app.h5page;

import android.content.Context;

import com.evtetec.offer.R;

import app.network.WebUrls;

public class CustomerServicePage extends BasePage {

    private String pageKey;

    CustomerServicePage(Context context, String pageKey) {
        super(context);
        this.pageKey = pageKey;
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.customer_service);
    }

    @Override
    public String getUrl() {
        // Each of the four keys that PageFactory routes here maps to a theme string, which is
        // passed to WebUrls.getChatUrl, and any other key leaves the theme empty. The key must not
        // be null, because a switch on a null String throws, and PageFactory ensures this by
        // rejecting empty types.
        String theme="";
        switch (pageKey){
            case "customer_service_h5_step1":
                theme="step1-none";
                break;
            case "customer_service_h5_introduction":
                theme="攻略首页";
                break;
            case "customer_service_h5_step3":
                theme="step3-none";
                break;
            case "customer_service_h5_school":
                theme="院校首页";
                break;
        }
        return WebUrls.getChatUrl(context,theme);
    }

}
