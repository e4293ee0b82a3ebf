/*
 * Feeds a sectioned list with three groups of rows: an optional header, a group of daily cards
 * from todayCards, and a group of recommendation rows from recommendItems. For each group, the
 * count hook sizes the group and the view-type hook maps the item's string key to a small int. The
 * matching create hook inflates a layout and an inner view holder for that int, and the bind hook
 * hands the in-group position to the holder's bindPosition. Every holder reads its item from the
 * shared lists at bind time and reaches the host screen through presenter for images, page names,
 * analytics and navigation.
 */
package offer.card;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import analytics.Analytics;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import image.CornerTransform;
import app.sectionlist.SectionViewHolder;
import app.sectionlist.SectionedAdapter;
import task.TaskLauncher;
import offer.ui.TodayView;
import util.ClipboardUtil;
import app.util.ToastUtil;

import com.evtetec.model.apply.Banner;
import com.evtetec.model.apply.RecommendItem;
import com.evtetec.model.apply.TodayCard;
import com.evtetec.model.apply.TodayRecommend;
import com.evtetec.model.news.NewsRecommendModel;
import com.evtetec.offer.R;
import com.evtetec.offer.news.NewsDetailActivity;
import com.evtetec.offer.pop.OFRPopDialog;
import com.evtetec.offer.pop.PopDialog;
import com.evtetec.offer.tagarticle.TagArticleListActivity;
import com.evtetec.offer.view.CountrySpinner;
import com.evtetec.offer.view.flowlayout.FlowLayout;
import com.evtetec.offer.view.flowlayout.TagFlowBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The three list hooks (leading, content, trailing) are independent; each group numbers its own
 * view types from 0, so the ints returned by a group's view-type hook only need to match that same
 * group's create hook.
 */
public class TodayAdapter extends SectionedAdapter<SectionViewHolder> {

    /**
     * The host screen this adapter depends on for the activity, the image loader, the page name
     * used in analytics, the selected country and the header data; every holder calls back into
     * it.
     */
    private TodayView presenter;
    private boolean loading = false;
    private int selectedIndex = -1;

    /**
     * Both lists are stored as given, not copied, so the caller and the adapter share them;
     * changes to them appear on the next bind. Country selection in the trailing group also writes
     * back into these items.
     */
    List<RecommendItem> recommendItems;
    List<TodayCard> todayCards;

    /**
     * Either list may be null; the count hooks then report an empty group.
     */
    public TodayAdapter(TodayView presenter, List<RecommendItem> recommendItems, List<TodayCard> todayCards) {
        this.presenter = presenter;
        this.recommendItems = recommendItems;
        this.todayCards = todayCards;
    }

