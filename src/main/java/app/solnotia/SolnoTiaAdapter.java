/*
 * Supplies the rows of a sectioned list for a two-school vote page and binds each row from shared
 * lists of vote items and comments. A vote header row and a hint row exist only while voteItems is
 * non-empty, and each comment adds one trailing row. The header fills in the schools, their
 * videos, the vote bar and counters, the counselor opinion pages and a banner from a SolnoTiaInfo.
 * User actions go back to the SchoolCommentView host as share-dialog, vote, praise, picture and
 * avatar calls, and each is logged through Analytics with the page's pk id. The needAnimate flag,
 * set through setNeedAnimate, makes the next bind of a voted header play the vote animation once.
 * When a vote press animation finishes, notifyDataSetChanged rebinds every row from the current
 * data.
 */
package app.solnotia;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evtetec.model.ShareInfo;
import com.evtetec.model.apply.Banner;
import com.evtetec.model.school.SchoolCommentInfo;
import com.evtetec.model.school.SolnoTiaInfo;
import com.evtetec.model.school.SolnoTiaItem;
import com.evtetec.offer.R;
import com.evtetec.offer.app.OFRApp;
import com.evtetec.offer.school.vote.VoteFragment;
import com.evtetec.offer.view.IndicatorDotView;
import com.evtetec.offer.view.Vote.VoteDigitalTextView;
import com.evtetec.offer.view.Vote.VotePercentageView;
import com.evtetec.offer.view.Vote.VotePressView;
import com.evtetec.offer.view.WarpParentViewPager;
import com.rockerhieu.emojicon.EmojiconTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import analytics.Analytics;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import image.CornerTransform;
import app.region.ListUtils;
import school.comment.SchoolCommentView;
import app.sectionlist.SectionViewHolder;
import app.sectionlist.SectionedAdapter;
import task.TaskLauncher;
import com.danikula.videocache.HttpProxyCacheServer;

/**
 * Sectioned list for one school vote page. Leading rows use VoteViewHolder, the content row uses
 * HotHintViewHolder and trailing rows use CommentViewHolder. The lists are held by reference and
 * are not copied here.
 */
public class SolnoTiaAdapter extends SectionedAdapter<SectionViewHolder> {
    /**
     * Only the element's data field is read, and only when it is a SolnoTiaInfo; whether this list
     * is empty decides if the leading and content rows exist at all.
     */
    private List<SolnoTiaItem> voteItems;
    /**
     * One trailing row per element, read by position in CommentViewHolder; a null element binds
     * nothing, so the recycled row keeps whatever it showed before.
     */
    private List<SchoolCommentInfo> comments;
    /**
     * Host for everything outside the list: the image loader, the share and tooltip dialogs, the
     * page name used in analytics, and the height callbacks fired after layout.
     */
    private SchoolCommentView view;
    /**
     * Read only in the header bind of a voted vote; it is cleared there after one animated bind,
     * so later rebinds show the static voted state.
     */
    private boolean needAnimate = false;
    /**
     * Video cache proxy obtained once for the host activity; it is used only to turn a school
     * video link into its proxy URL for the share dialog.
     */
    private HttpProxyCacheServer linkHelper;
    /**
     * Sent as "pk_id" with every analytics event this adapter logs.
     */
    private String pkId;

    /**
     * The host must be non-null here because its activity is read at once to get the video cache
     * proxy.
     */
    public SolnoTiaAdapter(SchoolCommentView view, List<SolnoTiaItem> voteItems,
                             List<SchoolCommentInfo> comments, String pkId) {
        this.voteItems = voteItems;

        this.view = view;
        this.comments = comments;

        linkHelper = OFRApp.getProxy(view.getActivity2());
        this.pkId = pkId;
    }

    /**
     * DateUtils.getRelativeTimeSpanString reads the value as epoch milliseconds and compares it
     * with the current time, so a time one hour ago yields an English string such as "1 hour ago".
     * Long.parseLong throws NumberFormatException on a null or non-numeric string.
     */
    private String formatRelativeTime(String timeStamp) {
        long lTemp = Long.parseLong(timeStamp);
        return DateUtils.getRelativeTimeSpanString(lTemp).toString();
    }

    @Override
    protected int getContentCount() {
        // Exactly one hint row follows the header whenever vote items exist, even when there are
        // no comments; that is when the hint text becomes visible.
        return ListUtils.isNotEmpty(voteItems) ? 1 : 0;
    }

    @Override
    protected int getTrailingCount() {
        // An empty or null comment list gives no trailing rows, so CommentViewHolder never indexes
        // into it then.
        return ListUtils.isNotEmpty(comments) ? comments.size() : 0;
    }

    @Override
    protected int getLeadingCount() {
        // The header section has at most one row even if voteItems holds several elements.
        return ListUtils.isNotEmpty(voteItems) ? 1 : 0;
    }

