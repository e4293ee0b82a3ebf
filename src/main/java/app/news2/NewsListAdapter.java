/*
 * RecyclerView adapter that shows news cells in one of two article layouts chosen by the caller,
 * with ad cells mixed in. getItemViewType picks the ad layout for cells typed ad_0 and
 * otherViewType for all the rest, and onCreateViewHolder inflates the matching holder.
 * onBindViewHolder hands off to each holder's bindPosition, which reads the shared items list by
 * position. Article taps open NewsDetailActivity and ad taps launch a business task, and both log
 * analytics under the channel given to the constructor.
 */
package app.news2;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.model.news.NewsAd;
import com.evtetec.model.news.NewsCell;
import com.evtetec.model.news.NewsRecommendModel;
import com.evtetec.offer.R;
import com.evtetec.offer.news.NewsDetailActivity;

import java.util.HashMap;
import java.util.List;

import analytics.Analytics;
import app.core.TransitionLauncher;
import app.sectionlist.SectionViewHolder;
import app.ui.deferred.LifecycleActivity;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import task.TaskLauncher;

public class NewsListAdapter extends RecyclerView.Adapter<SectionViewHolder> {
    /**
     * The caller's list is kept as is, not copied, and read at bind time, so any change to it must
     * be followed by a RecyclerView notify call.
     */
    private final List<NewsCell> items;
    private final RequestManager glideManager;
    /**
     * View type used for every non-ad cell: 0 for the must-read layout and 1 for ordinary
     * articles. Any other value falls through to the ordinary layout.
     */
    private final int otherViewType;
    /**
     * Passed as the first argument to every analytics call and to launchBusinessTask for ads.
     */
    private final String channel;

