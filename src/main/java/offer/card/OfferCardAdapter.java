/*
 * Feeds a sectioned RecyclerView with sticky headers from the host CardPickView's getCards() list,
 * where each entry pairs a group key with an optional child. The key's hash is the sticky header
 * id and its text is the header label. The child's runtime type picks the row: a 1px spacer, a
 * card row, a banner image, or a recommended-school row. Holders look their item up again by
 * position at bind time instead of holding data. Their click handlers call back into the host,
 * launch tasks through TaskLauncher and report events through Analytics, naming the event after
 * the host's concrete card view type.
 */
package offer.card;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.model.apply.Banner;
import com.evtetec.model.apply.CardDetails;
import com.evtetec.model.apply.ItemCardChild;
import com.evtetec.offer.R;

import java.util.HashMap;
import java.util.List;

import analytics.Analytics;
import app.sectionlist.SectionViewHolder;
import image.CornerTransform;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import task.TaskLauncher;
import offer.ui.ApplyCardView;
import offer.ui.CardPickView;
import offer.ui.ChooseCardView;
import offer.ui.MaterialCardView;
import offer.ui.PreDepartCardView;

public class OfferCardAdapter extends RecyclerView.Adapter<SectionViewHolder> implements StickyRecyclerHeadersAdapter<SectionViewHolder> {

    /**
     * Source of the card list, image loader, page name, activity and the navigation actions that
     * row clicks trigger.
     */
    private CardPickView host;

    public OfferCardAdapter(CardPickView host) {
        this.host = host;
    }

    /**
     * Returns null for positions outside 0..getItemCount()-1; every caller in this class
     * dereferences the result at once, so they depend on RecyclerView passing valid positions.
     */
    @SuppressWarnings("unchecked")
    public Pair<String, ? extends CardDetails.IItemCardChild> getItem(int position) {
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        List<? extends Pair<String, ? extends CardDetails.IItemCardChild>> list = host.getCards();
        // The host list is read on every call rather than cached; the unchecked cast only widens
        // the element type to the wildcard form.
        return (Pair<String, ? extends CardDetails.IItemCardChild>) list.get(position);
    }

    @Override
    public long getHeaderId(int position) {
        Pair<String, ? extends CardDetails.IItemCardChild> item = getItem(position);
        // Rows whose keys are equal get the same id and so share one sticky header; the key must
        // be non-null or hashCode throws.
        return item.first.hashCode();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown and getItem returns null for every
        // position.
        List<Pair<String, ItemCardChild>> list = host.getCards();
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindHeaderViewHolder(SectionViewHolder holder, int position) {
        // Headers and rows bind the same way: the holder fetches its own data by position.
        holder.bindPosition(position);
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public SectionViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false because RecyclerView attaches the header view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_group, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cases must match the values getItemViewType returns: 0 spacer, 1 child, 2 banner, 3 recommended
        // school; anything else throws.
        switch (viewType) {
            case 0: {

                // header or footer
                View headerView = new Space(parent.getContext());
                // Full width and 1px tall, so spacer entries are nearly invisible but still keep
                // their position in the list.
                headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                // Its bind only calls super, so the spacer shows no data.
                return new SectionViewHolder(headerView) {
                    @Override
                    public void bindPosition(int position) {
                        super.bindPosition(position);
                    }
                };
            }
            case 1: {

                // child
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_child, parent, false);
                return new ChildViewHolder(itemView);
            }

            case 2: {

                //banner
                View bannerItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_banner, parent, false);
                return new BannerViewHolder(bannerItemView);
            }

            case 3: {


                // match_school
                View matchSchool = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_addapply, parent, false);
                return new AddApplyViewHolder(matchSchool);
            }
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public int getItemViewType(int position) {
        final Object itemData = getItem(position).second;
        if (itemData != null) { // 非分组
            if (itemData instanceof ItemCardChild) { // 列表项
                return 1;
            } else if (itemData instanceof Banner) {

                // The recommend check is a plain substring match on the whole uri, so the marker
                // counts wherever it appears, for example inside another parameter's value.
                Banner banner = (Banner) itemData;

                //判断是否是推荐院校
                if (banner != null &&
                        banner.task != null &&
                        !TextUtils.isEmpty(banner.task.uri) &&
                        banner.task.uri.contains("is_recommend=1")) {
                    // 推荐院校
                    return 3;
                } else {
                    // banner
                    return 2;
                }
            }
        }
        // header or footer
        return 0;
    }

