/*
 * Builds rows of Wish chips the same way the tag builder does. Each chip is a RelativeLayout
 * inflated from the layout set by setTagLayoutRes; it holds a name text (tag_name) and a check
 * mark image (check) that is shown only while the chip is selected. Every data element is cast to
 * Wish. populateItems creates, measures and packs the chips into FlowLine groups against maxWidth,
 * and layoutRows puts each group in a horizontal LinearLayout. Clicks and clearSelection keep the
 * selected state and the check mark's visibility in step.
 */
package com.evtetec.offer.view.flowlayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.evtetec.model.make_appointment.Wish;
import com.evtetec.offer.R;

import java.util.ArrayList;
import java.util.List;

public class WishFlowBuilder<T> {
    public enum FlowAlignment {
        Left, Right, Match, Center
    }

    /**
     * Holds the chips of one row and tracks the tallest measured height among them.
     */
    class FlowLine {
        private List<RelativeLayout> views = new ArrayList<>();
        int height;

        public void addView(RelativeLayout view) {
            views.add(view);
            if (height < view.getMeasuredHeight()) {
                height = view.getMeasuredHeight();
            }
        }

        public RelativeLayout getView(int idx) {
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
    private List<LinearLayout> rows = new ArrayList<LinearLayout>();
    private List<FlowLine> lines = new ArrayList<FlowLine>();
    private List<RelativeLayout> items = new ArrayList<>();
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
    public WishFlowBuilder(List<T> data, Context context, String selectedKey) {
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
        // The params are shared by all chips and depend on alignment. Left, Right and Center use
        // wrap-content with a gravity; Match uses full width with weight 1, so Match chips divide
        // a row evenly. All chips get 5 dp margins.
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

        layoutParams.setMargins(dpToPx(5, context), dpToPx(5, context), dpToPx(5, context), dpToPx(5, context));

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
     * 为每个数据点生产项目视图
     * 当一行宽度大于最大宽度时，该项将被移至下一行
     */
    private void populateItems() {
        this.lines.clear();
        currentLine = new FlowLine();
        lineWidth = 0;
        lastItemWidth = 0;
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < data.size(); i++) {
            String tag;
            String tagKey;
            RelativeLayout textView = null;
            // Name and key come from the Wish. tagLayoutRes must already be set, because it is
            // inflated here.
            tag = ((Wish)data.get(i)).name;
            tagKey = ((Wish) data.get(i)).key;
            textView = (RelativeLayout)inflater.inflate(tagLayoutRes, null, false);
            AppCompatTextView nameText = textView.findViewById(R.id.tag_name);
            ImageView checkedImage = textView.findViewById(R.id.check);
            nameText.setText(tag);
            nameText.setSingleLine();
            textView.setClickable(true);
            textView.setSelected(false);

            // The selectedKey match is applied first, then the Wish checked flag sets the final
            // selected state, so checked decides both selection and check mark visibility.
            // Example: a selectedKey equal to the key with checked false leaves the chip
            // unselected and the mark hidden.
            if (!TextUtils.isEmpty(selectedKey) && TextUtils.equals(selectedKey, tagKey)) {
                textView.setSelected(true);
            }
            textView.setSelected(((Wish)data.get(i)).checked);
            checkedImage.setVisibility(((Wish)data.get(i)).checked ? View.VISIBLE : View.GONE);
            // The bind listener receives the inner name text, not the whole chip.
            if (this.itemBindListener != null) {
                this.itemBindListener.onItemBind(nameText, tag, tagKey, i);
            }
            items.add(textView);
            // Width is packed as in the tag builder: width plus 8 dp, raised to the widest earlier
            // cost on the line, plus 20 dp of spacing. Passing maxWidth moves the chip to a new
            // line at its unraised cost. Example with maxWidth 300 at density 1: chip widths 142
            // and 152 cost 150 and 160. The total is 170 after the first chip, then 330 breaks the
            // line, so the second chip opens a new line at 160 + 20 = 180.
            textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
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
            final int idx = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Key and name are read from data by index rather than from the view. A click
                    // only selects the chip and shows the mark; it never unselects, and other
                    // chips are left as they are.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, ((Wish)data.get(idx)).name, ((Wish)data.get(idx)).key);
                    }
                    view.setSelected(true);
                    ImageView checkImage = ((RelativeLayout) view).findViewById(R.id.check);
                    checkImage.setVisibility(view.isSelected() ? View.VISIBLE : View.GONE);
                }
            });
        }
        // Adds the last line; empty data yields a single empty row.
        if (currentLine != null) {
            if (!lines.contains(currentLine)) {
                lines.add(currentLine);
            }
        }
    }

    /**
     * Stores the finished line and resets the running width and the raise floor.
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
     * Runs packing, then row layout; a null alignment means Match. The returned list is the
     * builder's own, and rows and items are only appended to.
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
     * Unselects each chip and hides its check mark; every item must hold a view with id check.
     */
    public void clearSelection() {
        for (View item : items) {
            item.setSelected(false);
            ImageView checkImage = ((RelativeLayout) item).findViewById(R.id.check);
            checkImage.setVisibility(View.GONE);
        }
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
