/*
 * Shows video cards, each a cover picture with a play icon, and passes taps to a PlayerCallback.
 * The callback's current position splits the cards. Cards at or before it are playable and report
 * clicks with true, and the card equal to it is reported as selected while binding. Later cards
 * hide the play icon and report clicks with false. Without a callback, bindPosition only loads the
 * picture and sets no click handlers.
 */
package app.discovery.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.community.NewsView;
import app.sectionlist.SectionViewHolder;
import video.PlayerCallback;

import com.evtetec.model.news.NewsVideo;
import com.evtetec.offer.R;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<SectionViewHolder> {
    /**
     * A null list counts as zero items.
     */
    private final List<NewsVideo> videos;
    /**
     * Optional; when null, binding stops after the picture load.
     */
    private PlayerCallback selectionListener;
    private NewsView listener;

    public VideoListAdapter(List<NewsVideo> videos, NewsView listener, PlayerCallback selectionListener) {
        this.videos = videos;
        this.listener = listener;
        this.selectionListener = selectionListener;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent
                .getContext()).inflate(R.layout.item_videos_card, parent, false);
        return new VideoViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return videos != null ? videos.size() : 0;
    }

    class VideoViewHolder extends SectionViewHolder {
        private final ImageView picView;
        private final ImageView playView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            picView = (ImageView) itemView.findViewById(R.id.video_pic);
            playView = (ImageView) itemView.findViewById(R.id.video_play);
        }

        @Override
        public void bindPosition(final int position) {
            final NewsVideo video = videos.get(position);
            // A null entry binds nothing.
            if (video == null) {
                return;
            }
            // The literal picture value "default" selects a bundled drawable instead of loading a
            // URL.
            listener.getImageLoader()
                    .load(TextUtils.equals("default", video.picture) ? R.mipmap.discovery_video_default : video.picture)
                    .dontAnimate()
                    .placeholder(R.drawable.bitmap_placeholder_default)
                    .into(picView);
            if (selectionListener != null) {
                // Positions up to and including the front card are playable. With the front
                // card at 3, positions 0 to 3 show the play icon and pass true; position 4 onward
                // hides it and passes false.
                if (selectionListener.getCurrentPosition() >= position) {
                    playView.setVisibility(View.VISIBLE);
                    playView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectionListener.onItemClick(v, position, true);
                        }
                    });
                    picView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectionListener.onItemClick(v, position, true);
                        }
                    });
                    // The front card becomes the selected item.
                    if (selectionListener != null && selectionListener.getCurrentPosition() == position) {
                        // Runs on every bind of this position, so scrolling the card back into
                        // view reports the selection again.
                        selectionListener.onItemSelected(selectionListener.getCurrentPosition());
                    }
                } else {
                    playView.setVisibility(View.GONE);
                    // Later cards drop any play handler left on a recycled playable card.
                    playView.setOnClickListener(null);
                    picView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectionListener.onItemClick(v, position, false);
                            // After a tap on a later card the play icon is shown unless this is
                            // the last item; e.g. with six videos, tapping position 4 shows it and
                            // tapping position 5 keeps it hidden.
                            if (position != VideoListAdapter.this.getItemCount() - 1) {
                                playView.setVisibility(View.VISIBLE);
                            } else {
                                playView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        }
    }
}
