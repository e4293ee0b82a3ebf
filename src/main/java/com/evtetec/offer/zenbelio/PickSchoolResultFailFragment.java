/*
 * Failure screen of the pick-result flow that offers a reload. The reload presenter is created in
 * onAttach only when the host activity implements PickResultDataView. A tap on the reload text
 * calls loadResultData with this fragment's loading indicator, and the presenter was constructed
 * with the host activity as its view.
 */
package com.evtetec.offer.zenbelio;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.pick.PickResultDataPresenter;
import app.pick.PickResultDataView;

import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;

public class PickSchoolResultFailFragment extends OFRBaseFragment {
    private TextView                   reloadText;
    private PickResultDataPresenter    reloadPresenter;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // If the host does not implement PickResultDataView, reloadPresenter stays null and reload
        // taps do nothing.
        if(context instanceof PickResultDataView){
            reloadPresenter = new PickResultDataPresenter((PickResultDataView)context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pick_result_fail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        reloadText = (TextView) view.findViewById(R.id.pick_result_reload);
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(reloadPresenter != null){
                    // Each tap starts a new load. Nothing here blocks repeated taps.
                    reloadPresenter.loadResultData(getLoadingIndicator());
                }
            }
        });
    }
}
