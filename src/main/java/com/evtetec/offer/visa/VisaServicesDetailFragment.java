/*
 * Shows the detail for one visa service condition: a collapsing header with title, subtitle,
 * description and timeline image above a list. The condition arrives as JSON in the arguments from
 * newInstance, is parsed in onViewCreated and given to a DetailPresenter, whose item list backs
 * the adapter. Loading always starts through the refresh spinner, both on first display and on
 * swipe. The presenter's view callbacks fill the header, stop the spinner, or report failure to
 * the host through DetailListener, which also receives title changes as the header collapses.
 */
package com.evtetec.offer.visa;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import app.visa.VisaDetailAdapter;

import com.google.android.material.appbar.AppBarLayout;
import com.evtetec.model.visa.VisaServiceEntry;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;

import mvp.DetailPresenter;
import mvp.DetailView;

import listener.AppBarOffsetListener;

public class VisaServicesDetailFragment extends OFRBaseFragment implements DetailView {

    private VisaDetailAdapter adapter;
    private TextView titleView;
    private TextView subTitleView;
    private TextView descriptionView;
    private ImageView timelineImage;

    private DetailPresenter presenter;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Set by the host after construction and not saved, so a recreated fragment has none until it
     * is set again; every callback into it is skipped while it is null.
     */
    private DetailListener listener;

    public static VisaServicesDetailFragment newInstance(String condition) {
        VisaServicesDetailFragment fragment = new VisaServicesDetailFragment();

        Bundle args = new Bundle();
        args.putString("conditionData", condition);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Both the swipe gesture and the initial posted load go through here to the presenter.
     */
    public void loadData() {
        presenter.refresh();
    }

    public void setListener(DetailListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFail() {
        if (listener != null) {
            listener.onBack();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visa_services_detail, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (presenter != null) {
            // Stores the presenter's current condition as JSON under the same key the arguments
            // use.
            outState.putString("conditionData", new Gson().toJson(presenter.getCondition()));
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppBarLayout appBarLayout = view.findViewById(R.id.visa_service_deatil_appbar);

        titleView = view.findViewById(R.id.visa_service_deatil_title);
        subTitleView = view.findViewById(R.id.visa_service_deatil_sub_title);
        descriptionView = view.findViewById(R.id.visa_service_deatil_description);
        timelineImage = view.findViewById(R.id.visa_service_deatil_timeline);

        refreshLayout = view.findViewById(R.id.visa_service_deatil_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorSwipeRefresh);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        recyclerView = view.findViewById(R.id.visa_service_detail_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity2(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // The fraction from AppBarOffsetListener becomes the header's alpha, so it fades
                // as it scrolls.
                float alphaPercent = getOffsetFraction(appBarLayout, offset);
                appBarLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                appBarLayout.setAlpha(alphaPercent);
                appBarLayout.setLayerType(View.LAYER_TYPE_NONE, null);
                // Show the title in the action bar once the header is mostly collapsed
                String title = "";
                // Example: with a total scroll range of 300, an offset of -240 gives 0.8, above
                // 0.7, so the header title is sent; -150 gives 0.5 and sends an empty title, which
                // blanks the action bar.
                if ((((float)Math.abs(offset)) / (float)appBarLayout.getTotalScrollRange()) > 0.7) {
                    title = titleView.getText().toString();
                }
                if (listener != null) {
                    listener.onTitleChanged(title);
                }
            }
        });

        // Gson returns null for a null string, and that null condition goes to the presenter as it
        // is.
        String conditionData = getArguments().getString("conditionData");
        VisaServiceEntry.Condition condition = new Gson().fromJson(conditionData, VisaServiceEntry.Condition.class);
        presenter = new DetailPresenter(this, condition);
        // Created after the presenter because it takes the presenter's item list.
        adapter = new VisaDetailAdapter(this, presenter.getItems());
        recyclerView.setAdapter(adapter);

        // Posting to the main looper defers the first load until view setup has finished, and the
        // isRefreshing check stops a second load from starting if the spinner is already running.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(true);
                    loadData();
                }
            }
        });
    }

    @Override
    public void hideRefreshing() {
        // Goes through runOnUiThread so the spinner is changed on the UI thread, whichever thread
        // calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void showContent(String title, String subTitle, String description, String image) {
        // The adapter is cleared before the header is refilled; null or empty fields show as empty
        // text.
        adapter.clear();

        titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        subTitleView.setText(TextUtils.isEmpty(subTitle) ? "" : subTitle);
        descriptionView.setText(TextUtils.isEmpty(description) ? "" : description);
        getImageLoader().load(TextUtils.isEmpty(image) ? "" : image).into(timelineImage);
    }

    /**
     * Implemented by the host: it gets title text for its action bar and a signal that loading
     * failed.
     */
    public interface DetailListener {
        public void onTitleChanged(String title);
        public void onBack();
    }
}
