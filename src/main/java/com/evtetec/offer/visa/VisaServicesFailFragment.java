/*
 * Shows the failure page with a reload button. A tap calls the ReloadListener set through
 * setListener and does nothing if no listener is set.
 */
package com.evtetec.offer.visa;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;

public class VisaServicesFailFragment extends OFRBaseFragment {

    /**
     * Not saved with the fragment, so after recreation it stays null until the host sets it again.
     */
    private ReloadListener listener;
    private TextView reloadButton;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visa_services_fail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        reloadButton = view.findViewById(R.id.visa_service_reload);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReload();
                }
            }
        });
    }

    public void setListener(ReloadListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host, which decides what a reload does.
     */
    public interface ReloadListener {
        public void onReload();
    }
}