    public NewsListAdapter(List<NewsCell> items, RequestManager glideManager, int otherViewType, String channel) {
        this.items = items;
        this.glideManager = glideManager;
        this.otherViewType = otherViewType;
        this.channel = channel;
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
        // Binding is left entirely to the holder, which looks up its own cell in items by
        // position.
        holder.bindPosition(position);
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // The default label shares case 1, so an unknown view type gets the ordinary news layout
        // rather than failing.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_must_read, parent, false);
                return new MustReadViewHolder(view);
            default:
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_other, parent, false);
                return new NewsViewHolder(view);
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_ad, parent, false);
                return new AdViewHolder(view);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never asks for a view type or binding on
        // it.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only cells whose type is exactly ad_0 use the ad layout. A null type falls through to
        // otherViewType, because TextUtils.equals accepts null.
        if (TextUtils.equals(items.get(position).type, "ad_0")) {
            return 2;
        }
        return otherViewType; // 0: must read ; 1: other news
    }

    /**
     * Holder for the must-read layout: a centre-cropped image with a title and a framed subtitle.
     */
    class MustReadViewHolder extends SectionViewHolder {

        private final AppCompatTextView titleView;
        private final AppCompatTextView subtitleView;
        private final AppCompatImageView imageView;

        public MustReadViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.item_news_must_read_title);
            subtitleView = view.findViewById(R.id.item_news_must_read_subtitle);
            imageView = view.findViewById(R.id.item_news_must_read_image);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            // The cast assumes every non-ad cell carries a NewsRecommendModel.
            final NewsRecommendModel model = (NewsRecommendModel) items.get(position).data;
            // A must-read row needs an image, so without a model or an image URL the whole row is
            // set to GONE instead of being shown blank.
            if (model != null && !TextUtils.isEmpty(model.img_url)) {
                this.itemView.setVisibility(View.VISIBLE);
                glideManager.load(model.img_url).placeholder(R.drawable.bitmap_placeholder_default)
                        .centerCrop().into(imageView);
                // A missing title is set to empty text so that a recycled row never keeps the
                // title of its previous position.
                titleView.setText(TextUtils.isEmpty(model.title) ? "" : model.title);
                if (TextUtils.isEmpty(model.subtitle)) {
                    subtitleView.setVisibility(View.GONE);
                } else {
                    subtitleView.setVisibility(View.VISIBLE);
                    // The subtitle is framed with dashes; for example, Tips is shown as - Tips -.
                    subtitleView.setText("- " + model.subtitle + " -");
                }
                // Each bind sets a fresh listener, replacing the one from the row's previous
                // position, and the final model ensures the click uses this bind's data.
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(itemView.getContext(), NewsDetailActivity.class);
                        // CLEAR_TOP brings an already running NewsDetailActivity forward by
                        // finishing the activities above it, instead of stacking another copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Only the must-read path sets this extra; the ordinary article path
                        // leaves it out.
                        intent.putExtra("news_detail_is_bd", true);
                        intent.putExtra("news_detail_model", model);
                        // The row's context must be a LifecycleActivity for this cast. The tapped
                        // view is passed along for the transition.
                        TransitionLauncher.startActivityWithView((LifecycleActivity) itemView.getContext(), intent
                                , view);
                        // The click is tracked only when the model has a news id, since that id is
                        // the sole extra sent.
                        if (!TextUtils.isEmpty(model.news_id)) {
                            Analytics.trackWithExtras(itemView.getContext(), channel, "click_category_article"
                                    , new HashMap<String, String>() {{
                                        put("news_id", model.news_id);
                                    }});
                        }

                    }
                });
            } else {
                this.itemView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Holder for ordinary articles: a title, an optional thumbnail and tag, and favourite and read
     * counts.
     */
    class NewsViewHolder extends SectionViewHolder {
        private final TextView titleView;
        private final ImageView imageView;
        private final TextView tagView;
        private final TextView favoriteView;
        private final TextView readView;

        public NewsViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.item_news_other_title);
            imageView = view.findViewById(R.id.item_news_other_img);
            favoriteView = view.findViewById(R.id.item_news_other_favorite);
            readView = view.findViewById(R.id.item_news_other_read);
            tagView = view.findViewById(R.id.item_news_other_tag);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final NewsRecommendModel model = (NewsRecommendModel) items.get(position).data;
            // Unlike the must-read holder, only a missing model hides the whole row; a missing
            // image hides just the thumbnail.
            if (model == null) {
                this.itemView.setVisibility(View.GONE);
                return;
            }
            this.itemView.setVisibility(View.VISIBLE);
            titleView.setText(TextUtils.isEmpty(model.title) ? "" : model.title);
            // Each optional view is set explicitly to visible or gone, because a recycled holder
            // keeps the visibility from its last position.
            if (TextUtils.isEmpty(model.img_url)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                glideManager.load(model.img_url).placeholder(R.drawable.bitmap_placeholder_default)
                        .into(imageView);
            }
            if (TextUtils.isEmpty(model.label)) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(model.label);
            }
            // String.valueOf is needed because passing the int straight to setText would treat it
            // as a string resource id.
            favoriteView.setText(String.valueOf(model.favorited_count));
            readView.setText(String.valueOf(model.read_count));
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(itemView.getContext(), NewsDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("news_detail_model", model);
                    TransitionLauncher.startActivityWithView((LifecycleActivity) itemView.getContext(), intent
                            , view);
                    if (!TextUtils.isEmpty(model.news_id)) {
                        Analytics.trackWithExtras(itemView.getContext(), channel, "click_category_article"
                                , new HashMap<String, String>() {{
                                    put("news_id", model.news_id);
                                }});
                    }
                }
            });

        }
    }

    /**
     * Holder for ad cells: a banner image whose height follows the loaded image's aspect ratio.
     */
    class AdViewHolder extends SectionViewHolder {
        private AppCompatImageView imageView;

        public AdViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.item_news_ad);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final NewsCell cell = items.get(position);
            // Ad cells carry NewsAd data for the image, while the click target URL sits on the
            // cell itself.
            final NewsAd data = (NewsAd) cell.data;
            if (data != null && !TextUtils.isEmpty(data.image)) {
                this.itemView.setVisibility(View.VISIBLE);
                // The listener resizes the view once the image has loaded, so the banner is
                // neither cropped nor letterboxed at a fixed height.
                glideManager.load(data.image).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide handle the failure in its usual way, and the
                        // view keeps its previous height.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The height is the view's current width divided by the width-to-height
                        // ratio. For example, an 800×400 image gives a ratio of 2.0, so a 1080 px
                        // wide view becomes 540 px tall.
                        float w2hRatio = (float) resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        layoutParams.height = Math.round(imageView.getWidth() / w2hRatio);
                        imageView.setLayoutParams(layoutParams);
                        // Returning false lets Glide still put the drawable into the view after
                        // the resize.
                        return false;
                    }
                }).placeholder(R.drawable.bitmap_placeholder_default).into(imageView);
                // The listener is set on the image, not the row. When the cell has an empty URL, a
                // tap does nothing and nothing is logged.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(cell.url)) {
                            // The adapter's channel is passed along with the cell URL, as it is to
                            // the analytics call.
                            TaskLauncher.launchBusinessTask(view.getContext(), cell.url, NewsListAdapter.this.channel);
                            Analytics.trackWithExtras(view.getContext(), channel, "click_articleindex_articlebanner"
                                    , new HashMap<String, String>() {{
                                        // The index logged is the adapter position captured at
                                        // bind time.
                                        put("index", String.valueOf(position));
                                        put("url", cell.url);
                                    }});
                        }
                    }
                });

            } else {
                // Ads without data or an image URL hide their whole row.
                this.itemView.setVisibility(View.GONE);
            }
        }
    }

}
