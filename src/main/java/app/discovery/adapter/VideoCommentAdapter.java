/*
 * Lays out a video's detail page as three sections of a SectionedAdapter: a leading video info
 * card, a content row holding the hot comment hint, and one trailing row per comment. The first
 * two sections each hold one row only when a video is present, and the comment section follows the
 * list size. Every holder reads the shared adapter state (video, comments, videoId). Taps go to
 * the CommentView host, which also supplies the image loader and the page name for analytics
 * events.
 */
package app.discovery.adapter;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.community.CommentView;
import app.region.ListUtils;
import app.sectionlist.SectionedAdapter;
import app.sectionlist.SectionViewHolder;

import com.evtetec.model.media.MediaPlayBean;
import com.evtetec.model.school.SchoolCommentInfo;
import com.evtetec.offer.R;
import com.rockerhieu.emojicon.EmojiconTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

import analytics.Analytics;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class VideoCommentAdapter extends SectionedAdapter<SectionViewHolder> {
    /**
     * May be null or empty; either gives zero comment rows and makes the hint visible.
     */
    private List<SchoolCommentInfo> comments;
    /**
     * Sent as video_id with the praise and picture analytics events.
     */
    private String videoId;
    private CommentView host;
    private MediaPlayBean video;

    public VideoCommentAdapter(CommentView host, MediaPlayBean video, List<SchoolCommentInfo> comments, String videoId) {
        this.host = host;
        this.comments = comments;
        this.videoId = videoId;
        this.video = video;
    }

    @Override
    protected int getContentCount() {
        // With a video and three comments the sections hold 1, 1 and 3 rows; with no video only
        // the comment rows remain.
        return video != null ? 1 : 0;
    }

    @Override
    protected int getTrailingCount() {
        return ListUtils.isNotEmpty(comments) ? comments.size() : 0;
    }

    @Override
    protected int getLeadingCount() {
        return video != null ? 1 : 0;
    }

    @Override
    protected void bindLeadingViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    protected void bindContentViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    protected void bindTrailingViewHolder(SectionViewHolder holder, int position) {
        // The comment holder uses this position directly as an index into comments, so it must
        // count from the first comment.
        holder.bindPosition(position);
    }

    @Override
    protected SectionViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        return new HotCommentHintViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discovery_video_hotcomment, parent, false));
    }

    @Override
    protected SectionViewHolder createTrailingViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discovery_video_comment, parent, false));
    }

    @Override
    protected SectionViewHolder createLeadingViewHolder(ViewGroup parent, int viewType) {
        return new VideoInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discovery_video_info, parent, false));
    }

    /**
     * Parses a millisecond timestamp and formats it relative to now with DateUtils; e.g. a value
     * five minutes in the past gives text like "5 minutes ago". A non-numeric string throws
     * NumberFormatException.
     */
    private String formatTime(String data) {
        return DateUtils.getRelativeTimeSpanString(Long.parseLong(data)).toString();
    }

    class CommentViewHolder extends SectionViewHolder {
        private final CircleImageView avatarView;
        private final TextView nameView;
        private final ImageView goodIcon;
        private final TextView goodNum;
        private final EmojiconTextView contentView;
        private final ImageView picView;
        private final TextView publishTimeView;

        public CommentViewHolder(View itemView) {
            super(itemView);

            avatarView = (CircleImageView) itemView.findViewById(R.id.item_school_vote_comment_img);
            nameView = (TextView) itemView.findViewById(R.id.item_school_vote_comment_name);
            goodIcon = (ImageView) itemView.findViewById(R.id.item_school_vote_comment_good);
            goodNum = (TextView) itemView.findViewById(R.id.item_school_vote_comment_goodNum);
            contentView = (EmojiconTextView) itemView.findViewById(R.id.item_school_vote_comment_txt);
            picView = (ImageView) itemView.findViewById(R.id.item_school_vote_comment_pic);
            publishTimeView = (TextView) itemView.findViewById(R.id.item_schoool_vote_comment_publishtime);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            // A null entry binds nothing further, and a null user leaves avatar and name as they
            // were.
            final SchoolCommentInfo commentInfo = comments.get(position);
            if (commentInfo == null) {
                return;
            }
            if (commentInfo.user != null) {
                host.getImageLoader()
                        .load(TextUtils.isEmpty(commentInfo.user.avatar) ? "" : commentInfo.user.avatar)
                        .placeholder(R.mipmap.avatar_default)
                        .dontAnimate()
                        .into(avatarView);
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping one's own avatar calls showPlaceholder instead of opening the
                        // avatar image.
                        if (commentInfo.user.is_mine) {
                            host.showPlaceholder();
                            return;
                        }
                        host.showImage(TextUtils.isEmpty(commentInfo.user.avatar) ? "" : commentInfo.user.avatar, avatarView);
                    }
                });
                nameView.setText(commentInfo.user.username);
            }
            goodNum.setText(commentInfo.praise);

            goodIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignored when the comment body is null. An already praised comment goes to
                    // showMessage and logs key cancel; otherwise showSnackbar is called and key
                    // praise is logged, each with the video and comment ids.
                    if (commentInfo.comment == null) return;
                    final String praiseKey;
                    if (commentInfo.is_praised) {
                        host.showMessage(commentInfo.comment.id);
                        praiseKey = "cancel";
                    } else {
                        host.showSnackbar(commentInfo.comment.id);
                        praiseKey = "praise";
                    }
                    Analytics.trackWithExtras(view.getContext(), host.getPageName(), "video_commentpraise", new HashMap<String, String>() {{
                        put("key", praiseKey);
                        put("video_id", videoId);
                        put("comment_id", commentInfo.comment.id);
                    }});
                }
            });
            // The icon shows is_praised as it was when this row was bound: yellow when praised,
            // grey otherwise.
            goodIcon.setImageResource(commentInfo.is_praised ? R.mipmap.ic_yellowgood : R.mipmap.ic_greygood);

            if (commentInfo.comment != null) {
                contentView.setText(commentInfo.comment.content);
                // Blank content hides the text view.
                contentView.setVisibility(TextUtils.isEmpty(commentInfo.comment.content) ? View.GONE : View.VISIBLE);
                host.getImageLoader()
                        .load(TextUtils.isEmpty(commentInfo.comment.photo) ? "" : commentInfo.comment.photo)
                        .placeholder(R.drawable.bitmap_placeholder_default)
                        .dontAnimate()
                        .listener(new RequestListener<String, GlideDrawable>() {
                            // The picture's visibility follows the load outcome: hidden on failure
                            // and shown once a drawable arrives. Both callbacks return false, so
                            // Glide still does its own handling.
                            @Override
                            public boolean onException(Exception e, String imageUrl, Target<GlideDrawable> target, boolean isFirstResource) {
                                picView.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable drawable, String imageUrl, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                picView.setVisibility(View.VISIBLE);
                                return false;
                            }
                        })
                        .into(picView);
                // Opens the photo through the host and logs video_checkpicture with the video and
                // comment ids.
                picView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        host.showImage(TextUtils.isEmpty(commentInfo.comment.photo) ? "" : commentInfo.comment.photo, picView);
                        Analytics.trackWithExtras(v.getContext(), host.getPageName(), "video_checkpicture", new HashMap<String, String>() {{
                            put("video_id", videoId);
                            put("comment_id", commentInfo.comment.id);
                        }});
                    }
                });

                // published_at must be a numeric millisecond string; see formatTime.
                publishTimeView.setText(formatTime(commentInfo.comment.published_at));
            }
        }
    }

    class HotCommentHintViewHolder extends SectionViewHolder {
        private final TextView hintView;

        public HotCommentHintViewHolder(View itemView) {
            super(itemView);
            hintView = (TextView) itemView.findViewById(R.id.item_discovery_video_hotcomment_hint);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            // The hint appears only when there are no comments to show.
            hintView.setVisibility(ListUtils.isNotEmpty(comments) ? View.GONE : View.VISIBLE);
        }
    }

    class VideoInfoViewHolder extends SectionViewHolder {
        private final TextView videoTitle;
        private final TextView videoPublishTime;
        private final TextView videoTip;

        public VideoInfoViewHolder(View itemView) {
            super(itemView);
            videoTitle = (TextView) itemView.findViewById(R.id.video_title);
            videoPublishTime = (TextView) itemView.findViewById(R.id.video_publish_time);
            videoTip = (TextView) itemView.findViewById(R.id.video_tip);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            // Reads video without a null check; getLeadingCount is 1 only for a non-null video.
            // Empty fields show as blank text, and create_date must be a numeric millisecond
            // timestamp.
            videoTitle.setText(TextUtils.isEmpty(video.title) ? "" : video.title);
            videoPublishTime.setText(TextUtils.isEmpty(video.create_date) ? "" : DateUtils.getRelativeTimeSpanString(Long.parseLong(video.create_date)));
            videoTip.setText(!TextUtils.isEmpty(video.describe) ? video.describe : "");
        }
    }
}
