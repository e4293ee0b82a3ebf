/*
 * Drives the article page from one NewsRecommendModel. loadDetail refreshes the model by id,
 * loadMiniProgram and loadBanner fetch optional extras, and toggleFavorite adds or removes the
 * article. recommend and favorited are shared by these calls; detail replies and favourite replies
 * both update them, and each change is reported to the view. Every call except loadBanner needs a
 * non-empty news_id; loadDetail then shows the handed-over model, and the others do nothing.
 */
package news;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.evtetec.model.OFRModel;
import com.evtetec.model.Task;
import com.evtetec.model.apply.Banner;
import com.evtetec.model.miniprogram.MiniProgramBean;
import com.evtetec.model.news.NewsRecommendModel;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.api.RequestApi;
import app.callback.OFRModelCallback;
import app.mvp.BasePresenter;
import app.storage.PrefsMigration;
import app.util.ToastUtil;
import okhttp3.Call;
import task.TaskLauncher;

/**
 * One article: its detail (page URL and favourite state), the mini-program card used when it is
 * shared, and the banner shown under it. Favouriting needs a signed-in user; a signed-out user is
 * sent to sign in first, and the article is favourited once the sign-in succeeds.
 */
public class NewsRecommendPresenter extends BasePresenter<RecommendView> {

    /**
     * The advertising slot of the article page.
     */
    private static final int BANNER_PAGE_INDEX = 1;

    /**
     * Replaced by the detail reply; favourite replies set its has_favorited in place so it matches
     * favorited.
     */
    private NewsRecommendModel recommend;
    /**
     * Null until loadMiniProgram succeeds, and still null without a news id or after a business
     * error.
     */
    private MiniProgramBean miniProgram;
    /**
     * Taken from has_favorited at construction and after each detail reply; false when no model
     * was handed over.
     */
    private boolean favorited;

    public NewsRecommendPresenter(RecommendView view, NewsRecommendModel recommend) {
        super(view);
        this.recommend = recommend;
        this.favorited = recommend != null && recommend.has_favorited;
    }

    public NewsRecommendModel getRecommend() {
        return recommend;
    }

    public MiniProgramBean getMiniProgram() {
        return miniProgram;
    }

    public boolean isFavorited() {
        return favorited;
    }

    private boolean hasNewsId() {
        return recommend != null && !TextUtils.isEmpty(recommend.news_id);
    }

    /**
     * Loads the article by its id; the page then opens its url. Without an id the model that was
     * handed over is shown as it is.
     */
    public void loadDetail() {
        if (!hasNewsId()) {
            // recommend may be null here, and showRecommend receives it as it is.
            getView().showRecommend(recommend);
            return;
        }
        final Activity activity = getView().getActivity2();
        RequestApi.newsDetail(activity, recommend.news_id, recommend.type, new OFRModelCallback<NewsRecommendModel>(activity, new TypeToken<OFRModel<NewsRecommendModel>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<NewsRecommendModel> body) {
                if (body.data != null) {
                    // The type the article was opened with is kept when the reply has none.
                    if (TextUtils.isEmpty(body.data.type)) {
                        // Later share and favourite calls send recommend.type, so they use this
                        // inherited value.
                        body.data.type = recommend.type;
                    }
                    recommend = body.data;
                    favorited = recommend.has_favorited;
                }
                // Called on every success; with no data the previous model is shown again.
                getView().showRecommend(recommend);
            }
        });
    }

    public void loadMiniProgram() {
        if (!hasNewsId()) return;
        final Activity activity = getView().getActivity2();
        RequestApi.shareNewsMiniProgram(activity, recommend.news_id, recommend.type, new OFRModelCallback<MiniProgramBean>(activity, new TypeToken<OFRModel<MiniProgramBean>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<MiniProgramBean> body) {
                miniProgram = body.data;
            }

            @Override
            public void onBusinessError(Context context, Call call, OFRModel<MiniProgramBean> body) {
                // Sharing works without the card, so nothing is shown.
            }
        });
    }

    public void loadBanner() {
        final Activity activity = getView().getActivity2();
        RequestApi.getAdvertising(activity, BANNER_PAGE_INDEX, new OFRModelCallback<List<Banner>>(activity, new TypeToken<OFRModel<List<Banner>>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<List<Banner>> body) {
                if (body.data == null) return;
                // Only the first banner with a picture URL is shown. Null entries and banners
                // without a picture are skipped, so a list with no usable banner shows nothing.
                for (Banner banner : body.data) {
                    if (banner != null && !TextUtils.isEmpty(banner.pic_url)) {
                        getView().showBanner(banner);
                        return;
                    }
                }
            }

            @Override
            public void onBusinessError(Context context, Call call, OFRModel<List<Banner>> body) {
                // The banner is optional.
            }
        });
    }

    /**
     * The star: adds or removes the article. A signed-out user is sent to sign in.
     */
    public void toggleFavorite() {
        if (!hasNewsId()) return;
        Activity activity = getView().getActivity2();
        // A signed-out user is sent to the sign-in page with this page's name, and this call
        // favourites nothing.
        if (!PrefsMigration.getUserPrefs().isLoggedIn(activity)) {
            Task task = new Task.Builder()
                    .setKeyType("VIEW")
                    .setUri(new Uri.Builder().scheme("horizon").authority("app.example").appendPath("login").build().toString())
                    .build();
            TaskLauncher.launchTask(activity, task, getView().getPageName());
            return;
        }
        // The current favorited flag picks the request, and it flips only when a reply succeeds.
        if (favorited) {
            removeFavorite();
        } else {
            addFavorite();
        }
    }

    public void addFavorite() {
        // Returns at once when the article is already favorited; it does not check sign-in itself.
        if (!hasNewsId() || favorited) return;
        final Activity activity = getView().getActivity2();
        RequestApi.addFavoriteNews(activity, recommend.news_id, recommend.type, new OFRModelCallback<Object>(activity, new TypeToken<OFRModel<Object>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<Object> body) {
                // Both the flag and the model are set so isFavorited and getRecommend agree; a
                // server message, if any, is shown as a toast.
                favorited = true;
                recommend.has_favorited = true;
                getView().onFavoriteChanged();
                if (!TextUtils.isEmpty(body.message)) {
                    ToastUtil.show(context, body.message, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void removeFavorite() {
        // Called only from toggleFavorite, which has already checked the id, sign-in and that the
        // article is favorited. The request carries a one-item list holding the current model.
        final Activity activity = getView().getActivity2();
        ArrayList<NewsRecommendModel> list = new ArrayList<>();
        list.add(recommend);
        RequestApi.addFavoriteNewsBatch(activity, list, new OFRModelCallback<Object>(activity, new TypeToken<OFRModel<Object>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<Object> body) {
                // On success both the flag and the model are cleared, as addFavorite sets them.
                favorited = false;
                recommend.has_favorited = false;
                getView().onFavoriteChanged();
                if (!TextUtils.isEmpty(body.message)) {
                    ToastUtil.show(context, body.message, Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
