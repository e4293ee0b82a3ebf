/*
 * Material-stage card page: the shared card list from CardDetailsFragment, plus a smart material
 * sample button in a collapsing app bar and a toolbar menu that opens the sample or the knowledge
 * page. The button shrinks and fades with the app bar's offset fraction. Implementing
 * MaterialCardView makes the base class pick CardMaterialPresenter and the material colour,
 * refresh action and knowledge title.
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
import com.evtetec.offer.h5.H5SmartMaterialSampleActivity;
import com.evtetec.offer.home.apply.mvp.CardMaterialPresenter;

import offer.ui.MaterialCardView;
import listener.AppBarOffsetListener;

public class CardMaterialFragment extends CardDetailsFragment<CardMaterialPresenter>
                                  implements MaterialCardView,
                                             View.OnClickListener,
                                             Toolbar.OnMenuItemClickListener {

    public static CardMaterialFragment newInstance(boolean pendingVisible) {
        CardMaterialFragment fragment = new CardMaterialFragment();
        fragment.setPendingVisible(pendingVisible);
        return fragment;
    }

    public void openSmartMaterial() {
        // Unlike the other card pages, this starts an activity directly instead of launching a
        // task URI, then logs aimaterial.
        startActivity(new Intent(getActivity(), H5SmartMaterialSampleActivity.class));
        Analytics.track(getContext(), getPageName(), "aimaterial");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.card_smart_material_sample) {
            openSmartMaterial();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_material, container, false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true only for the sample and knowledge items; any other id falls through with
        // false.
        int itemId = item.getItemId();
        if (itemId == R.id.smart_material_sample) {
            openSmartMaterial();
            return true;
        } else if (itemId == R.id.knowledge) {
            openKnowledge();
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must run first, so the base class has found the refresh layout and list before this page
        // wires its toolbar.
        super.onViewCreated(view, savedInstanceState);
        // toolbar
        final Toolbar toolbar = view.findViewById(R.id.card_material_toolbar);
        toolbar.inflateMenu(R.menu.menu_card_material);
        toolbar.setOnMenuItemClickListener(this);
        final View smartMaterialSample = view.findViewById(R.id.card_smart_material_sample);
        // listen
        smartMaterialSample.setOnClickListener(this);
        AppBarLayout appBarLayout = view.findViewById(R.id.card_material_appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                float fraction = getOffsetFraction(appBarLayout, offset);
                // menu item shows once the sample button is fully collapsed
                toolbar.getMenu().getItem(0).setVisible(fraction <= 0f);
                // The software layer is set only while scale and alpha change, then set back to
                // none.
                smartMaterialSample.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                // At fraction 0.5 the button is drawn at half size and half opacity; at 0 it
                // disappears.
                smartMaterialSample.setScaleX(fraction);
                smartMaterialSample.setScaleY(fraction);
                smartMaterialSample.setAlpha(fraction);
                smartMaterialSample.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
    }
}
