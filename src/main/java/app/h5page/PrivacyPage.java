/*
 * Page for the H5 screen titled with the privacy string resource and loading the URL from
 * WebUrls.getPrivacyUrl, with no toolbar menu.
 */
package app.h5page;

import android.content.Context;

import com.evtetec.offer.R;

import app.network.WebUrls;

public class PrivacyPage extends BasePage {

    PrivacyPage(Context context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.splash_authorize_privacy);
    }

    @Override
    public String getUrl() {
        return WebUrls.getPrivacyUrl(context);
    }

}
