/*
 * Shows a list of timeline events, each row with a logo, a name, how long ago its event date was
 * and the day gap to the next event, and adds a footer with the total day span from the first
 * event to the last. SectionedAdapter calls the create and bind hooks, and both holders read the
 * shared items list and host. daysBetween turns two date strings into a gap label. Content rows
 * parse event_date as "yyyy-MM-dd HH:mm:ss" for the relative time, while daysBetween reads only
 * its leading "yyyy-MM-dd" part.
 */
package app.offer.list;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.sectionlist.SectionViewHolder;
import app.sectionlist.SectionedAdapter;
import com.evtetec.model.schoolinfo.AbroadExperience;
import com.evtetec.offer.R;
import schoolinfo.AbroadExperienceView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Timeline of events: content rows are built as EventHolder, the trailing row as DaysHolder, and
 * there are never leading rows.
 */
public class AbroadExperienceAdapter extends SectionedAdapter<SectionViewHolder> {

    /**
     * Stored by reference, so changes the caller makes to this list show up at the next bind.
     * Index i here is content row i.
     */
    private List<AbroadExperience.TimeLineItem> items;
    /**
     * Supplies the flag that decides whether the footer row exists and the image loader used for
     * logos.
     */
    private AbroadExperienceView host;

    public AbroadExperienceAdapter(AbroadExperienceView host, List<AbroadExperience.TimeLineItem> items) {
        this.host = host;
        this.items = items;
    }

    @Override
    protected int getContentCount() {
        return items.size();
    }

    @Override
    protected int getTrailingCount() {
        // The trailing row appears only when the host enables it and there is at least one
        // item, so an empty list never shows it.
        return host.isOfferReceived() && getContentCount() > 0 ? 1 : 0;
    }

    @Override
    protected int getLeadingCount() {
        return 0;
    }

    @Override
    protected void bindContentViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    protected void bindTrailingViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    protected void bindLeadingViewHolder(SectionViewHolder holder, int position) {

    }

