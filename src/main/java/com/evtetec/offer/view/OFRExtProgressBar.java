/*
 * A progress bar for the LoadingView contract that swaps visibility with an optional counterpart
 * view: show makes the bar visible and hides the counterpart, and hide does the reverse. Both post
 * their work to the view's message queue, so they can be called off the UI thread and take effect
 * in call order.
 */
package com.evtetec.offer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import app.view.LoadingView;

public class OFRExtProgressBar extends ProgressBar implements LoadingView {

    private View counterpartView;

    public OFRExtProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OFRExtProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void show() {
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
                // With no counterpart set, only the bar changes.
                if(counterpartView != null)
                    counterpartView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void hide() {
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
                if(counterpartView != null)
                    counterpartView.setVisibility(View.VISIBLE);
            }
        });
    }

    public View getView(){
        return counterpartView;
    }

    public void setView(View view){
        this.counterpartView = view;
    }
}
