/*
 * Renders a vertical timeline of course-progress cards from one mixed list of UserCourse objects.
 * getItemViewType maps each item's class to a layout resource id, and onCreateViewHolder uses that
 * same id to choose and inflate one of four holders. Each holder's bindPosition reads the item
 * from the shared list and gets its activity context and image loader from the presenter. Text
 * goes through buildHighlightedText, which restyles chosen substrings in order. Action rows load a
 * flag bitmap asynchronously and draw it inline with CenteredImageSpan, and each holder hides its
 * top connector on the first row and its bottom connector on the last.
 */
package offer.card;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;

import app.sectionlist.SectionViewHolder;

import com.evtetec.model.course.UserCourse;
import com.evtetec.offer.R;
import com.evtetec.offer.userinfo.UserInfoActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;

import offer.ui.CourseView;

public class CourseAdapter extends RecyclerView.Adapter<SectionViewHolder> {
    /**
     * Supplies the activity context, the image loader and the analytics page name that the holders
     * read on every bind.
     */
    private CourseView presenter;
    /**
     * Raw list that mixes UserInfo, ConfirmSchoolInfo, ApplySchoolInfo, OfferInfo, WaitingInfo,
     * ActionInfo and RegisterInfo objects; its order is the display order, and any other type
     * makes getItemViewType throw.
     */
    private List items;  //数据列表

    public CourseAdapter(CourseView presenter, List items) {
        this.presenter = presenter;
        this.items = items;
    }

    //sdk 22 changeColor
    private ColorStateList resolveColorStateList(Context context, int colorId) {
        ColorStateList colorStateList;
        // Context.getColorStateList only exists from API 23, so older devices fall back to a
        // single-colour list built from getColor; a selector resource therefore loses its
        // per-state colours there.
        if (Build.VERSION.SDK_INT >= 23) {
            colorStateList = context.getColorStateList(colorId);
        } else {
            colorStateList = ColorStateList.valueOf(context.getResources().getColor(colorId));
        }
        return colorStateList;
    }

    /**
     * Picks one of four templates by which of yaSiScore and gpaScore are non-empty, passing
     * exactly the arguments each template expects. For example, an empty yaSiScore with gpaScore
     * "3.5" takes the course_offer_txt3 branch with four arguments, and "3.5" is highlighted as
     * the fourth value.
     */
    private SpannableStringBuilder buildOfferText(Context context, UserCourse.OfferInfo offerInfo) {
        String description;
        if (!TextUtils.isEmpty(offerInfo.yaSiScore) && !TextUtils.isEmpty(offerInfo.gpaScore)) {
            description = String.format(context.getString(R.string.course_offer_txt1), offerInfo.offerDays, offerInfo.offerHour, offerInfo.strategyNum, offerInfo.yaSiScore, offerInfo.gpaScore);
            // The trailing literal "offer" is highlighted as well, so it has to appear in each
            // template after the scores, or the in-order search in buildHighlightedText will not
            // find it.
            return buildHighlightedText(context, R.dimen.size_content_text2, R.color.colorPrimary, description, offerInfo.offerDays, offerInfo.offerHour, offerInfo.strategyNum, offerInfo.yaSiScore, offerInfo.gpaScore, "offer");
        } else if (TextUtils.isEmpty(offerInfo.yaSiScore) && !TextUtils.isEmpty(offerInfo.gpaScore)) {
            description = String.format(context.getString(R.string.course_offer_txt3), offerInfo.offerDays, offerInfo.offerHour, offerInfo.strategyNum, offerInfo.gpaScore);
            return buildHighlightedText(context, R.dimen.size_content_text2, R.color.colorPrimary, description, offerInfo.offerDays, offerInfo.offerHour, offerInfo.strategyNum, offerInfo.gpaScore, "offer");
        } else if (!TextUtils.isEmpty(offerInfo.yaSiScore) && TextUtils.isEmpty(offerInfo.gpaScore)) {
            description = String.format(context.getString(R.string.course_offer_txt2), offerInfo.offerDays, offerInfo.offerHour, offerInfo.strategyNum, offerInfo.yaSiScore);
            return buildHighlightedText(context, R.dimen.size_content_text2, R.color.colorPrimary, description, offerInfo.offerDays, offerInfo.offerHour, offerInfo.strategyNum, offerInfo.yaSiScore, "offer");
        } else {
            description = String.format(context.getString(R.string.course_offer_txt4), offerInfo.offerDays, offerInfo.offerHour, offerInfo.strategyNum);
            return buildHighlightedText(context, R.dimen.size_content_text2, R.color.colorPrimary, description, offerInfo.offerDays, offerInfo.offerHour, offerInfo.strategyNum, "offer");
        }
    }

