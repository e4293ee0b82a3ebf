/*
 * Lets the user pick an intention country from a list that WishCountryPresenter loads into
 * WishCountryAdapter. Picking one calls showSelectedCountry, which has the presenter store it and
 * then broadcasts school and news refreshes. Leaving through back or the close icon stores a
 * default country if none is set, then launches the schools view. HomeActivity opens this screen
 * when the stored country_id is 0 or less.
 */
package com.evtetec.offer.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import home.content.WishCountryAdapter;
import home.wish.WishCountryPresenter;
import home.wish.WishCountryView;
import app.storage.PrefsMigration;
import task.TaskLauncher;
import app.region.ListUtils;

import com.evtetec.model.Task;
import com.evtetec.model.wishcountry.WishCountry;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.h5.H5StaticActivity;

import java.util.List;

public class IntentionCountryActivity extends OFRBaseActivity implements WishCountryView {

    private WishCountryPresenter countryPresenter;
    private WishCountryAdapter countryAdapter;

    private void openSchoolsView() {
        Task task = new Task.Builder()
                .setKeyType("VIEW")
                .setUri(new Uri.Builder().scheme("horizon")
                        .authority("51offer")
                        .appendPath("schools")
                        .build().toString())
                .build();

        TaskLauncher.launchTask(getApplication(), task, getPageName());
    }

    @Override
    public void showError(String url) {
        Intent h5 = new Intent(this, H5StaticActivity.class);
        h5.putExtra("static_h5_type", url);
        startActivity(h5);
    }

    @Override
    public void onCountriesLoaded() {
        // The adapter was built over presenter.getCountries(), and this redraws it after a load.
        countryAdapter.notifyDataSetChanged();
    }

    /**
     * A failed load leaves the list as it was.
     */
    @Override
    public void onCountriesFailed() {

    }

    @Override
    public void onBackPressed() {
        List<WishCountry> countries = countryPresenter.getCountries();

        // Uses the same test as HomeActivity, so returning with a positive id stops HomeActivity
        // from sending the user back here.
        boolean needsIntention = PrefsMigration.getUserPrefs().getUserIntention(this).country_id <= 0;
        if (needsIntention) {
            // For example, a loaded list starting with France saves France. An empty or null list
            // saves the built-in United Kingdom entry with id 44.
            WishCountry defaultCountry = ListUtils.isNotEmpty(countries)
                    ? countries.get(0)
                    : new WishCountry(44, "英国", "United Kingdom", "");
            PrefsMigration.getUserPrefs().saveWishCountry(this, defaultCountry);
        }
        // Runs on every exit, whether or not the user picked a country.
        openSchoolsView();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_intention_country);

        androidx.appcompat.widget.Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.ic_close_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon goes through the same back path, so the default-country rule also
                // applies to it.
                onBackPressed();
            }
        });

        RecyclerView rcv = (RecyclerView) findViewById(R.id.intention_country_rcv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        rcv.setLayoutManager(layoutManager);
        countryPresenter = new WishCountryPresenter(this);
        rcv.setAdapter(countryAdapter = new WishCountryAdapter(this, countryPresenter.getCountries()));

        countryPresenter.loadCountries(getLoadingIndicator());
    }

    @Override
    public void showSelectedCountry(WishCountry country) {
        // The presenter stores the choice first, so the school and news receivers see the new
        // country when they refresh.
        countryPresenter.selectCountry(this, country);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.evtetec.offer.home.school"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.evtetec.offer.home.news"));
    }
}
