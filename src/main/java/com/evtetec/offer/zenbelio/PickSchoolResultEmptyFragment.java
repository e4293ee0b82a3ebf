/*
 * Empty-result screen of the pick-result flow. It inflates its layout, and a tap on the service
 * text opens H5StaticActivity with static_h5_type set to customer_service_h5_step3. The activity
 * is launched through TransitionLauncher from the tapped view, and the tap is logged as an
 * analytics event.
 */
package com.evtetec.offer.zenbelio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.TransitionLauncher;

import analytics.Analytics;

import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;
import com.evtetec.offer.h5.H5StaticActivity;

public class PickSchoolResultEmptyFragment extends OFRBaseFragment {
    private TextView serviceText;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pick_result_empty, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The id must exist in fragment_pick_result_empty, because the click listener is set on
        // the result without a null check.
        serviceText = (TextView) view.findViewById(R.id.pick_result_53serviceTxt);
        serviceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), H5StaticActivity.class);
                intent.putExtra("static_h5_type", "customer_service_h5_step3");
                // The tapped view is passed so TransitionLauncher can start the activity from it.
                TransitionLauncher.startActivityWithView(getActivity(), intent, view);

                Analytics.track(getContext(), PickSchoolResultEmptyFragment.this.getPageName(), "aischoolV3_53service");
            }
        });
    }

}
