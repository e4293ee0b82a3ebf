/*
 * Hosts the pre-departure card screen and sends the user to the visa services screen from two
 * entry points: a visa button in the page body and a toolbar menu. The toolbar menu also has a
 * knowledge item. As the app bar collapses, an offset listener shrinks and fades the visa button
 * and toggles the toolbar's visa item, so one visa entry point or the other is offered.
 */
package com.evtetec.offer.home.apply;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import analytics.Analytics;

import com.google.android.material.appbar.AppBarLayout;
import com.evtetec.offer.R;
import com.evtetec.offer.home.apply.mvp.CardPreDepartPresenter;
import com.evtetec.offer.visa.VisaServicesActivity;

import offer.ui.PreDepartCardView;

import listener.AppBarOffsetListener;

public class CardPreDepartFragment
        extends CardDetailsFragment<CardPreDepartPresenter>
        implements PreDepartCardView, Toolbar.OnMenuItemClickListener, View.OnClickListener {

    /**
     * The visibility flag is handed to setPendingVisible on the new instance before it is
     * returned, so callers should create the fragment through this factory rather than the
     * constructor.
     */
    public static CardPreDepartFragment newInstance(boolean isVisible){
        CardPreDepartFragment fragment = new CardPreDepartFragment();
        fragment.setPendingVisible(isVisible);
        return fragment;
    }

    /**
     * Starts the visa screen from getActivity2() and then records a "visa" analytics event under
     * this page's name, so the toolbar path and the button path are tracked the same way.
     */
    public void openVisaService() {
        Intent intent = new Intent(getActivity2(), VisaServicesActivity.class);
        getActivity2().startActivity(intent);
        Analytics.track(getActivity2(), getPageName(), "visa");
    }

    @Override
    public void onClick(View view) {
        // This listener is only attached to the visa button, but the id check keeps other views
        // from opening the visa screen if they are wired to it later.
        if (view.getId() == R.id.card_pre_depart_visa_service) {
            openVisaService();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_pre_depart, container, false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // Returns true for the two handled items to mark the click consumed; any other id returns
        // false so the toolbar can pass it on.
        if (id == R.id.visa_service) {
            openVisaService();
            return true;
        } else if (id == R.id.knowledge) {
            openKnowledge();
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Toolbar toolbar = (Toolbar) view.findViewById(R.id.card_pre_depart_toolbar);
        toolbar.inflateMenu(R.menu.menu_card_pre_depart);
        toolbar.setOnMenuItemClickListener(this);
        final View visaView =  view.findViewById(R.id.card_pre_depart_visa_service);
        AppBarLayout appBar = (AppBarLayout) view.findViewById(R.id.card_pre_depart_appbar);
        appBar.addOnOffsetChangedListener(new AppBarOffsetListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float offsetFraction = getOffsetFraction(appBarLayout, verticalOffset);
                // the toolbar's visa item only shows once the visa button has shrunk away
                toolbar.getMenu().getItem(0).setVisible(offsetFraction <= 0);
                // The button uses a software layer while its scale and alpha are set, and the
                // layer type is reset to none right afterwards.
                visaView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                // Scale and alpha both follow the offset fraction, so the button shrinks and fades
                // together as the bar collapses.
                visaView.setScaleX(offsetFraction);
                visaView.setScaleY(offsetFraction);
                visaView.setAlpha(offsetFraction);
                visaView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        // set up click listener
        view.findViewById(R.id.card_pre_depart_visa_service).setOnClickListener(this);
    }
}
