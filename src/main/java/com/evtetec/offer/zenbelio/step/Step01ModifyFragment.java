/*
 * Shows a summary and an appointment state for the first step, and lets the user reopen the wish
 * picker or go to the intention page. A Step01Presenter created in onViewCreated fills the screen
 * through showSummary and showAppointment, so loadData, getSelectedWish and getProgress only work
 * once the view exists. Tapping the root view opens a confirmation dialog; confirming launches the
 * wish page and sends a close action through LocalBroadcastManager. A local receiver, registered
 * in onViewCreated and removed in onDestroy, switches the order button to its booked state when
 * the appointment-refresh action arrives.
 */
package com.evtetec.offer.zenbelio.step;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import analytics.Analytics;

import com.evtetec.model.Task;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;
import com.evtetec.offer.pop.OFRPopDialog;
import com.evtetec.offer.pop.PopDialog;

import ixnelor.Step01Presenter;
import ixnelor.Step01View;

import task.TaskLauncher;

public class Step01ModifyFragment extends OFRBaseFragment implements Step01View {

    /**
     * Assigned in onViewCreated; every method that delegates to it throws NullPointerException if
     * called before then.
     */
    private Step01Presenter presenter;
    private TextView darkDesc;
    private TextView orderCountry;
    private TextView orderButton;
    /**
     * Kept in a field so onDestroy can unregister the same instance that onViewCreated registered.
     */
    private RefreshReceiver refreshReceiver;

    private void openWishPage() {
        final Task task = new Task.Builder()
            .setKeyType("VIEW")
            .setUri(new Uri.Builder()
                .scheme("horizon")
                .authority("51offer")
                .appendPath("wish")
                .build()
                .toString())
            .build();
        TaskLauncher.launchTask(getContext(), task, getPageName());
        final Intent pickResultCloseIntent = new Intent("com.evtetec.offer.pick_result_close");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(pickResultCloseIntent);
    }

    /**
     * Hands this fragment's loading indicator to the presenter; the presenter was given this
     * fragment as its view in onViewCreated.
     */
    public void loadData() {
        this.presenter.loadStep01(getLoadingIndicator());
    }

    /**
     * Comes from the presenter's state, not from any text shown on screen.
     */
    public String getSelectedWish() {
        return presenter.getCountryKey();
    }

    public int getProgress() {
        return presenter.getSupportChart();
    }

    @Override
    public void showSummary(String summary) {
        darkDesc.setText(summary);
    }

    /**
     * Status 1 means booked: the button becomes unclickable and selected, and shows
     * step01_ordered. Any other value, for example 0, leaves it clickable and unselected, showing
     * step01_order.
     */
    @Override
    public void showAppointment(int status, String country) {
        orderCountry.setText(getString(R.string.step01_order_country,country));
        orderButton.setClickable(status != 1);
        orderButton.setSelected(status == 1);
        orderButton.setText(status == 1 ? R.string.step01_ordered : R.string.step01_order);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_step01_modify, container, false);
    }

    /**
     * The null check covers a fragment destroyed before onViewCreated ran; clearing the field
     * prevents a second unregister.
     */
    @Override
    public void onDestroy() {
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener sits on the root view, so any tap that no child consumes opens the dialog.
        // Here the negative button performs the edit and the positive button only cancels.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new OFRPopDialog.Builder(v.getContext())
                    .setTitleRes(R.string.modify_abroad_wish_btn_tip_info)
                    .setNegativeButtonRes(R.string.modify_abroad_wish_btn_sure, new PopDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(PopDialog pop) {
                            // The dialog is dismissed first, then the wish page is launched and
                            // the edit event is tracked.
                            pop.dismissPop();
                            openWishPage();
                            Analytics.track(getContext(), getPageName(), "aischoolV3_editstepone");
                        }
                    })
                    .setPositiveButtonRes(R.string.action_cancel, new PopDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(PopDialog pop) {
                            pop.dismissPop();
                        }
                    })
                    .createAndShow();
            }
        });


        darkDesc = (TextView) view.findViewById(R.id.step01_dark_desc);
        orderCountry = (TextView) view.findViewById(R.id.step01_orderCountry);
        orderButton=(TextView) view.findViewById(R.id.step01_orderBtn);

        // Created only after the three TextViews are bound, because showSummary and
        // showAppointment write straight into them.
        presenter = new Step01Presenter(this);
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Task task = new Task.Builder()
                    .setKeyType("VIEW")
                    .setUri(new Uri.Builder()
                        .scheme("horizon")
                        .authority("51offer")
                        .appendPath("intention")
                        .build()
                        .toString())
                    .build();
                TaskLauncher.launchTask(getContext(), task, getPageName());
            }
        });

        // The filter holds the single action that onReceive checks again.
        refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evtetec.offer.make.appointment.refresh");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, filter);
    }

    /**
     * An inner, non-static class, so it can reach the fragment's orderButton directly.
     */
    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Applies the same state that showAppointment gives for status 1, without going back
            // through the presenter.
            if(!TextUtils.isEmpty(action) && TextUtils.equals(action, "com.evtetec.offer.make.appointment.refresh")){
                 orderButton.setClickable(false);
                 orderButton.setSelected(true);
                 orderButton.setText(R.string.step01_ordered);
            }
        }
    }
}
