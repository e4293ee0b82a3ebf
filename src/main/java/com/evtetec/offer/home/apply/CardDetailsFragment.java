/*
 * Base for the card pages that list cards in a RecyclerView with pull-to-refresh. Which of the
 * four card view interfaces a subclass implements chooses its presenter class, refresh colour,
 * knowledge title and the extra broadcast action it reloads on. onViewCreated finds the views and
 * leaves refreshing disabled. onLazyLoad then builds the presenter by reflection, attaches the
 * adapter and decorations, posts a first requestRefresh and registers the receiver, which
 * onDestroyView unregisters. A load starts from requestRefresh or a swipe and ends when onFinished
 * stops the spinner.
 */
package com.evtetec.offer.home.apply;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.Analytics;

import app.decoration.DividerItemDecoration;
import app.view.LoadingView;

import com.evtetec.model.Task;
import com.evtetec.model.apply.ItemCardChild;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseLazyFragment;
import com.evtetec.offer.h5.H5CommonActivity;
import com.evtetec.offer.home.apply.mvp.CardApplyPresenter;
import com.evtetec.offer.home.apply.mvp.CardMaterialPresenter;
import com.evtetec.offer.home.apply.mvp.CardPickSchoolPresenter;
import com.evtetec.offer.home.apply.mvp.CardPreDepartPresenter;
import com.evtetec.offer.material.MaterialSnapshotActivity;
import com.evtetec.offer.pop.OFRPopDialog;
import com.evtetec.offer.pop.PopDialog;
import com.evtetec.offer.view.OFRProgressBar;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;

import offer.card.OfferCardAdapter;
import offer.ui.ApplyCardView;
import offer.ui.CardPickPresenter;
import offer.ui.CardPickView;
import offer.ui.ChooseCardView;
import offer.ui.MaterialCardView;
import offer.ui.PreDepartCardView;
import task.TaskLauncher;

