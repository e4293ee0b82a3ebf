/*
 * Renders a school detail page as a vertical list of cards, one per SchoolInfoModel section.
 * getItemViewType asks each section's body for its type number, and onCreateViewHolder maps the
 * numbers 2 to 15 to a layout and an inner holder class. onBindViewHolder hands the position to
 * that holder's bindPosition, which reads the same item from the shared items list and casts its
 * body to the class that type implies. Every holder works through the shared callback for the
 * activity, image loader, page name and navigation, and tags most click analytics with the shared
 * schoolId. Nested lists and carousels get a new child adapter on every bind.
 */
package app.school.info;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evtetec.appcompat.view.pager.CarouselViewPager;
import com.evtetec.model.CommonTag;
import com.evtetec.model.OFRKeyNameValueModel;
import com.evtetec.model.media.MediaPlayBean;
import com.evtetec.model.schoolinfo.ISchoolInfoBody;
import com.evtetec.model.schoolinfo.SchoolDynamics;
import com.evtetec.model.schoolinfo.SchoolInfoAdvantageSubjects;
import com.evtetec.model.schoolinfo.SchoolInfoAlumni;
import com.evtetec.model.schoolinfo.SchoolInfoApply;
import com.evtetec.model.schoolinfo.SchoolInfoCourse;
import com.evtetec.model.schoolinfo.SchoolInfoFoot;
import com.evtetec.model.schoolinfo.SchoolInfoIntro;
import com.evtetec.model.schoolinfo.SchoolInfoIntroLink;
import com.evtetec.model.schoolinfo.SchoolInfoModel;
import com.evtetec.model.schoolinfo.SchoolInfoMoment;
import com.evtetec.model.schoolinfo.SchoolInfoMotto;
import com.evtetec.model.schoolinfo.SchoolInfoPK;
import com.evtetec.model.schoolinfo.SchoolMini;
import com.evtetec.model.schoolinfo.SchoolOfferClassmates;
import com.evtetec.model.schoolinfo.SchoolOfferStriker;
import com.evtetec.model.schoolinfo.SelectIntroLink;
import com.evtetec.offer.R;
import com.evtetec.offer.share.ShareBitmapActivity;
import com.evtetec.offer.view.IndicatorDotView;
import com.evtetec.offer.view.flowlayout.FlowLayout;

