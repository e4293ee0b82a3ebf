/*
 * Shows up to three adapter views in a stack, with adapter position 0 on top and each deeper card
 * moved down 8 dp per level and shrunk by 5 percent. Data changes and card exits only mark
 * cardsStale and request a layout; onLayout then rebuilds the children from positions 0 to 2. The
 * top card can be dragged and tilted. On release it either flies out if it moved past a quarter of
 * the width, springs back, or counts as a tap. When the fling animation ends, listeners hear of
 * the exit, a FlingCardAdapter moves on with moveToNext, and the stack is rebuilt from the new
 * position 0.
 */
package com.evtetec.offer.view.FlingCard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 卡片堆叠视图：最多叠放三张，顶部卡片可左右滑出，点击回调当前卡片的数据。
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    private static final int MAX_VISIBLE = 3;

    private Adapter adapter;
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refillCards();
        }

        @Override
        public void onInvalidated() {
            refillCards();
        }
    };

    /**
     * When false, taps still reach the click listener but drags move nothing.
     */
    private boolean isNeedSwipe = true;
    private OnItemClickListener itemClickListener;
    private FlingListener flingListener;

    /**
     * Cards that have left the stack since the adapter was set.
     */
    private int exitedCount;

    /**
     * Whether the cards must be taken from the adapter again at the next layout: only when its data
     * changed or a card left. A card's image load asks for layout; rebuilding then would never end.
     */
    private boolean cardsStale = true;

    private View topCard;
    private float downX;
    private float downY;
    private boolean dragging;
    private boolean flinging;
    private final int touchSlop;

    public SwipeFlingAdapterView(Context context) {
        this(context, null);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter is unregistered first, so its changes no longer rebuild this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        // Exit counts start again for each adapter.
        exitedCount = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        refillCards();
    }

    private void refillCards() {
        cardsStale = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return topCard;
    }

    /**
     * Ignored, because the top card is always adapter position 0.
     */
    @Override
    public void setSelection(int position) {
    }

    public void setIsNeedSwipe(boolean isNeedSwipe) {
        this.isNeedSwipe = isNeedSwipe;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setFlingListener(FlingListener listener) {
        this.flingListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            // Children get the full inner width and the height less the deepest card's offset, so
            // the lowest card still fits inside; at density 2 that offset is 32 px.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(height - offsetOf(MAX_VISIBLE - 1), 0), MeasureSpec.EXACTLY));
        }
    }

    private int offsetOf(int depth) {
        // Depth 0 gives 0; depth 1 at density 3 gives 24 px.
        return (int) (depth * 8 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // While a card is flying out, layout is skipped entirely so that neither a rebuild nor the
        // reset below moves the flying card.
        if (flinging) {
            return;
        }
        if (cardsStale) {
            cardsStale = false;
            // Cards are made again with no convertView on every rebuild; nothing is recycled.
            removeAllViewsInLayout();
            topCard = null;
            int visible = adapter == null ? 0 : Math.min(adapter.getCount(), MAX_VISIBLE);
            // The deepest card is added first, so the first adapter item is drawn on top.
            for (int depth = visible - 1; depth >= 0; depth--) {
                // A card's depth is also its adapter position.
                View card = adapter.getView(depth, null, this);
                LayoutParams lp = card.getLayoutParams();
                if (lp == null) {
                    lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(card, -1, lp, true);
                // The last card assigned has depth 0, so topCard ends as the front card, and it
                // stays null when the adapter is empty.
                topCard = card;
            }
        }
        int width = right - left - getPaddingLeft() - getPaddingRight();
        int height = bottom - top - getPaddingTop() - getPaddingBottom() - offsetOf(MAX_VISIBLE - 1);
        for (int i = 0; i < getChildCount(); i++) {
            View card = getChildAt(i);
            // Child 0 is the deepest card; with three children, i 0, 1 and 2 give depths 2, 1 and
            // 0.
            int depth = getChildCount() - 1 - i;
            // Cards added during layout missed onMeasure, so every card is measured again here.
            card.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
            int cardTop = getPaddingTop() + offsetOf(depth);
            card.layout(getPaddingLeft(), cardTop, getPaddingLeft() + card.getMeasuredWidth(), cardTop + card.getMeasuredHeight());
            // Depths 0, 1 and 2 give scales 1, 0.95 and 0.9.
            float scale = 1f - depth * 0.05f;
            card.setScaleX(scale);
            card.setScaleY(scale);
            // Drag translation and rotation are cleared so that a card moving up the stack starts
            // flat.
            card.setTranslationX(0);
            card.setRotation(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (topCard == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                // The gesture is taken from the children only after a horizontal move beyond the
                // touch slop, so taps and small moves stay with them.
                return isNeedSwipe && Math.abs(ev.getX() - downX) > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored while a card is flying out.
        if (topCard == null || flinging) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                // Returning true on down keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - downX;
                // Once a drag has started it goes on, even if dx falls back inside the slop.
                if (isNeedSwipe && (dragging || Math.abs(dx) > touchSlop)) {
                    dragging = true;
                    // Stops parent views from taking the gesture in the middle of a drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    topCard.setTranslationX(dx);
                    // A drag of the full width tilts the card by 15 degrees; width 400 and dx 100
                    // give 3.75 degrees.
                    topCard.setRotation(dx / Math.max(getWidth(), 1) * 15f);
                    if (flingListener != null) {
                        // Progress is dx over half the width, clamped to -1..1; dx -300 with width
                        // 400 gives -1.5, which becomes -1.
                        flingListener.onScroll(Math.max(-1f, Math.min(1f, dx / Math.max(getWidth() / 2f, 1f))), dx);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                float dx = event.getX() - downX;
                if (!dragging) {
                    // Counts as a tap only if the finger moved at most the slop on both axes; the
                    // data is adapter position 0.
                    if (Math.abs(dx) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop && itemClickListener != null) {
                        itemClickListener.onItemClicked(event, topCard, adapter.getItem(0));
                    }
                } else if (Math.abs(dx) > getWidth() / 4f) {
                    flingOut(dx < 0);
                } else {
                    // Clearing the listener makes sure no fling listener left on this view's
                    // animator fires at the end of the spring-back.
                    topCard.animate().translationX(0).rotation(0).setDuration(200).setListener(null);
                }
                dragging = false;
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    topCard.animate().translationX(0).rotation(0).setDuration(200).setListener(null);
                }
                dragging = false;
                return true;
        }
        return false;
    }

    private void flingOut(final boolean toLeft) {
        // The card and item are captured now because topCard and position 0 change after the exit.
        final View card = topCard;
        final Object item = adapter.getItem(0);
        flinging = true;
        // One and a half widths puts the card fully off screen, even while it is tilted.
        card.animate().translationX(toLeft ? -getWidth() * 1.5f : getWidth() * 1.5f).setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Clears the listener so that later animations on this view do not call
                        // onCardGone again.
                        card.animate().setListener(null);
                        // flinging is cleared before onCardGone, so the layout that refillCards
                        // requests is not skipped.
                        flinging = false;
                        onCardGone(toLeft, item);
                    }
                });
    }

    private void onCardGone(boolean toLeft, Object item) {
        if (flingListener != null) {
            if (toLeft) {
                flingListener.onLeftCardExit(item);
            } else {
                flingListener.onRightCardExit(item);
            }
        }
        // Only a FlingCardAdapter is moved on here. With any other adapter, position 0 stays the
        // same item unless a listener changes the adapter's data.
        if (adapter instanceof FlingCardAdapter) {
            ((FlingCardAdapter) adapter).moveToNext();
        }
        exitedCount++;
        if (flingListener != null) {
            flingListener.onCardExited(exitedCount);
            // The count is read after moveToNext; with FlingCardAdapter, 1 or less means at most
            // the last card is left.
            if (adapter.getCount() <= 1) {
                flingListener.onAdapterAboutToEmpty();
            }
        }
        // The stack is rebuilt at the next layout, starting from the new position 0.
        refillCards();
    }

    public interface OnItemClickListener {
        void onItemClicked(MotionEvent motionEvent, View v, Object dataObject);
    }

    public interface FlingListener {
        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onAdapterAboutToEmpty();

        void onScroll(float progress, float scrolledX);

        /**
         * Receives exitedCount, the number of exits since the adapter was set, not an adapter
         * position.
         */
        void onCardExited(int currentPosition);
    }
}
