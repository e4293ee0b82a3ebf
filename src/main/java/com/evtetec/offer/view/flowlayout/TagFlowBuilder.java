/*
 * Turns a list of tag models into horizontal LinearLayout rows of clickable single-line text
 * chips. build first runs populateItems, which inflates and measures one chip per item and packs
 * the chips into FlowLine groups by comparing the running width against maxWidth. layoutRows then
 * wraps each group in a row, using layout params chosen by alignment. The max width, layout id and
 * listeners are read while chips are created, so they must be set before build; after that, clicks
 * and clearSelection change the chips' selected state.
 */
package com.evtetec.offer.view.flowlayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.evtetec.model.CommonTag;
import com.evtetec.model.consultant.ConsultantStarTag;
import com.evtetec.model.zenbelio.step.Step01Wish;
import com.evtetec.offer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式项目构建器
 * 生产过程可分为三步:
 * 1. 根据数据生产项目
 * 2. 通过项目宽度拼凑行列
 * 3. 按对齐类型把列项放入水平的LinearLayout行中，Match类型下每列项目重量相同，等分行列长度。
 */
public class TagFlowBuilder<T> {
    public enum FlowAlignment {
        Left, Right, Match, Center
    }

    /**
     * Groups the chips of one row and tracks the tallest measured height among them.
     */
    class FlowLine {
        private List<AppCompatTextView> views = new ArrayList<>();
        int height;

        public void addView(AppCompatTextView view) {
            views.add(view);
            if (height < view.getMeasuredHeight()) {
                height = view.getMeasuredHeight();
            }
        }

        public AppCompatTextView getView(int idx) {
            return views.get(idx);
        }

        public int size() {
            return views.size();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String tagName, String wishKey);
    }

    public interface OnItemBindListener {
        void onItemBind(AppCompatTextView view, String tagName, String wishKey, int index);
    }

    private List<T> data;
    private Context context;
    private List<LinearLayout> rows = new ArrayList<>();
    private List<FlowLine> lines = new ArrayList<>();
    private List<View> items = new ArrayList<>();
    private int lineWidth = 0;
    private int maxWidth;
    private FlowLine currentLine;
    private int lastItemWidth = 0;
    private OnItemClickListener itemClickListener;
    private OnItemBindListener itemBindListener;
    private String selectedKey;
    private int tagLayoutRes;


    /**
     * 项目构建器构造函数。
     *
     * @param data 需要转换为项目的数据阵列。
     * @param context
     */
    public TagFlowBuilder(List<T> data, Context context, String selectedKey) {
        this.data = data;
        this.context = context;
        this.selectedKey = selectedKey;
    }

