/*
 * Builds a sectioned form list with three parts: leading rows for "no support" items (a banner
 * image or a description), one content row per input field, and a final submit row. The input rows
 * write what the user types or picks back into the shared Step02InputInfo objects. Each such edit
 * posts a refresh of the last row, and the submit row then recomputes its progress and hint text
 * from those same objects. The presenter supplies the image loader, the date/search/option flows,
 * the analytics context and the required-input rule. The adapter also acts as the divider
 * decoration's visibility and paint source.
 */
package pick.step02;

import android.app.DatePickerDialog;
import android.content.res.Resources;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import app.sectionlist.SectionViewHolder;
import app.sectionlist.SectionedAdapter;

import com.evtetec.model.OFRKeyNameModel;
import com.evtetec.model.zenbelio.step.IStep02NoSupport;
import com.evtetec.model.zenbelio.step.Step02InputInfo;
import com.evtetec.model.zenbelio.step.Step02NoSupportDes;
import com.evtetec.model.zenbelio.step.Step02NoSupportTask;
import com.evtetec.offer.R;
import com.evtetec.offer.view.wheel.OptionPicker;
import com.evtetec.offer.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import divider.DividerDecoration;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import task.TaskLauncher;
import analytics.Analytics;
import com.bumptech.glide.request.target.Target;
import ixnelor.Step02View;

public class Step02Adapter extends SectionedAdapter<SectionViewHolder> implements DividerDecoration.VisibilityProvider, DividerDecoration.PaintProvider {
    /**
     * Receives callbacks from the rows: opening the search detail, linked-select updates, loading
     * and analytics. It also answers whether an input is required.
     */
    private final Step02View presenter;
    /**
     * These objects are shared with the presenter and changed in place by the rows; the submit row
     * reads them back to compute progress.
     */
    private final List<Step02InputInfo> inputInfos;
    private final List<IStep02NoSupport> noSupportItems;

    public Step02Adapter(Step02View view, List<Step02InputInfo> infos, List<IStep02NoSupport> noSupportItems) {
        this.presenter = view;
        this.inputInfos = infos;
        this.noSupportItems = noSupportItems;
    }