    /**
     * Sticky header row that shows a section's group key.
     */
    class GroupViewHolder extends SectionViewHolder {

        final TextView key;

        public GroupViewHolder(View view) {
            super(view);

            key = view.findViewById(R.id.item_card_group_key);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final Pair<String, ? extends CardDetails.IItemCardChild> pair = getItem(position);

            // String.valueOf turns a null key into the text "null" instead of throwing.
            key.setText(String.valueOf(pair.first));
        }
    }

    /**
     * Full-width banner image whose height follows the loaded picture's aspect ratio and whose
     * click opens the banner's task.
     */
    class BannerViewHolder extends SectionViewHolder {

        final ImageView bannerImage;

        public BannerViewHolder(View view) {
            super(view);

            // The inflated root itself is cast to ImageView, so the root element of
            // item_card_banner must be an ImageView.
            bannerImage = (ImageView) view;
        }

        @Override
        public void bindPosition(int position) {
            // This assumes the child is a Banner; getItemViewType only gives type 2 to Banner children.
            final Banner banner = (Banner) getItem(position).second;

            // Loads pic_url with a placeholder and a rounded-corner transform; the listener only
            // resizes the view and returns false in both callbacks, so Glide still delivers the
            // result or the failure to the target.
            host.getImageLoader().load(banner.pic_url)
                    .listener(new RequestListener<String, GlideDrawable>() {


                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                            // Height is the view's current width divided by the image's
                            // width/height ratio: a 750x300 image gives 2.5, so a 1000px-wide view
                            // becomes 400px tall.
                            float ratio = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();

                            final ViewGroup.LayoutParams lp = bannerImage.getLayoutParams();

                            lp.height = Math.round((float) bannerImage.getWidth() / ratio);

                            bannerImage.setLayoutParams(lp);

                            return false;
                        }

                    })
                    .placeholder(R.drawable.bitmap_placeholder_default)
                    .transform(new CornerTransform(bannerImage.getContext()))
                    .into(bannerImage);

            // A new listener is set on each bind, so a recycled holder captures the banner of its
            // current position.
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Without a task the click neither navigates nor records an event.
                    if (banner.task == null) {
                        return;
                    }

                    //跳转
                    TaskLauncher.launchTask(bannerImage.getContext(), banner.task, "");

                    //区分

                    String eventName = "";
                    // Event name and from stay empty when the host is none of the four card views,
                    // and the event is still sent.
                    String from = "";

                    if (host instanceof ChooseCardView) {

                        //选校卡
                        eventName = "schoolcard_banner";
                        from = "App_schoolcard";

                    } else if (host instanceof MaterialCardView) {

                        //材料卡
                        eventName = "materialcard_banner";
                        from = "App_materialcard";

                    } else if (host instanceof ApplyCardView) {

                        //申请卡
                        eventName = "applycard_banner";
                        from = "App_applycard";

                    } else if (host instanceof PreDepartCardView) {

                        //行前卡
                        eventName = "gocard_banner";
                        from = "App_gocard";

                    }

                    // from is reassigned above, so a final copy is needed for the anonymous map
                    // initializer to capture it.
                    final String fromFinal = from;