    /**
     * 为每一行生成水平的LinearLayout，并按对齐类型放入该行的项目
     *
     * @param alignment 线内列项对齐类型
     */
    private void layoutRows(FlowAlignment alignment) {
        // One LayoutParams object is shared by every chip. Left, Right and Center use wrap-content
        // with a gravity; Match uses full width with weight 1, so chips in a row split its width
        // equally. All chips get 5 dp margins on every side.
        LinearLayout.LayoutParams noWeightLayoutParams = null;
        LinearLayout.LayoutParams weightadParams = null;
        if (alignment == FlowAlignment.Left) {
            noWeightLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            noWeightLayoutParams.gravity = Gravity.LEFT;
        } else if (alignment == FlowAlignment.Right) {
            noWeightLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            noWeightLayoutParams.gravity = Gravity.RIGHT;
        } else if (alignment == FlowAlignment.Center) {
            noWeightLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            noWeightLayoutParams.gravity = Gravity.CENTER;
        } else if (alignment == FlowAlignment.Match) {
            weightadParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        }
        LinearLayout.LayoutParams layoutParams = noWeightLayoutParams != null ? noWeightLayoutParams : weightadParams;
        int margin = dpToPx(5, context);
        int topMargin = dpToPx(5, context);
        layoutParams.setMargins(margin, topMargin, margin, topMargin);

        for (int ii = 0; ii < lines.size(); ii++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int jj = 0; jj < lines.get(ii).size(); jj++) {
                row.addView(lines.get(ii).getView(jj), layoutParams);
            }
            rows.add(row);
        }
    }

    /**
     * 转数到像素
     *
     * @param dp 将被转换的数字。
     * @param context 执行上下文。
     *
     * @return 转换号码以像素为单位
     */
    private int dpToPx(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 为每个数据点生产文本视图
     * 当一行宽度大于最大宽度时，该项将被移至下一行
     */
    private void populateItems() {
        this.lines.clear();
        currentLine = new FlowLine();
        lineWidth = 0;
        lastItemWidth = 0;
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < data.size(); i++) {
            String tag = "";
            String tagKey = "";
            AppCompatTextView textView = null;
            // The item type picks the text, the key and the chip layout. Step01Wish and
            // ConsultantStarTag use fixed layouts, while CommonTag uses the layout set through
            // setTagLayoutRes.
            if (data.get(i) instanceof Step01Wish) {
                tag = ((Step01Wish)data.get(i)).name;
                tagKey = ((Step01Wish) data.get(i)).key;
                textView = (AppCompatTextView) inflater.inflate(R.layout.item_pick_flowlayout, null, false);
            } else if (data.get(i) instanceof ConsultantStarTag) {
                tag = ((ConsultantStarTag) data.get(i)).value;
                tagKey = ((ConsultantStarTag) data.get(i)).tag_id;
                textView = (AppCompatTextView) inflater.inflate(R.layout.item_consultantscore_flowlayout, null, false);
            } else if (data.get(i) instanceof CommonTag) {
                tag = ((CommonTag) data.get(i)).value;
                tagKey = ((CommonTag) data.get(i)).tag_id;
                textView = (AppCompatTextView) inflater.inflate(tagLayoutRes, null, false);
            }
            textView.setText(tag);
            textView.setSingleLine();
            // The key is stored as the view tag so the click handler can pass it to the listener.
            textView.setTag(tagKey);
            textView.setClickable(true);
            textView.setSelected(false);

            // An empty selectedKey selects nothing; otherwise the chip whose key equals it starts
            // selected. The bind listener runs after this, so it can change the state.
            if (!TextUtils.isEmpty(selectedKey) && TextUtils.equals(selectedKey, tagKey)) {
                textView.setSelected(true);
            }
            if (this.itemBindListener != null) {
                this.itemBindListener.onItemBind(textView, tag, tagKey, i);
            }
            final int idx = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, ((TextView) view).getText().toString(), view.getTag().toString());
                    }

                    // Step01Wish and CommonTag chips only become selected on click, while
                    // ConsultantStarTag chips toggle. The listener is notified before the state
                    // changes.
                    if (data.get(idx) instanceof Step01Wish) {
                        view.setSelected(true);
                    } else if (data.get(idx) instanceof ConsultantStarTag) {
                        view.setSelected(!view.isSelected());
                    } else if (data.get(idx) instanceof CommonTag) {
                        view.setSelected(true);
                    }
                }
            });
            items.add(textView);
            // Measuring with UNSPECIFIED gives the chip's natural width before it is attached to
            // any parent.
            textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Each chip costs its width plus 8 dp, raised to the cost of the widest earlier chip
            // on the line, and 20 dp of spacing is added after it. If the total passes maxWidth,
            // the chip starts a new line at its own unraised cost. Example at density 1 with
            // maxWidth 300: chips 92, 52 and 72 px wide cost 100, 100 (raised from 60) and 100
            // (raised from 80). The totals are 120 and 240, then 340 breaks the line, so the third
            // chip opens line two at 80 + 20 = 100.
            int additional = textView.getMeasuredWidth() + dpToPx(8, context);
            if (additional <= lastItemWidth) {
                additional = lastItemWidth;
            }
            lineWidth += additional;
            if (lineWidth > maxWidth) {
                startNewLine();
                additional = textView.getMeasuredWidth() + dpToPx(8, context);
                currentLine.addView(textView);
                lineWidth += additional;
                lastItemWidth = additional;
                lineWidth += dpToPx(20, context);
            } else {
                currentLine.addView(textView);
                lastItemWidth = additional;
                lineWidth += dpToPx(20, context);
            }
        }
        // The last line is added here. With empty data this is one empty line, which gives one
        // empty row.
        if (currentLine != null) {
            if (!lines.contains(currentLine)) {
                lines.add(currentLine);
            }
        }
    }

    /**
     * Stores the finished line and resets the running width and the raise floor for the next line.
     */
    private void startNewLine() {
        if (currentLine != null) {
            lines.add(currentLine);
        }
        currentLine = new FlowLine();
        lineWidth = 0;
        lastItemWidth = 0;
    }

    /**
     * Returns the builder's own rows list. Rows and items are only appended to, so each
     * FlowLayout.setTags call uses a new builder.
     */
    public List<LinearLayout> build(FlowAlignment alignment) {
        populateItems();
        if (alignment == null) {
            alignment = FlowAlignment.Match;
        }
        layoutRows(alignment);
        return rows;
    }

    /**
     * Unselects every chip this builder created, whatever its type.
     */
    public void clearSelection() {
        for (View item : items) {
            item.setSelected(false);
        }
    }

    public void setItemBindListener(OnItemBindListener listener) {
        this.itemBindListener = listener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setTagLayoutRes(int resourceLayoutId) {
        this.tagLayoutRes = resourceLayoutId;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }
}