public abstract class CardDetailsFragment<P extends CardPickPresenter>
                                 extends OFRBaseLazyFragment
                                 implements CardPickView {
    /**
     * Null until onLazyLoad, and every method here that uses it checks for null first.
     */
    protected P                 presenter;
    private RecyclerView        recyclerView;
    private OfferCardAdapter    cardAdapter;

    private OFRProgressBar      loadingBar;
    private SwipeRefreshLayout  refreshLayout;
    private View                emptyView;

    /**
     * Kept as a field so the observer outlives onLazyLoad; it ties the sticky header decoration to
     * adapter changes.
     */
    private RecyclerView.AdapterDataObserver dataObserver;
    private BroadcastReceiver   refreshReceiver;

    /**
     * Reloads on the shared action or on any of the four per-card actions. Each fragment's filter
     * holds only the shared action and its own, so the other cases never reach it.
     */
    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A null or empty action returns early, because switching on a null String would
            // throw.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "com.evtetec.offer.all_card_refresh":
                case "com.evtetec.offer.card_pick_school_refresh":
                case "com.evtetec.offer.card_material_refresh":
                case "com.evtetec.offer.card_apply_refresh":
                case "com.evtetec.offer.card_pre_depart_refresh":
                    requestRefresh();
                    break;
                default:break;
            }
        }
    }

    public  void openKnowledge() {
        Intent intent = new Intent(getContext(), H5CommonActivity.class);
        // Without a presenter the page opens with an empty URL.
        intent.putExtra("H5_url", presenter != null ? presenter.getKnowledge() : "");
        String title = "";
        // The first matching interface wins, and a subclass implementing none gets an empty title.
        if (this instanceof ChooseCardView) {
            title = getString(R.string.pick_school_knowledge);
        } else if (this instanceof MaterialCardView) {
            title = getString(R.string.material_knowledge);
        } else if (this instanceof ApplyCardView) {
            title = getString(R.string.apply_knowledge);
        } else if (this instanceof PreDepartCardView) {
            title = getString(R.string.pre_depart_knowledge);
        }
        intent.putExtra("H5_title", title);
        startActivity(intent);
        Analytics.track(getContext(), getPageName(), "read");
    }

    @Override
    public void showTitle(String title) {
        // Builds a paycenter URI with biz_order_type 2 and the title argument as biz_order_id,
        // then launches it as a VIEW task.
        Uri uri = new Uri.Builder()
            .scheme("horizon")
            .authority("51offer")
            .appendPath("paycenter")
            .appendQueryParameter("biz_order_type", "2")
            .appendQueryParameter("biz_order_id", title)
            .build();
        String uriString = uri.toString();
        Task task = new Task.Builder()
            .setKeyType("VIEW")
            .setUri(uriString)
            .build();
        TaskLauncher.launchTask(getContext(), task, getPageName());
    }

    @Override
    public void showAdvisor(String advisor) {
        // Opens MaterialSnapshotActivity with the advisor argument passed as the order_id extra.
        Intent intent = new Intent(getContext(), MaterialSnapshotActivity.class);
        intent.putExtra("order_id", advisor);
        getContext().startActivity(intent);
    }

    @Override
    public void showKnowledge(final String knowledge) {
        // No dialog is shown without a presenter, since the confirm button would have nothing to
        // call.
        if (presenter == null) {
            return;
        }
        new OFRPopDialog.Builder(getActivity())
                .setTitleRes(R.string.confirm_school_alert_title)
                .setMessageRes(R.string.confirm_school_alert_content)
                .setPositiveButtonRes(R.string.action_confirm, new PopDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(PopDialog dialog) {
                        // getLoadingIndicator() here returns the loading bar, not the presenter field.
                        // The argument to showKnowledge goes to pickSchool as its second argument.
                        presenter.pickSchool(getLoadingIndicator(), knowledge);
                        dialog.dismissPop();
                        // Both buttons log the same event: key true marks a confirm and false
                        // marks a dismiss.
                        Analytics.trackWithExtras(getContext(), getPageName(), "confirmschool_second",
                            new HashMap<String, String>() {
                                {
                                    put("key", String.valueOf(true));
                                }
                            });
                    }
                })
                .setDismissListener(new PopDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(PopDialog dialog) {
                        dialog.dismissPop();
                        Analytics.trackWithExtras(getContext(), getPageName(), "confirmschool_second",
                            new HashMap<String, String>() {
                                {
                                    put("key", String.valueOf(false));
                                }
                            });
                    }
                }).createAndShow();
    }

    public void onRefresh() {
        // Reached from the swipe gesture, where SwipeRefreshLayout already shows the spinner, so
        // this only starts the load.
        if (presenter == null) {
            return;
        }
        presenter.loadCards();
    }

    public void requestRefresh() {
        // Needs both the layout and the presenter, and skips the load while it is already refreshing.
        // Enabling the layout here is what unlocks pull-to-refresh, because onViewCreated leaves
        // it disabled.
        if (refreshLayout != null &&
            !refreshLayout.isRefreshing() &&
            presenter != null) {
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(true);
            presenter.loadCards();
        }
    }

    @Override
    public void showEmpty(boolean display) {
        // Null until onViewCreated, so calls that arrive earlier are dropped.
        if (emptyView != null) {
            emptyView.setVisibility(display ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void notifyDataChanged() {
        // Null until onLazyLoad creates the adapter.
        if (cardAdapter == null) {
            return;
        }
        cardAdapter.notifyDataSetChanged();
    }

    @Override
    protected LoadingView getLoadingIndicator() {
        return loadingBar;
    }

    @Override
    public List<androidx.core.util.Pair<String, ItemCardChild>> getCards() {
        // Returns null, not an empty list, while no presenter exists.
        return presenter != null ? presenter.getCards() : null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters what onLazyLoad registered. If the lazy load never ran, the field is null
        // and nothing happens.
        if (refreshReceiver != null) {
            LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(getContext());
            broadcast.unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = view.findViewById(R.id.card_refresh);
        // configure colours of different fragment
        if (this instanceof ChooseCardView) {
            // The first matching interface sets the colour; a subclass implementing none keeps the
            // default scheme.
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorCardPick));
        } else if (this instanceof MaterialCardView) {
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorCardMaterial));
        } else if (this instanceof ApplyCardView) {
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorCardApply));
        } else if (this instanceof PreDepartCardView) {
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorCardCas));
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                CardDetailsFragment.this.onRefresh();
            }
        });
        // Stays disabled until the first requestRefresh, so no swipe can start a load before the
        // presenter exists.
        refreshLayout.setEnabled(false);
        recyclerView = view.findViewById(R.id.card_details);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        emptyView = view.findViewById(R.id.card_empty);
        loadingBar = view.findViewById(R.id.card_loading_bar);
    }

    // the presenter type follows the card view interface this fragment implements
    private P createPresenter() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, java.lang.InstantiationException {
        // Each branch finds the constructor that takes the matching view interface and passes this
        // fragment to it, then casts the result to P without a check. The first matching interface
        // wins, and implementing none throws IllegalStateException.
        P presenter;
        if (this instanceof ChooseCardView) {
            Class<?> clz = Class.forName(CardPickSchoolPresenter.class.getName());
            Constructor cst = clz.getConstructor(ChooseCardView.class);
            presenter = (P) cst.newInstance((ChooseCardView) this);
        } else if (this instanceof MaterialCardView) {
            Class<?> clz = Class.forName(CardMaterialPresenter.class.getName());
            Constructor cst = clz.getConstructor(MaterialCardView.class);
            presenter = (P) cst.newInstance((MaterialCardView) this);
        } else if (this instanceof ApplyCardView) {
            Class<?> clz = Class.forName(CardApplyPresenter.class.getName());
            Constructor cst = clz.getConstructor(ApplyCardView.class);
            presenter = (P) cst.newInstance((ApplyCardView) this);
        } else if (this instanceof PreDepartCardView) {
            Class<?> clz = Class.forName(CardPreDepartPresenter.class.getName());
            Constructor cst = clz.getConstructor(PreDepartCardView.class);
            presenter = (P) cst.newInstance((PreDepartCardView) this);
        } else {
            throw new IllegalStateException();
        }
        return presenter;
    }

    @Override
    protected void onLazyLoad() {
        try {
            // Any reflection failure is rethrown unchecked, so a missing presenter constructor
            // stops here instead of leaving presenter null.
            presenter = createPresenter();
        } catch (Exception exp) {
            throw new IllegalStateException(exp);
        }
        // The adapter is given this fragment, whose getCards returns the presenter's list.
        cardAdapter = new OfferCardAdapter(this);
        recyclerView.setAdapter(cardAdapter);
        // Whenever the observer's onChanged() fires, it calls invalidateHeaders on this decoration, which
        // keeps the decoration's offsets in step with the adapter data.
        final StickyRecyclerHeadersDecoration spaceDecoration = new StickyRecyclerHeadersDecoration(cardAdapter);
        recyclerView.addItemDecoration(spaceDecoration);
        // divide
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
        dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                spaceDecoration.invalidateHeaders();
            }
        };
        cardAdapter.registerAdapterDataObserver(dataObserver);
        // auto request refresh
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Runs on a later turn of the creating thread's Looper rather than inline, after
                // the adapter and decorations are attached.
                requestRefresh();
            }
        });
        // register receiver
        refreshReceiver        = new RefreshReceiver();
        // The shared all-cards action is always added. One per-card action follows by interface,
        // with the first match winning and none added if no interface matches.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evtetec.offer.all_card_refresh");
        if (this instanceof ChooseCardView) {
            filter.addAction("com.evtetec.offer.card_pick_school_refresh");
        } else if (this instanceof MaterialCardView) {
            filter.addAction("com.evtetec.offer.card_material_refresh");
        } else if (this instanceof ApplyCardView) {
            filter.addAction("com.evtetec.offer.card_apply_refresh");
        } else if (this instanceof PreDepartCardView) {
            filter.addAction("com.evtetec.offer.card_pre_depart_refresh");
        }
        LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(getContext());
        // Registered only here, so broadcasts sent before this page's lazy load do not reach it.
        broadcast.registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onFinished() {
        // Clears the spinner that requestRefresh or a swipe started, which also lets the
        // isRefreshing guard accept the next requestRefresh.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }
}
