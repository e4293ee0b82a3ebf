/*
 * Turns a list of school media entries into RecyclerView rows of four kinds: small photo, video,
 * photo and a trailing end button. getItemViewType reads each entry's type string,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder hands the position to that
 * holder's bindPosition, which reads the entry back from the shared photos list. Thumbnails load
 * through the image loader that the SchoolInfoView listener supplies. Taps are routed back to the
 * listener's two popup methods and logged to Analytics, tagged with schoolId.
 */
package app.school.info;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import app.school2.SchoolInfoView;
import app.sectionlist.SectionViewHolder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.evtetec.model.schoolinfo.SchoolInfoPhoto;
import com.evtetec.offer.R;
import image.CornerTransform;

import java.util.HashMap;
import java.util.List;

public class SchoolPhotoAdapter extends RecyclerView.Adapter<SectionViewHolder> {

    /**
     * Host view that every holder calls for the image loader, the analytics page name and the two
     * popup actions.
     */
    public SchoolInfoView listener;
    /**
     * Shared with all inner holders, which index it by adapter position; a null list is treated as
     * empty by getItemCount.
     */
    public List<SchoolInfoPhoto.Photo> photos;
    /**
     * Sent as app_school_id with every tap event, both per-item and end-row.
     */
    public String schoolId;