                    // The anonymous HashMap subclass fills the extras in its instance initializer:
                    // the task uri as url and the card source as from.
                    Analytics.trackWithExtras(host.getActivity2(), host.getPageName(), eventName, new HashMap<String, String>() {
                        {
                            put("url", banner.task.uri);
                            put("from", fromFinal);
                        }
                    });

                }
            });

        }
    }

    /**
     * Card row for one application: names, optional course, status, date, recommendation badge,
     * and one action chosen from action_key and apply_fee.
     */
    class ChildViewHolder extends SectionViewHolder {

        final TextView majorEname;
        final TextView majorCname;
        final TextView schoolEname;
        final TextView schoolCname;
        final LinearLayout courseContainer;
        final TextView courseEname;
        final TextView paidApplyFee;
        final TextView viewMaterial;
        final TextView status;
        final TextView date;
        final Button actionButton;
        final AppCompatTextView schoolRecommend; // 推荐院校字样
        final AppCompatTextView description;         // 推荐院校描述
        final LinearLayout decLinearLayout;      // 推荐院校描述下面包裹布局

        public ChildViewHolder(View view) {
            super(view);

            majorEname = view.findViewById(R.id.item_card_child_major_ename);
            majorCname = view.findViewById(R.id.item_card_child_major_cname);
            schoolEname = view.findViewById(R.id.item_card_child_school_ename);
            schoolCname = view.findViewById(R.id.item_card_child_school_cname);
            courseContainer = view.findViewById(R.id.item_card_child_course_container);
            courseEname = view.findViewById(R.id.item_card_child_course_ename);
            paidApplyFee = view.findViewById(R.id.item_card_child_paid_apply_fee);
            viewMaterial = view.findViewById(R.id.item_card_child_view_material);
            status = view.findViewById(R.id.item_card_child_status);
            date = view.findViewById(R.id.item_card_child_date);

            actionButton = view.findViewById(R.id.item_card_child_action);
            schoolRecommend = view.findViewById(R.id.item_card_child_school_recommend);
            description = view.findViewById(R.id.item_card_child_des);
            decLinearLayout = view.findViewById(R.id.item_card_child_dec_linearLayout);
        }

        @Override
        public void bindPosition(final int position) {
            super.bindPosition(position);
            // The cast holds because getItemViewType gives type 1 only to ItemCardChild children.
            final ItemCardChild item = (ItemCardChild) getItem(position).second;

            majorEname.setText(item.major_ename);
            majorCname.setText(item.major_cname);
            schoolEname.setText(item.school_ename);
            schoolCname.setText(item.school_cname);
            // The course line is hidden when course_ename is null or empty.
            courseContainer.setVisibility(TextUtils.isEmpty(item.course_ename) ? View.GONE : View.VISIBLE);
            courseEname.setText(item.course_ename);
            status.setText(item.status_text);
            date.setText(item.update_time);
            // The badge needs recommend_status 1; the description box also needs non-empty
            // recommend_text, so status 1 with empty text shows only the badge.
            schoolRecommend.setVisibility(item.recommend_status == 1 ? View.VISIBLE : View.GONE);  // 推荐院校字样

            decLinearLayout.setVisibility(item.recommend_status == 1 && !TextUtils.isEmpty(item.recommend_text) ? View.VISIBLE : View.GONE);
            description.setText(TextUtils.isEmpty(item.recommend_text) ? "" : item.recommend_text);
            // Three cases: "view_material" shows the material link and hides the button; any other
            // non-empty key shows the button labelled with action_text; an empty key hides both.
            // Each branch resets the views it hides because holders are recycled.
            if (TextUtils.equals("view_material", item.action_key)) {
                // 查看材料
                viewMaterial.setVisibility(View.VISIBLE);
                viewMaterial.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        host.showAdvisor(item.order_id);
                    }
                });
                actionButton.setVisibility(View.GONE);
                actionButton.setText(null);
                actionButton.setOnClickListener(null);
            } else {
                viewMaterial.setVisibility(View.GONE);
                viewMaterial.setOnClickListener(null);
                if (!TextUtils.isEmpty(item.action_key)) {
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText(item.action_text);
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The key is re-read at click time, since the listener holds the item
                            // rather than a copy of the key.
                            if (TextUtils.isEmpty(item.action_key)) {
                                return;
                            }
                            String eventId = "";
                            // Only two keys do anything; for any other key eventId stays empty, so
                            // the click neither navigates nor tracks.
                            switch (item.action_key) {
                                case "confirm_school"://定校
                                    eventId = "confirmschool_first";
                                    host.showKnowledge(item.order_id);
                                    break;
                                case "confirm_material"://确认材料
                                    host.showAdvisor(item.order_id);
                                    eventId = "checkmaterial";
                                    break;
                            }
                            if (!TextUtils.isEmpty(eventId)) {
                                Analytics.track(v.getContext(),host.getPageName(),eventId);
                            }

                        }
                    });
                } else {
                    actionButton.setVisibility(View.GONE);
                    actionButton.setText(null);
                    actionButton.setOnClickListener(null);
                }

            }


            // Runs after the action block and can override it: an unpaid fee always shows the
            // button with the pay text and a new listener. For example, action_key "view_material"
            // with apply_fee.paid false shows both the material link and the pay button.
            if (item.apply_fee == null) {
                paidApplyFee.setVisibility(View.GONE);
                paidApplyFee.setText(null);
            } else if (item.apply_fee.paid) {
                paidApplyFee.setVisibility(View.VISIBLE);
                paidApplyFee.setText(item.apply_fee.paid_text);
            } else {
                paidApplyFee.setVisibility(View.GONE);
                paidApplyFee.setText(null);

                // 缴纳申请费
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(R.string.pay_apply_fee);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The pay event "jnsqf" is tracked even when params is null and showTitle
                        // is skipped.
                        if (item.apply_fee != null && item.apply_fee.params != null) {
                            String bizOrderId = item.apply_fee.params.biz_order_id;
                            host.showTitle(bizOrderId);
                        }

                        Analytics.track(v.getContext(), host.getPageName(), "jnsqf");

                    }
                });
            }
        }
    }

    /**
     * Recommended-school row showing the task title with an add button; the whole row is hidden
     * when the banner, its task or the title is missing.
     */
    class AddApplyViewHolder extends SectionViewHolder {

        final TextView schoolName;
        final AppCompatButton addApplyButton;

        public AddApplyViewHolder(View view) {
            super(view);


            schoolName = view.findViewById(R.id.item_card_recommend_schoolname);
            addApplyButton = view.findViewById(R.id.add_apply);
        }

        @Override
        public void bindPosition(final int position) {
            super.bindPosition(position);
            // The cast holds because getItemViewType gives type 3 only to Banner children.
            final Banner banner = (Banner) getItem(position).second;
            if (banner != null && banner.task != null && !TextUtils.isEmpty(banner.task.title)) {

                schoolName.setText(banner.task.title);

                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转
                        TaskLauncher.launchTask(v.getContext(), banner.task, "");

                        //打点

                        //解析出的学校id
                        String schoolId = "";

                        final Uri u = Uri.parse(banner.task.uri);
                        if (u.getPathSegments().size() == 2 && TextUtils.equals(u.getPathSegments().get(0), "schools")) {
                            schoolId = u.getPathSegments().get(1);
                        }

                        //区分

                        String eventName = "";
                        String from = "";

                        // Same host-type mapping as BannerViewHolder, so both row kinds report
                        // under the same event names.
                        if (host instanceof ChooseCardView) {

                            //选校卡
                            eventName = "schoolcard_banner";
                            from = "App_schoolcard";

                        } else if (host instanceof MaterialCardView) {

                            //材料卡
                            eventName = "materialcard_banner";
                            from = "App_materialcard";

                        } else if (host instanceof ApplyCardView) {

                            //申请卡
                            eventName = "applycard_banner";
                            from = "App_applycard";

                        } else if (host instanceof PreDepartCardView) {

                            //行前卡
                            eventName = "gocard_banner";
                            from = "App_gocard";

                        }

                        final String fromFinal = from;

                        final String schoolIdFinal = schoolId;
                        Analytics.trackWithExtras(host.getActivity2(), host.getPageName(), eventName, new HashMap<String, String>() {
                            {
                                put("url", banner.task.uri);
                                put("from", fromFinal);
                                // app_school_id is added only when an id was parsed from the uri.
                                if (!TextUtils.isEmpty(schoolIdFinal)) {
                                    put("app_school_id", schoolIdFinal);
                                }
                            }
                        });
                    }
                };

                // The button and the whole row share one listener, so either tap launches and
                // tracks the same way.
                addApplyButton.setOnClickListener(clickListener);
                this.itemView.setOnClickListener(clickListener);

                // Visibility is set back to VISIBLE because a recycled holder may have been hidden
                // by an earlier bind.
                this.itemView.setVisibility(View.VISIBLE);
            } else {
                this.itemView.setVisibility(View.GONE);
                // Listeners are cleared so a hidden recycled row keeps no handler for a previous
                // banner.
                addApplyButton.setOnClickListener(null);
                this.itemView.setOnClickListener(null);
            }
        }
    }
}
