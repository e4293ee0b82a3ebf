/*
 * Shows the school tab home page as one vertical RecyclerView whose rows come from a list of
 * SchoolItemData, each tagged with a type string. getItemViewType turns that string into a number
 * from 0 to 15, onCreateViewHolder inflates a layout and picks a holder for the number, and
 * onBindViewHolder hands the position to the holder's bindPosition. Each inner holder reads
 * items.get(position) again and casts item.data to the shape its row expects: a SchoolTitle, a
 * single Banner, a List of Banner, a List of School, or a list of key/name models. The shared
 * SchoolHomeView host supplies the image loader, the page name sent with every analytics event,
 * the school list and the request that refreshes it. Clicks either launch a banner's task or open
 * another screen, and then report an analytics event.
 */
package app.school.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import app.core.TransitionLauncher;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.schoolsearch.SchoolSearchCallback;
import app.school4.SchoolHomeView;
import app.sectionlist.SectionViewHolder;
import divider.DividerDecoration;
import task.TaskLauncher;

import com.evtetec.model.OFRKeyNameValueModel;
import com.evtetec.model.apply.Banner;
import com.evtetec.model.school.School;
import com.evtetec.model.school.SchoolItemData;
import com.evtetec.model.school.SchoolTitle;
import com.evtetec.offer.R;
import com.evtetec.offer.pop.PopISchoolHelpActivity;
import com.evtetec.offer.school.votelist.SolnoTiaListActivity;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 留学首页相关数据展示
 */

public class SchoolTabAdapter3 extends RecyclerView.Adapter<SectionViewHolder> {
    /**
     * The host supplies the image loader, the page name for analytics and the click handling.
     * The adapter keeps the caller's list by reference, so changes to that list show up only once
     * the caller notifies the adapter. countryId is passed on to the vote list screen.
     */
    private SchoolHomeView host;
    /**
     * A null list gives zero rows in getItemCount, so RecyclerView never calls getItemViewType or
     * bindPosition, which index the list without checking for null.
     */
    private List<SchoolItemData> items;
    private int countryId;

    /**
     * Nothing is bound here. Holders are created later, when RecyclerView asks for each view type.
     */
    public SchoolTabAdapter3(SchoolHomeView host,List<SchoolItemData> items,int countryId) {
        this.host = host;
        this.items = items;
        this.countryId=countryId;
    }

