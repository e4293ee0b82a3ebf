/*
 * Shows today's application cards in a pull-to-refresh list, with a rotating strip of offer tips
 * and a month and day header. A TodayPresenter created with the view loads the data and calls back
 * through the TodayView methods to fill the adapter, tips, date and empty state, then calls
 * onFinished to stop the spinner. A local broadcast receiver registered with the view, and the
 * lazy first load, both call refreshCards. The keyword from showTitle is kept and later passed to
 * the country load and returned as the country id.
 */
package com.evtetec.offer.home.apply;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import offer.card.TodayAdapter;

import analytics.Analytics;

import com.evtetec.model.apply.OfferTip;
import com.evtetec.model.apply.RecommendItem;
import com.evtetec.model.apply.TodayCard;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseLazyFragment;
import com.evtetec.offer.fixbug.WrapContentLinearLayoutManager;
import com.evtetec.offer.pop.PopAbroadExperienceActivity;

import offer.ui.TodayPresenter;
import offer.ui.TodayView;

import java.util.ArrayList;
import java.util.List;

import listener.TabSelectListener;

import app.core.TransitionLauncher;

public class CardTodayFragment extends OFRBaseLazyFragment
        implements TodayView {
    private RecyclerView recyclerView;
    private TodayAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Shown by showEmpty(true) when there is nothing to list; hidden with GONE otherwise.
     */
    private View alldoneView;
    private ViewFlipper loopPlay;
    private TextView monthText;
    private TextView dayText;
    private TabSelectListener listener;
    private TodayPresenter presenter;
    /**
     * Starts empty and is replaced only in showTitle; refreshCards passes it to loadCountries and
     * getCountryId returns it.
     */
    private String keyword ="";
    private BroadcastReceiver receiver;



    public static CardTodayFragment newInstance(boolean isVisible) {
        CardTodayFragment fragment = new CardTodayFragment();
        fragment.setPendingVisible(isVisible);
        return fragment;
    }

    /**
     * Entry point for lazy loading and broadcasts. It returns early before the view exists or
     * while a refresh is running, so a burst of broadcasts starts only one load. It turns the
     * spinner on itself and loads today's cards, tips and countries.
     */
    public void refreshCards() {
        if (refreshLayout == null || refreshLayout.isRefreshing()) {
            return;
        }
        if(presenter!=null){
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(true);
            presenter.loadToday();
            presenter.loadOfferTips();
            presenter.loadCountries(keyword);

        }

    }

    /**
     * Handler for the user's swipe, where the layout already shows its spinner. Unlike
     * refreshCards, it loads the selected recommendation instead of countries and clears the
     * adapter's loading flag.
     */
    public void reloadCards() {

        if (presenter == null) {
            return;
        }
        presenter.loadToday();
        presenter.loadOfferTips();
        presenter.loadSelectedRecommend();
        adapter.setLoading(false);
    }

    public List<RecommendItem> getRecommendItems() {
        // With no presenter this returns a new empty list, while getTodayCards returns null. The
        // adapter built in onViewCreated must therefore tolerate a null card list.
        return presenter == null ? new ArrayList<RecommendItem>() : presenter.getItems();
    }

    public List<TodayCard> getTodayCards() {
        return presenter == null ? null : presenter.getTodayCards();
    }


    @Override
    public int getTotalOffers() {
        return presenter == null ? 0 : presenter.getTotalOffers();
    }

    @Override
    public boolean isNewbieBoard() {
        return presenter == null ? false : presenter.isNewbieBoard();
    }

    @Override
    public void showEmpty(boolean show) {
        if(alldoneView!=null){
            alldoneView.setVisibility(show ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showDate(String month, String day) {
        // A null or empty month or day is shown as a blank, so a stale value never stays on
        // screen.
        monthText.setText(TextUtils.isEmpty(month) ? "" : month);
        dayText.setText(TextUtils.isEmpty(day) ? "" : day);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_today, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        monthText = (TextView) view.findViewById(R.id.month);
        dayText = (TextView) view.findViewById(R.id.day);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.today_refresh);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorSwipeRefresh));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadCards();
            }
        });
        // Pull-to-refresh stays disabled until refreshCards first enables it, so the user cannot
        // swipe before the initial load starts.
        refreshLayout.setEnabled(false);
        recyclerView = (RecyclerView) view.findViewById(R.id.today_list);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        // Stacking from the end lays items out from the bottom of the list.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        alldoneView = view.findViewById(R.id.card_today_alldone);

        loopPlay = (ViewFlipper)view.findViewById(R.id.loopPlay);


        // The presenter must exist before the adapter is built, because getRecommendItems and
        // getTodayCards read from it; without it the adapter would get an empty list and null.
        presenter = new TodayPresenter(this);
        adapter = new TodayAdapter(this, getRecommendItems(), getTodayCards());
        recyclerView.setAdapter(adapter);
        receiver = new CardRefreshReceiver();
        // The six actions here must match the cases in CardRefreshReceiver; an action added only
        // here would be delivered but ignored.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evtetec.offer.all_card_refresh");
        intentFilter.addAction("com.evtetec.offer.card_today_refresh");
        intentFilter.addAction("com.evtetec.offer.card_pick_school_refresh");
        intentFilter.addAction("com.evtetec.offer.card_material_refresh");
        intentFilter.addAction("com.evtetec.offer.card_apply_refresh");
        intentFilter.addAction("com.evtetec.offer.card_pre_depart_refresh");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null) {
            // Unregistering here pairs with the registration in onViewCreated, so each recreated
            // view leaves no extra receiver behind.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        }
    }

    public void setListener(TabSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLazyLoad() {
        // Posting to a Handler on the current thread's looper delays refreshCards until the
        // current message has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                refreshCards();
            }
        });
    }

    @Override
    public void showOfferTips(List<OfferTip>offerTips) {
        // The old tips are cleared before the null check, so a null list leaves the flipper empty
        // rather than showing stale tips.
        loopPlay.removeAllViews();
        if (offerTips == null)
            return;
        for(OfferTip item:offerTips){
            View loopPlayItemView =LayoutInflater.from(getContext()).inflate(R.layout.item_card_today_loopplay,null);

            TextView timeText =(TextView)loopPlayItemView.findViewById(R.id.item_card_today_tip_time);
            TextView msgText =(TextView)loopPlayItemView.findViewById(R.id.item_card_today_tip_msg);
            // Null entries are skipped and add no view to the flipper.
            if(item==null){
                continue;
            }
            timeText.setText(item.offer_date);
            msgText.setText(item.title);
            loopPlayItemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Context context =v.getContext();
                    Intent intent =new Intent(context,PopAbroadExperienceActivity.class);
                    intent.putExtra("\u7559\u5b66\u5386\u7a0boffer_status",item);
                    // An Activity context gets a view-based transition through TransitionLauncher;
                    // any other context falls back to a plain startActivity.
                    if (context instanceof Activity) {
                        TransitionLauncher.startActivityWithView((Activity) context, intent, v);
                    } else {
                        context.startActivity(intent);
                    }
                    Analytics.track(context, getPageName(), "applytoday_offershow");
                }
            });

            loopPlay.addView(loopPlayItemView);
        }
    }

    @Override
    public void showTitle(String keyword) {
        if(presenter!=null){
            // The keyword is stored only when a presenter exists, then the selected recommendation
            // is reloaded.
            this.keyword= keyword;
            presenter.loadSelectedRecommend();
        }

    }

    @Override
    public void showRecommend(String id) {
        // An empty id or a missing tab listener makes this a no-op.
        if (TextUtils.isEmpty(id) || listener == null) {
            return;
        }
        listener.selectTab(id);
    }

    @Override
    public void onFinished() {
        // The spinner is turned off through runOnUiThread, so the presenter may report completion
        // from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(refreshLayout!=null){
                    refreshLayout.setRefreshing(false);
                }

            }
        });
    }

    @Override
    public String getCountryId() {
        return keyword;
    }

    class CardRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // Every handled action leads to the same refreshCards call, which skips the request
            // while a refresh is already running.
            switch (action) {
                case "com.evtetec.offer.card_today_refresh":
                case "com.evtetec.offer.all_card_refresh":
                case "com.evtetec.offer.card_pick_school_refresh":
                case "com.evtetec.offer.card_material_refresh":
                case "com.evtetec.offer.card_apply_refresh":
                case "com.evtetec.offer.card_pre_depart_refresh":
                    refreshCards();
                    break;
                default:
                    break;
            }
        }
    }
}
