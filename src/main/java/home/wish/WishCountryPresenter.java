package home.wish;

import android.app.Activity;
import android.content.Context;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.mvp.BasePresenter;
import app.region.ListUtils;
import app.storage.PrefsMigration;
import app.view.LoadingView;

import com.evtetec.model.OFRModel;
import com.evtetec.model.wishcountry.WishCountry;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Loads the countries to choose from and stores the chosen one as the intention country.
 */
public class WishCountryPresenter extends BasePresenter<WishCountryView> {

    private final List<WishCountry> countries = new ArrayList<>();

    public WishCountryPresenter(WishCountryView view) {
        super(view);
    }

    public List<WishCountry> getCountries() {
        return countries;
    }

    public void loadCountries(LoadingView loadingView) {
        Activity activity = getView().getActivity2();
        RequestApi.getCountries(activity, new LoadingModelCallback<List<WishCountry>>(activity, loadingView,
                new TypeToken<OFRModel<List<WishCountry>>>() {
                }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<List<WishCountry>> response) {
                countries.clear();
                if (ListUtils.isNotEmpty(response.data)) {
                    countries.addAll(response.data);
                }
                getView().onCountriesLoaded();
            }

            @Override
            public void onBusinessError(Context context, Call call, OFRModel<List<WishCountry>> body) {
                super.onBusinessError(context, call, body);
                getView().onCountriesFailed();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                getView().getActivity2().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().onCountriesFailed();
                    }
                });
            }
        });
    }

    public void selectCountry(Context context, WishCountry country) {
        PrefsMigration.getUserPrefs().saveWishCountry(context, country);
    }
}
