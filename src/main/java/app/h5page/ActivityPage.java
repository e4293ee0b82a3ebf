/*
 * Page for the H5 screen titled with the gift string resource and loading the URL from
 * WebUrls.getEventUrl, with no toolbar menu.
 */
package app.h5page;

import android.content.Context;

import com.evtetec.offer.R;

import app.network.WebUrls;

public class ActivityPage extends BasePage {

    ActivityPage(Context context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.gift);
    }

    @Override
    public String getUrl() {
        return WebUrls.getEventUrl(context);
    }
}