    /**
     * Keeps the caller's list object itself, not a copy.
     */
    public SchoolPhotoAdapter(SchoolInfoView listener, List<SchoolInfoPhoto.Photo> infoPhotos, String schoolId) {
        this.photos = infoPhotos;
        this.listener = listener;
        this.schoolId = schoolId;
    }
    /**
     * Turns the int from getItemViewType into a holder: 1 gives a small photo, 2 a video, 4 the
     * end row, and 3 or any other value a photo holder. The first three kinds share
     * item_schoolinfo_video and differ only in how they bind; only the end row has its own layout.
     * The default label sits directly above case 3, so unknown values fall through to the photo
     * holder.
     */
    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case 1:
                View smallPhotoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schoolinfo_video, parent, false);
                return new SmallPhotoHolder(smallPhotoView);
            case 2:
                View videoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schoolinfo_video, parent, false);
                return new VideoHolder(videoView);
            default:
            case 3:
                View photoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schoolinfo_video, parent, false);
                return new PhotoHolder(photoView);
            case 4:
                View endView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schoolinfo_video_end, parent, false);
                return new EndHolder(endView);
        }

    }


    /**
     * Every holder binds itself from the position, so no per-type work happens here.
     */
    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    /**
     * A null list counts as empty, so neither getItemViewType nor any holder is asked for a
     * position.
     */
    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    /**
     * Maps the entry's type string to the view-type int, e.g. "2" gives 2 (video); "3" and any
     * unknown string such as "5" fall to 3 (photo). Only the exact strings "1", "2" and "4" get
     * their own kinds.
     */
    @Override
    public int getItemViewType(int position) {
        String type = photos.get(position).type;
        switch (type){
            case "1" :
                return 1;
            case "2" :
                return 2;
            case "4" :
                return 4;
            case "3" :
            default:
                return 3;
        }
    }

    /**
     * Row for a type "2" entry: a thumbnail plus a visible play icon and duration text.
     */
    class VideoHolder extends SectionViewHolder{
        private ImageView thumbnail;
        private ImageView playIcon;
        private TextView durationText;

        public VideoHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.school_video);
            playIcon = (ImageView) view.findViewById(R.id.school_video_play);
            durationText = (TextView) view.findViewById(R.id.school_video_time);
        }

        /**
         * Binds the thumbnail, the duration and a click that opens the entry's link_url; a null
         * entry leaves the views and any earlier click listener as they were.
         */
        @Override
        public void bindPosition(int postion) {
            final SchoolInfoPhoto.Photo photo = photos.get(postion);
            if(photo != null){
                // A null or empty pic_url is passed as an empty string. The placeholder shows
                // until an image arrives, and the image is center-cropped first, then passed
                // through CornerTransform.
                listener.getImageLoader()
                        .load(TextUtils.isEmpty(photo.pic_url)?"": photo.pic_url)
                        .dontAnimate()
                        .placeholder(R.drawable.bitmap_placeholder_default)
                        .transform(new CenterCrop(thumbnail.getContext())
                                , new CornerTransform(thumbnail.getContext()))
                        .into(thumbnail);
                // Set explicitly because the photo holders hide these same views in the shared
                // layout.
                playIcon.setVisibility(View.VISIBLE);
                durationText.setVisibility(View.VISIBLE);
                durationText.setText(photo.video_time);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Videos open link_url, whereas the photo holders pass pic_url to
                        // showTipPopup.
                        listener.showPopupAt(view, photo.link_url);
                        // Uses the same schoolV2_smallpic event name as the photo holders, so the
                        // event name alone does not tell video taps from photo taps.
                        Analytics.trackWithExtras(itemView.getContext(), listener.getPageName(),
                                "schoolV2_smallpic", new HashMap<String, String>(){
                                    {
                                        put("app_school_id",schoolId);
                                    }
                                });
                    }
                });
            }
        }
    }


    /**
     * Row for type "3" and unknown types; same layout as the video row, with the play icon and
     * duration hidden.
     */
    class PhotoHolder extends SectionViewHolder {
        private ImageView thumbnail;
        private ImageView playIcon;
        private TextView durationText;

        public PhotoHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.school_video);
            playIcon = (ImageView) view.findViewById(R.id.school_video_play);
            durationText = (TextView) view.findViewById(R.id.school_video_time);
        }

        @Override
        public void bindPosition(int postion) {
            final SchoolInfoPhoto.Photo photo = photos.get(postion);
            if(photo != null){
                listener.getImageLoader()
                        .load(TextUtils.isEmpty(photo.pic_url)?"": photo.pic_url)
                        .dontAnimate()
                        .placeholder(R.drawable.bitmap_placeholder_default)
                        .transform(new CenterCrop(thumbnail.getContext())
                                , new CornerTransform(thumbnail.getContext()))
                        .into(thumbnail);
                // Hidden because the shared layout also carries the video overlay.
                playIcon.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the tip popup with the image URL itself rather than a link.
                        listener.showTipPopup(view, photo.pic_url);
                        Analytics.trackWithExtras(itemView.getContext(), listener.getPageName(),
                                "schoolV2_smallpic", new HashMap<String, String>(){
                                    {
                                        put("app_school_id",schoolId);
                                    }
                                });
                    }
                });
            }
        }
    }


    /**
     * Row for type "1"; its binding matches PhotoHolder's, so both render and respond to taps
     * alike.
     */
    class SmallPhotoHolder extends SectionViewHolder{
        private ImageView thumbnail;
        private ImageView playIcon;
        private TextView durationText;

        public SmallPhotoHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.school_video);
            playIcon = (ImageView) view.findViewById(R.id.school_video_play);
            durationText = (TextView) view.findViewById(R.id.school_video_time);
        }

        @Override
        public void bindPosition(int postion) {
            final SchoolInfoPhoto.Photo photo = photos.get(postion);
            if(photo != null){
                listener.getImageLoader()
                        .load(TextUtils.isEmpty(photo.pic_url)?"": photo.pic_url)
                        .dontAnimate()
                        .placeholder(R.drawable.bitmap_placeholder_default)
                        .transform(new CenterCrop(thumbnail.getContext())
                                , new CornerTransform(thumbnail.getContext()))
                        .into(thumbnail);
                playIcon.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.showTipPopup(view, photo.pic_url);
                        Analytics.trackWithExtras(itemView.getContext(), listener.getPageName(),
                                "schoolV2_smallpic", new HashMap<String, String>(){
                                    {
                                        put("app_school_id",schoolId);
                                    }
                                });
                    }
                });
            }
        }
    }

    /**
     * Trailing row whose only view is a button that opens the full list.
     */
    class EndHolder extends SectionViewHolder{
        private ImageView endButton;
        public EndHolder(View view) {
            super(view);
            endButton = (ImageView) view.findViewById(R.id.school_video_end);
        }

        @Override
        public void bindPosition(int postion) {
            SchoolInfoPhoto.Photo photo = photos.get(postion);
            if(photo != null){
                endButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Open the video list if any item is a video, otherwise the photo list
                        boolean hasVideo = false;
                        // Scans the whole shared list on each click and stops at the first type
                        // "2"; e.g. types 1, 3, 2, 4 set hasVideo at the third entry.
                        // TextUtils.equals tolerates a null type.
                        for (SchoolInfoPhoto.Photo photo : photos){
                            if(TextUtils.equals(photo.type,"2")){
                                hasVideo = true;
                                break;
                            }
                        }
                        if(hasVideo){
                            // Same listener methods as the item rows, but with an empty string in
                            // place of an item URL.
                            listener.showPopupAt(view, "");
                        }else {
                            listener.showTipPopup(view, "");
                        }
                        // Tracked as schoolV2_allpic, separate from the per-item event.
                        Analytics.trackWithExtras(itemView.getContext(), listener.getPageName(),
                                "schoolV2_allpic", new HashMap<String, String>(){
                                    {
                                        put("app_school_id",schoolId);
                                    }
                                });
                    }
                });
            }
        }
    }

}
