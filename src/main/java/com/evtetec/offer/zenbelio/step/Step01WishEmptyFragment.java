/*
 * Shows a static layout whose customer-service text opens H5StaticActivity for the
 * customer_service_h5_step1 page, with a transition started from the tapped view, and records an
 * analytics event.
 */
package com.evtetec.offer.zenbelio.step;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import analytics.Analytics;

import app.core.TransitionLauncher;

import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;
import com.evtetec.offer.h5.H5StaticActivity;

public class Step01WishEmptyFragment extends OFRBaseFragment {
    private TextView customerServiceText;

    /**
     * Only calls super; unlike the other step fragments, this one reads no host.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_step01_empty, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        customerServiceText = (TextView) view.findViewById(R.id.step01_53serviceTxt);
        customerServiceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent aboutUsIntent = new Intent(getActivity(), H5StaticActivity.class);
                // This extra chooses which static page H5StaticActivity loads.
                aboutUsIntent.putExtra("static_h5_type", "customer_service_h5_step1");
                TransitionLauncher.startActivityWithView(getActivity(),aboutUsIntent, v);
                Analytics.track(getContext(), getPageName(), "aischool_stepone_noneask");
            }
        });
    }
}
