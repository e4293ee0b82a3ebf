/*
 * Page for the H5 screen titled with the user agreement string resource and loading the URL
 * returned by WebUrls.getAboutUsUrl, with no menu.
 */
package app.h5page;

import android.content.Context;

import com.evtetec.offer.R;

import app.network.WebUrls;

public class AgreementPage extends BasePage {

    AgreementPage(Context context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.offer_user_agreement);
    }

    @Override
    public String getUrl() {
        return WebUrls.getAboutUsUrl(context);
    }
}
