/*
 * Page for the H5 screen titled with the order century string resource and loading the URL from
 * WebUrls.getOrdersUrl, with no menu.
 */
package app.h5page;

import android.content.Context;

import com.evtetec.offer.R;

import app.network.WebUrls;

public class OrderCenturyPage extends BasePage {

    OrderCenturyPage(Context context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.menu_order_century);
    }

    @Override
    public String getUrl() {
        return WebUrls.getOrdersUrl(context);
    }


}
