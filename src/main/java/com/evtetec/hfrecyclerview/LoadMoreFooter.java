/*
 * A centered horizontal row with a loading indicator followed by a text label. All three
 * constructors build the same children through initView. setState then switches the text and
 * visibility between the loading, complete and end states, and setLoadingIndicator changes the
 * indicator style.
 */
package com.evtetec.hfrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.DimenRes;
import app.resources.StyleRes;

import com.wang.avi.AVLoadingIndicatorView;

public class LoadMoreFooter extends LinearLayout {

    /**
     * These are the only values setState acts on; any other value leaves the footer unchanged.
     */
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_LOADING = 0;
    public static final int STATE_END = 2;

    private TextView textView;
    private AVLoadingIndicatorView loadingView;

    public LoadMoreFooter(Context context) {
        super(context);
        initView(context);
    }

    public LoadMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadMoreFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        loadingView = new AVLoadingIndicatorView(getContext());
        loadingView.setIndicatorColor(0xffb5b5b5);
        // The indicator starts with a fixed colour and id; setLoadingIndicator can replace the id
        // later.
        loadingView.setIndicatorId(25);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        //init textView
        textView = new TextView(context);
        textView.setText(StyleRes.loadMoreLoading);
        textView.setTextColor(Color.parseColor("#A9A9A9"));
        // getDimension already returns pixels, so COMPLEX_UNIT_PX stops the size from being scaled
        // a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(DimenRes.loadMoreTextSize));

       LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
       // Left margin comes from loadMoreTextMarginLeft, with equal top and bottom margins from
       // loadMoreTextMarginVertical and no right margin.
       layoutParams.setMargins((int)getResources().getDimension(DimenRes.loadMoreTextMarginLeft)
               ,(int)getResources().getDimension(DimenRes.loadMoreTextMarginVertical)
               ,0
               ,(int)getResources().getDimension(DimenRes.loadMoreTextMarginVertical));

        addView(textView, layoutParams);
    }

    public void setState(int state) {
        switch (state) {
            case STATE_COMPLETE:
                // 加载完毕
                textView.setText(getResources().getText(StyleRes.loadMoreComplete));
                // The whole footer is hidden, so this label is not seen; a later loading or end
                // state resets the text anyway.
                setVisibility(GONE);
                break;
            case STATE_LOADING:
                // 加载中
                textView.setText(getResources().getText(StyleRes.loadMoreLoading));
                // The indicator has to be shown again here because the end state hides it.
                loadingView.setVisibility(View.VISIBLE);
                setVisibility(View.VISIBLE);
                break;
            case STATE_END:
                // 到底了
                textView.setText(getResources().getText(StyleRes.loadMoreEnd));
                // The end state keeps the footer visible but shows only the label, without the
                // indicator.
                loadingView.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setLoadingIndicator(int indicatorId) {
        loadingView.setIndicatorId(indicatorId);
    }
}
