/*
 * Loads the card list for one card-picking screen and confirms a picked school. The constructor
 * fixes pageType from the view interface the view implements, and loadCards sends it to
 * getApplyCardDetail. The returned groups become the shared cards list of (group name, item)
 * pairs, banners are appended, and the view is told to redraw and whether to show its empty state.
 * loadCards also refreshes the stored user info, and pickSchool reports success only through a
 * local broadcast that other screens can use to refresh.
 */
package offer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.util.Pair;

import app.api.RequestApi;
import app.callback.LoadingDialogCallback;
import app.callback.LoadingModelCallback;
import app.callback.OFRModelCallback;
import app.mvp.BasePresenter;
import app.user.UserInfoStore;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.gson.reflect.TypeToken;
import app.view.LoadingView;

import com.evtetec.model.OFRModel;
import com.evtetec.model.UserInfo;
import com.evtetec.model.apply.Banner;
import com.evtetec.model.apply.CardDetails;
import com.evtetec.model.apply.ItemCardChild;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CardPickPresenter<V extends CardPickView> extends BasePresenter<V> {

    /**
     * Sent as the page type in getApplyCardDetail; stays null if the view matches none of the four
     * checked interfaces.
     */
    private String pageType;

    /**
     * Set from each successful card detail response.
     */
    private String advisorChooseSchool;

    /**
     * Knowledge value from the latest card detail response, exposed through getKnowledge; null
     * until the first load succeeds.
     */
    private String knowledge;

    /**
     * Backing list handed out by getCards, so the view reads the same instance that loadCards
     * clears and refills; a null second element marks a group with no children.
     */
    private final List<Pair<String, ? extends CardDetails.IItemCardChild>> cards = new ArrayList<>();

    public CardPickPresenter(V view) {
        super(view);
        // Checks run in order, so a view implementing several of these interfaces gets the first
        // match.
        if (view instanceof ChooseCardView) {
            pageType = "choose";
        } else if (view instanceof MaterialCardView) {
            pageType = "material";
        } else if (view instanceof ApplyCardView) {
            pageType = "apply";
        } else if (view instanceof PreDepartCardView) {
            pageType = "prepare";
        }
    }

    public void pickSchool(LoadingView view, String schoolId) {
        // The same loading view is passed to the callback along with the request.
        view.show();
        RequestApi.confirmSchool(getView().getActivity2(), schoolId,
                new LoadingModelCallback<Object>(getView().getActivity2(), view, new TypeToken<OFRModel<Object>>() {
                }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<Object> entity) {
                        // Success is reported only by this local broadcast, so screens holding
                        // stale school data must register for this action to reload.
                        LocalBroadcastManager.getInstance(getView().getActivity2()).sendBroadcast(new Intent("com.evtetec.offer.card_pick_school_refresh"));
                    }
                });
    }

    public List<Pair<String, ? extends CardDetails.IItemCardChild>> getCards() {
        // Returns the live list, not a copy; its contents change whenever a card load succeeds.
        return cards;
    }

    public String getKnowledge() {
        return knowledge;
    }

    public void loadCards() {
        Activity activity = getView().getActivity2();
        // User info is requested alongside the cards and saved on its own; the card request does
        // not wait for it.
        loadUserInfo();
        RequestApi.getApplyCardDetail(activity, pageType,
                new LoadingDialogCallback<CardDetails>(activity, getView(), new TypeToken<OFRModel<CardDetails>>() {
                }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<CardDetails> entity) {
                        knowledge = entity.data.knowledge;
                        advisorChooseSchool = entity.data.advisor_choose_school;
                        // stays true when there are no groups or no group has children
                        boolean showEmpty = true;
                        cards.clear();
                        for (CardDetails.ItemCardGroup group : entity.data.list) {
                            if (group.children == null || group.children.size() <= 0) {
                                cards.add(new Pair<>(group.group, null));
                            } else {
                                for (ItemCardChild child : group.children) {
                                    cards.add(new Pair<>(group.group, child));
                                }
                                showEmpty = false;
                            }
                        }
                        // Example: groups A (2 children) and B (none) list A's two cards and B's
                        // name; B alone would leave the list empty.
                        if (showEmpty) {
                            // Drops the group-name-only entries so that the view shows its empty
                            // state.
                            cards.clear();
                        } else {
                            // Banners are added only when at least one group had children.
                            if (cards != null && cards.size() > 0 && entity.data.banner_list != null) {
                                // Each banner is tagged with the last card's group name, which
                                // places all banners in the final group.
                                Pair<String, ? extends CardDetails.IItemCardChild> lastCard = cards.get(cards.size() - 1);
                                for (Banner banner : entity.data.banner_list) {
                                    cards.add(new Pair<>(lastCard.first, banner));
                                }
                            }
                        }
                        getView().notifyDataChanged();
                        // Emptiness is judged after the banners are appended.
                        getView().showEmpty(cards.size() <= 0);
                    }
                });
    }

    public void loadUserInfo() {
        Activity activity = getView().getActivity2();
        RequestApi.getUserInfo(activity, new OFRModelCallback<UserInfo>(activity, new TypeToken<OFRModel<UserInfo>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<UserInfo> entity) {
                UserInfoStore.saveUserInfo(context, entity.data);
            }
        });
    }
}
