package offer.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import app.api.RequestApi;
import app.callback.LoadingDialogCallback;
import app.mvp.BasePresenter;
import app.region.ListUtils;
import com.google.gson.reflect.TypeToken;

import com.evtetec.model.OFRModel;
import com.evtetec.model.apply.Banner;
import com.evtetec.model.apply.OfferTip;
import com.evtetec.model.apply.RecommendItem;
import com.evtetec.model.apply.Today;
import com.evtetec.model.apply.TodayCard;
import com.evtetec.model.apply.TodayRecommend;
import com.evtetec.offer.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

public class TodayPresenter extends BasePresenter<TodayView> {

    public TodayPresenter(TodayView view) {
        super(view);
    }

    /**
     * Newbie board flag from the latest today response.
     */
    private boolean newbieBoard;

    private int totalOffers;

    /**
     * Backing list returned live to the view; it is cleared and refilled on each successful today
     * load.
     */
    private final List<TodayCard> todayCards = new ArrayList<>();

    /**
     * Rows of the recommendation list, each tagged with a type string; index 0 is titleItem once
     * countries are loaded.
     */
    private final List<RecommendItem> items = new ArrayList<>();

    /**
     * Country list row kept across loads so that loadRecommend can put it back at the top after
     * clearing items; null until loadCountries succeeds.
     */
    private RecommendItem<List<TodayRecommend.Country>> titleItem;

    /**
     * Takes epoch milliseconds as a decimal string, and Long.parseLong throws
     * NumberFormatException otherwise. A date in the current year drops the year, so March 5 of
     * this year gives 03-05, while a date from another year gives the full yyyy-MM-dd.
     */
    private String formatDate(String str) {
        Date date = new Date();
        Date todayDate = new Date();
        todayDate.setTime(Long.parseLong(str));
        SimpleDateFormat shortFormat = null;
        if (date.getYear() == todayDate.getYear()) {
            shortFormat = new SimpleDateFormat("MM-dd");
        } else {
            shortFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        return shortFormat.format(todayDate);
    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss string and returns a span relative to now, such as 3 hours ago;
     * if parsing fails, the date stays at the current time.
     */
    private String relativeTime(String time) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            date = dateFormat.parse(time);
        } catch (ParseException e) {
        }
        return DateUtils.getRelativeTimeSpanString(date.getTime()).toString();

    }

    public List<TodayCard> getTodayCards() {
        return todayCards;
    }

    public List<RecommendItem> getItems() {
        return items;
    }

    public int getTotalOffers() {
        return totalOffers;
    }

    public boolean isNewbieBoard() {
        return newbieBoard;
    }