import app.school2.SchoolInfoView;
import app.region.ListUtils;
import analytics.Analytics;
import task.TaskLauncher;
import app.sectionlist.SectionViewHolder;
import json.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SchoolInfoAdapter extends RecyclerView.Adapter<SectionViewHolder> {

    /**
     * Formats only the four-digit year, using the default locale and time zone. ApplyHolder joins
     * it with a monthNames entry, giving labels shaped like a year, a space and a three-letter
     * month.
     */
    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    /**
     * Indexed by Date.getMonth(), which is zero-based, so entry 0 is January and the twelve
     * entries cover every month value.
     */
    private String[] monthNames = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG",
            "SEP", "OCT", "NOV", "DEC"};

    /**
     * Built once from the callback's activity. Only IntroLinkHolder uses it; the other holders
     * inflate from the parent's or the item's context.
     */
    private final LayoutInflater inflater;

    /**
     * The page this adapter serves. Holders read the activity, the image loader and the analytics
     * page name from it, and call it to open popups, banners, courses and links.
     */
    private SchoolInfoView callback;
    /**
     * Held by reference, not copied, so changes made by the caller show up on the next bind. A
     * null list reports zero items, but every holder indexes into it directly.
     */
    private List<SchoolInfoModel> items;

    /**
     * Sent as "app_school_id" in most analytics events. MomentHolder also uses it as the fallback
     * school_id for media items.
     */
    private int schoolId;

    /**
     * callback.getActivity2() must already return a usable activity here, because the inflater is
     * created from it at once.
     */
    public SchoolInfoAdapter(SchoolInfoView callback, int schoolId, List<SchoolInfoModel> items) {
        this.callback = callback;
        this.items = items;
        this.schoolId = schoolId;
        this.inflater = LayoutInflater.from(callback.getActivity2());
    }

    /**
     * Each holder subclass overrides bindPosition and fetches items.get(position) itself. Binding
     * therefore assumes the item's type still matches the holder that was created for it.
     */
    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    /**
     * viewType comes from getItemViewType, so it is the body type number. The layouts are inflated
     * with attachToRoot false because RecyclerView attaches item views itself.
     */
    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SectionViewHolder sectionViewHolder = null;
        final View view;
        switch (viewType) {
            case 2:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_school_info_introduce, parent, false);
                sectionViewHolder = new IntroHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_school_info_intro_link, parent, false);
                sectionViewHolder = new IntroLinkHolder(view);
                break;
            case 4:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_school_info_moment, parent, false);
                sectionViewHolder = new MomentHolder(view);
                break;
            case 5:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_school_info_famous, parent, false);
                sectionViewHolder = new FamousHolder(view);
                break;
            case 6:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_school_info_majors, parent, false);
                sectionViewHolder = new MajorsHolder(view);
                break;
            case 7:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_school_info_apply, parent, false);
                sectionViewHolder = new ApplyHolder(view);
                break;
            case 8:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_school_info_offerstriker, parent, false);
                sectionViewHolder = new OfferStrikerHolder(view);
                break;
            case 9:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_school_info_classmates, parent, false);
                sectionViewHolder = new ClassmatesHolder(view);
                break;
            case 10:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_school_info_dynamics, parent, false);
                sectionViewHolder = new DynamicsHolder(view);
                break;
            case 11:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_school_info_action, parent, false);
                sectionViewHolder = new ActionHolder(view);
                break;
            case 12:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_school_info_motto, parent, false);
                sectionViewHolder = new MottoHolder(view);
                break;
            case 13:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_school_info_mini, parent, false);
                sectionViewHolder = new MiniHolder(view);
                break;
            case 14:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_school_info_all_course, parent, false);
                sectionViewHolder = new AllCourseHolder(view);
                break;
            case 15:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_school_info_pk, parent, false);
                sectionViewHolder = new PkHolder(view);
                break;
        }

        // Any type outside 2 to 15 (for example 0, 1 or 16) reaches this point with no holder and
        // fails with IllegalStateException instead of returning null to RecyclerView.
        if (sectionViewHolder == null) {
            throw new IllegalStateException();
        }

        return sectionViewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as an empty page.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Requires school_info to be non-null for every item. The returned number selects the case
        // in onCreateViewHolder.
        return items.get(position).school_info.getSchoolInfoBodyType();
    }

    /**
     * Header card showing the school's two names, address, up to two ranking pairs, a feature line
     * and an optional cooperation banner.
     */
    class IntroHolder extends SectionViewHolder {
        private AppCompatTextView cnNameView;
        private AppCompatTextView enNameView;
        private AppCompatTextView cityView;
        private AppCompatTextView timesRankView;
        private AppCompatTextView qsRankView;
        private AppCompatTextView timesView;
        private AppCompatTextView qsView;
        private AppCompatTextView tipView;
        private AppCompatImageView cooperationView;

        public IntroHolder(View view) {
            super(view);
            cnNameView = view.findViewById(R.id.school_info_schoolCName);
            enNameView = view.findViewById(R.id.school_info_schoolEName);
            cityView = view.findViewById(R.id.school_info_city);
            timesRankView = view.findViewById(R.id.school_info_TimesN);
            qsRankView = view.findViewById(R.id.school_info_QSN);
            timesView = view.findViewById(R.id.school_info_Times);
            qsView = view.findViewById(R.id.school_info_QS);
            tipView = view.findViewById(R.id.school_info_tip);
            cooperationView = view.findViewById(R.id.school_info_cooperation);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            // The cast is valid only because type 2 is created for SchoolInfoIntro bodies.
            final SchoolInfoIntro intro = (SchoolInfoIntro) items.get(position).school_info;

            // Empty or null names become "" so a recycled view does not keep the previous school's
            // text.
            cnNameView.setText(TextUtils.isEmpty(intro.cn_name) ? "" : intro.cn_name);
            enNameView.setText(TextUtils.isEmpty(intro.en_name) ? "" : intro.en_name);

            // The address view collapses entirely when there is no address rather than showing a
            // blank line.
            if (TextUtils.isEmpty(intro.address)) {
                cityView.setVisibility(View.GONE);
            } else {
                cityView.setVisibility(View.VISIBLE);
                cityView.setText(intro.address);
            }

            // Only the first two rankings are used. Index 0 fills the Times value and name views,
            // and index 1 fills the QS pair; further entries are ignored. A null entry, or an
            // empty or null list, leaves those views as the previous bind left them.
            if (ListUtils.isNotEmpty(intro.rankings)) {
                for (int i = 0; i < intro.rankings.size(); i++) {
                    OFRKeyNameValueModel model = intro.rankings.get(i);
                    if (model != null) {
                        if (i == 0) {
                            // times ranking
                            if (TextUtils.isEmpty(model.value)) {
                                timesRankView.setVisibility(View.GONE);
                            } else {
                                timesRankView.setVisibility(View.VISIBLE);
                                timesRankView.setText(model.value);
                            }
                            if (TextUtils.isEmpty(model.name)) {
                                timesView.setVisibility(View.GONE);
                            } else {
                                timesView.setVisibility(View.VISIBLE);
                                timesView.setText(model.name);
                            }
                        } else if (i == 1) {
                            // qs ranking
                            if (TextUtils.isEmpty(model.value)) {
                                qsRankView.setVisibility(View.GONE);
                            } else {
                                qsRankView.setVisibility(View.VISIBLE);
                                qsRankView.setText(model.value);
                            }
                            if (TextUtils.isEmpty(model.name)) {
                                qsView.setVisibility(View.GONE);
                            } else {
                                qsView.setVisibility(View.VISIBLE);
                                qsView.setText(model.name);
                            }
                        }

                    }
                }

                // Special case for exactly one non-null ranking. The Times name is applied again,
                // and the QS name view is hidden only when that name is non-empty. For example,
                // rankings of ["X"] show "X" in timesView and hide qsView; qsRankView is not
                // touched here.
                if (intro.rankings.size() == 1 && intro.rankings.get(0) != null) {
                    if (TextUtils.isEmpty(intro.rankings.get(0).name)) {
                        timesView.setVisibility(View.GONE);
                    } else {
                        timesView.setVisibility(View.VISIBLE);
                        timesView.setText(intro.rankings.get(0).name);
                        qsView.setVisibility(View.GONE);
                    }
                }
            }

            // Features are joined with a spaced bullet: ["A", "B"] becomes "A • B". A null or
            // empty list clears the tip text.
            final String text = ListUtils.isNotEmpty(intro.feature) ?
                    StringUtils.join(intro.feature, " • ") : "";
            tipView.setText(text);

            // display the cooperation banner
            cooperationView = itemView.findViewById(R.id.school_info_cooperation);
            // The banner image shows only when a cooperation string exists. The view is looked up
            // again from itemView just before this.
            if (!TextUtils.isEmpty(intro.cooperation)) {
                cooperationView.setVisibility(View.VISIBLE);
            } else {
                cooperationView.setVisibility(View.GONE);
            }
            // The listener is attached on every bind, whatever the visibility. It checks
            // cooperation again when clicked, so a click does nothing when there is no banner to
            // show.
            cooperationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(intro.cooperation)) {
                        callback.showBanner(intro.cooperation);
                        // The extras map is an anonymous HashMap subclass filled by an instance
                        // initializer. Every event built this way in this adapter uses the same
                        // pattern.
                        Analytics.trackWithExtras(itemView.getContext(), callback.getPageName(),
                                "schoolV2_cooperation", new HashMap<String, String>(){
                            {
                                put("app_school_id", String.valueOf(schoolId));
                            }
                        });
                    }
                }
            });
        }


    }

    /**
     * Grid of up to eight icon-and-label links in two rows of four; tapping one opens a selection
     * popup.
     */
    class IntroLinkHolder extends SectionViewHolder {
        /**
         * Rebuilt on every bind. Click handlers read this field rather than a local, so they
         * always work on the list from the most recent bind.
         */
        private List<SelectIntroLink> links;
        private LinearLayout line1;
        private LinearLayout line2;

        public IntroLinkHolder(View view) {
            super(view);
            line1 = view.findViewById(R.id.school_info_line1);
            line2 = view.findViewById(R.id.school_info_line2);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final SchoolInfoIntroLink introLink = (SchoolInfoIntroLink) items.get(position)
                    .school_info;

            // Both rows are emptied first because each bind adds eight new slot views; without
            // this, the rows would grow on every rebind.
            line1.removeAllViews();
            line2.removeAllViews();

            links = new ArrayList<>();
            // A null body leaves both rows empty and keeps their visibility from the last bind.
            if (introLink == null) {
                return;
            }

            // initialize links and set them unselected
            for (OFRKeyNameValueModel data : introLink.introductions) {
                SelectIntroLink link = new SelectIntroLink();
                link.isSelected = false;
                link.data = data;
                links.add(link);
            }

            // always eight slots, four per line
            for (int index = 0; index < 8; index++) {
                // Inflated with no parent, so the XML root's layout params are not applied; they
                // are set explicitly further down.
                View view = inflater.inflate(R.layout.item_school_info_intro_link_item, null);
                AppCompatImageView iconView = view.findViewById(R.id.school_info_link_icon);
                AppCompatTextView textView = view.findViewById(R.id.school_info_link_text);

                // Slots past the number of introductions are made INVISIBLE rather than GONE, so
                // they still take their share of the row. With 5 links, row 1 holds four visible
                // slots and row 2 holds one visible slot and three invisible ones, keeping the
                // columns aligned.
                if (index < introLink.introductions.size()) {
                    view.setVisibility(View.VISIBLE);
                    final OFRKeyNameValueModel item = introLink.introductions.get(index);
                    // A null entry still yields a visible slot with a click listener, but with no
                    // icon, label or tag.
                    if (item != null) {
                        callback.getImageLoader().load(item.value).dontAnimate()
                                .placeholder(R.drawable.bitmap_placeholder_default).into(iconView);
                        textView.setText(item.name);
                        // The key is stored as the view's tag; the click handler compares it
                        // against each wrapper's data.key.
                        view.setTag(item.key);
                    }
                    // On click, every wrapper is deselected and those whose key equals this slot's
                    // tag are selected, so duplicate keys are all selected together. The popup
                    // then receives the body's school_id and the JSON of the whole list.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            for (int i = 0; i < links.size(); i++) {
                                links.get(i).isSelected = false;
                                if (links.get(i).data != null &&
                                        TextUtils.equals((String) view.getTag(),
                                                links.get(i).data.key)) {
                                    links.get(i).isSelected = true;
                                }
                            }
                            callback.showSelectPopup(view, introLink.school_id,
                                    JsonUtils.toJson(links));
                            Analytics.trackWithExtras(callback.getActivity2(), callback.getPageName(),
                                    "schoolV2_allinformation",
                                    new HashMap<String, String>(){{
                                        // The category is null when the slot's entry was null.
                                        put("category", item != null ? item.name : null);
                                        put("app_school_id", String.valueOf(schoolId));
                                    }});
                        }
                    });
                } else {
                    view.setVisibility(View.INVISIBLE);
                    // Empty slots get no listener, so a recycled view cannot carry a previous
                    // action.
                    view.setOnClickListener(null);
                }
                // Each slot gets weight 1, so the four slots in a row split the row's width
                // equally.
                view.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        1));

                // Slots 0 to 3 go to the first row and slots 4 to 7 go to the second.
                if (index < 4) {
                    line1.addView(view);
                } else {
                    line2.addView(view);
                }
            }

            // The row count follows the number of links: 0 hides both rows, 1 to 4 shows only the
            // first, and 5 or more shows both. For example, 6 links show two rows, with two
            // visible slots in the second.
            if (introLink.introductions.size() > 0
                    && introLink.introductions.size() <= 4) {
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
            } else if (introLink.introductions.size() == 0) {
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            } else if (introLink.introductions.size() > 4) {
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Horizontally scrolling card of media moments backed by SchoolMomentAdapter.
     */
    class MomentHolder extends SectionViewHolder {

        private TextView titleView;
        private RecyclerView momentList;

        public MomentHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.school_info_moment_title_cn);
            momentList = view.findViewById(R.id.school_info_moment_list);

            // The layout manager is set once per holder; only the adapter changes on each bind.
            LinearLayoutManager layoutManager = new LinearLayoutManager(callback.getActivity2());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            layoutManager.setSmoothScrollbarEnabled(true);
            momentList.setLayoutManager(layoutManager);

            // Tells the child list that its own size does not depend on its adapter's contents.
            momentList.setHasFixedSize(true);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final SchoolInfoModel infoModel = items.get(position);
            // The card is hidden only when the_moment is null; an empty list still leaves it
            // visible. The title falls back to a string resource when the section has no title.
            final SchoolInfoMoment moment = (SchoolInfoMoment) infoModel.school_info;

            // hide this card
            itemView.setVisibility(moment.the_moment != null ? View.VISIBLE : View.GONE);

            titleView.setText(TextUtils.isEmpty(infoModel.title) ? itemView.getResources()
                    .getString(R.string.school_info_moment) : infoModel.title);

            // Fills in a missing school_id on each media entry with the adapter's schoolId. This
            // changes the shared model objects, so later binds find the value already set. Entries
            // must be non-null.
            if (ListUtils.isNotEmpty(moment.the_moment)) {
                for (MediaPlayBean media : moment.the_moment) {
                    media.school_id = TextUtils.isEmpty(media.school_id)
                            ? String.valueOf(schoolId) : media.school_id;
                }
            }
            // A new child adapter is created on every bind, even when the_moment is null.
            momentList.setAdapter(new SchoolMomentAdapter(callback, moment.the_moment));
        }
    }

    /**
     * Card listing notable alumni in one horizontally scrolling row.
     */
    class FamousHolder extends SectionViewHolder {

        private TextView titleEnView;
        private TextView titleCnView;
        private RecyclerView famousList;

        public FamousHolder(View view) {
            super(view);

            famousList = view.findViewById(R.id.school_info_famous_list);
            titleEnView = view.findViewById(R.id.school_info_famous_title_en);
            titleCnView = view.findViewById(R.id.school_info_famous_title_cn);

            // A horizontal grid with span count 1 lays the items out as a single
            // sideways-scrolling row.
            GridLayoutManager layoutManager = new GridLayoutManager(callback.getActivity2(), 1,
                    RecyclerView.HORIZONTAL, false);
            layoutManager.setSmoothScrollbarEnabled(true);
            famousList.setLayoutManager(layoutManager);

            famousList.setHasFixedSize(true);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final SchoolInfoModel infoModel = items.get(position);
            final SchoolInfoAlumni alumni = (SchoolInfoAlumni) infoModel.school_info;
            // Both titles fall back to string resources when the section leaves them empty.
            titleCnView.setText(TextUtils.isEmpty(infoModel.title) ? itemView.getResources()
                    .getString(R.string.school_info_famousC) : infoModel.title);
            titleEnView.setText(TextUtils.isEmpty(infoModel.sub_title) ? itemView.getResources()
                    .getString(R.string.school_info_famousE) : infoModel.sub_title);
            // The alumni body must be non-null; its famous list goes straight to a new child
            // adapter.
            famousList.setAdapter(new SchoolFamousAdapter(callback, alumni.famous));
        }
    }

    /**
     * Card showing advantage subjects as flow-layout tags, plus a link to view all subjects.
     */
    class MajorsHolder extends SectionViewHolder {

        private TextView titleEnView;
        private TextView titleCnView;
        private FlowLayout majorsFlow;
        private AppCompatTextView allMajorsView;

        public MajorsHolder(View view) {
            super(view);
            titleEnView = view.findViewById(R.id.school_info_mahors_title_en);
            titleCnView = view.findViewById(R.id.school_info_mahors_title_cn);
            majorsFlow = view.findViewById(R.id.school_info_mahors);
            allMajorsView = view.findViewById(R.id.school_info_allmahors);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final SchoolInfoModel infoModel = items.get(position);
            final SchoolInfoAdvantageSubjects advantageSubjects =
                    (SchoolInfoAdvantageSubjects) infoModel.school_info;

            titleCnView.setText(TextUtils.isEmpty(infoModel.title) ? itemView.getResources()
                    .getString(R.string.school_info_pre_subject) : infoModel.title);
            titleEnView.setText(TextUtils.isEmpty(infoModel.sub_title) ? itemView.getResources()
                    .getString(R.string.school_info_major) : infoModel.sub_title);

            // Each subject string becomes a CommonTag carrying only its middle argument. When
            // advantage_subjects is null, the flow layout keeps whatever tags it already showed.
            if (advantageSubjects.advantage_subjects != null) {
                List<CommonTag> tags = new ArrayList<>();
                for (String item : advantageSubjects.advantage_subjects) {
                    tags.add(new CommonTag("", item, ""));
                }
                majorsFlow.setTags(tags, "", null, 80,
                        R.layout.item_commontag_flowlayout);
                // Called after setTags so that no tag starts out selected.
                majorsFlow.clearSelection();
            }

            // A count of 0 shows a no-major message and removes the listener. Otherwise the count
            // is formatted into the see-all string (12 becomes "12" in the text), and a click
            // opens the full subject list and logs the event.
            if (advantageSubjects.subject_count == 0) {
                allMajorsView.setText(itemView.getContext().getString(R.string.school_no_major));
                allMajorsView.setOnClickListener(null);
            } else {
                allMajorsView.setText(String.format(itemView.getContext().getString(
                        R.string.school_see_all_major), String.valueOf(advantageSubjects.subject_count)));
                allMajorsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callback.startSchoolAllSubjectsView(view);
                        Analytics.trackWithExtras(itemView.getContext(), callback.getPageName(),
                                "schoolV2_major_all", new HashMap<String, String>(){
                                    {
                                        put("app_school_id", String.valueOf(schoolId));
                                    }
                                });
                    }
                });
            }
        }
    }

    /**
     * Application card. An open layout shows two dates with a day-count reminder between them plus
     * five detail figures; a closed layout replaces it.
     */
    class ApplyHolder extends SectionViewHolder {
        private TextView titleEnView;
        private TextView titleCnView;

        private LinearLayout openLayout;
        private RelativeLayout closeLayout;

        /**
         * The three "today" views form the left date slot. Which date they show depends on
         * apply_status.
         */
        private TextView todayDayView;
        private TextView todayDateView;
        private TextView todayLabelView;

        private TextView beforeAfterTextView;
        private TextView beforeAfterDayView;

        /**
         * The three "apply" views form the right date slot, which mirrors the left one.
         */
        private TextView applyDayView;
        private TextView applyDateView;
        private TextView applyLabelView;

        /**
         * Value and label pairs filled from apply_detail positions 0 to 4.
         */
        private TextView demandNumView;
        private TextView demandTextView;
        private TextView timeNumView;
        private TextView timeTextView;
        private TextView successRateView;
        private TextView successTextView;
        private TextView tuitionNumView;
        private TextView tuitionTextView;
        private TextView alimonyNumView;
        private TextView alimonyTextView;

        private AppCompatButton applyButton;

        public ApplyHolder(View view) {
            super(view);
            titleEnView = view.findViewById(R.id.school_info_apply_title_en);
            titleCnView = view.findViewById(R.id.school_info_apply_title_cn);

            openLayout = view.findViewById(R.id.school_info_apply_open);
            closeLayout = view.findViewById(R.id.school_info_apply_close);

            todayDayView = view.findViewById(R.id.school_info_todayOrapply_day);
            todayDateView = view.findViewById(R.id.school_info_todayOrapply_date);
            todayLabelView = view.findViewById(R.id.school_info_todayOrapply);

            beforeAfterTextView = view.findViewById(R.id.school_info_apply_beforeOrafterTxt);
            beforeAfterDayView = view.findViewById(R.id.school_info_apply_beforeOrafterDay);

            applyDayView = view.findViewById(R.id.school_info_applyOrtodayly_day);
            applyDateView = view.findViewById(R.id.school_info_applyOrtodayly_date);
            applyLabelView = view.findViewById(R.id.school_info_applyOrtoday);

            demandNumView = view.findViewById(R.id.school_info_apply_demand_num);
            demandTextView = view.findViewById(R.id.school_info_apply_demand_txt);
            timeNumView = view.findViewById(R.id.school_info_apply_time_num);
            timeTextView = view.findViewById(R.id.school_info_apply_time_txt);
            successRateView = view.findViewById(R.id.school_info_apply_success_rate);
            successTextView = view.findViewById(R.id.school_info_apply_success_txt);
            tuitionNumView = view.findViewById(R.id.school_info_apply_tuition_num);
            tuitionTextView = view.findViewById(R.id.school_info_apply_tuition_txt);
            alimonyNumView = view.findViewById(R.id.school_info_apply_alimony_num);
            alimonyTextView = view.findViewById(R.id.school_info_apply_alimony_txt);

            applyButton = view.findViewById(R.id.school_apply_btn);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final SchoolInfoModel infoModel = items.get(position);
            final SchoolInfoApply apply = (SchoolInfoApply) infoModel.school_info;

            titleCnView.setText(TextUtils.isEmpty(infoModel.title) ? itemView.getResources()
                    .getString(R.string.school_info_applyC) : infoModel.title);
            titleEnView.setText(TextUtils.isEmpty(infoModel.sub_title) ? itemView.getResources()
                    .getString(R.string.school_info_applyE) : infoModel.sub_title);

            Date nowDate;
            String todayDateText, todayDayText;
            // now_date and open_date are millisecond epoch values held as strings. An empty value
            // falls back to the device's current time, and a non-numeric one makes Long.parseLong
            // throw NumberFormatException.
            if (TextUtils.isEmpty(apply.now_date)) {
                nowDate = new Date();
            } else {
                nowDate = new Date(Long.parseLong(apply.now_date));
            }
            // getDate returns the day of month (1 to 31), and getMonth indexes monthNames. A
            // timestamp on the 3rd of March gives a day text of "3" and a date text of the year
            // followed by " MAR", both in the default time zone.
            todayDayText = String.valueOf(nowDate.getDate());
            todayDateText = yearFormat.format(nowDate) + " " + monthNames[nowDate.getMonth()];

            // apply_days goes into the same reminder string for both open states; only the prefix
            // text and colour change.
            String applyDateRemindText = String.format(itemView.getContext()
                            .getString(R.string.school_info_apply_date_day),
                    apply.apply_days);

            Date openDate;
            String openDateText, openDayText;
            if (TextUtils.isEmpty(apply.open_date)) {
                openDate = new Date();
            } else {
                openDate = new Date(Long.parseLong(apply.open_date));
            }
            openDayText = String.valueOf(openDate.getDate());
            openDateText = yearFormat.format(openDate) + " " + monthNames[openDate.getMonth()];

            // Everything starts as "" so that missing detail entries blank out views left over
            // from a recycled bind.
            String demandNumText = "", tuitionNumText = "", alimonyNumText = "",
                    timeNumText = "", successNumText = "",
                    demandTextText = "", tuitionTextText = "", alimonyTextText = "",
                    timeTextText = "", successTextText = "";
            // Positions are fixed: 0 demand, 1 time, 2 success rate, 3 tuition, 4 living cost. A
            // null entry leaves its pair blank, and entries beyond five are ignored.
            if (ListUtils.isNotEmpty(apply.apply_detail)) {
                if (apply.apply_detail.size() > 0 && apply.apply_detail.get(0) != null) {
                    demandNumText = apply.apply_detail.get(0).value;
                    demandTextText = apply.apply_detail.get(0).name;
                }

                if (apply.apply_detail.size() > 1 && apply.apply_detail.get(1) != null) {
                    timeNumText = apply.apply_detail.get(1).value;
                    timeTextText = apply.apply_detail.get(1).name;
                }

                if (apply.apply_detail.size() > 2 && apply.apply_detail.get(2) != null) {
                    successNumText = apply.apply_detail.get(2).value;
                    successTextText = apply.apply_detail.get(2).name;
                }

                if (apply.apply_detail.size() > 3 && apply.apply_detail.get(3) != null) {
                    tuitionNumText = apply.apply_detail.get(3).value;
                    tuitionTextText = apply.apply_detail.get(3).name;
                }

                if (apply.apply_detail.size() > 4 && apply.apply_detail.get(4) != null) {
                    alimonyNumText = apply.apply_detail.get(4).value;
                    alimonyTextText = apply.apply_detail.get(4).name;
                }
            }

            // Status "3" shows only the closed layout and skips setting the detail texts. Any
            // other status shows the open layout with its details.
            if (TextUtils.equals(apply.apply_status, "3")) {
                openLayout.setVisibility(View.GONE);
                closeLayout.setVisibility(View.VISIBLE);
            } else {
                openLayout.setVisibility(View.VISIBLE);
                closeLayout.setVisibility(View.GONE);
                demandNumView.setText(demandNumText);
                demandTextView.setText(demandTextText);
                timeNumView.setText(timeNumText);
                timeTextView.setText(timeTextText);
                successRateView.setText(successNumText);
                successTextView.setText(successTextText);
                tuitionNumView.setText(tuitionNumText);
                tuitionTextView.setText(tuitionTextText);
                alimonyNumView.setText(alimonyNumText);
                alimonyTextView.setText(alimonyTextText);

                // Status "1" puts today on the left and the open date on the right, with the
                // "before" text in the close colour. Status "2" swaps the dates and labels and
                // uses the "after" text in the open colour. Any other status leaves the date and
                // reminder views as they were.
                if (TextUtils.equals(apply.apply_status, "1")) {
                    // today first, then the open date
                    todayDayView.setText(todayDayText);
                    todayDateView.setText(todayDateText);
                    todayLabelView.setText(itemView.getResources().getString(R.string.today));

                    beforeAfterTextView.setText(itemView.getContext()
                            .getString(R.string.school_info_apply_date_before));
                    beforeAfterDayView.setText(applyDateRemindText);
                    beforeAfterDayView.setTextColor(itemView.getResources().getColor(R.color.colorSchoolIsCloseApply));

                    applyDayView.setText(openDayText);
                    applyDateView.setText(openDateText);
                    applyLabelView.setText(itemView.getResources().getString(R.string.school_info_apply));
                } else if (TextUtils.equals(apply.apply_status, "2")) {
                    // open date first, then today
                    todayDayView.setText(openDayText);
                    todayDateView.setText(openDateText);
                    todayLabelView.setText(itemView.getResources().getString(R.string.school_info_apply));

                    beforeAfterTextView.setText(itemView.getContext()
                            .getString(R.string.school_info_apply_date_after));
                    beforeAfterDayView.setText(applyDateRemindText);
                    beforeAfterDayView.setTextColor(itemView.getResources().getColor(R.color.colorSchoolIsOpenApply));

                    applyDayView.setText(todayDayText);
                    applyDateView.setText(todayDateText);
                    applyLabelView.setText(itemView.getResources().getString(R.string.today));
                }
            }

            // The listener is attached on every bind but does nothing while apply_now is null.
            // Otherwise it launches that task with an empty string as the third argument and logs
            // the event.
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (apply.apply_now != null) {
                        TaskLauncher.launchTask(callback.getActivity2(),
                                apply.apply_now, "");
                        Analytics.trackWithExtras(
                                itemView.getContext(),
                                callback.getPageName(),
                                "schoolV2_apply",
                                new HashMap<String, String>() {{
                                    put("app_school_id", String.valueOf(schoolId));
                                }});
                    }
                }
            });
        }

    }

    /**
     * Card listing offer specialists horizontally, with a button that launches an ask task.
     */
    class OfferStrikerHolder extends SectionViewHolder {
        private TextView titleEnView;
        private TextView titleCnView;
        private RecyclerView strikerList;
        private AppCompatButton askButton;

        public OfferStrikerHolder(View view) {
            super(view);
            titleEnView = view.findViewById(R.id.school_offer_striker_title_en);
            titleCnView = view.findViewById(R.id.school_offer_striker_title_cn);
            strikerList = view.findViewById(R.id.school_offer_striker);
            askButton = view.findViewById(R.id.school_offer_striker_btn);

            LinearLayoutManager layoutManager = new LinearLayoutManager(callback.getActivity2());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            layoutManager.setSmoothScrollbarEnabled(true);
            strikerList.setLayoutManager(layoutManager);

            // Fixed size tells the child list that its bounds do not depend on its adapter's
            // content.
            strikerList.setHasFixedSize(true);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);

            final SchoolInfoModel infoModel = items.get(position);
            final SchoolOfferStriker striker = (SchoolOfferStriker) infoModel.school_info;

            titleCnView.setText(TextUtils.isEmpty(infoModel.title) ? itemView.getResources()
                    .getString(R.string.school_info_apply_offerstrikerC) : infoModel.title);
            titleEnView.setText(TextUtils.isEmpty(infoModel.sub_title) ? itemView.getResources()
                    .getString(R.string.school_info_apply_offerstrikerE) : infoModel.sub_title);

            // The button's listener and text are set only when offer_ask exists. When it is null,
            // this bind changes neither.
            if (striker.offer_ask != null) {
                askButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TaskLauncher.launchTask(callback.getActivity2(),
                                striker.offer_ask, "");
                        Analytics.trackWithExtras(
                                itemView.getContext(),
                                callback.getPageName(),
                                "schoolV2_specialist",
                                new HashMap<String, String>() {
                                    {
                                        put("app_school_id", String.valueOf(schoolId));
                                    }});
                    }
                });
                askButton.setText(striker.offer_ask.title);
            }

            // The specialists adapter receives schoolId along with the hunter list and is replaced
            // on every bind.
            strikerList.setAdapter(new SchoolOfferStrikerAdapter(callback, schoolId,
                    striker.offer_hunter));
        }
    }

    /**
     * Card of classmates in a three-row horizontal grid, plus an optional button that launches a
     * study task.
     */
    class ClassmatesHolder extends SectionViewHolder {
        private TextView titleEnView;
        private TextView titleCnView;

        private RecyclerView classmatesList;

        private AppCompatButton classmatesButton;

        public ClassmatesHolder(View view) {
            super(view);
            titleEnView = view.findViewById(R.id.school_info_classmates_title_en);
            titleCnView = view.findViewById(R.id.school_info_classmates_title_cn);
            classmatesList = view.findViewById(R.id.school_info_classmates);
            classmatesButton = view.findViewById(R.id.school_info_classmates_btn);

            // Span count 3 with horizontal orientation gives three rows that scroll sideways,
            // filling column by column.
            GridLayoutManager layoutManager = new GridLayoutManager(callback.getActivity2(),3,
                    RecyclerView.HORIZONTAL,false);
            layoutManager.setSmoothScrollbarEnabled(true);
            classmatesList.setLayoutManager(layoutManager);

            classmatesList.setHasFixedSize(true);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final SchoolInfoModel infoModel = items.get(position);
            final SchoolOfferClassmates classmates = (SchoolOfferClassmates) infoModel.school_info;

            titleCnView.setText(TextUtils.isEmpty(infoModel.title) ? itemView.getResources()
                    .getString(R.string.school_info_classmatesC) : infoModel.title);
            titleEnView.setText(TextUtils.isEmpty(infoModel.sub_title) ? itemView.getResources()
                    .getString(R.string.school_info_classmatesE) : infoModel.sub_title);

            // The button is shown only when offer_study exists. Otherwise its listener is cleared
            // and it is hidden, so a recycled card cannot launch a previous school's task.
            if(classmates.offer_study!=null){
                classmatesButton.setVisibility(View.VISIBLE);
                classmatesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This launch uses the item view's context, while the striker and apply
                        // buttons use the callback's activity.
                        TaskLauncher.launchTask(itemView.getContext(),
                                classmates.offer_study, "");
                        Analytics.trackWithExtras(
                                itemView.getContext(),
                                callback.getPageName(),
                                "schoolV2_login",
                                new HashMap<String, String>() {
                                    {
                                        put("app_school_id", String.valueOf(schoolId));
                                    }});
                    }
                });
                classmatesButton.setText(classmates.offer_study.title);
            }else{
                classmatesButton.setOnClickListener(null);
                classmatesButton.setVisibility(View.GONE);
            }

            // The students list is handed to a new child adapter on every bind.
            classmatesList.setAdapter(new SchoolClassmatesAdapter(callback, classmates.students));
        }
    }

    /**
     * Vertical list of school news plus a "see all" link that opens the school's news by country
     * and tag.
     */
    class DynamicsHolder extends SectionViewHolder {
        private TextView titleEnView;
        private TextView titleCnView;
        private RecyclerView dynamicsList;
        private AppCompatTextView allDynamicsView;

        public DynamicsHolder(View view) {
            super(view);
            titleEnView = view.findViewById(R.id.school_info_dynamic_title_en);
            titleCnView = view.findViewById(R.id.school_info_dynamic_title_cn);
            dynamicsList = view.findViewById(R.id.school_info_dynamic);
            allDynamicsView = view.findViewById(R.id.school_info_alldynamics);

            // Vertical orientation, so the news entries stack inside the card.
            LinearLayoutManager layoutManager = new LinearLayoutManager(callback.getActivity2());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            layoutManager.setSmoothScrollbarEnabled(true);
            dynamicsList.setLayoutManager(layoutManager);

            dynamicsList.setHasFixedSize(true);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final SchoolInfoModel infoModel = items.get(position);
            final SchoolDynamics dynamics = (SchoolDynamics) infoModel.school_info;

            titleCnView.setText(TextUtils.isEmpty(infoModel.title) ? itemView.getResources()
                    .getString(R.string.school_info_dynamicsC) : infoModel.title);
            titleEnView.setText(TextUtils.isEmpty(infoModel.sub_title) ? itemView.getResources()
                    .getString(R.string.school_info_dynamicsE) : infoModel.sub_title);

            // A click passes the body's country_id, tag_id and country_name to the callback, then
            // logs the event.
            allDynamicsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.openSchoolLink(dynamics.country_id, dynamics.tag_id, dynamics.country_name);
                    Analytics.trackWithExtras(itemView.getContext(), callback.getPageName(),
                            "schoolV2_news_all", new HashMap<String, String>() {
                                {
                                    put("app_school_id", String.valueOf(schoolId));
                                }
                            });
                }
            });
            // The body's count is formatted into the see-all string resource with String.format.
            allDynamicsView.setText(String.format(itemView.getContext().getString(
                    R.string.school_see_all_dynamics), dynamics.count));
            // The news adapter receives schoolId and the school_news list.
            dynamicsList.setAdapter(new SchoolNewsAdapter(callback, schoolId,
                    dynamics.school_news));
        }
    }

    /**
     * Footer card with a text line and an action button driven by a task.
     */
    class ActionHolder extends SectionViewHolder {
        private TextView bottomTextView;

        private TextView actionView;

        public ActionHolder(View view) {
            super(view);
            bottomTextView = view.findViewById(R.id.school_info_bottom_txt);
            actionView = view.findViewById(R.id.school_info_bottom_action);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final SchoolInfoModel infoModel = items.get(position);
            final SchoolInfoFoot foot = (SchoolInfoFoot) infoModel.school_info;
            // Nothing is set when the body or its task is null, so a recycled footer keeps its
            // earlier texts and listener. Empty content or title falls back to string resources.
            if (foot != null && foot.mTask != null) {
                bottomTextView.setText(TextUtils.isEmpty(
                        foot.mTask.content) ? itemView.getResources().getString(
                        R.string.school_info_bottom) : foot.mTask.content);
                actionView.setText(TextUtils.isEmpty(
                        foot.mTask.title) ? itemView.getResources().getString(
                        R.string.school_info_bottom_btn) : foot.mTask.title);
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The task field is read again when clicked rather than captured at bind
                        // time.
                        if (foot.mTask != null) {
                            TaskLauncher.launchTask(itemView.getContext(),
                                    foot.mTask, "");
                            Analytics.trackWithExtras(itemView.getContext(), callback.getPageName(),
                                    "schoolV2_buttomlogin",
                                    new HashMap<String, String>() {
                                        {
                                            put("app_school_id", String.valueOf(schoolId));
                                        }
                                    });
                        }
                    }
                });
            }
        }
    }

    /**
     * Card showing the school motto image, scaled to its aspect ratio, with a share button that
     * opens a poster share screen.
     */
    class MottoHolder extends SectionViewHolder {

        private ImageView mottoImage;
        private ImageView shareView;

        public MottoHolder(View view) {
            super(view);
            mottoImage = view.findViewById(R.id.school_info_motto_img);
            shareView = view.findViewById(R.id.school_info_share);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final SchoolInfoMotto motto = (SchoolInfoMotto) items.get(position).school_info;
            if (motto != null) {
                // A missing picture URL is passed to the loader as "".
                callback.getImageLoader()
                        .load(TextUtils.isEmpty(motto.motto_pic) ? "" : motto.motto_pic)
                        .dontAnimate().listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The height is the view's measured width times the image's
                        // height-to-width ratio. A 1000×500 image in a 720-pixel-wide view gives a
                        // ratio of 0.5 and a height of 360. The share button appears only after an
                        // image has loaded.
                        float ratio = (float) resource.getIntrinsicHeight()
                                / (float) resource.getIntrinsicWidth();

                        ViewGroup.LayoutParams params = mottoImage.getLayoutParams();
                        params.height = Math.round(mottoImage.getMeasuredWidth() * ratio);
                        mottoImage.setLayoutParams(params);
                        shareView.setVisibility(View.VISIBLE);
                        // Returning false lets Glide go on to put the drawable into the target
                        // itself.
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide's default behaviour.
                        return false;
                    }
                }).into(mottoImage);
                // The share screen receives the motto picture, the share content, the QR code, an
                // analytics type string and schoolId as text, and is started from the callback's
                // activity.
                shareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), ShareBitmapActivity.class);
                        intent.putExtra(ShareBitmapActivity.TOP_URL_KEY, motto.motto_pic);
                        intent.putExtra(ShareBitmapActivity.IMG_URL_KEY, motto.share_content);
                        intent.putExtra(ShareBitmapActivity.QRCODE_URL_KEY, motto.share_qrcode);
                        intent.putExtra(ShareBitmapActivity.BI_TYPE_KEY, "schoolV2_schoolmottoposter_share");
                        intent.putExtra(ShareBitmapActivity.BI_SCHOOLID_KEY, String.valueOf(schoolId));
                        callback.getActivity2().startActivity(intent);
                    }
                });
            } else {
                // With no motto body, only the share button is hidden; the image view is left
                // untouched.
                shareView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Poster image scaled to its aspect ratio that launches a task when tapped.
     */
    class MiniHolder extends SectionViewHolder {

        final ImageView miniImage;

        public MiniHolder(View itemView) {
            super(itemView);

            miniImage = itemView.findViewById(R.id.item_school_info_mini);
        }

        @Override
        public void bindPosition(final int position) {
            super.bindPosition(position);

            final SchoolMini mini = (SchoolMini) items.get(position).school_info;
            // A null body returns before the image or listener is touched, so the recycled view
            // keeps its previous poster.
            if (mini == null) {
                return;
            }

            callback.getImageLoader().load(mini.pic_url).dontAnimate()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model,
                                         Target<GlideDrawable> target,
                                         boolean isFromMemoryCache,
                                         boolean isFirstResource) {
                            // The ratio here is width over height, the inverse of the motto
                            // card's, and the height is the view's current width divided by it. A
                            // 600×300 image in a 720-pixel view gives a ratio of 2 and a height of
                            // 360.
                            float ratio = (float) resource.getIntrinsicWidth()
                                    / (float) resource.getIntrinsicHeight();


                            ViewGroup.LayoutParams params = miniImage.getLayoutParams();
                            params.height = Math.round(miniImage.getWidth() / ratio);
                            miniImage.setLayoutParams(params);
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, String model,
                                         Target<GlideDrawable> target,
                                         boolean isFirstResource) {
                            return false;
                        }
                    }).placeholder(R.drawable.bitmap_placeholder_default).into(miniImage);
            // A click launches the task only when one exists, and logs its uri instead of the
            // school id.
            miniImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mini.task!=null) {
                        TaskLauncher.launchTask(miniImage.getContext(), mini.task, "");
                        Analytics.trackWithExtras(itemView.getContext(), callback.getPageName(),
                                "schoolV2_detail_poster",
                                new HashMap<String, String>() {{
                                    put("url", mini.task.uri);
                                }});
                    }
                }
            });
        }
    }

    /**
     * Card that builds one CardView per recommended course inside a linear container.
     */
    class AllCourseHolder extends SectionViewHolder {
        private LinearLayout courseContainer;

        private TextView titleEnView;
        private TextView titleCnView;

        public AllCourseHolder(View itemView) {
            super(itemView);

            courseContainer = itemView.findViewById(R.id.school_info_all_course);
            titleEnView = itemView.findViewById(R.id.school_info_course_title_en);
            titleCnView = itemView.findViewById(R.id.school_info_course_title_cn);
        }

        @Override
        public void bindPosition(final int position) {
            super.bindPosition(position);

            // This local inflater, taken from the item's context, hides the adapter's field of the
            // same name.
            LayoutInflater inflater = LayoutInflater.from(itemView.getContext());

            final SchoolInfoModel infoModel = items.get(position);
            SchoolInfoCourse infoCourse = (SchoolInfoCourse) infoModel.school_info;

            // The fallback titles are the same string resources FamousHolder uses.
            titleCnView.setText(TextUtils.isEmpty(infoModel.title) ? itemView.getResources()
                    .getString(R.string.school_info_famousC) : infoModel.title);
            titleEnView.setText(TextUtils.isEmpty(infoModel.sub_title) ? itemView.getResources()
                    .getString(R.string.school_info_famousE) : infoModel.sub_title);
            // The container is cleared before course cards are appended again; otherwise they
            // would pile up on every rebind.
            courseContainer.removeAllViews();
            // The titles show only when there are courses, leaving an empty container otherwise.
            // The body must be non-null.
            if (ListUtils.isNotEmpty(infoCourse.recommend_list)) {
                titleCnView.setVisibility(View.VISIBLE);
                titleEnView.setVisibility(View.VISIBLE);
                for (int index = 0; index < infoCourse.recommend_list.size(); index++) {
                    final SchoolInfoCourse.Course course = infoCourse.recommend_list.get(index);
                    if (course != null) {
                        // Null courses are skipped. Each remaining course gets a new card inflated
                        // with no parent, so the card uses the container's default layout params.
                        CardView courseView = (CardView) inflater.inflate(
                                R.layout.item_school_info_course, null);
                        TextView nameTextView = courseView.findViewById(
                                R.id.school_info_course_name);
                        TextView tipTextView = courseView.findViewById(
                                R.id.school_info_course_tip);
                        nameTextView.setText(course.major_name);
                        tipTextView.setText(course.major_info);
                        // A click opens the course through the callback and logs the school id, a
                        // fixed category label and the course's major name.
                        courseView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                callback.showCourse(course);
                                Analytics.trackWithExtras(itemView.getContext(), callback.getPageName(),
                                        "schoolV2_course", new HashMap<String, String>(){
                                            {
                                                put("app_school_id", String.valueOf(schoolId));
                                                put("category", "优势课程");
                                                put("course", course.major_name);
                                            }
                                        });
                            }
                        });
                        courseContainer.addView(courseView);
                    }
                }
            } else {
                titleCnView.setVisibility(View.GONE);
                titleEnView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Carousel of comparison pages with a dot indicator underneath.
     */
    class PkHolder extends SectionViewHolder {
        private CarouselViewPager pkPager;
        private IndicatorDotView pkIndicator;

        public PkHolder(View itemView) {
            super(itemView);

            pkPager = itemView.findViewById(R.id.school_info_pk_viewpager);
            pkIndicator = itemView.findViewById(R.id.school_info_pk_indicatorDotView);
        }

        @Override
        public void bindPosition(final int position) {
            super.bindPosition(position);

            final SchoolInfoModel infoModel = items.get(position);
            // This holder checks the body with instanceof instead of casting blindly, so a null
            // model or another body type binds nothing.
            if (infoModel != null) {
                ISchoolInfoBody schoolInfoBody = infoModel.school_info;
                if (schoolInfoBody instanceof SchoolInfoPK) {
                    final SchoolInfoPK schoolInfoPK = (SchoolInfoPK) schoolInfoBody;
                    // The card is gone whenever pk_list is null or empty.
                    itemView.setVisibility(ListUtils.isNotEmpty(schoolInfoPK.pk_list) ? View.VISIBLE : View.GONE);
                    if (ListUtils.isNotEmpty(schoolInfoPK.pk_list)) {
                        // A negative page margin makes neighbouring pages overlap the current one.
                        // The pager's lifecycle value is set to 2 before the adapter swap and back
                        // to 0 after it.
                        pkPager.setPageMargin(-70);
                        pkPager.setLifeCycle(2);
                        androidx.viewpager.widget.PagerAdapter carouselAdapter = new SchoolBannerAdapter(callback.getPageName(),
                                pkPager, schoolInfoPK.pk_list, callback);
                        // Any old adapter is detached before the new one is set.
                        if (pkPager.getAdapter() != null) {
                            pkPager.setAdapter(null);
                        }
                        pkPager.setAdapter(carouselAdapter);
                        carouselAdapter.notifyDataSetChanged();
                        pkPager.setLifeCycle(0);
                        // The listener maps pager positions onto dots modulo the list size; with 3
                        // pages, position 7 selects dot 1. Single-page lists do not move the
                        // indicator.
                        pkPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                            @Override
                            public void onPageSelected(int position) {
                                super.onPageSelected(position);
                                if (schoolInfoPK.pk_list != null && schoolInfoPK.pk_list.size() > 1) {
                                    int relPos = position % schoolInfoPK.pk_list.size();
                                    pkIndicator.setSelectPosition(relPos);
                                }
                            }
                        });
                        // The indicator is reset to one dot per page with dot 0 selected, and is
                        // hidden when there is only one page.
                        pkIndicator.resetDots(schoolInfoPK.pk_list.size(), 0);
                        pkIndicator.setVisibility(schoolInfoPK.pk_list.size() > 1
                                    ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }
    }
}
