/*
 * Builds the discovery feed as a list with three sections. Leading rows come from discoveries, one
 * per discovery block. The content section holds a single hot-news header. Trailing rows come from
 * newsCells and are either articles or ads. For each section the adapter picks a view type from a
 * string field and creates the matching holder, and the holder's bindPosition reads the adapter's
 * lists at the same position. All holders reach the NewsView host for the activity, image loader
 * and page name, and binding a banner block stores its carousel adapter in bannerAdapter, which
 * releaseBanner later refreshes.
 */
package app.discovery.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import analytics.Analytics;
import app.community.NewsView;
import app.core.TransitionLauncher;
import display.DisplayUtils;
import app.decoration.GridSpacingDecoration;
import app.region.ListUtils;
import app.sectionlist.SectionedAdapter;
import app.sectionlist.SectionViewHolder;
import app.ui.deferred.LifecycleActivity;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.evtetec.appcompat.view.pager.CarouselViewPager;
import com.evtetec.hfrecyclerview.HFRecyclerView;
import com.evtetec.model.Task;
import com.evtetec.model.apply.Banner;
import com.evtetec.model.news.CommodityModel;
import com.evtetec.model.news.DiscoveryModel;
import com.evtetec.model.news.HotNewsModel;
import com.evtetec.model.news.NewsAd;
import com.evtetec.model.news.NewsBannerModel;
import com.evtetec.model.news.NewsCell;
import com.evtetec.model.news.NewsRecommendModel;
import com.evtetec.model.news.NewsVideo;
import com.evtetec.offer.R;
import com.evtetec.offer.home.discovery.videos.VideoDirection;
import com.evtetec.offer.home.discovery.videos.VideosLayoutManager;
import com.evtetec.offer.news.NewsDetailActivity;
import com.evtetec.offer.view.IndicatorDotView;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import task.TaskLauncher;
import video.PlayerCallback;
import video.PlayerConfig;

import java.util.HashMap;
import java.util.List;

public class NewsFeedAdapter extends SectionedAdapter<SectionViewHolder> {

    /**
     * Supplies the activity, image loader and page name used by the holders and click handlers.
     */
    private NewsView host;
    private List<DiscoveryModel> discoveries;
    private List<NewsCell> newsCells;
    private List<HotNewsModel> hotNews;
    /**
     * Built once from the host activity; only the consult sub-rows use it.
     */
    private LayoutInflater inflater;
    /**
     * Holds only the carousel adapter created by the most recent banner bind, because each bind
     * replaces it.
     */
    private BannerPagerAdapter bannerAdapter;

    public NewsFeedAdapter(NewsView host, List<DiscoveryModel> discoveries, List<NewsCell> newsCells, List<HotNewsModel> hotNews) {
        this.host = host;
        this.discoveries = discoveries;
        this.newsCells = newsCells;
        this.hotNews = hotNews;
        this.inflater = LayoutInflater.from(host.getActivity2());
    }

    @Override
    protected int getContentCount() {
        // Yields one header row only when both news cells and hot news are present; if either list
        // is empty or null, the content section has no rows.
        return (ListUtils.isNotEmpty(newsCells) && ListUtils.isNotEmpty(hotNews)) ? 1 : 0;
    }

    @Override
    protected int getTrailingCount() {
        // One trailing row per news cell, or none for a null or empty list.
        return ListUtils.isNotEmpty(newsCells) ? newsCells.size() : 0;
    }

    @Override
    protected int getTrailingViewType(int position) {
        // Only the exact type "ad_0" becomes an ad row (type 2); any other value, null included,
        // becomes an article row (type 1), because TextUtils.equals accepts null.
        boolean isAd = TextUtils.equals(newsCells.get(position).type, "ad_0");
        if (isAd) {
            return 2;
        }
        return 1;
    }

    @Override
    protected int getLeadingCount() {
        // One leading row per discovery block, or none for a null or empty list.
        return ListUtils.isNotEmpty(discoveries) ? discoveries.size() : 0;
    }

    @Override
    protected int getLeadingViewType(int position) {
        DiscoveryModel model = discoveries.get(position);
        String cell_type = model.cell_type;
        // A switch on a String throws NullPointerException for null, so every discovery block
        // needs a non-null cell_type.
        switch (cell_type) {
            case "discover_banners":
                return 1;
            case "shopping_mall":
                return 2;
            case "strategy":
                return 3;
            case "videos":
                return 4;
            case "abroad_consult":
                return 5;
        }
        // Unrecognised cell types get type 0, for which createLeadingViewHolder throws, so each
        // block must carry one of the five listed cell types.
        return 0;
    }

