/*
 * Feeds the news screen for the user's chosen country. It loads first and later pages of headline
 * cells, a filtered discovery section, a hot-news header, a search keyword hint and an optional
 * join-group prompt. The country id is read from stored user preferences at construction and
 * refreshed by loadCountry; headline and discovery loads do nothing while it is zero or negative.
 * Results go into lists the view reads through getters, and the URLs of headline and discovery
 * requests are recorded so cancelRequests can cancel them through HttpManager.
 */
package app.community;

import app.region.AppInfoUtils;
import app.region.ListUtils;

import app.api.RequestApi;
import app.callback.LoadingDialogCallback;
import app.callback.OFRModelCallback;
import com.google.gson.GsonBuilder;
import app.mvp.BasePresenter;
import app.storage.PrefsMigration;
import deserializers.NewsModelDeserializer;
import com.google.gson.reflect.TypeToken;
import net.HttpManager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evtetec.model.Configuration;
import com.evtetec.model.OFRModel;
import com.evtetec.model.Task;
import com.evtetec.model.apply.Banner;
import com.evtetec.model.news.DiscoveryModel;
import com.evtetec.model.news.HotNewsModel;
import com.evtetec.model.news.NewsCell;
import com.evtetec.model.news.NewsModel;
import com.evtetec.model.news.NewsVideo;
import com.evtetec.model.school.SchoolSearchModel;
import com.evtetec.model.wishcountry.WishCountry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class NewsPresenter extends BasePresenter<NewsView> {
    private ArrayList<NewsCell> newsCells;
    private int page = 1;
    /**
     * Holds the URLs RequestApi returns for headline and discovery requests. Entries are only
     * added here, never removed, so cancelRequests cancels every one recorded so far.
     */
    private HashSet<String> requestUrls;
    private ArrayList<HotNewsModel> hotNews;
    private int countryId;

    public NewsPresenter(NewsView view) {
        super(view);
        discoveryList = new ArrayList<>();
        newsCells = new ArrayList<>();

        requestUrls = new HashSet<>();
        hotNews = new ArrayList<>();

        // Read once here; a later change to the stored country takes effect only after loadCountry
        // runs.
        countryId = PrefsMigration.getUserPrefs().getWishCountry(getView().getActivity2()).country_id;
    }

    /**
     * Starts a headline request and records its URL so it can be cancelled.
     */
    private void addRequest(NewsView view, int countryId, int page, Callback callback) {
        String requestUrl = RequestApi.getHeadlines(view.getActivity2(), countryId, page, callback);
        requestUrls.add(requestUrl);
    }

    private synchronized void setPage(int page) {
        this.page = page;
    }

    /**
     * 取消所有请求
     */
    public void cancelRequests() {
        for (String requestUrl : requestUrls) {
            HttpManager.getInstance().cancel(requestUrl);
        }
    }

    /**
     * Re-reads the stored wish country and, as a side effect, updates countryId, so later headline
     * and discovery loads use the new value.
     */
    public WishCountry loadCountry() {
        WishCountry wishCountry = PrefsMigration.getUserPrefs().getWishCountry(getView().getActivity2());
        countryId = wishCountry.country_id;
        return wishCountry;
    }

    private final ArrayList<DiscoveryModel> discoveryList;

    public ArrayList<DiscoveryModel> getDiscoveryList() {
        return discoveryList;
    }

    public ArrayList<HotNewsModel> getHotNews() {
        return hotNews;
    }

    public void loadSchools() {
        final Activity context = getView().getActivity2();

        // Clears the shown result before the request so a stale hint does not stay up while
        // waiting.
        getView().showSearchResult("");
        RequestApi.getNewsSearchKeywords(context, loadCountry().country_id, new OFRModelCallback<SchoolSearchModel>(context, new TypeToken<OFRModel<SchoolSearchModel>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<SchoolSearchModel> response) {
                // A missing response, missing data or an empty string all fall back to an empty
                // result.
                if (response != null && response.data != null && !TextUtils.isEmpty(response.data.data)) {
                    //有结果
                    getView().showSearchResult(response.data.data);
                } else {
                    //没结果
                    getView().showSearchResult("");
                }
            }
        });
    }

    public ArrayList<NewsCell> getNewsCells() {
        return newsCells;
    }

    public void loadMoreNews() {
        // No request is made without a positive country id.
        if (countryId <= 0)
            return;

        final NewsView view = getView();

        addRequest(getView(), countryId, page + 1, new OFRModelCallback<NewsModel>(view.getActivity2(), new TypeToken<OFRModel<NewsModel>>() {
        }) {
            @Override
            protected OFRModel<NewsModel> parseModel(Response response) throws IOException {
                String json = null;
                if (response != null && response.body() != null) {
                    json = response.body().string();
                }

                GsonBuilder gsonHelper = new GsonBuilder();
                gsonHelper.registerTypeAdapter(NewsModel.class, new NewsModelDeserializer());
                return gsonHelper.create().fromJson(!TextUtils.isEmpty(json) ? json.trim() : json, new TypeToken<OFRModel<NewsModel>>() {
                }.getType());
            }

            @Override
            public void onSuccess(Context context, Call call, OFRModel<NewsModel> response) {
                List<NewsCell> list = response.data.list;
                if (ListUtils.isNotEmpty(list)) {
                    newsCells.addAll(list);

                    // page advances only after a non-empty page arrives.
                    setPage(page + 1);

                    // Headline pages count as full at 30 items: 30 or more keeps hasMore true, and
                    // fewer ends paging.
                    view.setHasMore(list.size() >= 30);
                } else {
                    view.setHasMore(false);
                }
            }
        });
    }

    public void loadDiscovery() {
        if (countryId <= 0)
            return;

        final NewsView view = getView();

        String requestUrl = RequestApi.getFoundNews(view.getActivity2(), countryId, new OFRModelCallback<ArrayList<DiscoveryModel>>(view.getActivity2(), new TypeToken<OFRModel<ArrayList<DiscoveryModel>>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<ArrayList<DiscoveryModel>> response) {
                // An empty or null list leaves the previous discovery content untouched and skips
                // the refresh.
                if (ListUtils.isNotEmpty(response.data)) {
                    discoveryList.clear();
                    for (DiscoveryModel discoveryModel : response.data) {
                        // A cell is kept only when its type-specific payload is non-empty, and
                        // unknown cell types are dropped. For example, a "videos" cell with two
                        // videos is kept with a third entry, NewsVideo("default"), appended, while
                        // a "strategy" cell with no column_beans is skipped.
                        switch (discoveryModel.cell_type) {
                            case "videos":
                                if (ListUtils.isNotEmpty(discoveryModel.videos)) {
                                    discoveryModel.videos.add(new NewsVideo("default"));
                                    discoveryList.add(discoveryModel);
                                }
                                break;
                            case "discover_banners":
                                if (ListUtils.isNotEmpty(discoveryModel.banner_list)) {
                                    discoveryList.add(discoveryModel);
                                }
                                break;
                            case "shopping_mall":
                                if (discoveryModel.commodity != null && ListUtils.isNotEmpty(discoveryModel.commodity.list)) {
                                    discoveryList.add(discoveryModel);
                                }
                                break;
                            case "strategy":
                                if (ListUtils.isNotEmpty(discoveryModel.column_beans)) {
                                    discoveryList.add(discoveryModel);
                                }
                                break;
                            case "abroad_consult":
                                if (ListUtils.isNotEmpty(discoveryModel.task_list)) {
                                    discoveryList.add(discoveryModel);
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    view.refreshNewsList();
                }
            }
        });

        // Recorded after the call returns, as addRequest does, so cancelRequests can reach this
        // request too.
        requestUrls.add(requestUrl);
    }

    public void loadNews() {
        if (countryId <= 0)
            return;

        final NewsView view = getView();

        // The first page goes through LoadingDialogCallback with the view, unlike loadMoreNews.
        addRequest(getView(), countryId, 1, new LoadingDialogCallback<NewsModel>(view.getActivity2(), view, new TypeToken<OFRModel<NewsModel>>() {
        }) {
            @Override
            protected OFRModel<NewsModel> parseModel(Response response) throws IOException {
                String json = null;
                if (response != null && response.body() != null) {
                    json = response.body().string();
                }

                GsonBuilder gsonHelper = new GsonBuilder();
                gsonHelper.registerTypeAdapter(NewsModel.class, new NewsModelDeserializer());
                return gsonHelper.create().fromJson(!TextUtils.isEmpty(json) ? json.trim() : json, new TypeToken<OFRModel<NewsModel>>() {
                }.getType());
            }

            @Override
            public void onSuccess(Context context, Call call, OFRModel<NewsModel> response) {
                NewsModel newsModel = response.data;
                // After each successful load, hotNews holds exactly one entry, built from this
                // response's title and content.
                hotNews.clear();
                hotNews.add(new HotNewsModel(newsModel.title, newsModel.content));

                List<NewsCell> lists = newsModel.list;

                if (ListUtils.isNotEmpty(lists)) {
                    newsCells.clear();
                    newsCells.addAll(lists);

                    setPage(1);

                    view.setHasMore(lists.size() >= 30);
                } else {
                    // On an empty first page, the old cells stay in newsCells and the view is told
                    // to show its empty state.
                    view.showNewsEmpty();
                }
            }
        });
    }

    public void loadJoinGroup() {
        Activity context = getView().getActivity2();
        String pkg = "com.tencent.mm";
        // The prompt is offered only when a specific app package is installed and the device
        // configuration carries a join_wx_group task. If any piece is missing, control falls
        // through to hideJoinGroup.
        if (AppInfoUtils.isPackageInstalled(context, pkg)) {
            Configuration configuration = PrefsMigration.getAppPrefs().getDeviceConfiguration(context);
            if (configuration != null) {
                Task join_wx_group = null;
                Banner join_wx_group_banner = configuration.join_wx_group;
                if (join_wx_group_banner != null) {
                    join_wx_group = join_wx_group_banner.task;
                }

                List<String> wx_group_avatars = configuration.wx_group_avatars;
                String remark = configuration.remark;
                if (join_wx_group != null) {
                    // The avatar list is brought to exactly four entries. With six, two entries at
                    // random indices are removed; with one, three empty strings are appended; with
                    // none or null, a new list of four empty strings is used.
                    int count = 4;
                    if (ListUtils.isNotEmpty(wx_group_avatars)) {
                        if (wx_group_avatars.size() >= count) {
                            int removeCount = wx_group_avatars.size() - count;
                            for (int i = 0; i < removeCount; i++) {
                                //将多余的删除
                                int delPosition = new Random().nextInt(wx_group_avatars.size() - 1);
                                wx_group_avatars.remove(delPosition);
                            }
                        } else {
                            int needAddCount = count - wx_group_avatars.size();
                            for (int i = 0; i < needAddCount; i++) {
                                wx_group_avatars.add("");
                            }
                        }
                    } else {
                        wx_group_avatars = new ArrayList<>();
                        for (int i = 0; i < count; i++) {
                            wx_group_avatars.add("");
                        }
                    }

                    getView().showJoinGroup(join_wx_group, wx_group_avatars, remark);
                    return;
                }
            }
        }

        getView().hideJoinGroup();
    }
}
