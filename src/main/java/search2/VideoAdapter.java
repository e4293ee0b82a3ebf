/*
 * Binds search video results into rows with a rounded cover image, title, clicks_num and
 * video_time text. The constructor obtains a caching proxy server through OFRApp from the
 * listener's activity. A row tap passes the video's proxied and direct URLs, its cover and its
 * share details to the listener's onShare.
 */
package search2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.listing.FeedItemView;
import app.region.ListUtils;
import app.sectionlist.SectionViewHolder;

import com.bumptech.glide.Glide;
import com.evtetec.model.ShareInfo;
import com.evtetec.model.media.MediaLibrary;
import com.evtetec.offer.R;
import com.evtetec.offer.app.OFRApp;

import image.CornerTransform;

import java.util.List;

import com.danikula.videocache.HttpProxyCacheServer;

public class VideoAdapter extends RecyclerView.Adapter<SectionViewHolder> {

    private FeedItemView listener;
    private List<MediaLibrary> items;

    /**
     * Rewrites file URLs to proxy URLs when a row is tapped; obtained once per adapter.
     */
    private HttpProxyCacheServer resolver;


    public VideoAdapter(FeedItemView listener, List<MediaLibrary> items) {

        this.listener = listener;
        this.items = items;

        // listener.getActivity2() must be usable at the moment the adapter is constructed.
        this.resolver = OFRApp.getProxy(listener.getActivity2());
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_video, parent, false));
    }

    @Override
    public int getItemCount() {
        // When isNotEmpty reports the list empty the adapter has no rows.
        return ListUtils.isNotEmpty(items) ? items.size() : 0;
    }


    class VideoHolder extends SectionViewHolder {

        final private ImageView picView;
        final private AppCompatTextView titleView;
        final private AppCompatTextView playedView;
        final private AppCompatTextView timeView;

        public VideoHolder(View itemView) {
            super(itemView);

            picView = itemView.findViewById(R.id.item_video_pic);
            titleView = itemView.findViewById(R.id.item_video_title);
            playedView = itemView.findViewById(R.id.item_video_played);
            timeView = itemView.findViewById(R.id.item_video_time);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final MediaLibrary video = items.get(position);

            // A null entry binds nothing and leaves the row's earlier content.
            if (video == null) return;

            // Share details are copied from the video, reusing its title as the share title and
            // its picture as the cover.
            final ShareInfo shareInfo = new ShareInfo();
            shareInfo.share_url = video.share_url;
            shareInfo.share_content = video.share_content;
            shareInfo.share_title = video.title;
            shareInfo.cover_url = video.picture;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getProxyUrl runs when the row is tapped, not when it is bound, and its
                    // result is passed alongside the original file_url.
                    listener.onShare(view, video.id, resolver.getProxyUrl(video.file_url), video.file_url, video.picture, 0, false, shareInfo, 6, video.school_id);
                }
            });

            if (!TextUtils.isEmpty(video.picture)) {
                // CornerTransform is built from the row's context and 4, applied after the
                // placeholder, with no fade animation.
                listener.getImageLoader().load(video.picture).placeholder(R.drawable.bitmap_placeholder_default)
                        .transform(new CornerTransform(itemView.getContext(), 4)).dontAnimate().into(picView);
            } else {
                // Clearing cancels a pending load into the reused view and removes any previous
                // cover.
                Glide.clear(picView);
                picView.setImageDrawable(null);
            }

            timeView.setText(video.video_time);
            playedView.setText(video.clicks_num);
            titleView.setText(video.title);

        }
    }
}