    /**
     * 通知最后一项（提交按钮）刷新
     */
    private void scrollToLastItem() {
        // The notify is posted to the main looper and not called directly. An edit watcher can
        // fire while a row is being bound, since setText triggers afterTextChanged, and
        // RecyclerView rejects change notifications during layout.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int lastIndex = getItemCount() - 1;
                if (lastIndex >= 0) {
                    notifyItemChanged(lastIndex);
                }
            }
        });
    }

    @Override
    protected int getContentCount() {
        int count = inputInfos != null ? inputInfos.size() : 0;
        // When there are inputs, one extra slot is added for the submit row, e.g. 3 inputs give 4
        // content rows. With no inputs there is no submit row either.
        return count > 0 ? count + 1 : count;
    }

    @Override
    protected int getContentViewType(int position) {
        // The position equal to getItemCount() - 1 is treated as the submit row, before the input
        // list is indexed, because that slot has no Step02InputInfo behind it.
        if (position == (getItemCount() - 1)) {
            return VIEW_TYPE_SUBMIT;
        }
        // Maps the server's input_type string to a row kind: text and number become edit rows,
        // date and search_text become tap-to-open rows, and select and radio become option-picker
        // rows.
        switch (inputInfos.get(position).input_type) {
            case "text":
                return VIEW_TYPE_EDIT;
            case "number":
                return VIEW_TYPE_EDIT;
            case "date":
                return VIEW_TYPE_SELECT;
            case "select":
                return VIEW_TYPE_LINKAGE;
            case "radio":
                return VIEW_TYPE_LINKAGE;
            case "search_text":
                return VIEW_TYPE_SELECT;
            default:
                // Any other input_type falls back to the base class's type.
                // createContentViewHolder accepts only the four known types and throws on anything
                // else.
                return super.getContentViewType(position);
        }
    }

    @Override
    protected int getTrailingCount() {
        return 0;
    }

    @Override
    protected int getLeadingCount() {
        return noSupportItems != null ? noSupportItems.size() : 0;
    }

    @Override
    protected int getLeadingViewType(int position) {
        // Each leading item reports its own view type. createLeadingViewHolder accepts only the
        // banner and description values.
        return noSupportItems.get(position).getStep02NoSupportType();
    }

    @Override
    protected void bindTrailingViewHolder(SectionViewHolder holder, int position) {

    }

    @Override
    protected void bindContentViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    protected void bindLeadingViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    protected SectionViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        SectionViewHolder holder;
        // Both VIEW_TYPE_SELECT and VIEW_TYPE_LINKAGE inflate the same select layout; only the
        // holder behaviour differs.
        switch (viewType) {
            case VIEW_TYPE_EDIT: {
                View itemView = inflater.inflate(R.layout.item_step02_edit, parent, false);
                holder = new EditHolder(itemView);
                break;
            }
            case VIEW_TYPE_SELECT: {
                View itemView = inflater.inflate(R.layout.item_step02_select, parent, false);
                holder = new SelectHolder(itemView);
                break;
            }
            case VIEW_TYPE_LINKAGE: {
                View itemView = inflater.inflate(R.layout.item_step02_select, parent, false);
                holder = new LinkageHolder(itemView);
                break;
            }
            case VIEW_TYPE_SUBMIT: {
                View itemView = inflater.inflate(R.layout.item_step02_submit, parent, false);
                holder = new SubmitHolder(itemView);
                break;
            }
            default:
                throw new IllegalStateException("未知的viewType");
        }
        return holder;
    }

    @Override
    protected SectionViewHolder createTrailingViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected SectionViewHolder createLeadingViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        SectionViewHolder holder;
        switch (viewType) {
            case VIEW_TYPE_NOSUPPEN_BANNER: {
                View itemView = inflater.inflate(R.layout.item_step02_nosupport_banner, parent, false);
                holder = new NoSupportBannerHolder(itemView);
                break;
            }
            case VIEW_TYPE_NOSUPPEN_DES: {
                View itemView = inflater.inflate(R.layout.item_step02_nosupport_des, parent, false);
                holder = new NoSupportDesHolder(itemView);
                break;
            }
            default:
                throw new IllegalStateException("未知的viewType");
        }
        return holder;
    }

    /**
     * Content types and leading types are resolved by separate factory methods,
     * createContentViewHolder and createLeadingViewHolder, and each method switches only on its
     * own section's constants.
     */
    private static final int VIEW_TYPE_EDIT = 1;
    private static final int VIEW_TYPE_SELECT = 3;
    private static final int VIEW_TYPE_LINKAGE = 2; //二级联动
    private static final int VIEW_TYPE_SUBMIT = 4;
    private static final int VIEW_TYPE_NOSUPPEN_DES = 0;
    private static final int VIEW_TYPE_NOSUPPEN_BANNER = 2;

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // Hides the divider below the last position, the submit row, and below any index beyond
        // it.
        return position >= (getItemCount() - 1);
    }

    @Override
    public Paint dividerPaint(int position, RecyclerView parent) {
        Paint paint = new Paint();
        paint.setColor(parent.getResources().getColor(R.color.colorDivider));
        paint.setAntiAlias(true);
        // Draws a dashed divider, 2 px on and 2 px off, with a 1 px stroke in the divider colour.
        paint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 0));
        paint.setStrokeWidth(1);
        return paint;
    }

    private class NoSupportDesHolder extends SectionViewHolder {
        private final TextView descView;

        public NoSupportDesHolder(View itemView) {
            super(itemView);
            descView = (TextView) itemView.findViewById(R.id.step02_des);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            // Positions here index noSupportItems directly, since the leading section is bound
            // with its own position.
            IStep02NoSupport item = noSupportItems.get(position);
            if (item instanceof Step02NoSupportDes) {
                Step02NoSupportDes des = (Step02NoSupportDes) item;
                // The text is set only for description items; a null or empty des shows as an
                // empty string.
                descView.setText(TextUtils.isEmpty(des.des) ? "" : des.des);
            }
        }
    }

    private class NoSupportBannerHolder extends SectionViewHolder {
        private final AppCompatImageView bannerView;

        public NoSupportBannerHolder(View itemView) {
            super(itemView);
            bannerView = (AppCompatImageView) itemView.findViewById(R.id.step02_banner);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            IStep02NoSupport item = noSupportItems.get(position);
            if (item instanceof Step02NoSupportTask) {
                final Step02NoSupportTask noSupportTask = (Step02NoSupportTask) item;
                // Nothing is loaded or bound unless the task item carries a banner.
                if (noSupportTask != null && noSupportTask.banner != null) {
                    presenter.getImageLoader()
                            .load(noSupportTask.banner.pic_url)
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    //根据宽高比例 设置控件高度
                                    float ratio = (float) resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
                                    // The height-to-width ratio of the loaded image scales the
                                    // view's height to its measured width. For example, a 400×200
                                    // image in a 1080 px wide view gives a height of 540.
                                    ViewGroup.LayoutParams params = bannerView.getLayoutParams();
                                    params.height = Math.round(((float) bannerView.getMeasuredWidth()) * ratio);
                                    bannerView.setLayoutParams(params);
                                    // Returning false lets Glide go on and put the drawable into
                                    // the target view as usual.
                                    return false;
                                }
                            })
                            .into(bannerView);
                    // The click handler is attached only when the banner has a task to launch.
                    if (noSupportTask.banner.task != null) {
                        bannerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TaskLauncher.launchTask(v.getContext(), noSupportTask.banner.task, "");
                                // The click logs an event with the task's uri under the "url" key,
                                // after the task is launched.
                                Analytics.trackWithExtras(presenter.getActivity2(), presenter.getPageName(), "us_chooseschool", new HashMap<String, String>() {{
                                    put("url", noSupportTask.banner.task.uri);
                                }});
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Shared binding for input rows. Subclass constructors must assign titleView and contentView
     * before any bind, because bindPosition uses them directly. The info field holds the entry
     * currently bound, and the click and text listeners read it.
     */
    private class BaseHolder<CONTENT extends TextView> extends SectionViewHolder {
        TextView titleView;
        CONTENT contentView;
        Step02InputInfo info;

        public BaseHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindPosition(int position) {
            info = inputInfos.get(position);
            titleView.setText(info.title);

            // The placeholder is shown as the hint, and any existing value is restored as text so
            // the row keeps its input after being recycled.
            contentView.setHint(info.placeholder);
            contentView.setText(info.value);
        }
    }

    private class EditHolder extends BaseHolder<EditText> {
        public EditHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_step02_edit_title);
            contentView = (EditText) itemView.findViewById(R.id.item_step02_edit_content);
        }

        /**
         * This field keeps the current watcher so that rebinding a recycled row can detach it
         * before attaching a new one. Without that, several watchers would pile up and write into
         * the same entry.
         */
        TextWatcher textWatcher;

        @Override
        public void bindPosition(int position) {
            ((EditText) contentView).removeTextChangedListener(textWatcher);

            // The watcher reads the holder's info field when it fires, not a copy, so it always
            // writes into the entry bound most recently.
            textWatcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The raw text is stored as the value, and the submit row is then refreshed to
                    // update its progress.
                    info.value = s.toString();
                    scrollToLastItem();
                }
            };
            ((EditText) contentView).addTextChangedListener(textWatcher);

            // The watcher is attached before the base bind sets the text, so that setText fires
            // afterTextChanged once with the restored value.
            super.bindPosition(position);
            // Number fields accept digits with a decimal point; every other edit type falls back
            // to plain text.
            switch (info.input_type) {
                case "number":
                    ((EditText) contentView).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    break;
                default:
                    ((EditText) contentView).setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
            }
        }
    }

    private class SelectHolder extends BaseHolder<TextView> {
        public SelectHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_step02_select_title);
            contentView = (TextView) itemView.findViewById(R.id.item_step02_select_content);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only date and search_text have tap behaviour here; other types bound to this
                    // holder do nothing on click.
                    switch (info.input_type) {
                        case "date":
                            // The date dialog opens on today's date, not on any value already
                            // stored.
                            Calendar calendar = Calendar.getInstance();
                            DatePickerDialog dialog = new DatePickerDialog(v.getContext(), new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                                    // The picker's month is zero-based, so 1 is added. Parts are
                                    // joined with "-" without zero padding, so month index 2 and
                                    // day 7 end in "-3-7".
                                    info.value = TextUtils.join("-", new Integer[]{year, month + 1, dayOfMonth});
                                    contentView.setText(info.value);
                                    scrollToLastItem();
                                }
                            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                            dialog.show();
                            break;
                        case "search_text":
                            // The title and content views are paired with shared-element
                            // transition names so the search detail screen can animate from them.
                            Pair<View, String> titlePair = Pair.create(titleView, v.getContext().getString(R.string.transitions_pick_step_search_title));
                            Pair<View, String> contentPair = Pair.create(contentView, v.getContext().getString(R.string.transitions_pick_step_search_content));
                            presenter.openInputDetail(info, titlePair, contentPair);
                            break;
                    }
                }
            });
        }
    }

    private class LinkageHolder extends BaseHolder<TextView> {
        public LinkageHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_step02_select_title);
            contentView = (TextView) itemView.findViewById(R.id.item_step02_select_content);
        }

        /**
         * Finds the display name for the stored key. It returns an empty string when the list is
         * missing or empty or no key matches, and the first match wins if keys repeat.
         */
        private String findNameByKey(Step02InputInfo info) {
            String name = "";
            if (info != null && info.list != null && info.list.size() > 0) {
                for (OFRKeyNameModel item : info.list) {
                    if (TextUtils.equals(info.value, item.key)) {
                        name = item.name;
                        break;
                    }
                }
            }
            return name;
        }

        /**
         * Reverse lookup from the picked name to its key. If no name matches, the value is left
         * unchanged; with duplicate names the first entry's key is used.
         */
        private void setValueByName(Step02InputInfo info, String name) {
            if (info != null && info.list != null && info.list.size() > 0) {
                for (OFRKeyNameModel item : info.list) {
                    if (TextUtils.equals(name, item.name)) {
                        info.value = item.key;
                        break;
                    }
                }
            }
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            // The base bind showed the raw key, so it is replaced here with the matching display
            // name.
            contentView.setText(findNameByKey(info));
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens only if the field has options; otherwise a tap does
                    // nothing.
                    if (info.list != null && info.list.size() > 0) {
                        List<String> strings = new ArrayList<>();
                        for (OFRKeyNameModel item : info.list) {
                            strings.add(item.name);
                        }
                        final OptionPicker picker = new OptionPicker(presenter.getActivity2(), strings);
                        final Resources resources = v.getContext().getResources();
                        picker.setCancelTextColor(resources.getColor(R.color.colorThirdText));
                        picker.setCancelText(resources.getString(R.string.action_cancel));
                        picker.setSubmitTextColor(resources.getColor(R.color.colorAccentBlue));
                        picker.setSubmitText(resources.getString(R.string.action_complete));
                        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                            @Override
                            public void onOptionPicked(int position, String s) {
                                setValueByName(info, s);
                                contentView.setText(s);
                                // The presenter gets the linked input's id, the new key and this
                                // input's id, so it can update the input that depends on this
                                // choice.
                                presenter.setSelectedIds(info.linkage_input_id, info.value, info.input_id);
                                scrollToLastItem();
                            }
                        });
                        picker.setTextColor(resources.getColor(R.color.colorPickStep01TextColor),
                                resources.getColor(R.color.colorThirdText));
                        WheelView.DividerConfig style = new WheelView.DividerConfig();
                        style.setColor(resources.getColor(R.color.colorAccentBlue2));
                        style.setAlpha(100);
                        // A ratio of 0 together with alpha 100 styles the divider lines between
                        // picker rows.
                        style.setRatio(0.0f);
                        picker.setDividerConfig(style);
                        picker.show();
                    }
                }
            });
        }
    }

    private class SubmitHolder extends SectionViewHolder {
        final ProgressBar progressBar;
        final TextView tipsView;

        final TextView submitView;

        public SubmitHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.item_step02_submit_pb);
            tipsView = (TextView) itemView.findViewById(R.id.item_step02_submit_tips);
            submitView = (TextView) itemView.findViewById(R.id.item_step02_submit_txt);
        }

        /**
         * Returns the first hint to show and the progress value. The progress bar's max is split
         * evenly across all inputs, and a share is added for each input that isInputRequired
         * accepts and that has a non-empty value.
         */
        private Pair<String, Integer> computeSubmitState() {
            int count = inputInfos.size();
            // Inputs always exist when this row exists, so count is never zero here. For example,
            // a max of 100 with 3 inputs gives a share of about 33.33.
            float increase = (float) progressBar.getMax() / count;
            String tips = null;
            float progress = 0;
            for (int index = 0; index < count; index++) {
                Step02InputInfo info = inputInfos.get(index);
                // When the presenter rejects an input, only the first rejected input sets the
                // hint: its own check_tip, or a formatted default that contains its title.
                if (!presenter.isInputRequired(info)) {
                    if (TextUtils.isEmpty(tips)) {
                        if (TextUtils.isEmpty(info.check_tip)) {
                            tips = itemView.getContext().getString(R.string.step_index_02_input_tips, info.title);
                        } else {
                            tips = info.check_tip;
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(info.value)) {
                        progress += increase;
                    }
                }
            }
            // Progress is rounded up, so two filled inputs out of three with max 100 give 66.67,
            // then 67.
            return Pair.create(tips, (int) Math.ceil(progress));
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            Pair<String, Integer> pair = computeSubmitState();
            final String tips = pair.first;
            final int progress = pair.second;
            tipsView.setText(tips);
            // A null or empty hint hides the tips view, which means nothing blocks submission.
            tipsView.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
            progressBar.setProgress(progress);
            progressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.showLoading();
                }
            });
            final Resources resources = presenter.getActivity2().getResources();
            // Flow type 1 picks the "support" submit label; any other value picks the "no support"
            // label.
            submitView.setText(resources.getString(presenter.getFlowType() == 1 ? R.string.step02_submit_support : R.string.step02_submit_nosupport));
        }
    }
}