    /**
     * Opens the article screen with a model that carries only the article id; its other fields are
     * left null, empty, zero or false.
     */
    private void openNewsDetail(String articleID) {
        Intent intent = new Intent(presenter.getActivity2(), NewsDetailActivity.class);
        // NEW_TASK lets startActivity work from a non-activity context, and CLEAR_TOP brings an
        // existing article screen in the task forward instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("news_detail_model", new NewsRecommendModel(
                articleID,
                null,
                null,
                null,
                "",
                null,
                null,
                null,
                0,
                0,
                0,
                false,
                ""));
        presenter.getActivity2().startActivity(intent);
    }

    /**
     * Opens the list of articles for one tag; the three extras are read by the target screen under
     * these exact keys.
     */
    private void openTagArticleList(String countryID, String tagID, String tagName) {
        Intent intent = new Intent(presenter.getActivity2(), TagArticleListActivity.class);
        intent.putExtra("country_id", countryID);
        intent.putExtra("tag_id", tagID);
        intent.putExtra("tag_name", tagName);
        presenter.getActivity2().startActivity(intent);
    }

    /**
     * Returning 0 for a null list means the content group is empty, so getContentViewType and the
     * content holders are never asked for a position in it.
     */
    @Override
    protected int getContentCount() {
        return todayCards != null ? todayCards.size() : 0;
    }

    @Override
    protected int getContentViewType(int position) {
        // A null key makes the string switch throw NullPointerException, not the
        // IllegalStateException below.
        String key = todayCards.get(position).key;
        switch (key) {
            case "black_box":
                return 0;
            case "knowledge":
                return 1;
            case "todo":
                return 2;
            case "todo_title":
                return 3;
            case "todo_last":
                return 4;
            default:
                // Any key not listed stops the list with an exception, so a new card kind needs a
                // case here and in createContentViewHolder.
                throw new IllegalStateException("未知类型的key");

        }
    }

    /**
     * Null recommendItems means no trailing rows.
     */
    @Override
    protected int getTrailingCount() {
        return recommendItems != null ? recommendItems.size() : 0;
    }

    /**
     * Maps a recommendation item's type to a trailing view type. For example,
     * "recommend_need_detail_last" gives 6, which uses the same holder class as 4 but a different
     * layout.
     */
    @Override
    protected int getTrailingViewType(int position) {
        String key = recommendItems.get(position).type;
        switch (key) {
            case "recommend_title":
                return 0;
            case "recommend_image":
                return 1;
            case "recommend_consultant":
                return 2;
            case "recommend_need_title":
                return 3;
            case "recommend_need_detail":
                return 4;
            case "recommend_hottag":
                return 5;
            case "recommend_need_detail_last":
                return 6;
            default:
                throw new IllegalStateException("未知类型的key");

        }
    }

    /**
     * The header row exists only while the presenter reports the newbie board, so the leading
     * group has either 0 or 1 row.
     */
    @Override
    protected int getLeadingCount() {
        return presenter.isNewbieBoard() ? 1 : 0;
    }

    /**
     * The holders use position directly as an index into todayCards or recommendItems, so the bind
     * hooks must receive the position within their own group.
     */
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
        holder.bindPosition(position);
    }

    /**
     * Each case must return a holder whose bindPosition expects the data that getContentViewType
     * mapped to this int. An int outside 0–4 throws.
     */
    @Override
    protected SectionViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View blackBoxView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_today_black_box, parent, false);
                return new BlackBoxViewHolder(blackBoxView);
            case 1:
                View knowledgeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_today_knowledge, parent, false);
                return new KnowledgeViewHolder(knowledgeView);
            case 2:
                View todoDetailView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_today_todo_detail, parent, false);
                return new TodoDetailViewHolder(todoDetailView);
            case 3:
                View todoTitleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_today_todo_title, parent, false);
                return new TodoTitleViewHolder(todoTitleView);
            case 4:
                View todoLastView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_today_todo_detail, parent, false);
                return new TodoLastViewHolder(todoLastView);
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Types 4 and 6 both build NeedDetailViewHolder and differ only in the inflated layout; the
     * holder finds the same view ids in both.
     */
    @Override
    protected SectionViewHolder createTrailingViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View titleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_today_recommend_title, parent, false);
                return new CountryViewHolder(titleView);
            case 1:
                View bannerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_today_recommend_banner, parent, false);
                return new BannerViewHolder(bannerView);
            case 2:
                View consultantView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_today_recommend_consultant, parent, false);
                return new ConsultantViewHolder(consultantView);
            case 3:
                View needTitleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_today_recommend_need_title, parent, false);
                return new NeedTitleViewHolder(needTitleView);
            case 4:
                View needDetailView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_today_recommend_need_detail, parent, false);
                return new NeedDetailViewHolder(needDetailView);
            case 5:
                View tagsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_today_recommend_hottag, parent, false);
                return new HotTagViewHolder(tagsView);
            case 6:
                View needDetailLastView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_today_recommend_need_detail_last, parent, false);
                return new NeedDetailViewHolder(needDetailLastView);
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * The leading group has one kind of row, so viewType is ignored.
     */
    @Override
    protected SectionViewHolder createLeadingViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_today_header, parent, false);
        return new HeaderViewHolder(view);
    }

    /**
     * Only stores the flag; nothing in this class branches on it.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * A card with a colored background, a watermark and an icon, bound from todayCards.
     */
    class BlackBoxViewHolder extends SectionViewHolder {
        final ImageView backgroundImage;
        final ImageView watermarkImage;
        final ImageView iconImage;
        final TextView titleView;
        final TextView contentView;

        public BlackBoxViewHolder(View view) {
            super(view);
            backgroundImage = (ImageView) view.findViewById(R.id.item_today_bg);
            watermarkImage = (ImageView) view.findViewById(R.id.item_water_mark);
            iconImage = (ImageView) view.findViewById(R.id.item_today_icon);
            titleView = (TextView) view.findViewById(R.id.item_today_title);
            contentView = (TextView) view.findViewById(R.id.item_today_content);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            TodayCard card = todayCards.get(position);
            // The listener captures this bind's card, so rebinding the holder to another position
            // replaces it with one for the new card.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The task is launched on every click, before any of the checks that follow.
                    TaskLauncher.launchTask(v.getContext(), card.task, presenter.getPageName());
                    if (card.task == null || TextUtils.isEmpty(card.task.uri)) {
                        return;
                    }
                    String lastSeg = Uri.parse(card.task.uri).getLastPathSegment();
                    if (TextUtils.isEmpty(lastSeg)) {
                        return;
                    }
                    Analytics.track(v.getContext(), presenter.getPageName(), card.event_id);
                }
            });
            // card.background must be a color string Color.parseColor accepts; otherwise it throws
            // IllegalArgumentException during bind.
            backgroundImage.setBackgroundColor(Color.parseColor(card.background));
            // The watermark is loaded without a placeholder, so the view stays empty until the
            // image arrives.
            presenter.getImageLoader().load(card.img_watermark).into(watermarkImage);
            presenter.getImageLoader().load(card.icon).placeholder(R.drawable.bitmap_placeholder_default).into(iconImage);
            titleView.setText(card.title);
            contentView.setText(card.content);
        }
    }

    /**
     * A card with icon, title and text; each click launches the card's task and then tracks its
     * event id.
     */
    class KnowledgeViewHolder extends SectionViewHolder {
        final ImageView iconImage;
        final TextView titleView;
        final TextView contentView;

        public KnowledgeViewHolder(View view) {
            super(view);
            iconImage = (ImageView) view.findViewById(R.id.item_today_icon);
            titleView = (TextView) view.findViewById(R.id.item_today_title);
            contentView = (TextView) view.findViewById(R.id.item_today_content);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            TodayCard card = todayCards.get(position);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskLauncher.launchTask(v.getContext(), card.task, presenter.getPageName());
                    Analytics.track(v.getContext(), presenter.getPageName(), card.event_id);
                }
            });
            presenter.getImageLoader().load(card.icon).placeholder(R.drawable.bitmap_placeholder_default).into(iconImage);
            titleView.setText(card.title);
            contentView.setText(card.content);
        }
    }

    class TodoLastViewHolder extends SectionViewHolder {
        final ImageView iconImage;
        final TextView titleView;
        final TextView contentView;
        final LinearLayout iconBackgroundLayout;

        public TodoLastViewHolder(View view) {
            super(view);
            iconImage = (ImageView) view.findViewById(R.id.item_today_icon);
            titleView = (TextView) view.findViewById(R.id.item_today_title);
            contentView = (TextView) view.findViewById(R.id.item_today_content);
            iconBackgroundLayout = (LinearLayout) view.findViewById(R.id.item_today_icon_bg);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            // Rows of this type are made clickable on each bind, whatever the inflated layout
            // declares.
            itemView.setClickable(true);
            TodayCard card = todayCards.get(position);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskLauncher.launchTask(v.getContext(), card.task, presenter.getPageName());
                    Analytics.track(v.getContext(), presenter.getPageName(), card.event_id);
                }
            });
            presenter.getImageLoader().load(card.icon).placeholder(R.drawable.bitmap_placeholder_default).into(iconImage);
            titleView.setText(card.title);
            contentView.setText(card.content);
            // These backgrounds are set on every bind because this holder type is always the
            // bottom of a block.
            iconBackgroundLayout.setBackgroundResource(R.drawable.common_gray_card_bottomleft_bg);
            itemView.setBackgroundResource(R.drawable.common_white_card_bottom_bg);
        }
    }

    class TodoDetailViewHolder extends SectionViewHolder {
        final ImageView iconImage;
        final TextView titleView;
        final TextView contentView;
        final LinearLayout iconBackgroundLayout;

        public TodoDetailViewHolder(View view) {
            super(view);
            iconImage = (ImageView) view.findViewById(R.id.item_today_icon);
            titleView = (TextView) view.findViewById(R.id.item_today_title);
            contentView = (TextView) view.findViewById(R.id.item_today_content);
            iconBackgroundLayout = (LinearLayout) view.findViewById(R.id.item_today_icon_bg);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            itemView.setClickable(true);
            TodayCard card = todayCards.get(position);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskLauncher.launchTask(v.getContext(), card.task, presenter.getPageName());
                    Analytics.track(v.getContext(), presenter.getPageName(), card.event_id);
                }
            });
            presenter.getImageLoader().load(card.icon).placeholder(R.drawable.bitmap_placeholder_default).into(iconImage);
            titleView.setText(card.title);
            contentView.setText(card.content);
        }
    }

    class TodoTitleViewHolder extends SectionViewHolder {
        final TextView titleView;

        public TodoTitleViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.item_today_title);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            TodayCard card = todayCards.get(position);
            // Explicitly not clickable, so the header row gives no touch feedback.
            itemView.setClickable(false);
            titleView.setText(card.title);
        }
    }


    /**
     * Row showing the currently selected country, with a drop-down for choosing another. Its
     * item's data is a list of TodayRecommend.Country.
     */
    class CountryViewHolder extends SectionViewHolder {
        final CircleImageView flagImage;
        final AppCompatTextView countryNameView;

        public CountryViewHolder(View view) {
            super(view);
            flagImage = (CircleImageView) view.findViewById(R.id.item_today_recommend_national_flag);
            countryNameView = (AppCompatTextView) view.findViewById(R.id.item_today_recommend_countryName);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            RecommendItem recommendItem = recommendItems.get(position);
            // Names are collected in list order for the drop-down; null entries are skipped.
            List<String> countryNames = new ArrayList<>();
            // With no data the row keeps whatever flag, name and click listener it showed before.
            if (recommendItem.data == null) {
                return;
            }
            // The data is cast without a check, so an item of this type whose data is not a list
            // of Country fails with ClassCastException.
            for (int i = 0; i < ((List<TodayRecommend.Country>) recommendItem.data).size(); i++) {
                TodayRecommend.Country country = (TodayRecommend.Country) (((List<TodayRecommend.Country>) recommendItem.data).get(i));
                if (country == null) {
                    continue;
                }
                // An entry counts as selected only when its selected field equals "1". If several
                // are marked, the last one wins; if none is, the flag and name are not changed by
                // this bind.
                if (TextUtils.equals("1", country.selected)) {
                    presenter.getImageLoader().load(country.flag != null ? country.flag : "").into(flagImage);
                    countryNameView.setText(country.country_name);
                }
                // Every non-null country, selected or not, goes into the drop-down.
                countryNames.add(country.country_name);
            }
            // The adapter is built once per bind and captured by the click listener below, so the
            // drop-down shows the names as they were when the row was bound.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(presenter.getActivity2(), R.layout.item_today_recommend_spinner, countryNames);
            // A new CountrySpinner is created on each tap and anchored under the name view.
            countryNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CountrySpinner spinner = new CountrySpinner(presenter.getActivity2());
                    spinner.setAdapter(adapter);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Every country is cleared to "0" first, so at most one entry is
                            // marked after the tap.
                            for (int i = 0; i < ((List<TodayRecommend.Country>) recommendItem.data).size(); i++) {
                                TodayRecommend.Country country = (TodayRecommend.Country) (((List<TodayRecommend.Country>) recommendItem.data).get(i));
                                if (country == null) {
                                    continue;
                                }
                                // This writes into the shared recommendItems data, so the next
                                // bind of this row shows the new choice; this handler itself does
                                // not update flagImage or countryNameView.
                                country.selected = "0";
                            }
                            // The tapped index is applied straight to the data list, which matches
                            // the drop-down order only where no null country was skipped.
                            final TodayRecommend.Country country = (TodayRecommend.Country) (((List<TodayRecommend.Country>) recommendItem.data).get(position));
                            if (country == null) {
                                return;
                            }
                            // Marks the chosen country so the next bind shows it as selected.
                            country.selected = "1";
                            // Hands the new country id to the presenter, falling back to an empty
                            // string when the id is null.
                            presenter.showTitle(country.country_id != null ? country.country_id : "");
                            spinner.dismiss();
                            // The double-brace HashMap is an anonymous subclass holding a
                            // reference to this handler; it carries the chosen country name as the
                            // analytics category.
                            Analytics.trackWithExtras(presenter.getActivity2(), presenter.getPageName(), "applytoday_changecountry", new HashMap<String, String>() {{
                                put("category", country.country_name);
                            }});

                        }
                    });
                    spinner.showDropDown(countryNameView);
                }
            });
        }
    }

    /**
     * Section title for recommended articles; the item's data is the text itself.
     */
    class NeedTitleViewHolder extends SectionViewHolder {
        final TextView titleView;

        public NeedTitleViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.item_today_recommend_need_msg);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            Object data = recommendItems.get(position).data;
            if (data == null) {
                return;
            }
            // The data is cast to CharSequence, so a String works and any other type throws
            // ClassCastException.
            titleView.setText((CharSequence) data);
        }
    }

    /**
     * One recommended article, used for both the ordinary and the last layout. The item's data is
     * a TodayRecommend.Article.
     */
    class NeedDetailViewHolder extends SectionViewHolder {
        final TextView detailTitleView;
        final TextView tag1View;
        final TextView tag2View;
        final TextView tag3View;
        final TextView readCountView;
        final ImageView detailImage;
        final TextView tagView;
        final TextView favoriteView;

        public NeedDetailViewHolder(View view) {
            super(view);
            detailTitleView = (TextView) view.findViewById(R.id.item_today_recommend_need_detail_title);
            tag1View = (TextView) view.findViewById(R.id.item_today_recommend_need_detail_tag1);
            tag2View = (TextView) view.findViewById(R.id.item_today_recommend_need_detail_tag2);
            tag3View = (TextView) view.findViewById(R.id.item_today_recommend_need_detail_tag3);
            readCountView = (TextView) view.findViewById(R.id.item_today_recommend_read);
            detailImage = (ImageView) view.findViewById(R.id.item_today_recommend_need_detail_img);
            tagView = (TextView) view.findViewById(R.id.item_today_recommend_tag);
            favoriteView = (TextView) view.findViewById(R.id.item_today_recommend_favorite);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final RecommendItem recommendItem = recommendItems.get(position);
            // Without data the holder returns before setting a listener or text, so a recycled
            // holder keeps its previous content and click.
            if (recommendItem.data == null) {
                return;
            }
            // The click does nothing when the article id is empty; otherwise it opens the article
            // and then logs its url with the fixed source "App_today".
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(((TodayRecommend.Article) recommendItem.data).id)) {
                        openNewsDetail(((TodayRecommend.Article) recommendItem.data).id);
                        Analytics.trackWithExtras(presenter.getActivity2(),
                                presenter.getPageName(), "applytoday_article", new HashMap<String, String>() {{
                                    put("url", ((TodayRecommend.Article) recommendItem.data).url);
                                    put("from", "App_today");
                                }});
                    }
                }
            });
            // A null title is shown as empty text.
            detailTitleView.setText(((TodayRecommend.Article) recommendItem.data).title != null ? ((TodayRecommend.Article) recommendItem.data).title : "");
            // All three tag views are hidden on every bind; only tagView below can show a label.
            tag1View.setVisibility(View.GONE);
            tag2View.setVisibility(View.GONE);
            tag3View.setVisibility(View.GONE);
            // tagView is shown only for a non-empty label and hidden otherwise, so a recycled row
            // never keeps an old label.
            if (TextUtils.isEmpty(((TodayRecommend.Article) recommendItem.data).label)) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(((TodayRecommend.Article) recommendItem.data).label);
            }
            // An empty or null favorite count is shown as "0", while a null view count below is
            // shown as empty text.
            favoriteView.setText(TextUtils.isEmpty(((TodayRecommend.Article) recommendItem.data).favorited_count) ? "0" : ((TodayRecommend.Article) recommendItem.data).favorited_count);
            readCountView.setText(((TodayRecommend.Article) recommendItem.data).view_count != null ? ((TodayRecommend.Article) recommendItem.data).view_count : "");
            // A null image url is passed as an empty string, and the placeholder is shown until an
            // image loads.
            presenter.getImageLoader().load(((TodayRecommend.Article) recommendItem.data).imgUrl != null ? ((TodayRecommend.Article) recommendItem.data).imgUrl : "")
                    .placeholder(R.drawable.bitmap_placeholder_default).into(detailImage);
        }
    }

    /**
     * Row with a flow of tag chips; tapping a chip opens that tag's article list for the
     * presenter's current country.
     */
    class HotTagViewHolder extends SectionViewHolder {
        final FlowLayout hotTagFlowLayout;
        final TextView hotTagTitleView;

        public HotTagViewHolder(View view) {
            super(view);
            hotTagFlowLayout = (FlowLayout) view.findViewById(R.id.item_today_hotTag);
            hotTagTitleView = (TextView) view.findViewById(R.id.item_today_hotTagTitle);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            Object data = recommendItems.get(position).data;
            if (data == null) {
                return;
            }
            // The item's data is handed to the flow layout as a raw List; chips use
            // item_commontag_flowlayout and are aligned to the bottom.
            hotTagFlowLayout.setTags((List) data, "",
                    new TagFlowBuilder.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, String name, String id) {
                            // The country comes from the presenter at click time, not from when
                            // the row was bound.
                            openTagArticleList(presenter.getCountryId(), id, name);
                            Analytics.trackWithExtras(presenter.getActivity2(), presenter.getPageName(), "applytoday_hottag", new HashMap<String, String>() {{
                                put("category", name);
                            }});
                        }
                    },
                    Gravity.BOTTOM, R.layout.item_commontag_flowlayout);
            // Selection is cleared after setTags so no chip from an earlier bind stays selected.
            hotTagFlowLayout.clearSelection();
            // After the tags are set, both the flow layout and its title are set to GONE, so this
            // row shows neither.
            hotTagFlowLayout.setVisibility(View.GONE);
            hotTagTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Row with up to two banner images; the item's data is a list of Banner, where index 0 feeds
     * banner1Image and index 1 feeds banner2Image.
     */
    class BannerViewHolder extends SectionViewHolder {
        final ImageView banner1Image;
        final ImageView banner2Image;

        public BannerViewHolder(View view) {
            super(view);
            banner1Image = (ImageView) view.findViewById(R.id.item_today_recommend_img1);
            banner2Image = (ImageView) view.findViewById(R.id.item_today_recommend_img2);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final RecommendItem item = recommendItems.get(position);
            // With null data, neither image is loaded and any earlier listeners stay on the views.
            if (item.data == null) {
                return;
            }
            // Each image is filled only when the list has enough entries. For example, a one-entry
            // list loads banner1Image and leaves banner2Image as it was.
            if (((List<Banner>) item.data).size() > 0) {
                final Banner banner = (Banner) (((List<Banner>) item.data).get(0));
                // A null first banner returns from the whole bind, so the second banner is skipped
                // as well.
                if (banner == null) {
                    return;
                }
                // A null pic_url is loaded as an empty string; the placeholder is shown and
                // corners are applied by CornerTransform.
                presenter.getImageLoader().load(banner.pic_url != null ? banner.pic_url : "").
                        listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                                // Keeps the banner's aspect ratio by resizing the view's height to
                                // fit its current width. For example, a 750×300 image gives a
                                // ratio of 2.5, so a 1000 px wide view gets a height of 400 px.
                                float ratio = (float) resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
                                ViewGroup.LayoutParams layoutParams = banner1Image.getLayoutParams();
                                // getWidth is read when the image arrives, so the result depends
                                // on the view having been laid out by then.
                                layoutParams.height = Math.round(banner1Image.getWidth() / ratio);
                                banner1Image.setLayoutParams(layoutParams);
                                // Returning false lets Glide go on and put the drawable into the
                                // view; true would mean this listener had handled it.
                                return false;
                            }
                        }).placeholder(R.drawable.bitmap_placeholder_default)
                        .transform(new CornerTransform(presenter.getActivity2()))
                        .into(banner1Image);
                // The click does nothing when the banner has no task. Otherwise it launches the
                // task with an empty page name and logs the task uri as a banner click.
                banner1Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (banner.task != null) {
                            // Unlike the cards, the task is launched with "" instead of
                            // presenter.getPageName().
                            TaskLauncher.launchTask(presenter.getActivity2(), banner.task, "");
                            Analytics.trackWithExtras(presenter.getActivity2(),
                                    presenter.getPageName(), "applytoday_banner", new HashMap<String, String>() {{
                                        put("url", banner.task.uri);
                                        put("from", "App_today");
                                    }});
                        }
                    }
                });
            }
            // The second banner follows the same steps as the first, writing to banner2Image.
            if (((List<Banner>) item.data).size() > 1) {
                final Banner banner = (Banner) (((List<Banner>) item.data).get(1));
                // A null second banner ends the bind after the first banner is already set.
                if (banner == null) {
                    return;
                }
                presenter.getImageLoader().load(banner.pic_url != null ? banner.pic_url : "")
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                                float ratio = (float) resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
                                ViewGroup.LayoutParams layoutParams = banner2Image.getLayoutParams();
                                layoutParams.height = Math.round(banner2Image.getWidth() / ratio);
                                banner2Image.setLayoutParams(layoutParams);
                                return false;
                            }
                        }).placeholder(R.drawable.bitmap_placeholder_default)
                        .transform(new CornerTransform(presenter.getActivity2()))
                        .into(banner2Image);
                banner2Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (banner.task != null) {
                            TaskLauncher.launchTask(presenter.getActivity2(), banner.task, "");
                            Analytics.trackWithExtras(presenter.getActivity2(),
                                    presenter.getPageName(), "applytoday_banner", new HashMap<String, String>() {{
                                        put("url", banner.task.uri);
                                        put("from", "App_today");
                                    }});
                        }
                    }
                });
            }
        }
    }


    /**
     * Row showing a consultant with avatar, name, description and a contact button; the item's
     * data is a TodayRecommend.Service.
     */
    class ConsultantViewHolder extends SectionViewHolder {
        final ImageView avatarImage;
        final TextView consultantNameView;
        final TextView consultantDescView;
        final TextView wechatView;

        public ConsultantViewHolder(View view) {
            super(view);
            avatarImage = (ImageView) view.findViewById(R.id.pick_plans_consultant_avatar);
            consultantNameView = (TextView) view.findViewById(R.id.pick_plans_consultant_name);
            consultantDescView = (TextView) view.findViewById(R.id.pick_plans_consultant_desc);
            wechatView = (TextView) view.findViewById(R.id.pick_plans_consultant_wechat);
        }

        @Override
        public void bindPosition(int position) {
            // The data is cast to Service without a check; any other non-null type throws
            // ClassCastException.
            final TodayRecommend.Service service = (TodayRecommend.Service) recommendItems.get(position).data;
            // With a service the views are filled; without one they are reset below, so a recycled
            // holder never shows the previous consultant.
            if (service != null) {
                presenter.getImageLoader().load(service.service_avatar)
                        .placeholder(R.mipmap.avatar_default).into(avatarImage);
                consultantNameView.setText(service.service_name);
                consultantDescView.setText(service.serive_desc);
                // Tapping the contact button either reports that no contact id exists or copies it
                // and offers to open the external app; the tap is tracked in both cases.
                wechatView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty or null wechat value only shows a toast; nothing is copied.
                        if (TextUtils.isEmpty(service.wechat)) {
                            ToastUtil.show(v.getContext(), R.string.pick_purpose_no_consultant_wechat);
                        } else {
                            // The application context is used for the clipboard so the copy does
                            // not depend on the activity that owns the view.
                            ClipboardUtil.copyToClipboard(v.getContext().getApplicationContext(), service.wechat);
                            // The dialog explains that the id was copied; its single button is the
                            // only path that leaves the app.
                            new OFRPopDialog.Builder(v.getContext())
                                    .setTitleRes(R.string.pick_purpose_dialog_title)
                                    .setMessageRes(R.string.pick_purpose_dialog_message)
                                    .setNegativeButtonRes(R.string.pick_purpose_dialog_btn, new PopDialog.ButtonClickListener() {
                                        @Override
                                        public void onButtonClick(PopDialog popDialog) {
                                            popDialog.dismissPop();
                                            // Targets the launcher activity of another installed
                                            // app by explicit package and class; startActivity
                                            // throws ActivityNotFoundException if no such
                                            // component exists.
                                            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                                            Intent intent = new Intent();
                                            intent.setComponent(cmp);
                                            intent.setAction(Intent.ACTION_MAIN);
                                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                            // NEW_TASK starts the other app in its own task
                                            // instead of stacking it on this one.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            itemView.getContext().startActivity(intent);
                                        }
                                    })
                                    .createAndShow();
                        }
                        // Logged whether or not a contact id was present.
                        Analytics.track(presenter.getActivity2(), presenter.getPageName(), "applytoday_saleswechart");
                    }
                });
            } else {
                // Resets every view and removes the click listener so a recycled row shows no
                // stale consultant and does nothing when tapped.
                avatarImage.setImageResource(R.mipmap.avatar_default);
                consultantNameView.setText("");
                consultantDescView.setText("");
                wechatView.setOnClickListener(null);
            }
        }
    }


    /**
     * The header row, present only on the newbie board: a total-offers count and four shortcut
     * buttons that each ask the presenter to show a recommendation group.
     */
    class HeaderViewHolder extends SectionViewHolder implements View.OnClickListener {
        final TextView totalOffersView;

        public HeaderViewHolder(View view) {
            super(view);
            totalOffersView = (TextView) view.findViewById(R.id.total_offers);
            // Listeners are attached once per holder in the constructor, not per bind, because
            // they depend only on the view id and the presenter.
            view.findViewById(R.id.apply).setOnClickListener(this);
            view.findViewById(R.id.material).setOnClickListener(this);
            view.findViewById(R.id.pick_school).setOnClickListener(this);
            view.findViewById(R.id.visa_service).setOnClickListener(this);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            // The count is read from the presenter at bind time, so a new total shows only after
            // the header is rebound.
            int totalOffers = presenter.getTotalOffers();
            // Zero or a negative total shows empty text instead of "0".
            totalOffersView.setText(totalOffers > 0 ? String.valueOf(totalOffers) : "");
        }

        @Override
        public void onClick(View v) {
            // Each button passes its own label to showRecommend and logs the same label under
            // "key" in the newbie_guide event; clicks from any other view id do nothing.
            if (v.getId() == R.id.apply) {
                presenter.showRecommend("申请");
                Analytics.trackWithExtras(v.getContext(), presenter.getPageName(), "newbie_guide", new HashMap<String, String>() {
                    {
                        put("key", "申请");
                    }
                });
            } else if (v.getId() == R.id.material) {
                presenter.showRecommend("材料");
                Analytics.trackWithExtras(v.getContext(), presenter.getPageName(), "newbie_guide", new HashMap<String, String>() {
                    {
                        put("key", "材料");
                    }
                });
            } else if (v.getId() == R.id.pick_school) {
                presenter.showRecommend("选校");
                Analytics.trackWithExtras(v.getContext(), presenter.getPageName(), "newbie_guide", new HashMap<String, String>() {
                    {
                        put("key", "选校");
                    }
                });
            } else if (v.getId() == R.id.visa_service) {
                presenter.showRecommend("行前");
                Analytics.trackWithExtras(v.getContext(), presenter.getPageName(), "newbie_guide", new HashMap<String, String>() {
                    {
                        put("key", "行前");
                    }
                });
            }
        }
    }
}
