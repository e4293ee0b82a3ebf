/*
 * A progress bar for the LoadingView contract whose show and hide switch only its own visibility
 * between VISIBLE and GONE. Each change is posted to the view's message queue, so it runs on the
 * UI thread whatever thread the caller is on.
 */
package com.evtetec.offer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import app.view.LoadingView;

public class OFRProgressBar extends ProgressBar implements LoadingView {

    public OFRProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OFRProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void show() {
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hide() {
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
            }
        });
    }
}
