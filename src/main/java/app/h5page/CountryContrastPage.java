/*
 * Page for the H5 screen titled with the country contrast string resource and loading the URL from
 * WebUrls.getSchoolContrastUrl, with no toolbar menu.
 */
package app.h5page;

import android.content.Context;

import com.evtetec.offer.R;

import app.network.WebUrls;

public class CountryContrastPage extends BasePage{

    CountryContrastPage(Context context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.title_country_contrast);
    }

    @Override
    public String getUrl() {
        return WebUrls.getSchoolContrastUrl(context);
    }
}
