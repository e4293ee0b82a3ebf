/*
 * Draws a centered horizontal row of dot images with one highlighted, as a position indicator. Dot
 * count, both drawables, the highlighted index and the highlighted size come from attributes at
 * inflation. addDots builds one ImageView child per dot from those fields. resetDots rebuilds the
 * row for a new count, while setSelectPosition only restyles existing children, so it relies on
 * the first dotCount children being the dots.
 */
package com.evtetec.offer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.resourceids.AttrIds;

import com.evtetec.offer.R;

public class IndicatorDotView extends LinearLayout {
    private int dotCount;
    private int normalDrawableRes;
    private int selectedDrawableRes;
    private int selectPosition;
    private int selectedWidth;
    private int selectedHeight;

    public IndicatorDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public IndicatorDotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // Without attrs every field stays 0, so no dots appear until resetDots is called.
        if (attrs != null) {
            TypedArray attributeArray = getContext().obtainStyledAttributes(attrs, AttrIds.IndicatorView);
            dotCount = attributeArray.getInt(R.styleable.IndicatorView_dotCount, 0);
            normalDrawableRes = attributeArray.getResourceId(R.styleable.IndicatorView_normalDrawable, R.drawable.shape_indicator_dot_default);
            selectedDrawableRes = attributeArray.getResourceId(R.styleable.IndicatorView_selectedDrawable, R.drawable.shape_indicator_dot_selected);
            selectPosition = attributeArray.getInt(R.styleable.IndicatorView_selectPosition, 0);
            // Width is read from selectedWidth and height from selectedHeight. When absent, each
            // defaults to WRAP_CONTENT (-2).
            selectedWidth = (int) attributeArray.getDimension(R.styleable.IndicatorView_selectedWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            selectedHeight = (int) attributeArray.getDimension(R.styleable.IndicatorView_selectedHeight, LinearLayout.LayoutParams.WRAP_CONTENT);
            attributeArray.recycle();
        }
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        addDots();
    }

    private void addDots() {
        // The gap is added only from the second dot on, so the row has no leading space.
        int dotMarginLeft = (int) getResources().getDimension(R.dimen.edge_4dp);
        for (int index = 0; index < dotCount; index++) {
            ImageView iv = new ImageView(getContext());
            // Only the dot at selectPosition gets the selected drawable and size; if
            // selectPosition is outside 0..dotCount-1, every dot looks normal.
            iv.setBackgroundResource(index == selectPosition ? selectedDrawableRes : normalDrawableRes);
            LinearLayout.LayoutParams lp = new LayoutParams(index == selectPosition ? selectedWidth : LayoutParams.WRAP_CONTENT,
                    index == selectPosition ? selectedHeight : LayoutParams.WRAP_CONTENT);
            if (index > 0) {
                lp.leftMargin = dotMarginLeft;
            }
            iv.setLayoutParams(lp);
            addView(iv);
        }
    }

    public void resetDots(int count,int position){
        // Negative values become 0; a position past the end is kept, leaving no dot highlighted.
        dotCount = (count < 0) ? 0 : count;
        selectPosition = (position < 0) ? 0 : position;
        // Old children are removed first so the new row replaces the old one rather than extending
        // it.
        removeAllViews();
        addDots();
    }

    public void setSelectPosition(int position) {
        // Positions past the last dot are ignored, e.g. with 3 dots, position 3 returns; with
        // dotCount 0 the value is stored and nothing is restyled.
        if (dotCount > 0 && position > dotCount - 1)
            return;
        selectPosition = position;
        for (int i = 0; i < dotCount; i++) {
            getChildAt(i).setBackgroundResource(i == selectPosition ? selectedDrawableRes : normalDrawableRes);
            // The existing layout params are changed in place rather than replaced.
            getChildAt(i).getLayoutParams().height = (i == selectPosition ? selectedHeight : LayoutParams.WRAP_CONTENT);
            getChildAt(i).getLayoutParams().width = (i == selectPosition ? selectedWidth : LayoutParams.WRAP_CONTENT);
        }
    }
}
