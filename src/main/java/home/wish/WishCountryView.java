package home.wish;

import app.mvp.PresenterView;

import com.evtetec.model.wishcountry.WishCountry;

/**
 * The intention-country chooser.
 */
public interface WishCountryView extends PresenterView {

    /**
     * Opens the static page of the given type.
     */
    void showError(String url);

    void onCountriesLoaded();

    void onCountriesFailed();

    /**
     * The user tapped a country.
     */
    void showSelectedCountry(WishCountry country);
}