    /**
     * Every holder below overrides bindPosition and fetches its own item by position, so the
     * holder chosen for a view type must match the class that item.data holds for that type.
     * Otherwise the cast inside bindPosition throws ClassCastException.
     */
    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    /**
     * Any number that getItemViewType does not return reaches the default branch, which throws
     * IllegalStateException with no message.
     */
    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each case must match the number that getItemViewType returns for its key. Types 1 to 4
        // share a single horizontal list layout, types 5 and 6 share the banner layout but use
        // different holders, and types 7 and 9 (ischool and ischools) share the iSchool list.
        switch (viewType) {
            // The mini poster row, "school_tab_mini", is bound by MiniBannerViewHolder.
            case 13:{
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_tab_recommend_mini, parent, false);
                return new MiniBannerViewHolder(view);
            }
            // Plain section header with a title and a subtitle, "school_tab_title".
            case 0: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_tab_recommend_title, parent, false);
                return new SchoolTitleViewHolder(view);
            }
            // Header for the comparison cards, "school_tab_title_pk". It adds a "more" link that
            // opens the vote list for countryId.
            case 15: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_tab_recommend_pktitle, parent, false);
                return new PkTitleViewHolder(view);
            }
            case 1:
            case 2:
            case 3:
            case 4: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_tab_recommend_rl, parent, false);
                return new HorizontalListViewHolder(view);
            }
            // The top banner and the bottom banner inflate the same layout. They differ only in
            // the analytics event their holder sends on a click.
            case 5: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_tab_recommend_banner, parent, false);
                return new BannerViewHolder(view);
            }

            case 6: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_tab_recommend_banner, parent, false);
                return new BottomBannerViewHolder(view);
            }
            case 7:
            case 9: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_tab_recommend_ischools, parent, false);
                return new IschoolsViewHolder(view);
            }

            // From here the cases have no braces, so all of them share one switch scope. That is
            // why each inflated view gets its own variable name, because a second local named view
            // would not compile.
            case 8:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_tab_recommend_ischool_title, parent, false);
                return new IschoolTitleViewHolder(view);
            case 10:
                View consult = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_tab_recommend_task_list, parent, false);
                return new AbroadConsultViewHolder(consult);
            case 11:
                View major = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_tab_recommend_majors_rl, parent, false);
                return new MajorsViewHolder(major);
            case 12:
                View news = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_tab_news_rl, parent, false);
                return new ArticlesViewHolder(news);
            case 14:
                View pk = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_tab_recommend_pk, parent, false);
                return new PkViewHolder(pk);

            default:
                throw new IllegalStateException();
        }
    }

    /**
     * RecyclerView calls this first, so with a null or empty list no other adapter method is
     * reached.
     */
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The type string of each item picks its row. For example, "school_tab_pk" returns 14,
     * onCreateViewHolder then inflates the pk layout and PkViewHolder binds it. A string not in
     * this switch throws IllegalStateException, and a null type string makes the Java string
     * switch throw NullPointerException, so the data source must only send the keys listed here.
     */
    @Override
    public int getItemViewType(int position) {
        switch (items.get(position).type) {
            case "school_tab_title":
                return 0;
            case "school_tab_hot":
                return 1;
            case "school_tab_destination":
                return 2;
            case "school_tab_albums":
                return 3;
            case "school_tab_profession":
                return 4;
            case "school_tab_banner":
                return 5;
            case "school_bottom_banner":
                return 6;
            case "school_tab_ischool":
                return 7;
            case "school_tab_ischool_title":
                return 8;
            case "school_tab_ischools":
                return 9;
            case "school_tab_abroad_consult":
                return 10;
            case "school_tab_majors":
                return 11;
            case "school_tab_articles":
                return 12;
            case "school_tab_mini":
                return 13;
            case "school_tab_pk":
                return 14;
            case "school_tab_title_pk":
                return 15;
            default:
                throw new IllegalStateException("未知类型的key");
        }
    }

    /**
     * Row for view type 0. item.data must be a SchoolTitle.
     */
    class SchoolTitleViewHolder extends SectionViewHolder {
        final TextView titleView;
        final TextView subtitleView;

        public SchoolTitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_school_tab_title_type);
            subtitleView = (TextView) itemView.findViewById(R.id.item_school_tab_title_tip);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            SchoolItemData item = items.get(position);
            // A null or empty title is shown as an empty string. The subtitle is passed to setText
            // unchanged.
            titleView.setText(TextUtils.isEmpty(((SchoolTitle) item.data).title) ? "" : ((SchoolTitle) item.data).title);
            subtitleView.setText(((SchoolTitle) item.data).subtitle);
        }
    }

    /**
     * Row for view type 15. item.data must be a SchoolTitle, and the "more" view opens the vote
     * list.
     */
    class PkTitleViewHolder extends SectionViewHolder {
        final TextView titleView;
        final TextView subtitleView;
        final TextView moreView;

        public PkTitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_school_tab_title_type);
            subtitleView = (TextView) itemView.findViewById(R.id.item_school_tab_title_tip);
            moreView = (TextView) itemView.findViewById(R.id.item_school_tab_pk_all);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            SchoolItemData item = items.get(position);
            titleView.setText(TextUtils.isEmpty(((SchoolTitle) item.data).title) ? "" : ((SchoolTitle) item.data).title);
            subtitleView.setText(((SchoolTitle) item.data).subtitle);
            // A new listener replaces the old one on every bind. It reads countryId from the
            // adapter, so each header built by this adapter opens the same country.
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();

                    Intent intent = new Intent(context, SolnoTiaListActivity.class);
                    // countryId is an int, but the extra is written as its decimal string. For
                    // example, 3 is sent as "3".
                    intent.putExtra("country_id", String.valueOf(countryId));

                    // The shared-view transition needs an Activity. Any other context falls back
                    // to a plain startActivity.
                    if (context instanceof Activity) {
                        TransitionLauncher.startActivityWithView((Activity) context, intent, v);
                    } else {
                        context.startActivity(intent);
                    }
                    Analytics.track(itemView.getContext(), host.getPageName(), "schoolV2_morepk");
                }
            });
        }
    }


    /**
     * Row for view type 14. item.data must be a List of Banner, shown as a stack of cards that can
     * be flung away.
     */
    class PkViewHolder extends SectionViewHolder {
        final com.evtetec.offer.view.FlingCard.SwipeFlingAdapterView swipeView;


        public PkViewHolder(View itemView) {
            super(itemView);
            swipeView = (com.evtetec.offer.view.FlingCard.SwipeFlingAdapterView) itemView.findViewById(R.id.swipe_view);

        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final SchoolItemData item = items.get(position);
            // If the layout has no swipe_view, the row is left empty and no listeners are set.
            if (swipeView != null) {
                // Swiping is turned on only when there are at least two cards. For example, a list
                // of one Banner stays fixed.
                if (((List<Banner>) item.data).size() > 1) {
                    swipeView.setIsNeedSwipe(true);
                } else {
                    swipeView.setIsNeedSwipe(false);
                }
                // A new card adapter is made on every bind and given the same list object that
                // this row holds.
                final com.evtetec.offer.view.FlingCard.FlingCardAdapter adapter = new com.evtetec.offer.view.FlingCard.FlingCardAdapter(host);
                adapter.setItems((Collection<?>) item.data);
                swipeView.setAdapter(adapter);

                swipeView.setOnItemClickListener(new com.evtetec.offer.view.FlingCard.SwipeFlingAdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClicked(MotionEvent motionEvent, View v, Object dataObject) {

                        // Click targets that are not Banner objects, or Banners without a task,
                        // are ignored.
                        if (dataObject != null && dataObject instanceof Banner) {
                            Banner banner = (Banner) dataObject;
                            if (banner.task != null) {
                                // The task is launched before the analytics check, so every banner
                                // with a task opens, whether or not it is a vote link.
                                TaskLauncher.launchTask(v.getContext(), banner.task, "");

                                // The pk event is sent only for vote paths of exactly three
                                // segments. For example, a path "/schools/vote/42" splits into
                                // "schools", "vote", "42", which sends pk_id "42". "/schools/42"
                                // has two segments, so it is not tracked.
                                Uri uri = Uri.parse(banner.task.uri);
                                final List<String> pathSegments = uri.getPathSegments();
                                if (pathSegments != null && pathSegments.size() == 3 &&
                                        TextUtils.equals(pathSegments.get(1), "vote") && TextUtils.equals(pathSegments.get(0), "schools")) {

                                    // The double-brace map is an anonymous HashMap subclass that
                                    // captures pathSegments. That is why pathSegments is declared
                                    // final.
                                    Analytics.trackWithExtras(v.getContext(), host.getPageName(), "schoolV2_schoolpk", new HashMap<String, String>() {{
                                        put("pk_id", pathSegments.get(2));
                                    }});
                                }


                            }

                        }

                    }
                });
                // Only two callbacks act: the one for a nearly empty stack and the one for an
                // exited card. Left and right exits and scroll progress change nothing.
                swipeView.setFlingListener(new com.evtetec.offer.view.FlingCard.SwipeFlingAdapterView.FlingListener() {
                    @Override
                    public void onLeftCardExit(Object o) {

                    }


                    @Override
                    public void onRightCardExit(Object o) {

                    }

                    @Override
                    public void onAdapterAboutToEmpty() {
                        // When the stack is close to running out, the adapter's index is set back
                        // to 0. No new data is requested here.
                        adapter.setCurrentIndex(0);
                    }


                    @Override
                    public void onScroll(float progress, float scrolledX) {

                    }

                    @Override
                    public void onCardExited(int currentPosition) {
                        // The list is handed to the adapter again in two cases: when the row has
                        // exactly two cards, after any exit, and for other sizes, when the exited
                        // position is 3. For example, with five cards only an exit at position 3
                        // reloads, while with two cards every exit does.
                        if (((List) item.data).size() == 2 || currentPosition == 3) {
                            adapter.setItems((Collection<?>) item.data);
                        }
                    }
                });
            }
        }
    }


    /**
     * Row for view types 1 to 4. Each row is a horizontal list whose items are drawn by
     * SchoolTabAdapter2, which receives the whole SchoolItemData.
     */
    class HorizontalListViewHolder extends SectionViewHolder {
        final RecyclerView recyclerView;

        public HorizontalListViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.item_school_tab_rlview);
            // The layout manager is set once, when the holder is built. Binds only swap the
            // adapter, so a recycled holder keeps its horizontal orientation.
            final LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            // Nested scrolling is turned off so the inner list does not pass its scroll on to the
            // outer vertical list. The fixed size flag lets RecyclerView skip a relayout when the
            // adapter changes.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(true);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            SchoolItemData item = items.get(position);
            // A new SchoolTabAdapter2 is made on every bind, so nothing from a row bound earlier
            // carries over into this one.
            SchoolTabAdapter2 adapter = new SchoolTabAdapter2(host, item);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Row for view type 10. item.data must be a List of Banner, and each entry becomes one
     * clickable view added to the abroad_consult_layout container.
     */
    class AbroadConsultViewHolder extends SectionViewHolder {

        final LinearLayout container;

        public AbroadConsultViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.abroad_consult_layout);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            SchoolItemData data = items.get(position);
            // A null item makes the method return before removeAllViews. The container then stays
            // as it was.
            if (data == null) {
                return;
            }
            final SchoolItemData schoolItem = items.get(position);
            List<Banner> banners = (List<Banner>) schoolItem.data;
            // Holders are reused, so the children from the previous bind are removed first.
            // Without this step the entries of several rows would pile up in one container.
            container.removeAllViews();
            for (int i = 0; i < banners.size(); i++) {

                // Entries that are not Banner objects, null among them, are skipped.
                if (!(banners.get(i) instanceof Banner))
                    continue;

                final Banner banner = (Banner) banners.get(i);
                // This local container is the inflated row and hides the field of the same name.
                // The LinearLayout is reached with this.container below. With a null parent, the
                // row's root layout attributes from XML are not applied by inflate.
                RelativeLayout container = (RelativeLayout) LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_school_tab_recommend_abroad_consult, null);
                final TextView name = (TextView) container.findViewById(R.id.school_everyuse_title);
                final ImageView icon = (ImageView) container.findViewById(R.id.school_everyuse_image);

                // A banner without a task produces no view at all, so the number of entries shown
                // can be smaller than banners.size().
                if (banner != null && banner.task != null) {
                    name.setText(banner.task.title);
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TaskLauncher.launchTask(v.getContext(), banner.task, "");
                            Analytics.trackWithExtras(v.getContext(), host.getPageName(), "schoolV2_operation_banner", new HashMap<String, String>() {{
                                put("url", banner.task.uri);
                                put("from", "App_schoolV2");
                            }});
                        }
                    });
                    // When the image arrives, the icon width is set from the icon's current
                    // height, so the aspect ratio of the image is kept. For example, a 200 by 100
                    // image in an icon 48 high gives a ratio of 2.0 and a width of 96. Returning
                    // false lets Glide still place the drawable into the icon.
                    host.getImageLoader().load(banner.pic_url).listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            float imageRatio = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
                            ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
                            layoutParams.width = Math.round(icon.getHeight() * imageRatio);
                            icon.setLayoutParams(layoutParams);
                            return false;
                        }
                    }).placeholder(R.drawable.bitmap_placeholder_default).dontAnimate().into(icon);
                    // Only views for banners that have a task are added to the field container.
                    this.container.addView(container);
                }

            }

        }
    }

    /**
     * Row for view types 7 and 9. item.data must be a List of School. Schools whose type is
     * "ischools" become rows in the container; any other School fills the single cover image and
     * the two count views. If several do so, the last one wins.
     */
    class IschoolsViewHolder extends SectionViewHolder {

        final ImageView imageView;
        final LinearLayout container;
        final TextView videoCountView;
        final TextView photoCountView;

        public IschoolsViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_ischools_ischool);
            container = (LinearLayout) itemView.findViewById(R.id.ischools_content);
            videoCountView = (TextView) itemView.findViewById(R.id.count_video);
            photoCountView = (TextView) itemView.findViewById(R.id.count_picture);

        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            SchoolItemData schoolItemData = items.get(position);
            List<School> schools = (List<School>) schoolItemData.data;
            // Old rows are cleared because the holder may be rebound with a different list.
            container.removeAllViews();
            for (int i = 0; i < schools.size(); i++) {
                if (schools.get(i) instanceof School) {
                    final School school = (School) schools.get(i);
                    if (TextUtils.equals(school.type, "ischools")) {
                        LinearLayout container = (LinearLayout) LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_school_tab_recommend_ischools_item, null);
                        ImageView logo = (ImageView) container.findViewById(R.id.ischools_content_img);
                        TextView cname = (TextView) container.findViewById(R.id.ischools_content_cname);
                        TextView ename = (TextView) container.findViewById(R.id.ischools_content_ename);
                        View bottom = container.findViewById(R.id.ischools_bottom_line);
                        host.getImageLoader().load(school.logo).placeholder(R.drawable.bitmap_placeholder_default).into(logo);
                        cname.setText(school.schoolNameChn);
                        ename.setText(school.schoolNameEng);
                        // The divider is hidden by the school's index in the full list,
                        // non-"ischools" entries included. It disappears only when the "ischools"
                        // entry is the final element of that list.
                        if (i == schools.size() - 1) {
                            bottom.setVisibility(View.GONE);
                        } else {
                            bottom.setVisibility(View.VISIBLE);
                        }

                        container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The logo view of the tapped row is passed to the host along with
                                // the school id.
                                host.onItemClick(school.schoolId, logo);
                                Analytics.trackWithExtras(itemView.getContext(), host.getPageName(), "schoolV2_iSchoolalbums", new HashMap<String, String>() {{

                                    put("app_school_id", String.valueOf(school.schoolId));
                                }});
                            }
                        });

                        this.container.addView(container);
                    } else {
                        // Missing or empty counts are shown as "0". Other strings are shown as
                        // they are.
                        videoCountView.setText(TextUtils.isEmpty(school.video_count) ? "0" : school.video_count);
                        photoCountView.setText(TextUtils.isEmpty(school.photo_count) ? "0" : school.photo_count);
                        host.getImageLoader().load(school.cover).listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                float imageRatio = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
                                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                                // The height follows the width of the view divided by the image
                                // ratio. For example, a 300 by 150 image in a view 600 wide gives
                                // a ratio of 2.0 and a height of 300. If the view has not been
                                // laid out yet, getWidth returns 0, so the height becomes 0.
                                layoutParams.height = Math.round(imageView.getWidth() / imageRatio);
                                imageView.setLayoutParams(layoutParams);
                                return false;
                            }
                        }).placeholder(R.drawable.bitmap_placeholder_default).into(imageView);

                        // Tapping the cover opens the school through the host and sends
                        // "schoolV2_iSchool". Tapping a list row sends "schoolV2_iSchoolalbums"
                        // instead.
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                host.onItemClick(school.schoolId, imageView);
                                Analytics.trackWithExtras(itemView.getContext(), host.getPageName(), "schoolV2_iSchool", new HashMap<String, String>() {{

                                    put("app_school_id", String.valueOf(school.schoolId));
                                }});
                            }
                        });
                    }


                }

            }

        }
    }

    /**
     * Row for view type 8. item.data must be a SchoolTitle, and the help icon opens
     * PopISchoolHelpActivity.
     */
    class IschoolTitleViewHolder extends SectionViewHolder {

        final TextView titleView;
        final TextView subtitleView;
        final ImageView helpIconView;

        public IschoolTitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_school_tab_ischool_title);
            subtitleView = (TextView) itemView.findViewById(R.id.item_school_tab_ischoool_title_tip);
            helpIconView = (ImageView) itemView.findViewById(R.id.item_school_tab_ischool_help);

        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            SchoolItemData item = items.get(position);
            titleView.setText(TextUtils.isEmpty(((SchoolTitle) item.data).title) ? "" : ((SchoolTitle) item.data).title);
            subtitleView.setText(((SchoolTitle) item.data).subtitle);
            helpIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent intent = new Intent(v.getContext(), PopISchoolHelpActivity.class);
                    if (context instanceof Activity) {
                        // As with the pk header, the shared-view transition is used only when the
                        // click context is an Activity.
                        TransitionLauncher.startActivityWithView((Activity) context, intent, v);
                    } else {
                        context.startActivity(intent);
                    }
                    Analytics.track(itemView.getContext(), host.getPageName(), "schoolV2_whatsiSchool");
                }
            });
        }


    }


    /**
     * Row for view type 11. Two horizontal lists are shown: heads built from this row's list of
     * key/name models, and schools taken from host.getSchoolList().
     */
    class MajorsViewHolder extends SectionViewHolder {
        final RecyclerView headList;
        final RecyclerView schoolList;
        private MajorAdapter headAdapter;
        private ProfessionAdapter schoolAdapter;

        public MajorsViewHolder(View itemView) {
            super(itemView);
            headList = (RecyclerView) itemView.findViewById(R.id.item_school_tab_major_head);
            // Each list gets its own layout manager, because one LayoutManager instance cannot be
            // attached to two RecyclerViews.
            final LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            headList.setLayoutManager(layoutManager);
            headList.setNestedScrollingEnabled(false);
            headList.setHasFixedSize(true);
            schoolList = (RecyclerView) itemView.findViewById(R.id.item_school_tab_major_school);
            LinearLayoutManager schoolLayoutManager = new LinearLayoutManager(itemView.getContext());
            schoolLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            schoolList.setLayoutManager(schoolLayoutManager);
            schoolList.setNestedScrollingEnabled(false);
            schoolList.setHasFixedSize(true);

        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            SchoolItemData schoolItemData = items.get(position);
            final List<OFRKeyNameValueModel> data = (List<OFRKeyNameValueModel>) schoolItemData.data;
            // A new school adapter and a new head adapter are built on every bind. Both read from
            // the host and from this row's data.
            schoolAdapter = new ProfessionAdapter(host, host.getSchoolList());
            schoolList.setAdapter(schoolAdapter);
            headAdapter = new MajorAdapter(host, data, new MajorAdapter.MajorListener() {
                @Override
                public void onItemSelected(final OFRKeyNameValueModel t, final int position) {
                    // Selecting a head asks the host to load schools for the selected key and
                    // value. The callback carries no data, it only redraws the school list.
                    host.requestSchoolList(t.key, t.value, new SchoolSearchCallback() {
                        @Override
                        public void onLoaded() {
                            // schoolAdapter is read when the load finishes, not when the request
                            // starts. A reply that arrives after the holder was bound again
                            // therefore refreshes the newest adapter.
                            if(schoolAdapter!=null){
                            schoolAdapter.notifyDataSetChanged();}
                        }
                    });


                }
            });

            headList.setAdapter(headAdapter);
        }
    }


    /**
     * Row for view type 12. item.data is a raw List, drawn vertically by NewsAdapter with a
     * divider between the entries.
     */
    class ArticlesViewHolder extends SectionViewHolder {

        final RecyclerView recyclerView;


        public ArticlesViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.item_school_tab_rlview);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(true);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            SchoolItemData item = items.get(position);
            final List data = (List) item.data;
            NewsAdapter adapter = new NewsAdapter(host, data);
            // Holders are reused and decorations add up, so the divider is added only while none
            // is attached. Without this check every rebind would draw one more divider.
            if (recyclerView.getItemDecorationCount() == 0) {
                // The divider is built from the host's Activity, not from the item view's context.
                recyclerView.addItemDecoration(new DividerDecoration.Builder(host.getActivity2())
                        .sizeResId(R.dimen.size_divider)
                        .colorResId(R.color.colorDivider)
                        .build());
            }
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Row for view type 5. item.data must be a single Banner.
     */
    class BannerViewHolder extends SectionViewHolder {

        final ImageView imageView;


        public BannerViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_school_tab_banner);

        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            SchoolItemData item = items.get(position);
            // The same height rule as the iSchool cover applies: width divided by the image ratio,
            // with a height of 0 if the view has no width yet.
            host.getImageLoader().load(((Banner) item.data).pic_url).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    float imageRatio = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    layoutParams.height = Math.round(imageView.getWidth() / imageRatio);
                    imageView.setLayoutParams(layoutParams);
                    return false;
                }
            }).placeholder(R.drawable.bitmap_placeholder_default).into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A banner without a task ignores taps. With a task, the event
                    // "schoolV2_aischool" is sent with no extras.
                    if (((Banner) item.data).task != null) {
                        TaskLauncher.launchTask(imageView.getContext(), ((Banner) item.data).task, "");
                        Analytics.track(itemView.getContext(),host.getPageName(), "schoolV2_aischool");
                    }
                }
            });
        }
    }

    /**
     * Row for view type 6. It uses the same layout and image sizing as BannerViewHolder, but a
     * different event on a click.
     */
    class BottomBannerViewHolder extends SectionViewHolder {

        final ImageView imageView;


        public BottomBannerViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_school_tab_banner);

        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final SchoolItemData item = items.get(position);
            host.getImageLoader().load(((Banner) item.data).pic_url).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    float imageRatio = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    layoutParams.height = Math.round(imageView.getWidth() / imageRatio);
                    imageView.setLayoutParams(layoutParams);
                    return false;
                }
            }).placeholder(R.drawable.bitmap_placeholder_default).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((Banner) item.data).task != null) {
                        TaskLauncher.launchTask(imageView.getContext(), ((Banner) item.data).task, "");


                        // Unlike the top banner, this event carries the task uri and a fixed
                        // "from" value.
                        Analytics.trackWithExtras(itemView.getContext(), host.getPageName(), "schoolV2_banner", new HashMap<String, String>() {{
                            put("url", ((Banner) item.data).task.uri);
                            put("from", "App_schoolV2");

                        }});
                    }
                }
            });
        }
    }


    /**
     * Row for view type 13. item.data must be a single Banner, drawn in the smaller mini layout.
     */
    class MiniBannerViewHolder extends SectionViewHolder {

        final ImageView imageView;

        public MiniBannerViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_school_tab_mini);

        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final SchoolItemData item = items.get(position);
            host.getImageLoader().load(((Banner) item.data).pic_url).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    float imageRatio = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    layoutParams.height = Math.round(imageView.getWidth() / imageRatio);
                    imageView.setLayoutParams(layoutParams);
                    return false;
                }
            }).placeholder(R.drawable.bitmap_placeholder_default).into(imageView);


            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((Banner) item.data).task != null) {
                        // The task is launched with the item view's context. The event
                        // "schoolV2_poster" carries only the task uri.
                        TaskLauncher.launchTask(itemView.getContext(), ((Banner) item.data).task, "");

                        Analytics.trackWithExtras(itemView.getContext(), host.getPageName(), "schoolV2_poster", new HashMap<String, String>() {{
                            put("url", ((Banner) item.data).task.uri);
                        }});
                    }
                }
            });
        }
    }
}
