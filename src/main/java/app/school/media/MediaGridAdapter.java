/*
 * Shows school media items in a grid of square cells, three per row. Each cell has a
 * rounded-corner picture, plus a play button and duration shown only for videos. Holders are
 * created as GridItemViewHolder, which supplies this adapter as the enclosing instance of the
 * inner MediaViewHolder. Binding reads mediaList by position. The host provides activity resources
 * for sizing and the image loader for pictures.
 */
package app.school.media;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import display.DisplayUtils;
import image.CornerTransform;
import schoolmedia.SchoolPhotoGridView;
import app.sectionlist.SectionViewHolder;

import com.evtetec.model.media.MediaLibrary;
import com.evtetec.offer.R;

import java.util.List;

public class MediaGridAdapter extends RecyclerView.Adapter<SectionViewHolder> {
    /**
     * May be null, in which case getItemCount reports no items.
     */
    private final List<MediaLibrary> mediaList;
    private final SchoolPhotoGridView host;

    public MediaGridAdapter(SchoolPhotoGridView host, List<MediaLibrary> mediaList) {
        this.mediaList = mediaList;
        this.host = host;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but not attaching gives the item RecyclerView layout params,
        // which the holder then resizes.
        return new GridItemViewHolder(this, LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_schoo_photo_grid, parent, false));
    }

    @Override
    public int getItemCount() {
        return mediaList == null ? 0 : mediaList.size();
    }

    class MediaViewHolder extends SectionViewHolder {
        private final AppCompatImageView photoView;
        private final AppCompatImageView playButton;
        private final TextView durationView;

        public MediaViewHolder(View itemView) {
            super(itemView);

            photoView = itemView.findViewById(R.id.item_school_grid_photo);
            playButton = itemView.findViewById(R.id.item_school_grid_play_btn);
            durationView = itemView.findViewById(R.id.item_school_grid_video_time);

            DisplayMetrics displayMetrics = DisplayUtils.getDisplayMetrics(itemView.getContext());

            // square cells, three per row
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            // If the screen is 1080 px wide and edge_size6 is 30 px, each cell is (1080 - 30) / 3
            // = 350 px square. Integer division drops any remainder.
            params.width = params.height = (displayMetrics.widthPixels - host.getActivity2().getResources()
                    .getDimensionPixelSize(R.dimen.edge_size6)) / 3;
            itemView.setLayoutParams(params);

        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            MediaLibrary library = mediaList.get(position);
            // Non-null items are bound. A video (non-empty file_url) shows its play button and
            // duration, a photo hides them, and the picture loads with rounded corners.
            if (library != null) {
                boolean video = !TextUtils.isEmpty(library.file_url);
                playButton.setVisibility(video ? View.VISIBLE : View.GONE);
                durationView.setVisibility(video ? View.VISIBLE : View.GONE);
                // The duration text is set even for photos, where the view stays hidden.
                durationView.setText(library.video_time);

                // A new CornerTransform is built on each bind, using the photo view's context.
                host.getImageLoader().load(library.picture)
                        .placeholder(R.drawable.bitmap_placeholder_default)
                        .transform(new CornerTransform(photoView.getContext()))
                        .into(photoView);
            }
        }
    }
}
