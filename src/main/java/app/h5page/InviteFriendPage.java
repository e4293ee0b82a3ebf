/*
 * Page for the H5 screen titled with the inviting friends string resource and loading the URL from
 * WebUrls.getShareUrl, with no toolbar menu.
 */
package app.h5page;

import android.content.Context;

import com.evtetec.offer.R;

import app.network.WebUrls;

public class InviteFriendPage extends BasePage {

    InviteFriendPage(Context context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.inviting_friends);
    }

    @Override
    public String getUrl() {
        return WebUrls.getShareUrl(context);
    }
}