    public void loadToday() {
        Date date = new Date();
        // English month abbreviation and unpadded day, for example Mar and 5, whatever the device
        // locale.
        SimpleDateFormat month = new SimpleDateFormat("MMM", Locale.ENGLISH);
        SimpleDateFormat day = new SimpleDateFormat("d", Locale.ENGLISH);
        getView().showDate(month.format(date), day.format(date));
        Activity activity = getView().getActivity2();
        RequestApi.getTodayApply(activity,
                new LoadingDialogCallback<Today>(activity, getView(), new TypeToken<OFRModel<Today>>() {
                }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<Today> entity) {
                        // A null payload leaves the previous cards and flags untouched.
                        if (entity.data == null) {
                            return;
                        }
                        newbieBoard = entity.data.show_newbie_board;
                        totalOffers = entity.data.total_get_offer;
                        todayCards.clear();
                        List<TodayCard> list = new ArrayList<>();
                        boolean hasTitle = false;
                        int todoCount = 0;
                        // A null list is treated as empty, which leads the view to show its empty
                        // state.
                        for (TodayCard card : entity.data.list != null ? entity.data.list : new ArrayList<TodayCard>()) {
                            if (card != null) {
                                if (TextUtils.equals(card.key, "todo")) {
                                    if (!hasTitle) {
                                        TodayCard title = new TodayCard();
                                        title.background = card.background;
                                        title.title = context.getString(R.string.my_todo);
                                        title.key = "todo_title";
                                        list.add(title);
                                        hasTitle = true;
                                    }
                                    todoCount++;
                                }
                            }
                            // Null cards are still added, so positions stay aligned with the
                            // response.
                            list.add(card);
                        }
                        // the title takes index 0, so index todoCount is the last todo card when todos lead the list
                        if (todoCount > 0 && todoCount < list.size()) {
                            TodayCard card = list.get(todoCount);
                            if (card != null && TextUtils.equals(card.key, "todo")) {
                                list.get(todoCount).key = "todo_last";
                            }
                        }
                        todayCards.addAll(list);
                        getView().notifyDataChanged();
                        getView().showEmpty(todayCards.size() <= 0);
                    }
                });
    }


    public void loadOfferTips() {
        Activity activity = getView().getActivity2();
        RequestApi.getOfferList(activity,
                new LoadingDialogCallback<List<OfferTip>>(activity, getView(),
                        new TypeToken<OFRModel<List<OfferTip>>>() {
                        }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<List<OfferTip>> entity) {
                        List<OfferTip> tips = entity.data;
                        if (tips == null) {
                            return;
                        }
                        // Dates are rewritten in place on the tip objects before they reach the
                        // view.
                        for (OfferTip tip : tips) {
                            tip.offer_date = relativeTime(tip.offer_date);
                        }
                        getView().showOfferTips(tips);
                    }
                });
    }

    public void loadCountries(String countryId) {
        Activity activity = getView().getActivity2();
        RequestApi.getExclusiveSchool(activity, countryId,
                new LoadingDialogCallback<List<TodayRecommend.Country>>(activity, getView(),
                        new TypeToken<OFRModel<List<TodayRecommend.Country>>>() {
                        }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<List<TodayRecommend.Country>> entity) {
                        if (entity.data == null) {
                            return;
                        }
                        // Removes any earlier recommendation rows, leaving just the country title
                        // until articles arrive.
                        items.clear();
                        titleItem = new RecommendItem<>();
                        titleItem.data = entity.data;
                        titleItem.type = "recommend_title";
                        items.add(titleItem);
                        getView().notifyDataChanged();
                        // Chains into the article request, which needs titleItem set first.
                        loadSelectedRecommend();
                    }
                });
    }

    public void loadSelectedRecommend() {
        if (titleItem != null && titleItem.data != null) {
            for (int i = 0; i < titleItem.data.size(); i++) {
                TodayRecommend.Country country = titleItem.data.get(i);
                // A country counts as selected when this field is the string 1. Every selected
                // country starts its own request, and since each success clears items, the
                // response handled last decides the rows shown.
                if (country != null && TextUtils.equals("1", country.selected)) {
                    loadRecommend(country.country_id);
                }
            }
        }
    }

    private void loadRecommend(String countryId) {
        Activity activity = getView().getActivity2();
        RequestApi.getCountryArticleList(activity, countryId,
                new LoadingDialogCallback<TodayRecommend>(activity, getView(), new TypeToken<OFRModel<TodayRecommend>>() {
                }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<TodayRecommend> entity) {
                        TodayRecommend data = entity.data;
                        if (data == null) {
                            return;
                        }
                        // Rebuilt from scratch, keeping titleItem first.
                        items.clear();
                        items.add(titleItem);
                        // Rows follow in this order: banners, consultant, a section heading when
                        // articles exist, then one row per article.
                        if (data.banner_list != null && data.banner_list.size() > 0) {
                            RecommendItem<List<Banner>> item = new RecommendItem<>();
                            item.data = data.banner_list;
                            item.type = "recommend_image";
                            items.add(item);
                        }
                        if (data.service != null) {
                            RecommendItem item = new RecommendItem<>();
                            item.data = data.service;
                            item.type = "recommend_consultant";
                            items.add(item);

                        }

                        if (data.article_list != null && data.article_list.size() > 0) {
                            RecommendItem<String> item = new RecommendItem<>();
                            item.data = context.getString(R.string.today_need_title);
                            item.type = "recommend_need_title";
                            items.add(item);
                        }
                        if (ListUtils.isNotEmpty(data.article_list)) {
                            for (int i = 0; i < data.article_list.size(); i++) {
                                TodayRecommend.Article article = data.article_list.get(i);
                                // publish_date must hold epoch milliseconds; it is replaced in
                                // place with the short display date.
                                article.publish_date = formatDate(article.publish_date);
                                RecommendItem<TodayRecommend.Article> item = new RecommendItem<>();
                                item.data = article;
                                // Example: three articles give the types detail, detail and
                                // detail_last.
                                item.type = i == data.article_list.size() - 1 ? "recommend_need_detail_last" : "recommend_need_detail";
                                items.add(item);
                            }
                        }
                        getView().notifyDataChanged();
                    }
                });
    }
}