    @Override
    protected void bindContentViewHolder(SectionViewHolder holder, int position) {
        // Binding is delegated to the holder, which looks up its own data by this position.
        holder.bindPosition(position);
    }

    @Override
    protected void bindTrailingViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    protected void bindLeadingViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    protected SectionViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discovery_news_head,
                parent,
                false);
        // HeadHolder reads hotNews at the bound position, so the list must reach that index.
        return new HeadHolder(view);
    }

    @Override
    protected SectionViewHolder createTrailingViewHolder(ViewGroup parent, int viewType) {
        // Types follow getTrailingViewType: 2 builds an ad row, and 1 or any other value builds an
        // article row.
        switch (viewType) {
            case 1: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discovery_news_other,
                        parent,
                        false);
                return new NewsItemHolder(view);
            }
            case 2: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discovery_news_ad,
                        parent,
                        false);
                return new AdHolder(view);
            }
            default: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discovery_news_other,
                        parent,
                        false);
                return new NewsItemHolder(view);
            }
        }
    }

    @Override
    protected SectionViewHolder createLeadingViewHolder(ViewGroup parent, int viewType) {
        // Types follow getLeadingViewType; type 0, given to unknown cell types, falls to the
        // default branch and throws.
        switch (viewType) {
            case 1: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_news_banners,
                        parent, false);
                return new BannerHolder(view);
            }
            case 2: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discovery_shop,
                        parent, false);
                return new ShopHolder(view);
            }
            case 3: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_news_column,
                        parent, false);
                return new ColumnHolder(view);
            }
            case 4: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discovery_video,
                        parent, false);
                return new VideoHolder(view);
            }
            case 5: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_tab_recommend_task_list,
                        parent, false);
                return new ConsultHolder(view);
            }
            default:
                throw new IllegalStateException("未定义");
        }
    }

    /**
     * Shows one hot-news item's title and content as the head of the news section.
     */
    class HeadHolder extends SectionViewHolder {

        private TextView headTitleView;
        private TextView headTipView;

        public HeadHolder(View itemView) {
            super(itemView);
            headTitleView = itemView.findViewById(R.id.item_discovery_head_title);
            headTipView = itemView.findViewById(R.id.item_discovery_head_tip);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            HotNewsModel model = hotNews.get(position);
            // A null entry sets no text, so the row keeps whatever a recycled view last showed.
            if (model != null) {
                headTitleView.setText(model.title);
                headTipView.setText(model.content);
            }
        }
    }

    /**
     * Article row showing title, optional image, optional label, favourite and read counts; a tap
     * opens the detail screen.
     */
    class NewsItemHolder extends SectionViewHolder {

        private final TextView titleView;
        private final TextView readView;
        private final ImageView imageView;
        private final TextView tagView;
        private final TextView favoriteView;

        public NewsItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_discovery_title);
            readView = itemView.findViewById(R.id.item_discovery_read);
            imageView = itemView.findViewById(R.id.item_discovery_img);
            tagView = itemView.findViewById(R.id.item_discovery_tag);
            favoriteView = itemView.findViewById(R.id.item_discovery_favorite);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            NewsCell model = newsCells.get(position);
            // The cast requires every non-ad cell to carry a NewsRecommendModel, or null, in its
            // data.
            NewsRecommendModel recommendModel = (NewsRecommendModel) model.data;
            if (recommendModel == null) {
                // A cell without data collapses to GONE; the else branch restores VISIBLE, because
                // a recycled view may still be hidden from an earlier row.
                itemView.setVisibility(View.GONE);
                return;
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
            titleView.setText(TextUtils.isEmpty(recommendModel.title) ? "" : recommendModel.title);
            // With no image URL the image view is hidden; otherwise it is loaded center-cropped
            // with the default placeholder.
            if (TextUtils.isEmpty(recommendModel.img_url)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                host.getImageLoader().load(recommendModel.img_url)
                        .placeholder(R.drawable.bitmap_placeholder_default)
                        .centerCrop()
                        .into(imageView);
            }
            // The label view appears only when the label has text.
            if (TextUtils.isEmpty(recommendModel.label)) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(recommendModel.label);
            }
            // The counts are shown as plain numbers with no formatting.
            favoriteView.setText(String.valueOf(recommendModel.favorited_count));
            readView.setText(String.valueOf(recommendModel.read_count));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(itemView.getContext(),
                            NewsDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("news_detail_model", recommendModel);
                    // The cast requires the row's context to be a LifecycleActivity; the tapped
                    // view is handed over for the transition.
                    TransitionLauncher.startActivityWithView((LifecycleActivity) itemView.getContext(), intent,
                            view);
                    // The detail screen opens even without a news id, but the click is logged only
                    // when a news id is present.
                    if (!TextUtils.isEmpty(recommendModel.news_id)) {

                        Analytics.trackWithExtras(itemView.getContext(),
                                host.getPageName(),
                                "articleindex",
                                new HashMap<String, String>() {
                                    {
                                        put("news_id",
                                                recommendModel.news_id);
                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * Ad row: an image whose height follows its aspect ratio and which launches the cell's URL
     * when tapped.
     */
    class AdHolder extends SectionViewHolder {

        private AppCompatImageView adView;

        public AdHolder(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.item_news_ad);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            NewsCell model = newsCells.get(position);
            // The cast requires every "ad_0" cell to carry a NewsAd, or null, in its data.
            NewsAd newsAd = (NewsAd) model.data;
            // The row is shown only when the ad has a non-empty image; otherwise it collapses to
            // GONE.
            if (newsAd != null && !TextUtils.isEmpty(newsAd.image)) {
                itemView.setVisibility(View.VISIBLE);
                host.getImageLoader().load(newsAd.image)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception exception,
                                             String url,
                                             Target<GlideDrawable> target,
                                             boolean first) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource,
                                                      String model,
                                                      Target<GlideDrawable> target,
                                                      boolean first,
                                                      boolean queue) {
                                // keep the image's aspect ratio at the view's current width
                                float ratio = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
                                ViewGroup.LayoutParams params = adView.getLayoutParams();
                                // For example, a 1200x400 image gives ratio 3, so a 900 px wide
                                // view becomes 300 px tall; the width is read when the image
                                // arrives, so a view not yet measured gets height 0.
                                params.height = Math.round(adView.getWidth() / ratio);
                                adView.setLayoutParams(params);
                                // Returning false leaves Glide to place the image into the target
                                // as usual.
                                return false;
                            }
                        })
                        .placeholder(R.drawable.bitmap_placeholder_default).centerCrop()
                        .into(adView);
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click uses the cell's url, not the ad's image. An empty url does
                        // nothing; otherwise the task launches first and then the click is logged
                        // with the row position.
                        if (!TextUtils.isEmpty(model.url)) {
                            TaskLauncher.launchBusinessTask(v.getContext(),
                                    model.url,
                                    host.getPageName());
                            Analytics.trackWithExtras(v.getContext(),
                                    host.getPageName(),
                                    "click_articleindex_articlebanner",
                                    new HashMap<String, String>() {
                                        {
                                            put("index",
                                                    String.valueOf(position));
                                            put("url",
                                                    model.url);
                                        }
                                    });
                        }
                    }
                });
            } else {
                itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Banner block: a carousel of banner pages with an indicator dot per banner.
     */
    class BannerHolder extends SectionViewHolder {

        final RelativeLayout bannerLayout;
        final IndicatorDotView dotView;
        final CarouselViewPager bannerPager;

        public BannerHolder(View itemView) {
            super(itemView);
            bannerLayout = itemView.findViewById(R.id.news_banner_container);
            dotView = itemView.findViewById(R.id.news_banner_point_container);
            bannerPager = itemView.findViewById(R.id.news_banner_viewpager);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            DiscoveryModel model = discoveries.get(position);
            List<NewsBannerModel> list = model.banner_list;
            if (ListUtils.isNotEmpty(list)) {
                bannerLayout.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
                // A negative margin of 24 dp makes neighbouring pages overlap the current one, so
                // their edges show.
                bannerPager.setPageMargin(DisplayUtils.dpToPx(host.getActivity2(), 24.0F) * -1);
                bannerPager.setLifeCycle(2);
                // A new carousel adapter is built on each bind and stored in the shared field so
                // releaseBanner can reach it.
                bannerAdapter = new BannerPagerAdapter(host.getPageName(),
                        bannerPager,
                        list,
                        host);
                if (bannerPager.getAdapter() != null) {
                    bannerPager.setAdapter(null);
                }
                bannerPager.setAdapter(bannerAdapter);
                bannerAdapter.notifyDataSetChanged();
                bannerPager.setLifeCycle(0);
                bannerPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        if (list != null
                                && list.size() > 1) {
                            // Carousel positions can exceed the banner count, so they are reduced
                            // modulo the size: position 7 with 3 banners selects dot 1; with a
                            // single banner the dot never moves.
                            int pos = position % list.size();
                            dotView.setSelectPosition(pos);
                        }
                    }

                });
                // The dots are reset to one per banner, with the first one selected.
                dotView.resetDots(list.size(),
                        0);
            }
        }
    }

    /**
     * Shop block: a title, a tip, a mall link and a grid of goods.
     */
    class ShopHolder extends SectionViewHolder {

        final LinearLayout shopLayout;
        final TextView shopTitleView;
        final TextView shopTipView;
        final TextView shopMallView;
        final RecyclerView shopList;

        public ShopHolder(View itemView) {
            super(itemView);
            shopLayout = itemView.findViewById(R.id.shop_lay);
            shopTitleView = itemView.findViewById(R.id.shop_title);
            shopTipView = itemView.findViewById(R.id.shop_tip);
            shopMallView = itemView.findViewById(R.id.shop_mall);
            shopList = itemView.findViewById(R.id.shop_mallList);

            GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 3);
            // With 3 spans, item 0 fills a whole row, items 1 to 3 share the next row, item 4
            // again fills a row, and so on.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // every fourth item takes the whole row
                    return position % 4 == 0 ? 3 : 1;
                }
            });
            shopList.setLayoutManager(layoutManager);
            shopList.setHasFixedSize(true);
            shopList.addItemDecoration(new GridSpacingDecoration(DisplayUtils.dpToPx(itemView.getContext(), 8.0F)));
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            DiscoveryModel model = discoveries.get(position);
            // The block shows only when its title has text; otherwise it collapses to GONE.
            if (model != null
                    && model.title != null
                    && !model.title.isEmpty()) {
                shopLayout.setVisibility(View.VISIBLE);
                shopTitleView.setText(model.title);
                shopTipView.setText(model.content);
                CommodityModel commodity = model.commodity;
                // The goods grid and the mall link are set only when both the commodity and its
                // task exist.
                if (commodity != null) {
                    if (commodity.task != null) {
                        shopMallView.setText(commodity.task.title);
                        final GoodsAdapter adapter = new GoodsAdapter(model.commodity.list,
                                host);
                        shopList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        shopMallView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the mall task with an empty source string, then logs the
                                // task's URI.
                                TaskLauncher.launchTask(v.getContext(),
                                        model.commodity.task,
                                        "");
                                Analytics.trackWithExtras(v.getContext(),
                                        host.getPageName(),
                                        "find_mall",
                                        new HashMap<String, String>() {
                                            {
                                                put("url",
                                                        model.commodity.task.uri);
                                            }
                                        });
                            }
                        });
                    }
                }
            } else {
                shopLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Strategy block: a title, a tip and a horizontal list of columns.
     */
    class ColumnHolder extends SectionViewHolder {

        final RecyclerView columnList;
        final TextView columnTitleView;
        final TextView columnTipView;

        public ColumnHolder(View itemView) {
            super(itemView);
            columnList = itemView.findViewById(R.id.news_column_ListView);
            columnTitleView = itemView.findViewById(R.id.strategy_title);
            columnTipView = itemView.findViewById(R.id.strategy_tip);

            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            columnList.setLayoutManager(layoutManager);
            columnList.setHasFixedSize(true);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            DiscoveryModel model = discoveries.get(position);
            if (model != null) {
                columnTitleView.setText(model.title);
                columnTipView.setText(model.content);
                // A fresh adapter over column_beans is attached on every bind.
                final NewsColumnsAdapter adapter = new NewsColumnsAdapter(model.column_beans,
                        host);
                columnList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Video block: a video list with the selected video's title, description and tags shown below
     * it.
     */
    class VideoHolder extends SectionViewHolder {

        final HFRecyclerView videoList;
        final TextView titleView;
        final TextView tipView;
        final TextView videoTitleView;
        final TextView videoTipView;
        final LinearLayout tagLayout;
        VideosLayoutManager layoutManager;
        /**
         * -1 means no video is selected yet, so the first valid selection always passes the check
         * in onItemSelected.
         */
        int selectedIndex = -1;

        public VideoHolder(View itemView) {
            super(itemView);
            videoList = itemView.findViewById(R.id.video_ListView);
            titleView = itemView.findViewById(R.id.title);
            tipView = itemView.findViewById(R.id.tip);
            videoTitleView = itemView.findViewById(R.id.video_title);
            videoTipView = itemView.findViewById(R.id.video_tip);
            tagLayout = itemView.findViewById(R.id.video_tags);

            // The player config is built once per holder and handed to the layout manager, which
            // all later binds reuse.
            PlayerConfig config = new PlayerConfig();
            config.offsetX = 0.8f;
            config.offsetY = 0.4f;
            config.repeatCount = 3;
            config.startIndex = 0;
            config.durationSeconds = DisplayUtils.dpToPx(itemView.getContext(), 10.0F);
            config.videoInfo = VideoDirection.LEFT;
            layoutManager = new VideosLayoutManager(config);
            videoList.setLayoutManager(layoutManager);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            DiscoveryModel model = discoveries.get(position);
            if (model != null) {
                titleView.setText(model.title);
                tipView.setText(model.content);
                if (ListUtils.isNotEmpty(model.videos)) {
                    // The last video is never left as the resting item: settling on it scrolls
                    // back one place, so with 5 videos a settle on 4 scrolls to 3; any other
                    // settle refreshes the list.
                    layoutManager.setOnVideoSettledListener(new VideosLayoutManager.OnVideoSettledListener() {
                        @Override
                        public void onVideoSettled(int position) {
                            if (position == model.videos.size() - 1) {
                                layoutManager.scrollToPosition(
                                        model.videos.size() - 2);
                            } else {
                                videoList.getAdapter().notifyDataSetChanged();
                            }
                        }
                    });
                    // A new list adapter is built per bind, with a callback tied to this holder
                    // and this discovery block.
                    final VideoListAdapter adapter = new VideoListAdapter(model.videos,
                            host, new VideoPageCallback(this, model));
                    videoList.setAdapter(adapter);
                    // After the next layout pass the list is refreshed once; the listener then
                    // unregisters itself through the item view's observer.
                    videoList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            videoList.getAdapter().notifyDataSetChanged();
                            itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });
                }
            }
        }

        /**
         * Receives selection, position and click events from the video list adapter and routes
         * them to this holder's text, tags and playback.
         */
        class VideoPageCallback implements PlayerCallback {

            final VideoHolder holder;
            final DiscoveryModel model;

            VideoPageCallback(VideoHolder holder, DiscoveryModel model) {
                this.holder = holder;
                this.model = model;
            }

            @Override
            public synchronized void onItemSelected(int position) {
                // Accepts only indexes from 0 to size - 2 that differ from the current one, so
                // with 5 videos only 0 to 3 are selected; the last index is excluded, in line with
                // the settle handling.
                if (position >= 0
                        && position < model.videos.size() - 1
                        && position != holder.selectedIndex) {
                    // selectedIndex is updated before the tags are checked, so a video without
                    // tags still counts as selected but leaves the previous title, description and
                    // tags on screen.
                    holder.selectedIndex = position;
                    NewsVideo video = model.videos.get(position);
                    if (video != null && ListUtils.isNotEmpty(video.tags)) {
                        // The tags are rebuilt from scratch, and empty tag strings are skipped.
                        holder.tagLayout.removeAllViews();
                        for (String tag : video.tags) {
                            if (!TextUtils.isEmpty(tag)) {
                                TextView tagView = (TextView) LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_tag, null);
                                tagView.setText(tag);
                                holder.tagLayout.addView(tagView);
                            }
                        }
                        holder.videoTitleView.setText(video.title);
                        holder.videoTipView.setText(video.describe);
                        // Taps on the title and on the description both play the video at this
                        // index.
                        holder.videoTitleView.setOnClickListener(new VideoTitleClick(this, position));
                        holder.videoTipView.setOnClickListener(new VideoDescClick(this, position));
                    }
                }
            }

            @Override
            public int getCurrentPosition() {
                return holder.layoutManager.getCurrentPosition();
            }

            @Override
            public void onItemClick(View view, int position, boolean playing) {
                // Tapping the item that is playing opens the player; tapping any other item
                // scrolls the list to it.
                if (playing) {
                    playVideo(holder.itemView, model, position);
                } else {
                    holder.layoutManager.scrollToPosition(position);
                }
            }

            class VideoTitleClick implements View.OnClickListener {

                final VideoPageCallback pageCallback;
                final int index;

                VideoTitleClick(VideoPageCallback callback, int index) {
                    this.pageCallback = callback;
                    this.index = index;
                }

                @Override
                public void onClick(View view) {
                    playVideo(view, pageCallback.model, index);
                }
            }

            class VideoDescClick implements View.OnClickListener {

                final VideoPageCallback pageCallback;
                final int index;

                VideoDescClick(VideoPageCallback callback, int index) {
                    this.pageCallback = callback;
                    this.index = index;
                }

                @Override
                public void onClick(View view) {
                    playVideo(view, pageCallback.model, index);
                }
            }
        }
    }

    /**
     * Opens the video at index through a VIEW task whose URI ends in the path video/<id>, then
     * logs the video's id and file URL. The launch uses the host activity, while the analytics
     * call uses the tapped view's context. index must be valid in model.videos.
     */
    void playVideo(View view, DiscoveryModel model, final int index) {
        Uri schemeData = new Uri.Builder()
                .scheme("horizon")
                .authority("app.example")
                .appendPath("video")
                .appendPath(model.videos.get(index).id)
                .build();
        Task task = new Task.Builder()
                .setKeyType("VIEW")
                .setUri(schemeData.toString())
                .build();
        TaskLauncher.launchTask(host.getActivity2(),
                task,
                host.getPageName());
        Analytics.trackWithExtras(view.getContext(),
                host.getPageName(),
                "find_playvideo",
                new HashMap<String, String>() {
                    {
                        put("video_id",
                                model.videos.get(index).id);
                        put("video_url",
                                model.videos.get(index).file_url);
                    }
                });
    }

    /**
     * Consult block: one tappable row per task banner, each with a title and an image sized to the
     * row height.
     */
    class ConsultHolder extends SectionViewHolder {

        final LinearLayout consultLayout;

        public ConsultHolder(View itemView) {
            super(itemView);
            consultLayout = itemView.findViewById(R.id.abroad_consult_layout);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            DiscoveryModel model = discoveries.get(position);
            if (model != null) {
                // The old rows are cleared first, so rebinding does not duplicate them.
                consultLayout.removeAllViews();
                // task_list must be non-null; entries whose banner or inner task is null are
                // skipped and add no row.
                for (Banner task : model.task_list) {
                    RelativeLayout subItemView = (RelativeLayout) inflater.inflate(R.layout.item_school_tab_recommend_abroad_consult,
                            null);
                    TextView tv = subItemView.findViewById(R.id.school_everyuse_title);
                    final ImageView pic = subItemView.findViewById(R.id.school_everyuse_image);
                    if (task != null && task.task != null) {
                        tv.setText(task.task.title);
                        subItemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the banner's task with an empty source, then logs its URI
                                // with a fixed "from" value.
                                TaskLauncher.launchTask(v.getContext(),
                                        task.task,
                                        "");
                                Analytics.trackWithExtras(v.getContext(),
                                        host.getPageName(),
                                        "find_operation_banner",
                                        new HashMap<String, String>() {
                                            {
                                                put("url",
                                                        task.task.uri);
                                                put("from",
                                                        "App_schoolV2");
                                            }
                                        });
                            }
                        });
                        host.getImageLoader().load(task.pic_url)
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception exception,
                                                     String url,
                                                     Target<GlideDrawable> target,
                                                     boolean first) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource,
                                                              String model,
                                                              Target<GlideDrawable> target,
                                                              boolean first,
                                                              boolean queue) {
                                        // keep the image's aspect ratio at the view's current height
                                        float ratio = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
                                        ViewGroup.LayoutParams params = pic.getLayoutParams();
                                        // For example, a 300x200 image gives ratio 1.5, so a 100
                                        // px high view becomes 150 px wide.
                                        params.width = Math.round(pic.getHeight() * ratio);
                                        pic.setLayoutParams(params);
                                        return false;
                                    }
                                })
                                .placeholder(R.drawable.bitmap_placeholder_default)
                                .centerCrop()
                                .into(pic);
                        // A row is added only after its text, click handler and image load have
                        // been set up.
                        consultLayout.addView(subItemView);
                    }
                }
            }
        }
    }

    /**
     * Re-notifies the most recently bound banner adapter; does nothing if no banner block has been
     * bound yet.
     */
    public void releaseBanner() {
        if (bannerAdapter != null) {
            bannerAdapter.notifyDataSetChanged();
        }
    }

}