    @Override
    protected SectionViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_abroad_experience, parent, false);
        return new EventHolder(view);
    }

    @Override
    protected SectionViewHolder createTrailingViewHolder(ViewGroup parent, int viewType) {
        // The footer is built in code, not inflated. DaysHolder casts itemView straight to
        // TextView, so this view must stay a TextView.
        Context context = parent.getContext();
        TextView days = new TextView(context);
        days.setGravity(Gravity.CENTER);
        days.setTextColor(context.getResources().getColor(R.color.colorText));
        days.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.size_content_text4));
        // Full width and content height, with the same edge margin on all four sides.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int left = context.getResources().getDimensionPixelSize(R.dimen.edge_size1);
        int top = context.getResources().getDimensionPixelSize(R.dimen.edge_size1);
        int right = context.getResources().getDimensionPixelSize(R.dimen.edge_size1);
        int bottom = context.getResources().getDimensionPixelSize(R.dimen.edge_size1);
        lp.setMargins(left, top, right, bottom);
        days.setLayoutParams(lp);
        return new DaysHolder(days);
    }

    @Override
    protected SectionViewHolder createLeadingViewHolder(ViewGroup parent, int viewType) {
        // getLeadingCount returns 0, so there is no leading row to create.
        return null;
    }

    class EventHolder extends SectionViewHolder {
        final ImageView logoView;
        final TextView daysView;
        final TextView contentView;
        final TextView dateView;

        public EventHolder(View itemView) {
            super(itemView);
            logoView = (ImageView) itemView.findViewById(R.id.item_abroad_experience_logo);
            daysView = (TextView) itemView.findViewById(R.id.item_abroad_experience_days);
            contentView = (TextView) itemView.findViewById(R.id.item_abroad_experience_content);
            dateView = (TextView) itemView.findViewById(R.id.item_abroad_experience_date);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final AbroadExperience.TimeLineItem item = items.get(position);
            // Both branches set an image, so a recycled row never keeps the previous row's logo.
            if (TextUtils.isEmpty(item.logo)) {
                logoView.setImageResource(R.drawable.bitmap_placeholder_default);
            } else {
                host.getImageLoader().load(item.logo).placeholder(R.drawable.bitmap_placeholder_default).into(logoView);
            }
            String days = null;
            // Only rows that have a following item get a gap. The last content row keeps days
            // null, so its daysView is hidden.
            if (getContentCount() > 0 && position < getContentCount() - 1) {
                try {
                    // Not inclusive: events three days apart give "3天", and events on the same day
                    // give "当天".
                    days = daysBetween(item.event_date, items.get(position + 1).event_date, false);
                } catch (ParseException e) {
                    // On a parse failure days stays null, so the gap view is hidden instead of
                    // showing a wrong number.
                    e.printStackTrace();
                }
            }
            // daysBetween returns "-" when either date is empty, and that shows as a visible "-"
            // and not as a hidden view.
            if (TextUtils.isEmpty(days)) {
                daysView.setText("");
                daysView.setVisibility(View.GONE);
            } else {
                daysView.setText(days);
                daysView.setVisibility(View.VISIBLE);
            }
            contentView.setText(item.event_name);
            if (TextUtils.isEmpty(item.event_date)) {
                dateView.setText("-");
            } else {
                try {
                    // Needs the full date-and-time pattern, and the result is relative to the
                    // current time. An empty date was already handled above with "-".
                    CharSequence result = DateUtils.getRelativeTimeSpanString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(item.event_date).getTime());
                    dateView.setText(result);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Days between two yyyy-MM-dd dates; when inclusive both ends are counted.
     */
    private String daysBetween(String startDate, String endDate, boolean inclusive) throws ParseException {
        // A missing end gives "-", and callers treat that as a label to show.
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            return "-";
        }
        // DateFormat.parse(String) reads only as much text as the pattern needs, so a full
        // "yyyy-MM-dd HH:mm:ss" value also parses, with its time part ignored.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date sdate = format.parse(startDate);
        Date edate = format.parse(endDate);
        // Divides the millisecond difference by 86,400,000 and truncates toward zero. For example,
        // 36 hours gives 1, and an end date earlier than the start gives a negative count.
        long days = (edate.getTime() - sdate.getTime()) / (3600 * 24 * 1000);
        // Inclusive counting adds one. First and last events on the same day give "1", and events
        // nine days apart give "10".
        if (inclusive) {
            return String.valueOf(days + 1L);
        } else {
            return days == 0 ? "当天" : days + "天";
        }
    }

    class DaysHolder extends SectionViewHolder {

        public DaysHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            // Guard for an empty list. getTrailingCount already leaves out the footer in that
            // case.
            if (items.size() <= 0) {
                return;
            }
            String days = null;
            if (getContentCount() > 0) {
                try {
                    // Span from the first list item to the last in list order, with both ends
                    // counted.
                    days = daysBetween(items.get(0).event_date, items.get(items.size() - 1).event_date, true);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            Context context = itemView.getContext();
            String source = String.format(context.getString(R.string.abroad_experience_days), TextUtils.isEmpty(days) ? "-" : days);
            // key is the same text that was put into the template, so indexOf normally finds it
            // inside source.
            String key = TextUtils.isEmpty(days) ? "-" : days;
            // Only the first occurrence is styled, so a template that holds the same characters
            // before the placeholder would highlight that earlier spot.
            int keyIndex = source.indexOf(key);
            int keyEnd = keyIndex + key.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(source);
            // Enlarges the number 1.5 times and gives it the accent color. INCLUSIVE_INCLUSIVE
            // lets the spans cover text inserted at either edge.
            builder.setSpan(new RelativeSizeSpan(1.5f), keyIndex, keyEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)), keyIndex, keyEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ((TextView) itemView).setText(builder);
            itemView.setVisibility(View.VISIBLE);
        }
    }

}
