/*
 * Page for the H5 screen whose title comes from a string resource and whose URL comes from
 * WebUrls.getSkinUrl, with no toolbar menu.
 */
package app.h5page;

import android.content.Context;

import com.evtetec.offer.R;

import app.network.WebUrls;

public class AboutPage extends BasePage {

    AboutPage(Context context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.settings_about_51offer);
    }

    @Override
    public String getUrl() {
        return WebUrls.getSkinUrl(context);
    }

}