    /**
     * @param description   文案内容
     * @param highlightText 要高亮的部分
     */
    private SpannableStringBuilder buildHighlightedText(Context context, int textSizeRes, int textColorRes,
                                                        String description, String... highlightText) {

        // Each highlight gets its own TextAppearanceSpan with the given size and colour; a span
        // object cannot be attached at two ranges, which is why a new one is built inside the
        // loop.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(description);
        // Search cursor: each highlight is looked up only after the end of the previous match, so
        // highlightText must be given in the order the values appear in description.
        int start = 0;
        for (String text : highlightText) {
            // Null or empty values are skipped and do not move the cursor, so optional fields can
            // be passed without checks.
            if (TextUtils.isEmpty(text)) continue;
            // If a value is not found after the cursor, indexOf returns -1 and setSpan receives a
            // negative start, so every non-empty highlight must occur in description.
            int index = description.indexOf(text, start);
            TextAppearanceSpan span = new TextAppearanceSpan(
                    "default",
                    0,
                    context.getResources().getDimensionPixelSize(textSizeRes),
                    resolveColorStateList(context, textColorRes),
                    null
            );
            spannableStringBuilder.setSpan(span, index, index + text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // Advancing past the match lets repeated values hit different places. With "Wait 5
            // days for 5 offers" and highlights "5","5", the first match is index 5, the cursor
            // moves to 6, and the second match is index 16.
            start = index + text.length();
        }
        return spannableStringBuilder;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        // All per-row work lives in the holders, which read items themselves by position.
        holder.bindPosition(position);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup menuView, int viewType) {
        SectionViewHolder holder;
        // View types are layout resource ids (see getItemViewType), so the id can be passed
        // straight to inflate.
        if (viewType == R.layout.item_card_course_head) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // passed only so the layout params are resolved.
            View view = LayoutInflater.from(menuView.getContext()).inflate(viewType, menuView, false);
            holder = new HeadViewHolder(view);
        } else if (viewType == R.layout.item_card_course_empty) {
            View view = LayoutInflater.from(menuView.getContext()).inflate(viewType, menuView, false);
            holder = new EmptyViewHolder(view);
        } else if (viewType == R.layout.item_card_course_details) {
            View view = LayoutInflater.from(menuView.getContext()).inflate(viewType, menuView, false);
            holder = new DetailsViewHolder(view);
        } else if (viewType == R.layout.item_card_course_register) {
            View view = LayoutInflater.from(menuView.getContext()).inflate(viewType, menuView, false);
            holder = new RegisterViewHolder(view);
        } else {
            // Only reachable if getItemViewType returns an id not listed here; the two methods
            // must stay in sync.
            throw new IllegalStateException("未定义");
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        Object item = items.get(position);
        // Three detail item kinds share one layout, and WaitingInfo and ActionInfo share the empty
        // layout; their holders tell them apart again with instanceof.
        if (item instanceof UserCourse.UserInfo) {
            type = R.layout.item_card_course_head;
        } else if (item instanceof UserCourse.ConfirmSchoolInfo ||
                item instanceof UserCourse.ApplySchoolInfo ||
                item instanceof UserCourse.OfferInfo) {
            type = R.layout.item_card_course_details;
        } else if (item instanceof UserCourse.WaitingInfo ||
                item instanceof UserCourse.ActionInfo) {
            type = R.layout.item_card_course_empty;
        } else if (item instanceof UserCourse.RegisterInfo) {
            type = R.layout.item_card_course_register;
        } else {
            throw new IllegalStateException("未定义");
        }
        return type;
    }

    class HeadViewHolder extends SectionViewHolder {
        //头部
        private CircleImageView avatar;
        private ImageView circleBorder;
        private TextView titleText;
        private View topLine;
        private View bottomLine;

        public HeadViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.item_card_course_head_photo);
            circleBorder = (ImageView) itemView.findViewById(R.id.item_card_course_head_circle);
            topLine = itemView.findViewById(R.id.item_card_course_head_topline);
            bottomLine = itemView.findViewById(R.id.item_card_course_head_bottomline);
            titleText = (TextView) itemView.findViewById(R.id.item_card_course_head_title);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            Object item = items.get(position);
            // Declared final because the click listener below captures it.
            final Context context = presenter.getActivity2();
            if (item instanceof UserCourse.UserInfo) {
                UserCourse.UserInfo userInfo = (UserCourse.UserInfo) item;
                // Avatar loading is asynchronous through the presenter's loader; the circle border
                // is a fixed resource.
                presenter.getImageLoader().load(userInfo.photoUrl).into(avatar);
                circleBorder.setImageResource(R.mipmap.ic_course_startcircle);
                titleText.setText(userInfo.userTitle);
                // Tapping the avatar opens UserInfoActivity and records a "cover_userhead" event
                // under the presenter's page name.
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, UserInfoActivity.class));
                        Analytics.track(context, presenter.getPageName(),"cover_userhead");
                    }
                });
            }
            // The first row hides its upper connector and the last row its lower one, so a
            // one-item list hides both; these calls only ever set INVISIBLE.
            if (position == 0) {
                topLine.setVisibility(View.INVISIBLE);
            }
            if (position == getItemCount() - 1) {
                bottomLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    class EmptyViewHolder extends SectionViewHolder {
        private ImageView circleImage;
        private TextView messageText;
        private View topLine;
        private View bottomLine;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            circleImage = (ImageView) itemView.findViewById(R.id.item_card_course_empty_circle);
            topLine = itemView.findViewById(R.id.item_card_course_empty_topline);
            bottomLine = itemView.findViewById(R.id.item_card_course_empty_bottomline);
            messageText = (TextView) itemView.findViewById(R.id.item_card_course_empty_txt);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            Object item = items.get(position);
            final Context context = presenter.getActivity2();
            // The bound item is stored as the tag so the asynchronous bitmap callback can tell
            // whether this view has since been rebound to another item.
            messageText.setTag(item);
            if (item instanceof UserCourse.WaitingInfo) {
                UserCourse.WaitingInfo waitingInfo = (UserCourse.WaitingInfo) item;
                String description = String.format(context.getString(R.string.course_waiting_title), waitingInfo.waitingDays, waitingInfo.waitingType);
                description += "\n" + waitingInfo.waitingTxt;
                // Only waitingDays is highlighted, in the larger course-number size and colour;
                // waitingTxt goes on a second line unstyled.
                messageText.setText(buildHighlightedText(context, R.dimen.course_num_txt_size, R.color.colorCourseNum, description, waitingInfo.waitingDays));
                circleImage.setImageResource(R.mipmap.ic_course_sandglass);
            } else if (item instanceof UserCourse.ActionInfo) {
                final UserCourse.ActionInfo actionInfo = (UserCourse.ActionInfo) item;
                circleImage.setImageResource(R.mipmap.ic_course_sandglass);
                // Clears text left from a previous binding of this recycled view.
                messageText.setText(null);
                // Requests the flag decoded at 120 by 50 pixels.
                SimpleTarget target = new SimpleTarget<Bitmap>(120, 50) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        // Reference comparison with the tag: if the view was rebound while the
                        // flag loaded, the result is dropped so it cannot overwrite the newer row.
                        if (messageText.getTag() != actionInfo) return;
                        // The message is built only when the flag bitmap arrives, so until then
                        // the text view stays empty.
                        String original = String.format(context.getString(R.string.course_action_title), actionInfo.actionDays, actionInfo.countryName);
                        SpannableStringBuilder stringBuilder = buildHighlightedText(context, R.dimen.course_num_txt_size,
                                R.color.colorCourseNum, original, actionInfo.actionDays);
                        CenteredImageSpan imageSpan = new CenteredImageSpan(context, resource);
                        // The span covers the first "·" in the formatted text, so the flag image
                        // is drawn in place of that character; the template must contain it or
                        // indexOf returns -1.
                        stringBuilder.setSpan(imageSpan, original.indexOf("·"), original.indexOf("·") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(
                                "default",
                                0,
                                context.getResources().getDimensionPixelSize(R.dimen.course_num_txt_size),
                                resolveColorStateList(context, R.color.colorCourseCountry),
                                null);
                        // Only the first occurrence of countryName is coloured, using the separate
                        // country colour at the same size as the day count.
                        int start = original.indexOf(actionInfo.countryName);
                        int end = start + actionInfo.countryName.length();
                        stringBuilder.setSpan(textAppearanceSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        messageText.setText(stringBuilder);
                    }
                };
                // Starts the load; the text appears only when the target's callback runs.
                presenter.getImageLoader().load(actionInfo.nationalFlagUrl).asBitmap().into(target);
            }
            if (position == 0) {
                topLine.setVisibility(View.INVISIBLE);
            }
            if (position == getItemCount() - 1) {
                bottomLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    class DetailsViewHolder extends SectionViewHolder {
        private ImageView circleImage;
        private TextView dayText;
        private TextView titleText;
        private TextView chineseNameText;
        private TextView englishNameText;
        private TextView detailText;
        private View topLine;
        private View bottomLine;

        public DetailsViewHolder(View itemView) {
            super(itemView);
            circleImage = (ImageView) itemView.findViewById(R.id.item_card_course_circle);
            topLine = itemView.findViewById(R.id.item_card_course_topline);
            bottomLine = itemView.findViewById(R.id.item_card_course_bottomline);
            dayText = (TextView) itemView.findViewById(R.id.item_card_course_day);
            titleText = (TextView) itemView.findViewById(R.id.item_card_course_title);
            chineseNameText = (TextView) itemView.findViewById(R.id.item_card_course_cname);
            englishNameText = (TextView) itemView.findViewById(R.id.item_card_course_ename);
            detailText = (TextView) itemView.findViewById(R.id.item_card_course_txt);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            Object item = items.get(position);
            Context context = presenter.getActivity2();
            if (item instanceof UserCourse.ConfirmSchoolInfo) {
                UserCourse.ConfirmSchoolInfo confirmSchoolInfo = (UserCourse.ConfirmSchoolInfo) item;
                dayText.setText(String.format(context.getString(R.string.course_day), confirmSchoolInfo.days));
                titleText.setText(confirmSchoolInfo.title);
                chineseNameText.setText(confirmSchoolInfo.schoolCName);
                englishNameText.setText(confirmSchoolInfo.schoolEName);
                circleImage.setImageResource(R.mipmap.ic_course_circle);
                String description = String.format(context.getString(R.string.course_confirm_txt), confirmSchoolInfo.sameNum);
                // sameNum is formatted into the template and then highlighted as the same string.
                detailText.setText(buildHighlightedText(context, R.dimen.size_content_text2, R.color.colorPrimary, description, confirmSchoolInfo.sameNum));
            } else if (item instanceof UserCourse.ApplySchoolInfo) {
                UserCourse.ApplySchoolInfo applySchoolInfo = (UserCourse.ApplySchoolInfo) item;
                dayText.setText(String.format(context.getString(R.string.course_day), applySchoolInfo.days));
                titleText.setText(applySchoolInfo.title);
                chineseNameText.setText(applySchoolInfo.schoolCName);
                englishNameText.setText(applySchoolInfo.schoolEName);
                circleImage.setImageResource(R.mipmap.ic_course_circle);
                String description = String.format(context.getString(R.string.course_apply_txt), applySchoolInfo.prepareDays, applySchoolInfo.applyHours, applySchoolInfo.applyFinishType, applySchoolInfo.sameNum);
                // applyFinishType is formatted in but not highlighted; the other three must appear
                // in this order in the text.
                detailText.setText(buildHighlightedText(context, R.dimen.size_content_text2, R.color.colorPrimary, description, applySchoolInfo.prepareDays, applySchoolInfo.applyHours, applySchoolInfo.sameNum));
            } else if (item instanceof UserCourse.OfferInfo) {
                UserCourse.OfferInfo offerInfo = (UserCourse.OfferInfo) item;
                dayText.setText(String.format(context.getString(R.string.course_day), offerInfo.days));
                titleText.setText(offerInfo.offerTitle);
                chineseNameText.setText(offerInfo.schoolCName);
                englishNameText.setText(offerInfo.schoolEName);
                circleImage.setImageResource(R.mipmap.ic_course_circle);
                // Offer wording depends on which test scores are present, so it is delegated to
                // buildOfferText.
                detailText.setText(buildOfferText(context, offerInfo));
            }
            if (position == 0) {
                topLine.setVisibility(View.INVISIBLE);
            }
            if (position == getItemCount() - 1) {
                bottomLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    class RegisterViewHolder extends SectionViewHolder {
        private ImageView circleImage;
        private TextView dayText;
        private TextView titleText;
        private TextView detailText;
        private View topLine;
        private View bottomLine;

        public RegisterViewHolder(View itemView) {
            super(itemView);
            circleImage = (ImageView) itemView.findViewById(R.id.item_card_course_register_circle);
            topLine = itemView.findViewById(R.id.item_card_course_register_topline);
            bottomLine = itemView.findViewById(R.id.item_card_course_register_bottomline);
            dayText = (TextView) itemView.findViewById(R.id.item_card_course_register_day);
            titleText = (TextView) itemView.findViewById(R.id.item_card_course_register_title);
            detailText = (TextView) itemView.findViewById(R.id.item_card_course_register_txt);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            Object item = items.get(position);
            Context context = presenter.getActivity2();
            if (item instanceof UserCourse.RegisterInfo) {
                UserCourse.RegisterInfo registerInfo = (UserCourse.RegisterInfo) item;
                dayText.setText(String.format(context.getString(R.string.course_day), registerInfo.registerDays));
                String title = String.format(context.getString(R.string.course_register_title), registerInfo.registerNum);
                // The register count uses the course-number size and a register-specific colour,
                // unlike the body text below it, which uses the primary colour.
                titleText.setText(buildHighlightedText(context, R.dimen.course_num_txt_size, R.color.colorCourseRegisterNum, title, registerInfo.registerNum));
                circleImage.setImageResource(R.mipmap.ic_course_circle);
                String description = String.format(context.getString(R.string.course_register_num_day), registerInfo.numInDay);
                detailText.setText(buildHighlightedText(context, R.dimen.size_content_text2, R.color.colorPrimary, description, registerInfo.numInDay));
            }
            if (position == 0) {
                topLine.setVisibility(View.INVISIBLE);
            }
            if (position == getItemCount() - 1) {
                bottomLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    // Draws the image vertically centred on the text line
    public class CenteredImageSpan extends ImageSpan {
        public CenteredImageSpan(Context context, final Bitmap b) {
            super(context, b);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Drawable b = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Centres the image on the midpoint of the glyph extent rather than the baseline,
            // using getBounds().bottom as the image height. With baseline y=100, ascent -30 and
            // descent 8, the midpoint is (108+70)/2=89; a 50px-tall image gives 89-25=64. Integer
            // division may drop half a pixel.
            int transY = ((y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2);
            // Saving and restoring keeps the translation from shifting anything drawn later on the
            // same canvas.
            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

}
