/*
 * LinearLayoutManager whose layout pass swallows an IndexOutOfBoundsException thrown by the base
 * layout, so that one pass is skipped instead of crashing the app. Any other exception still
 * propagates, and both constructors only forward to the matching base constructors.
 */
package com.evtetec.offer.fixbug;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // layout errors from inconsistent adapter data are ignored
        }
    }

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
