/*
 * Shows step two's input list and wires together Step02Adapter, Step02Presenter and the host
 * activity. The presenter owns the input infos and no-support items, which the adapter and the
 * divider decoration both read. This fragment acts as the presenter's view: it refreshes the list,
 * opens StepSearchActivity for an input and passes the returned input back through
 * onActivityResult. finishFlow launches the pick_transition page and goNextStep opens
 * PickPurposeActivity; both finish the current activity. loadData and showLoading need
 * onViewCreated to have run first, because the presenter is created there.
 */
package com.evtetec.offer.zenbelio.step;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import analytics.Analytics;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.model.Task;
import com.evtetec.model.zenbelio.step.IStep02NoSupport;
import com.evtetec.model.zenbelio.step.Step02InputInfo;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;
import com.evtetec.offer.zenbelio.PickPurposeActivity;

import divider.DividerDecoration;
import divider.SectionDividerDecoration;

import pick.step02.Step02Adapter;

import ixnelor.Step02Presenter;
import ixnelor.Step02View;

import task.TaskLauncher;

import java.util.List;

public class Step02Fragment extends OFRBaseFragment implements Step02View {

    private Step02Adapter adapter;

    private RecyclerView list;

    /**
     * Set only when the attached context implements StepHost; getLinkageKey and getFlowType fall
     * back to "" and 1 without it.
     */
    private StepHost host;

    private Step02Presenter presenter;

    public void loadData() {
        this.presenter.loadStep02(getLoadingIndicator());
    }

    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public String getLinkageKey() {
        return this.host != null ? this.host.getPageName() : "";
    }

    @Override
    public int getFlowType() {
        return this.host != null ? this.host.getStepIndex() : 1;
    }

    @Override
    public void setSelectedIds(String countryIds, String areaIds, String disciplineIds) {
        this.presenter.loadLinkedInput(countryIds, areaIds, disciplineIds);
    }

    /**
     * Returns the presenter's isInputValid result for the given info.
     */
    @Override
    public boolean isInputRequired(Step02InputInfo info) {
        return presenter.isInputValid(info);
    }

    /**
     * Builds a shared-element transition from the given pairs. Request code 1 matches the case
     * handled in onActivityResult, and the same "search_input" key is read back there.
     */
    @Override
    public void openInputDetail(Step02InputInfo inputInfo, Pair<View, String>... pairs) {
        final Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pairs).toBundle();
        final Intent searchIntent = new Intent(getContext(), StepSearchActivity.class);
        searchIntent.putExtra("search_input", inputInfo);
        startActivityForResult(searchIntent, 1, options);
    }

    @Override
    public void finishFlow() {
        final Task task = new Task.Builder()
            .setKeyType("VIEW")
            .setUri(new Uri.Builder()
                .scheme("horizon")
                .authority("51offer")
                .appendPath("pick_transition")
                .build()
                .toString())
            .build();
        // The current activity finishes after the task launches, so it leaves the back stack.
        TaskLauncher.launchTask(getContext(), task, getPageName());
        getActivity().finish();
        Analytics.track(getContext(), getPageName(), "aischoolV3_steptwo_startchoose");
    }

    @Override
    public void goNextStep() {
        final Intent intent = new Intent(getActivity2(), PickPurposeActivity.class);
        getActivity().startActivity(intent);
        getActivity().finish();
        Analytics.track(getContext(), getPageName(), "aischoolV4_steptwo_result_generate");
    }


    /**
     * Displays nothing itself; it asks the presenter to submit step two using the loading
     * indicator.
     */
    @Override
    public void showLoading() {
        presenter.submitStep02(getLoadingIndicator());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 is handled. A cancelled result or any other code leaves the inputs
        // unchanged; on RESULT_OK, data is dereferenced without a null check.
        switch (requestCode) {
            case 1: {
                if (Activity.RESULT_OK == resultCode) {
                    final Step02InputInfo selectedInfo = data.getParcelableExtra("search_input");
                    presenter.updateInputValue(selectedInfo);
                }
            }
            break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StepHost) {
            host = (StepHost) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_step02, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.list = (RecyclerView) view.findViewById(R.id.pick_step02_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        this.list.setLayoutManager(layoutManager);
        this.list.setHasFixedSize(true);
        this.presenter = new Step02Presenter(this);
        // The adapter is given the lists returned by the presenter, and refreshList redraws from
        // them.
        this.adapter = new Step02Adapter(this, presenter.getInputInfos(), presenter.getNoSupportItems());
        this.list.setAdapter(this.adapter);
        this.list.addItemDecoration(new SectionDividerDecoration.Builder(getContext())
            .setDividerTypeProvider(new DividerDecoration.DividerTypeProvider() {
                @Override
                public int getDividerType(int section, RecyclerView parent) {
                    final List<IStep02NoSupport> noSupportData = presenter.getNoSupportItems();
                    // A section after the last no-support index gets divider type 1 and earlier
                    // ones get 0. For example, with 2 no-support items, sections 0 and 1 get 0 and
                    // section 2 onward gets 1; with none, every section gets 1.
                    return noSupportData.size() - 1 < section ? 1 : 0;
                }
            })
            .setAdapter(adapter)
            .build());
    }

    /**
     * Package-private; only the step index and page name are asked of the host activity.
     */
    interface StepHost {
        int getStepIndex();

        String getPageName();
    }

}
