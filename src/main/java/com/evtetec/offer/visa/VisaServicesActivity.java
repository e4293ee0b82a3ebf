/*
 * Hosts the visa service flow in one container and swaps among three fragments: an entry form, a
 * detail page for a chosen condition, and a failure page with a reload button. onCreate sets up
 * the toolbar and creates an EntryPresenter with the loading indicator. As the ServicesView, the
 * activity then gets showEntry, showDetail or showFail calls. Each fragment's listener routes back
 * into these same methods. The first toolbar menu item is made visible only by showDetail, and
 * selecting it returns to the entry form.
 */
package com.evtetec.offer.visa;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import analytics.Analytics;

import com.google.gson.Gson;

import com.evtetec.model.visa.VisaServiceEntry;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;

import mvp.EntryPresenter;
import mvp.ServicesView;

public class VisaServicesActivity extends OFRBaseActivity implements ServicesView {

    /**
     * Kept so each show method can toggle the first menu item after swapping fragments.
     */
    private Toolbar toolbar;
    private EntryPresenter entryPresenter;
    @Override
    public void showDetail(VisaServiceEntry.Condition condition) {
        // The condition reaches the fragment as a Gson JSON string in its arguments; with no
        // presenter or a null condition the current fragment stays on screen.
        if (entryPresenter != null && condition != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            VisaServicesDetailFragment fragment = VisaServicesDetailFragment.newInstance(new Gson().toJson(condition));
            fragment.setListener(new VisaServicesDetailFragment.DetailListener() {
                @Override
                public void onTitleChanged(String title) {
                    // The detail fragment sends an empty title while its header is expanded and
                    // the header title once it is mostly collapsed, so the action bar follows the
                    // scroll.
                    getSupportActionBar().setTitle(title);
                }

                @Override
                public void onBack() {
                    // A failure inside the detail page brings up the failure page, not the entry
                    // form.
                    showFail();
                }
            });
            fragmentTransaction.replace(R.id.visa_service_layout, fragment);
            commitTransaction(fragmentTransaction);
            // Reveals the back-to-entry item; showEntry and showFail hide it again.
            if (toolbar.getMenu() != null && toolbar.getMenu().size() > 0) {
                if (toolbar.getMenu().getItem(0) != null) {
                    toolbar.getMenu().getItem(0).setVisible(true);
                }
            }
        }
    }

    @Override
    public void showEntry() {
        // Without an entry from the presenter there is nothing to build the form from, so the
        // failure page is shown instead.
        if (entryPresenter != null && entryPresenter.getEntry() != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            VisaServicesEntryFragment fragment = VisaServicesEntryFragment.newInstance(new Gson().toJson(entryPresenter.getEntry()));
            fragment.setListener(new VisaServicesEntryFragment.EntryListener() {
                @Override
                public void onConfirm(VisaServiceEntry.Condition condition) {
                    showDetail(condition);
                }
            });
            fragmentTransaction.replace(R.id.visa_service_layout, fragment);
            commitTransaction(fragmentTransaction);
            if (toolbar.getMenu() != null && toolbar.getMenu().size() > 0) {
                if (toolbar.getMenu().getItem(0) != null) {
                    toolbar.getMenu().getItem(0).setVisible(false);
                }
            }
        } else {
            showFail();
        }
    }

    @Override
    public void showFail() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        VisaServicesFailFragment fragment = new VisaServicesFailFragment();
        fragment.setListener(new VisaServicesFailFragment.ReloadListener() {
            @Override
            public void onReload() {
                // Reload repeats the start-up step from onCreate: attaching the presenter again
                // with the loading indicator.
                if (entryPresenter != null) {
                    entryPresenter.attach(getLoadingIndicator());
                }
            }
        });
        fragmentTransaction.replace(R.id.visa_service_layout, fragment);
        commitTransaction(fragmentTransaction);
        if (toolbar.getMenu() != null && toolbar.getMenu().size() > 0) {
            if (toolbar.getMenu().getItem(0) != null) {
                toolbar.getMenu().getItem(0).setVisible(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visa_services);
        toolbar = findViewById(R.id.visa_service_toolbar);
        // An empty toolbar title leaves the action bar blank until setTitle is called, such as
        // from the detail fragment's scroll callback.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The toolbar field must be assigned before any show method runs, since each one reads its
        // menu.
        entryPresenter = new EntryPresenter(this);
        entryPresenter.attach(getLoadingIndicator());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_visa_back, menu);
        if (menu != null) {
            if (menu.size() > 0 && menu.getItem(0) != null) {
                // The back item starts hidden; only showDetail makes it visible.
                menu.getItem(0).setVisible(false);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back item returns to the entry form and records a "visa_change" analytics event for
        // this page.
        if (item.getItemId() == R.id.visa_service_back) {
            showEntry();
            Analytics.track(this, getPageName(), "visa_change");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