    @Override
    protected void bindLeadingViewHolder(SectionViewHolder holder, int position) {
        // All three sections pass their binding to the holder's own bindPosition, so the binding
        // code for each row kind lives in its holder class.
        holder.bindPosition(position);
    }

    @Override
    protected void bindTrailingViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    protected void bindContentViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    protected SectionViewHolder createContentViewHolder(ViewGroup parent, int contentViewType) {
        // The layout is inflated with attachToRoot false so the list itself attaches the row; the
        // same holds for the other two create methods.
        return new HotHintViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_school_vote_hotcomment, parent, false));
    }

    @Override
    protected SectionViewHolder createTrailingViewHolder(ViewGroup parent, int trailingViewType) {
        return new CommentViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_school_vote_comment, parent, false));
    }

    @Override
    protected SectionViewHolder createLeadingViewHolder(ViewGroup parent, int leadingViewType) {
        return new VoteViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_school_vote_title, parent, false));
    }


    /**
     * Holds every view of the vote header. bindPosition sets text, images, click handlers and
     * pager state, and data missing from the item leaves the matching views as a recycled row last
     * set them.
     */
    class VoteViewHolder extends SectionViewHolder {

        private final AppCompatImageView leftSchoolLogo;
        private final TextView leftSchoolName;
        private final AppCompatImageView leftVideoPic;
        private final TextView leftVideoTitle;
        private final AppCompatImageView rightSchoolLogo;
        private final TextView rightSchoolName;
        private final AppCompatImageView rightVideoPic;
        private final TextView rightVideoTitle;
        private final TextView voteTitle;
        private final VotePercentageView votePercentageView;
        private final VoteDigitalTextView leftVoteNum;
        private final VoteDigitalTextView rightVoteNum;
        private final AppCompatImageView leftVoteLogo;
        private final VotePressView leftVotePress;
        private final AppCompatImageView rightVoteLogo;
        private final VotePressView rightVotePress;
        private final LinearLayout leftPressBg;
        private final LinearLayout rightPressBg;
        private final CircleImageView leftAvatar;
        private final TextView leftConsultantName;
        private final TextView leftConsultantOffer;
        private final CircleImageView rightAvatar;
        private final TextView rightConsultantName;
        private final TextView rightConsultantOffer;
        private final WarpParentViewPager voteViewPager;
        private final TabLayout voteTabs;
        private final IndicatorDotView indicator;
        private final CardView leftVideoCard;
        private final CardView rightVideoCard;
        private final LinearLayout voteTitleHead;
        private final ImageView pkBanner;
        private final AppCompatTextView voteTip;
        private final CardView counselorLayout;

        /**
         * The views are looked up once here and reused on every later bind of this holder.
         */
        public VoteViewHolder(View itemView) {
            super(itemView);
            counselorLayout = (CardView) itemView.findViewById(R.id.school_vote_counselorLayout);
            leftSchoolLogo = (AppCompatImageView) itemView.findViewById(R.id.vote_left_school_logo);
            leftSchoolName = (TextView) itemView.findViewById(R.id.vote_left_school_name);
            leftVideoPic = (AppCompatImageView) itemView.findViewById(R.id.vote_left_school_video_pic);
            leftVideoTitle = (TextView) itemView.findViewById(R.id.vote_left_school_video_title);
            rightSchoolLogo = (AppCompatImageView) itemView.findViewById(R.id.vote_right_school_logo);
            rightSchoolName = (TextView) itemView.findViewById(R.id.vote_right_school_name);
            rightVideoPic = (AppCompatImageView) itemView.findViewById(R.id.vote_right_school_video_pic);
            rightVideoTitle = (TextView) itemView.findViewById(R.id.vote_right_school_video_title);
            voteTitle = (TextView) itemView.findViewById(R.id.school_vote_title);
            votePercentageView = (VotePercentageView) itemView.findViewById(R.id.school_vote_percentageView);
            leftVoteNum = (VoteDigitalTextView) itemView.findViewById(R.id.school_vote_left_num);
            rightVoteNum = (VoteDigitalTextView) itemView.findViewById(R.id.school_vote_right_num);
            leftVoteLogo = (AppCompatImageView) itemView.findViewById(R.id.school_vote_left_logo);
            leftVotePress = (VotePressView) itemView.findViewById(R.id.school_vote_left_press);
            rightVoteLogo = (AppCompatImageView) itemView.findViewById(R.id.school_vote_right_logo);
            rightVotePress = (VotePressView) itemView.findViewById(R.id.school_vote_right_press);
            leftPressBg = (LinearLayout) itemView.findViewById(R.id.vote_left_press_bg);
            rightPressBg = (LinearLayout) itemView.findViewById(R.id.vote_right_press_bg);
            leftAvatar = (CircleImageView) itemView.findViewById(R.id.school_vote_left_avatar);
            leftConsultantName = (TextView) itemView.findViewById(R.id.school_vote_left_consultan_name);
            leftConsultantOffer = (TextView) itemView.findViewById(R.id.school_vote_left_consultant_offer);
            rightAvatar = (CircleImageView) itemView.findViewById(R.id.school_vote_right_avatar);
            rightConsultantName = (TextView) itemView.findViewById(R.id.school_vote_right_consultan_name);
            rightConsultantOffer = (TextView) itemView.findViewById(R.id.school_vote_right_consultant_offer);
            voteViewPager = (WarpParentViewPager) itemView.findViewById(R.id.school_vote_viewpager);
            voteTabs = (TabLayout) itemView.findViewById(R.id.school_vote_container);
            indicator = (IndicatorDotView) itemView.findViewById(R.id.school_vote_indicator_container);
            leftVideoCard = (CardView) itemView.findViewById(R.id.vote_left_video);
            rightVideoCard = (CardView) itemView.findViewById(R.id.vote_right_video);
            voteTitleHead = (LinearLayout) itemView.findViewById(R.id.vote_title_head);
            pkBanner = (ImageView) itemView.findViewById(R.id.school_pk_banner);
            voteTip = (AppCompatTextView) itemView.findViewById(R.id.vote_tip);
        }

        @Override
        public void bindPosition(final int position) {
            super.bindPosition(position);
            // Only SolnoTiaInfo data is bound. Any other data type leaves the row as it was.
            Object object = voteItems.get(position).data;
            // A non-SolnoTiaInfo payload skips the whole body, including the height callbacks near
            // the end.
            if (object instanceof SolnoTiaInfo) {
                SolnoTiaInfo info = (SolnoTiaInfo) object;
                final SolnoTiaInfo.Schools schools = info.schools;

                // With no schools block, the school logos, names and video cards keep their
                // earlier content and click handlers.
                if (schools != null) {
                    if (schools.left != null) {
                        // Empty or missing logo URLs are replaced by the empty string before
                        // loading; the placeholder shows while loading, and CornerTransform with 4
                        // rounds the corners.
                        view.getImageLoader()
                                .load(TextUtils.isEmpty(schools.left.logo_url) ? "" : schools.left.logo_url)
                                .placeholder(R.drawable.bitmap_placeholder_default)
                                .transform(new CornerTransform(itemView.getContext(), 4))
                                .dontAnimate()
                                .into(leftSchoolLogo);

                        leftSchoolName.setText(schools.left.cn_name);
                        if (schools.left.video != null){
                            // The video thumbnail's listener resizes the image view once the
                            // picture is ready instead of changing the picture.
                            view.getImageLoader().load(TextUtils.isEmpty(schools.left.video.pic_url) ? "" : schools.left.video.pic_url)
                                    .listener(new RequestListener<String, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemory, boolean isFirstResource) {
                                            ViewGroup.LayoutParams params = leftVideoPic.getLayoutParams();
                                            // The height keeps a 25:14 ratio to the current width:
                                            // a 500 px wide view gets Math.round(500 / 1.7857) =
                                            // 280 px. If the view has not been laid out yet, its
                                            // width is 0 and so is the height.
                                            params.height = Math.round(leftVideoPic.getWidth() / (25 / 14.0F));
                                            leftVideoPic.setLayoutParams(params);
                                            // Returning false in both callbacks lets the loader
                                            // still put the drawable or error placeholder into the
                                            // target itself.
                                            return false;
                                        }
                                    })
                                    .placeholder(R.drawable.bitmap_placeholder_default)
                                    .dontAnimate()
                                    .into(leftVideoPic);
                            // The title and click handler are set only when share_info is present;
                            // otherwise the card keeps the handler from an earlier bind, if any.
                            ShareInfo shareInfo = schools.left.video.share_info;
                            if (shareInfo != null) {
                                leftVideoTitle.setText(shareInfo.share_title);
                                leftVideoCard.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The proxy URL and the raw link are both passed, followed
                                        // by the thumbnail, the constants 0, false and 5 as given,
                                        // the share info and the school id.
                                        SolnoTiaAdapter.this.view
                                                .showShareDialog(SolnoTiaAdapter.this.linkHelper.getProxyUrl(schools.left.video.link_url)
                                                        , schools.left.video.link_url
                                                        , schools.left.video.pic_url
                                                        , 0
                                                        , false
                                                        , schools.left.video.share_info
                                                        , 5
                                                        , schools.left.school_id);
                                        // Logs the video play with the raw link, the pk id and the
                                        // school id; the map is read when the click happens, so it
                                        // reflects the captured schools object.
                                        Analytics.trackWithExtras(view.getContext(), SolnoTiaAdapter.this.view.getPageName(), "bluehead_playvideo", new HashMap<String, String>() {{
                                            put("url", schools.left.video.link_url);
                                            put("pk_id", pkId);
                                            put("app_school_id", schools.left.school_id);
                                        }});
                                    }
                                });
                            }
                        }
                    }
                    // Mirrors the left school block for the right side, with the same rounding,
                    // placeholder and share-card wiring.
                    if (schools.right != null) {
                        view.getImageLoader().load(TextUtils.isEmpty(schools.right.logo_url) ? "" : schools.right.logo_url)
                                .placeholder(R.drawable.bitmap_placeholder_default)
                                .transform(new CornerTransform(itemView.getContext(), 4))
                                .dontAnimate()
                                .into(rightSchoolLogo);

                        rightSchoolName.setText(schools.right.cn_name);
                        if (schools.right.video != null){
                            view.getImageLoader().load(TextUtils.isEmpty(schools.right.video.pic_url) ? "" : schools.right.video.pic_url)
                                    .listener(new RequestListener<String, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemory, boolean isFirstResource) {
                                            ViewGroup.LayoutParams params = rightVideoPic.getLayoutParams();
                                            // Same 25:14 sizing as the left thumbnail, computed
                                            // from the right view's own width.
                                            params.height = Math.round(rightVideoPic.getWidth() / (25 / 14.0F));
                                            rightVideoPic.setLayoutParams(params);
                                            return false;
                                        }
                                    })
                                    .placeholder(R.drawable.bitmap_placeholder_default)
                                    .dontAnimate()
                                    .into(rightVideoPic);
                            // As on the left, without share_info the right card gets no title or
                            // new click handler.
                            ShareInfo shareInfo = schools.right.video.share_info;
                            if (shareInfo != null) {
                                rightVideoTitle.setText(shareInfo.share_title);
                                rightVideoCard.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        SolnoTiaAdapter.this.view
                                                .showShareDialog(SolnoTiaAdapter.this.linkHelper.getProxyUrl(schools.right.video.link_url)
                                                        , schools.right.video.link_url
                                                        , schools.right.video.pic_url
                                                        , 0
                                                        , false
                                                        , schools.right.video.share_info
                                                        , 5
                                                        , schools.right.school_id);
                                        Analytics.trackWithExtras(view.getContext(), SolnoTiaAdapter.this.view.getPageName(), "bluehead_playvideo", new HashMap<String, String>() {{
                                            put("url", schools.right.video.link_url);
                                            put("pk_id", pkId);
                                            put("app_school_id", schools.right.school_id);
                                        }});
                                    }
                                });
                            }
                        }
                    }
                }

                // A new one-shot listener is added on each bind; it removes itself after the first
                // layout pass, so each bind reports the title head height once.
                voteTitleHead.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The measured height goes to the host's setCommentCount after layout,
                        // when getHeight is no longer 0.
                        view.setCommentCount(voteTitleHead.getHeight());
                        voteTitleHead.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });

                SolnoTiaInfo.Vote vote = info.vote;
                if(vote != null){
                    voteTitle.setText(vote.title);
                    final SolnoTiaInfo.SolnoTiaLeftOrRight left = vote.left;
                    final SolnoTiaInfo.SolnoTiaLeftOrRight right = vote.right;

                    // The counters, bar, press views, logos and vote callbacks all need both
                    // sides; with one side null only the vote title is updated.
                    if (left != null && right != null) {
                        // A vote on either side counts as voted for both, so both press views are
                        // locked together.
                        boolean isVoted = left.is_voted || right.is_voted;

                        leftVotePress.setVotePressed(isVoted);
                        rightVotePress.setVotePressed(isVoted);

                        // The bar and both counters share a 3000 ms duration so they finish
                        // together.
                        votePercentageView.setAnimatorDuration(3000);
                        votePercentageView.setIncrement(5);

                        // Both counters start from half the total, using integer division: 30 and
                        // 10 votes start both at 20, then run up to 30 and down to 10; a total of
                        // 7 starts at 3.
                        int start = (vote.left.votes + vote.right.votes) / 2;

                        leftVoteNum.setStart(start);
                        leftVoteNum.setEnd(vote.left.votes);
                        leftVoteNum.setAnimatorDuration(3000);

                        rightVoteNum.setStart(start);
                        rightVoteNum.setEnd(vote.right.votes);
                        rightVoteNum.setAnimatorDuration(3000);

                        // The voted branch hides the tip and either plays the animation once or
                        // shows the final voted state directly.
                        if (isVoted) {//已经投票
                            voteTip.setVisibility(View.GONE);

                            //如果未执行过动画则执行动画状态
                            if (needAnimate) {
                                int leftVoteNum = vote.left.votes;
                                int rightVoteNum = vote.right.votes;
                                if ((leftVoteNum + rightVoteNum) != 0) {
                                    // The bar value is the left share of all votes: 30 left and 10
                                    // right gives 30 / 40 = 0.75. The zero-total branch avoids
                                    // dividing by zero and centres the bar at 0.5.
                                    votePercentageView.setAnimatedValue(leftVoteNum * 1.0f / (leftVoteNum * 1.0f + rightVoteNum * 1.0f));
                                } else {
                                    votePercentageView.setAnimatedValue(0.5f);
                                }
                                votePercentageView.play();
                                VoteViewHolder.this.leftVoteNum.setState(VoteDigitalTextView.VoteStatus.VOTING);
                                VoteViewHolder.this.rightVoteNum.setState(VoteDigitalTextView.VoteStatus.VOTING);
                                // Clearing the flag here makes the next bind, such as the rebind
                                // after onAnimationFinished, take the static branch.
                                needAnimate = false;
                            } else {
                                // The static voted state disables both press views and marks as
                                // selected only the side or sides whose is_voted is true.
                                rightVotePress.setClickable(false);
                                leftVotePress.setClickable(false);
                                if (vote.left.is_voted) {
                                    leftPressBg.setSelected(true);
                                    leftVotePress.resetPressBackground();
                                }
                                if (vote.right.is_voted) {
                                    rightPressBg.setSelected(true);
                                    rightVotePress.resetPressBackground();
                                }
                                int leftVoteNum = vote.left.votes;
                                int rightVoteNum = vote.right.votes;
                                if ((leftVoteNum + rightVoteNum) != 0) {
                                    // Same left-share ratio as the animated branch, set without
                                    // calling play so the bar jumps straight to it.
                                    votePercentageView.setAnimatedValue(leftVoteNum * 1.0f / (leftVoteNum * 1.0f + rightVoteNum * 1.0f));
                                } else {
                                    votePercentageView.setAnimatedValue(0.5f);
                                }
                                VoteViewHolder.this.leftVoteNum.setState(VoteDigitalTextView.VoteStatus.VOTED);
                                VoteViewHolder.this.rightVoteNum.setState(VoteDigitalTextView.VoteStatus.VOTED);
                            }
                        } else {//尚未投票
                            // Before any vote the bar sits at the middle, both press views accept
                            // clicks, neither background is selected and the tip is shown.
                            votePercentageView.setAnimatedValue(0.5f);
                            rightVotePress.setClickable(true);
                            leftVotePress.setClickable(true);

                            leftVoteNum.setState(VoteDigitalTextView.VoteStatus.NOVOTE);
                            rightVoteNum.setState(VoteDigitalTextView.VoteStatus.NOVOTE);

                            leftPressBg.setSelected(false);
                            rightPressBg.setSelected(false);

                            voteTip.setVisibility(View.VISIBLE);
                        }

                        // The vote logos load the same way as the school logos: empty URL
                        // replaced, placeholder, 4 px corner rounding.
                        view.getImageLoader().load(TextUtils.isEmpty(vote.left.logo_url) ? "" : vote.left.logo_url)
                                .placeholder(R.drawable.bitmap_placeholder_default)
                                .dontAnimate()
                                .transform(new CornerTransform(itemView.getContext(), 4))
                                .into(leftVoteLogo);
                        view.getImageLoader().load(TextUtils.isEmpty(vote.right.logo_url) ? "" : vote.right.logo_url)
                                .placeholder(R.drawable.bitmap_placeholder_default)
                                .transform(new CornerTransform(itemView.getContext(), 4))
                                .dontAnimate()
                                .into(rightVoteLogo);

                        // Callbacks are set again on every bind; when a press animation finishes,
                        // the whole adapter is notified so this header redraws from whatever vote
                        // data the host now holds.
                        leftVotePress.setmPressCallBack(new VotePressView.PressCallback() {
                            @Override
                            public void onAnimationFinished() {
                                SolnoTiaAdapter.this.notifyDataSetChanged();
                            }

                            @Override
                            public void onPressedClick(View v) {
                                // The press view that was clicked disables itself so a second tap
                                // does not send another vote.
                                v.setClickable(false);
                            }

                            @Override
                            public void onClick(View view) {
                                // Passes the left school's id to the host's showError, marks the
                                // left background selected and sets both press views pressed so
                                // the other side cannot also be chosen.
                                SolnoTiaAdapter.this.view.showError(vote.left.school_id);
                                //点击之后暂停其他BtnClick
                                leftPressBg.setSelected(true);
                                rightVotePress.setVotePressed(true);
                                leftVotePress.setVotePressed(true);

                                // The school id sent to analytics is the same vote.left.school_id
                                // that showError gets.
                                Analytics.trackWithExtras(view.getContext(), SolnoTiaAdapter.this.view.getPageName(), "schoolpk_vote", new HashMap<String, String>() {{
                                    put("pk_id", pkId);
                                    put("app_school_id", left.school_id);
                                }});
                            }
                        });
                        // Mirrors the left callback for the right school, with the right id and
                        // background.
                        rightVotePress.setmPressCallBack(new VotePressView.PressCallback() {
                            @Override
                            public void onAnimationFinished() {
                                SolnoTiaAdapter.this.notifyDataSetChanged();
                            }

                            @Override
                            public void onPressedClick(View v) {
                                v.setClickable(false);
                            }

                            @Override
                            public void onClick(View view) {
                                // Passes the right school's id to the host's showError, then locks
                                // both press views the same way the left handler does.
                                SolnoTiaAdapter.this.view.showError(vote.right.school_id);
                                //点击之后暂停其他BtnClick
                                rightPressBg.setSelected(true);
                                rightVotePress.setVotePressed(true);
                                leftVotePress.setVotePressed(true);

                                // Logs the vote with the pk id and the right school's id under the
                                // same event name as the left vote.
                                Analytics.trackWithExtras(view.getContext(), SolnoTiaAdapter.this.view.getPageName(), "schoolpk_vote", new HashMap<String, String>() {{
                                    put("pk_id", pkId);
                                    put("app_school_id", right.school_id);
                                }});
                            }
                        });
                    }
                }

                SolnoTiaInfo.Opinions opinions = info.opinions;
                if(opinions != null){
                    // The counselor card is shown whenever an opinions block exists, even if its
                    // counselors or topics are missing.
                    counselorLayout.setVisibility(View.VISIBLE);

                    SolnoTiaInfo.Counselors counselors = opinions.counselors;
                    // The avatar strings default to empty and are passed to every topic page; a
                    // present side replaces them with its avatar field as given.
                    String leftCounselors = "";
                    String rightCounselors = "";

                    if (counselors != null){
                        SolnoTiaInfo.CounselorsLeftOrRight left = counselors.left;

                        if(left != null){
                            leftCounselors = left.avatar;
                            view.getImageLoader()
                                    .load(TextUtils.isEmpty(leftCounselors)? "" : leftCounselors)
                                    .placeholder(R.mipmap.avatar_default)
                                    .dontAnimate()
                                    .into(leftAvatar);

                            // Name and description are set only for a side that exists, so a
                            // missing side keeps the text from a recycled row.
                            leftConsultantName.setText(opinions.counselors.left.name);
                            leftConsultantOffer.setText(opinions.counselors.left.desc);
                        }

                        // The right counselor follows the same pattern as the left, with the right
                        // avatar views.
                        final SolnoTiaInfo.CounselorsLeftOrRight right = opinions.counselors.right;
                        if(right != null){
                            rightCounselors = right.avatar;
                            view.getImageLoader()
                                    .load(TextUtils.isEmpty(rightCounselors)? "" : rightCounselors)
                                    .placeholder(R.mipmap.avatar_default)
                                    .dontAnimate()
                                    .into(rightAvatar);

                            rightConsultantName.setText(opinions.counselors.right.name);
                            rightConsultantOffer.setText(opinions.counselors.right.desc);
                        }
                    }

                    // Without topics the pager, tabs and indicator are left exactly as an earlier
                    // bind set them.
                    if(ListUtils.isNotEmpty(opinions.topics)){
                        List<Fragment> fragments = new ArrayList<>();
                        // Each topic becomes one page, built from both counselor avatars and that
                        // topic's two sides, and is bound to the pager with its index i.
                        for (int i = 0; i < opinions.topics.size(); i++) {
                            SolnoTiaInfo.Topic topic = opinions.topics.get(i);
                            new VoteFragment();
                            fragments.add(VoteFragment.newInstance(leftCounselors, topic.left, rightCounselors, topic.right)
                                    .bindPager(voteViewPager, i));
                        }
                        // The pager adapter gets the host activity, the host's fragment manager,
                        // the pages and the topics, which it also uses to build the tab views.
                        final VotePagerAdapter pagerAdapter = new VotePagerAdapter(view.getActivity2()
                                , view.getHostFragmentManager()
                                , fragments
                                , opinions.topics);

                        voteViewPager.setAdapter(pagerAdapter);
                        // An offscreen limit equal to the page count keeps every topic page alive
                        // while swiping.
                        voteViewPager.setOffscreenPageLimit(fragments.size());
                        // Page listeners from an earlier bind are removed first, so rebinding does
                        // not stack them; setupWithViewPager then adds the tab layout's own
                        // listener.
                        voteViewPager.clearOnPageChangeListeners();
                        voteTabs.setupWithViewPager(voteViewPager);
                        // This relies on setupWithViewPager having made one tab per page, so
                        // getTabAt(i) has a tab for each index up to the fragment count.
                        for (int i = 0; i < fragments.size(); i++) {
                            TabLayout.Tab tab = voteTabs.getTabAt(i);
                            tab.setCustomView(pagerAdapter.getTabView(i));
                        }
                        // A single page hides the tab strip; two or more show it.
                        voteTabs.setVisibility(pagerAdapter.getCount() < 2 ? View.GONE : View.VISIBLE);
                        // This replaces the tab listener from an earlier bind rather than adding
                        // another.
                        voteTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {
                            }

                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                // The selected tab shows its marker image and colorText title,
                                // moves the pager to its position, and logs the tab title as the
                                // category with action "slide".
                                if (tab != null) {
                                    View view = tab.getCustomView();
                                    if (view != null) {
                                        view.findViewById(R.id.item_school_vote_page_img).setVisibility(View.VISIBLE);
                                        final TextView tabTitle = (TextView) view.findViewById(R.id.item_school_vote_page_title);
                                        tabTitle.setTextColor(itemView.getResources().getColor(R.color.colorText));
                                        voteViewPager.setCurrentItem(tab.getPosition());

                                        Analytics.trackWithExtras(SolnoTiaAdapter.this.view.getActivity2(), SolnoTiaAdapter.this.view.getPageName(), "schoolpk_changelabel", new HashMap<String, String>() {{
                                            put("category", tabTitle.getText().toString());
                                            put("pk_id", pkId);
                                            put("action", "slide");
                                        }});
                                    }
                                }
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {
                                // The tab losing selection hides its marker and goes back to the
                                // colorSchoolVotehint text colour.
                                if (tab != null) {
                                    View view = tab.getCustomView();
                                    if (view != null) {
                                        view.findViewById(R.id.item_school_vote_page_img).setVisibility(View.GONE);
                                        ((TextView) view.findViewById(R.id.item_school_vote_page_title)).setTextColor(itemView.getResources().getColor(R.color.colorSchoolVotehint));
                                    }
                                }
                            }
                        });
                        // On each page change the pager is told which page to measure, the
                        // indicator follows when visible, and the new row height is reported once
                        // after the next layout.
                        voteViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                            @Override
                            public void onPageSelected(int position) {
                                super.onPageSelected(position);
                                voteViewPager.setMeasurePosition(position);
                                if (indicator.getVisibility() == View.VISIBLE) {
                                    indicator.setSelectPosition(position);
                                }

                                itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        view.updateCount(itemView.getHeight());
                                        itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }
                                });
                            }
                        });
                        // Resets the measured page and the indicator dots to page 0 for the
                        // freshly set adapter.
                        voteViewPager.setMeasurePosition(0);
                        indicator.resetDots(fragments.size(), 0);
                        // The dot indicator appears only with more than one page, matching the tab
                        // strip rule.
                        indicator.setVisibility(fragments.size() > 1 ? View.VISIBLE : View.GONE);
                    }
                }else{
                    counselorLayout.setVisibility(View.GONE);
                }

                // The banner is declared final because the click handler below reads it.
                final Banner banner = info.banner;
                if(banner != null){
                    pkBanner.setVisibility(View.VISIBLE);
                    // Unlike the other images, the banner URL is loaded as given, without
                    // replacing an empty value.
                    view.getImageLoader().load(banner.pic_url)
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemory, boolean isFirstResource) {
                                    // The height follows the picture's own aspect ratio: a 750 x
                                    // 300 image gives 2.5, so a 1000 px wide banner becomes 400 px
                                    // tall.
                                    float proportion = (float) resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
                                    ViewGroup.LayoutParams params = pkBanner.getLayoutParams();
                                    params.height = Math.round(pkBanner.getWidth() / proportion);
                                    pkBanner.setLayoutParams(params);
                                    return false;
                                }
                            }).placeholder(R.drawable.bitmap_placeholder_default).into(pkBanner);
                    // Tapping the banner launches its task only when one is set; otherwise the tap
                    // does nothing.
                    pkBanner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (banner.task != null) {
                                TaskLauncher.launchTask(pkBanner.getContext(), banner.task, "");
                            }
                        }
                    });
                }else{
                    // With no banner data the banner view is hidden, so a recycled row does not
                    // show an old picture.
                    pkBanner.setVisibility(View.GONE);
                }

                // A one-shot listener reports the whole header's height to updateCount after
                // layout and then removes itself.
                itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        view.updateCount(itemView.getHeight());
                        itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });


            }

        }
    }


    /**
     * Binds one comment row, wiring the avatar, the praise icon and the picture to the host.
     */
    class CommentViewHolder extends SectionViewHolder {

        private final CircleImageView commentAvatar;
        private final TextView commentUserName;
        private final ImageView commentLikeIcon;
        private final TextView commentLikeNum;
        private final EmojiconTextView commentText;
        private final ImageView commentPic;
        private final TextView commentTime;

        /**
         * The row's views are looked up once here for reuse on every later bind.
         */
        public CommentViewHolder(View itemView) {
            super(itemView);
            commentAvatar = (CircleImageView) itemView
                    .findViewById(R.id.item_school_vote_comment_img);
            commentUserName = (TextView) itemView
                    .findViewById(R.id.item_school_vote_comment_name);
            commentLikeIcon = (ImageView) itemView
                    .findViewById(R.id.item_school_vote_comment_good);
            commentLikeNum = (TextView) itemView
                    .findViewById(R.id.item_school_vote_comment_goodNum);
            commentText = (EmojiconTextView) itemView
                    .findViewById(R.id.item_school_vote_comment_txt);
            commentPic = (ImageView) itemView
                    .findViewById(R.id.item_school_vote_comment_pic);
            commentTime = (TextView) itemView
                    .findViewById(R.id.item_schoool_vote_comment_publishtime);
        }

        @Override
        public void bindPosition(final int position) {
            super.bindPosition(position);
            // A null entry skips binding, leaving the recycled views unchanged.
            final SchoolCommentInfo info = comments.get(position);
            if (info != null) {
                // Without user data the avatar, its click handler and the name are not touched.
                if (info.user!=null){
                    view.getImageLoader().load(TextUtils.isEmpty(info.user.avatar) ? "" : info.user.avatar)
                            .placeholder(R.mipmap.avatar_default)
                            .dontAnimate()
                            .into(commentAvatar);
                    commentAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The user's own avatar calls showContent; any other user's avatar
                            // calls showTooltip with the avatar URL and the avatar view.
                            if (info.user.is_mine) {
                                SolnoTiaAdapter.this.view.showContent();
                            }
                            else {
                                SolnoTiaAdapter.this.view
                                        .showTooltip(TextUtils.isEmpty(info.user.avatar) ? "" : info.user.avatar
                                                , commentAvatar);
                            }
                        }
                    });
                    commentUserName.setText(info.user.username);
                }

                // The praise count and the click handler are set even when the comment body is
                // null.
                commentLikeNum.setText(info.praise);
                commentLikeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The key stays empty only when comment is null, and then nothing is
                        // called or logged.
                        String key = "";
                        if (info.comment != null) {
                            // An already praised comment calls showMessage and logs "cancel";
                            // otherwise showImage is called and "praise" is logged. The icon
                            // itself changes only when the row is bound again.
                            if (info.is_praised) {
                                SolnoTiaAdapter.this.view
                                        .showMessage(info.comment.id);
                                key = "cancel";
                            }
                            else {
                                SolnoTiaAdapter.this.view
                                        .showImage(info.comment.id);
                                key = "praise";
                            }
                            final String tag = key;
                            Analytics.trackWithExtras(view.getContext(), SolnoTiaAdapter.this.view.getPageName(), "schoolpk_commentpraise", new HashMap<String, String>() {{
                                put("key", tag);
                                put("pk_id" ,pkId);
                                put("comment_id", info.comment.id);
                            }});

                        }
                    }
                });

                // The yellow icon marks a comment already praised by the user and the grey one an
                // unpraised comment.
                commentLikeIcon.setImageResource(info
                        .is_praised ? R.mipmap.ic_yellowgood
                        : R.mipmap.ic_greygood);
                final SchoolCommentInfo.Comment comment = info.comment;
                // A null comment body leaves the text, picture, picture click handler and time
                // from a recycled row.
                if (comment!=null) {
                    commentText.setText(comment.content);
                    // Empty content hides the text view instead of leaving a blank gap.
                    commentText
                            .setVisibility(TextUtils.isEmpty(info.comment.content) ? View.GONE
                                    : View.VISIBLE);
                    // The picture's visibility follows the load result: hidden when loading fails
                    // and shown once an image is ready.
                    view.getImageLoader()
                            .load(TextUtils.isEmpty(info.comment.photo)? "" : info.comment.photo)
                            .placeholder(R.drawable.bitmap_placeholder_default)
                            .dontAnimate()
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    commentPic.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemory, boolean isFirstResource) {
                                    commentPic.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            })
                            .into(commentPic);
                    // Tapping the picture passes its URL to showTooltip and logs the pk id with
                    // the comment id.
                    commentPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SolnoTiaAdapter.this.view
                                    .showTooltip(TextUtils.isEmpty(info.comment.photo)? "" : info.comment.photo, commentPic);
                            Analytics.trackWithExtras(itemView.getContext(), SolnoTiaAdapter.this.view.getPageName(), "schoolpk_checkpicture", new HashMap<String, String>() {{
                                put("pk_id", pkId);
                                put("comment_id", info.comment.id);
                            }});

                        }
                    });
                    // published_at must be numeric epoch milliseconds, as formatRelativeTime
                    // parses it with Long.parseLong.
                    commentTime.setText(formatRelativeTime(info.comment.published_at));
                }
            }
        }
    }

    /**
     * Row between the header and the comments that shows a hint only while there are no comments.
     */
    class HotHintViewHolder extends SectionViewHolder {
        private final TextView hotHintView;

        public HotHintViewHolder(View itemView) {
            super(itemView);
            hotHintView = (TextView) itemView.findViewById(R.id.item_school_vote_hotcomment_hint);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            // The hint is visible only when the comment list is null or empty.
            hotHintView.setVisibility(ListUtils.isNotEmpty(comments) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Takes effect only the next time the vote header is bound, and only when the vote shows as
     * already voted.
     */
    public void setNeedAnimate(boolean needAnimate) {
        this.needAnimate = needAnimate;
    }
}
