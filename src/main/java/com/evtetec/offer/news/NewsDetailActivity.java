/*
 * Shows a news article in an H5 page, with favourite and share menu actions, an optional banner
 * and a login listener. parseArguments takes the article model from saved state, from an intent
 * extra, or from the intent's data URI, then replaces the presenter and starts the detail,
 * mini-program and banner loads. It runs from onCreate and again from onNewIntent. The presenter
 * reports back through showRecommend, which loads the URL and wires the menu and in-page click
 * analytics, through showBanner and through onFavoriteChanged, which updates the icon and sends a
 * refresh broadcast. A login-success broadcast makes the current presenter add the favourite.
 */
package com.evtetec.offer.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evtetec.model.Task;
import com.evtetec.model.apply.Banner;
import com.evtetec.model.miniprogram.MiniProgramBean;
import com.evtetec.model.news.NewsRecommendModel;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseH5Activity;

import java.util.HashMap;
import java.util.List;

import analytics.Analytics;
import analytics2.AnalyticsHelper;
import event.EventPresets;
import news.NewsRecommendPresenter;
import news.RecommendView;
import task.TaskLauncher;
import article.ArticleClickListener;

public class NewsDetailActivity extends OFRBaseH5Activity implements RecommendView {
    private NewsRecommendPresenter presenter;
    private BroadcastReceiver loginReceiver;
    private ImageView bannerView;
    private boolean isBdNews;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationIconRes(R.mipmap.ic_arrow_back_black);
        // The banner view is looked up before parseArguments starts the presenter loads, so
        // showBanner has a view to fill.
        bannerView = (ImageView) findViewById(R.id.banner);
        parseArguments(savedInstanceState);
        //注册登录广播
        loginReceiver = new LoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evtetec.offer.login.success");
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, filter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_news_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super and clears the field, so the receiver is removed at most once.
        if (loginReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, and passing null forces parseArguments
        // to read it instead of a saved state; the old presenter is replaced.
        setIntent(intent);
        parseArguments(null);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu.getItem(0) != null) {
            menu.getItem(0).setIcon(presenter.isFavorited() ? R.mipmap.ic_favorite : R.mipmap.ic_not_favorite);
        }
        // The first toolbar item is shown only when the article type is empty or one of op_info,
        // input_news and topic, and hidden for any other type. With no recommend model its
        // visibility is left as it was.
        if (toolbar.getMenu() != null && toolbar.getMenu().size() > 0 && toolbar.getMenu().getItem(0) != null && presenter != null) {
            NewsRecommendModel recommend = presenter.getRecommend();
            if (recommend != null) {
                if (TextUtils.isEmpty(recommend.type) || TextUtils.equals("op_info", recommend.type) || TextUtils.equals("input_news", recommend.type) || TextUtils.equals("topic", recommend.type)) {
                    toolbar.getMenu().getItem(0).setVisible(true);
                } else {
                    toolbar.getMenu().getItem(0).setVisible(false);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same keys as the intent extras, so parseArguments reads both sources the same
        // way.
        if (presenter != null) {
            outState.putBoolean("news_detail_is_bd", isBdNews);
            outState.putParcelable("news_detail_model", presenter.getRecommend());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showBanner(final Banner banner) {
        bannerView.setVisibility(View.VISIBLE);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches the banner's own task with an empty page name.
                TaskLauncher.launchTask(v.getContext(), banner.task, "");
            }
        });
        getImageLoader()
                .load(banner.pic_url)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide do its default failure handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Keeps the image's aspect ratio at the view's current width; for example,
                        // a 750x250 image gives a ratio of 3, so a 1080-pixel-wide view gets a
                        // height of 360.
                        float ratio = ((float) resource.getIntrinsicWidth()) / resource.getIntrinsicHeight();
                        ViewGroup.LayoutParams params = bannerView.getLayoutParams();
                        params.height = Math.round(bannerView.getWidth() / ratio);
                        bannerView.setLayoutParams(params);
                        // Returning false lets Glide still put the image into the view.
                        return false;
                    }
                })
                .into(bannerView);
    }

    @Override
    public void showRecommend(final NewsRecommendModel recommend) {
        // Invalidating the menu makes onPrepareOptionsMenu run again with the new model's type and
        // favourite state.
        invalidateOptionsMenu();
        if (recommend != null) {
            // With no URL, nothing is loaded and no view event is logged, but the menu actions are
            // still wired.
            if (!TextUtils.isEmpty(recommend.url)) {
                loadUrl(recommend.url);
                //埋点
                Context context = getApplicationContext();
                AnalyticsHelper.logEventData(context, EventPresets.articleView(recommend.title, recommend.news_id));
            }
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int id = item.getItemId();
                    if (id == R.id.menu_news_fav) {
                        presenter.toggleFavorite();
                        return true;
                    } else if (id == R.id.menu_news_share) {
                        // Without mini-program data, the share uses an empty user name and path
                        // and type "1".
                        MiniProgramBean miniProgram = presenter.getMiniProgram();
                        Task.Params params = new Task.Params.Builder()
                                .setShareTitle(recommend.title)
                                .setShareContent(recommend.content)
                                .setShareImage(recommend.img_url)
                                .setShareUrl(recommend.url)
                                .setUserName(miniProgram != null ? miniProgram.user_name : "")
                                .setPath(miniProgram != null ? miniProgram.path : "")
                                .setType(miniProgram != null ? miniProgram.type : "1")
                                .setShare_ids("article_share")
                                .setShare_map(new HashMap<String, String>() {
                                    {
                                        put("app_article_id", recommend.news_id);
                                        put("url", recommend.url);
                                    }
                                })
                                .build();
                        Task task = new Task.Builder().setKeyType("CMD_SHARE").setParams(params).build();
                        TaskLauncher.launchTask(getApplication(), task, getPageName());
                        return true;
                    }
                    return false;
                }
            });
        }

        // A school click logs the current article's id with the school id, while an article click
        // logs the clicked article's id under the same news_id key.
        setNavigationListener(new ArticleClickListener() {
            @Override
            public void onSchoolClick(final String schoolId) {
                Analytics.trackWithExtras(NewsDetailActivity.this, getPageName(), "article_school_click", new HashMap<String, String>() {
                    {
                        put("news_id", recommend.news_id);
                        put("app_school_id", schoolId);
                    }
                });
            }

            @Override
            public void onArticleClick(final String articleId) {
                Analytics.trackWithExtras(NewsDetailActivity.this, getPageName(), "article_article", new HashMap<String, String>() {
                    {
                        put("news_id", articleId);
                    }
                });
            }
        });
    }

    @Override
    public void onFavoriteChanged() {
        // Only the toolbar's first item is updated, matching where onPrepareOptionsMenu puts the
        // favourite icon.
        if (toolbar.getMenu() != null && toolbar.getMenu().getItem(0) != null) {
            toolbar.getMenu().getItem(0).setIcon(presenter.isFavorited() ? R.mipmap.ic_favorite : R.mipmap.ic_not_favorite);
        }
        // Sent so that receivers registered for this action can refresh their favourite lists.
        Intent intent = new Intent("com.evtetec.offerrefresh.news_fav");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void parseArguments(Bundle savedInstanceState) {
        // isBdNews is reset first so that an intent without the flag does not inherit the previous
        // value.
        isBdNews = false;
        NewsRecommendModel recommend = null;
        if (savedInstanceState != null) {
            isBdNews = savedInstanceState.getBoolean("news_detail_is_bd", false);
            recommend = savedInstanceState.getParcelable("news_detail_model");
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                isBdNews = intent.getBooleanExtra("news_detail_is_bd", false);
                recommend = intent.getParcelableExtra("news_detail_model");
                // Falls back to the data URI: the last path segment becomes the id and the type
                // query parameter the type, with every other field empty or zero. For example, a
                // path ending in /news/123 with type=topic gives id "123" and type "topic".
                if (recommend == null) {
                    Uri newsUri = intent.getData();
                    if (newsUri != null) {
                        List<String> paths = newsUri.getPathSegments();
                        String id = paths.get(paths.size() - 1);
                        String type = newsUri.getQueryParameter("type");
                        recommend = new NewsRecommendModel(id, null, null, null, type, null, null, null, 0, 0, 0, false, "");
                    }
                }
            }
        }
        // The article title is shown only for isBdNews models that have a non-empty title;
        // otherwise the generic news string is used.
        setTitleBarText(isBdNews && recommend != null && !TextUtils.isEmpty(recommend.title) ? recommend.title : getString(R.string.news));
        // A new presenter is made on every call, so loads are started again after onNewIntent.
        presenter = new NewsRecommendPresenter(this, recommend);
        presenter.loadDetail();
        presenter.loadMiniProgram();
        presenter.loadBanner();
    }

    class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents with no action are ignored before the switch.
            if (TextUtils.isEmpty(action)) return;
            switch (action) {
                case "com.evtetec.offer.login.success"://登录成功
                    if (presenter != null) {
                        // Acts on whatever presenter is current when the broadcast arrives, which
                        // after onNewIntent is the newest article's.
                        presenter.addFavorite();
                    }
                    break;
            }
        }
    }
}
