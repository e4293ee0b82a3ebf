/*
 * Positions the video cards from a single scroll offset rather than from the views' scrolled
 * positions. scrollHorizontallyBy only moves scrollOffset within 0 to the maximum offset and then
 * re-runs fill, which rebuilds every visible card's size, scale and translation from that offset.
 * A position requested before the view has a width is parked in pendingPosition and turned into an
 * offset on the first measured layout. settledPosition remembers the last position reported, so
 * the listener hears each settle once, whether it comes from layout, idle snapping or
 * scrollToPosition.
 */
package com.evtetec.offer.home.discovery.videos;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import video.PlayerConfig;

/**
 * Lays the videos out as a stack of cards: the current video in front, the next repeatCount
 * videos behind it, each one smaller and shifted by durationSeconds pixels. Swiping moves the
 * front card out towards videoInfo's side and brings the next one forward; on release the stack
 * snaps to the nearest card and reports it through OnVideoSettledListener.
 */
public class VideosLayoutManager extends RecyclerView.LayoutManager {

    public interface OnVideoSettledListener {
        void onVideoSettled(int position);
    }

    private final PlayerConfig config;
    private OnVideoSettledListener settledListener;
    private RecyclerView recyclerView;
    /**
     * Scroll distance in pixels; one card width per position.
     */
    private int scrollOffset;
    private int pendingPosition;
    /**
     * -1 means nothing has been reported yet; onLayoutChildren keeps posting a report until it is
     * set.
     */
    private int settledPosition = -1;

    public VideosLayoutManager(PlayerConfig config) {
        this.config = config;
        // The start index waits here until the first layout with a width turns it into an offset.
        this.pendingPosition = config.startIndex;
    }

    public void setOnVideoSettledListener(OnVideoSettledListener listener) {
        this.settledListener = listener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Kept only while attached; posting, snapping and the adapter count check all skip their
        // work when it is null.
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = null;
    }

    private int getCardWidth() {
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        int stackShift = config.durationSeconds * config.repeatCount;
        int width = Math.round(available * config.offsetX);
        // Capped so the back cards' total shift still fits, and kept at least 1 because several
        // callers divide by it. Example: available 1080, durationSeconds 20, repeatCount 3,
        // offsetX 1.0 gives stackShift 60 and a width of 1080 capped to 1020.
        return Math.max(Math.min(width, available - stackShift), 1);
    }

    /**
     * The cards that carry videos. HFRecyclerView adds its load-more footer as one more item,
     * which is not a card.
     */
    private int getCardCount() {
        int count = getItemCount();
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            // Taking the smaller count drops any item that recyclerView.getAdapter() does not
            // report. While detached, the layout count is used as it is.
            count = Math.min(count, recyclerView.getAdapter().getItemCount());
        }
        return count;
    }

    private int getMaxOffset() {
        // Example: 5 cards of width 1020 give 4080, with the last card in front. Zero or one card
        // gives 0, so nothing can scroll.
        return Math.max(getCardCount() - 1, 0) * getCardWidth();
    }

    public int getCurrentPosition() {
        if (getWidth() == 0) {
            // Before the first measure there is no card width, so the parked position is the
            // answer.
            return pendingPosition;
        }
        // Rounds to the nearest card: offset 1530 with width 1020 is 1.5, which rounds to 2.
        return Math.round(scrollOffset / (float) getCardWidth());
    }

    @Override
    public void scrollToPosition(int position) {
        if (getWidth() == 0) {
            pendingPosition = position;
        } else {
            // Clamped like a drag, so an out-of-range position lands on the first or last card.
            scrollOffset = Math.max(0, Math.min(position * getCardWidth(), getMaxOffset()));
        }
        requestLayout();
        // Passing true reports the position even when it equals the last one reported. With no
        // width yet, the reported value is the parked position.
        dispatchSettled(true);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        // Runs once: pendingPosition then becomes -1, so later layouts keep the scrolled offset.
        if (pendingPosition >= 0 && getWidth() > 0) {
            scrollOffset = pendingPosition * getCardWidth();
            pendingPosition = -1;
        }
        // Clamped again on every layout, because the item count may have shrunk since the offset
        // was set.
        scrollOffset = Math.max(0, Math.min(scrollOffset, getMaxOffset()));
        fill(recycler);
        // Only until the first report; after that, reports come from idle snapping or
        // scrollToPosition.
        if (settledPosition < 0 && recyclerView != null) {
            // The listener may change the adapter, which is not allowed during a layout pass.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    dispatchSettled(false);
                }
            });
        }
    }

    private void fill(RecyclerView.Recycler recycler) {
        // Every pass detaches all cards and then adds back only those in range.
        detachAndScrapAttachedViews(recycler);
        int cardCount = getCardCount();
        if (cardCount == 0) {
            return;
        }
        int cardWidth = getCardWidth();
        int cardHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: offset 1530, width 1020 gives current 1 and fraction 0.5, so card 1 is halfway
        // out. The min keeps current from passing the last card.
        int current = Math.min(scrollOffset / cardWidth, cardCount - 1);
        // 0 while the front card rests, up to 1 when it has moved a whole card out
        float fraction = (scrollOffset - current * cardWidth) / (float) cardWidth;
        // The front card plus up to repeatCount cards behind it; there are fewer near the end of
        // the list.
        int last = Math.min(cardCount - 1, current + config.repeatCount);
        // The scale lost per card of depth. For example, offsetY 0.7 and repeatCount 3 give 0.1.
        // The max avoids dividing by zero when repeatCount is 0.
        float step = (1f - config.offsetY) / Math.max(config.repeatCount, 1);
        // Back cards are added first, so the front card is drawn on top.
        for (int position = last; position >= current; position--) {
            View card = recycler.getViewForPosition(position);
            addView(card);
            card.measure(View.MeasureSpec.makeMeasureSpec(cardWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(cardHeight, 0), View.MeasureSpec.EXACTLY));
            int left = getPaddingLeft();
            int top = getPaddingTop();
            layoutDecorated(card, left, top, left + cardWidth, top + cardHeight);
            // The card's distance behind the front, measured in cards. With fraction 0.5 the front
            // card is at -0.5 and the next at 0.5, so the next card slides forward as the front
            // one leaves.
            float depth = position - current - fraction;
            if (depth < 0) {
                // the front card leaving the stack
                float out = -depth * cardWidth;
                // The card moves right only for RIGHT; every other value of videoInfo, TOP and
                // BOTTOM included, moves it left. At fraction 0.5 and width 1020 it is 510 pixels
                // out.
                card.setTranslationX(config.videoInfo == VideoDirection.RIGHT ? out : -out);
                card.setScaleX(config.scale);
                card.setScaleY(config.scale);
            } else {
                float scale = config.scale * (1f - step * depth);
                // The left-edge pivot and the width term below line each back card's right edge up
                // with the front card's, then push it durationSeconds pixels further out per card
                // of depth.
                card.setPivotX(0);
                card.setPivotY(cardHeight / 2f);
                card.setScaleX(scale);
                card.setScaleY(scale);
                // Example: scale 1, step 0.1, depth 2 gives scale 0.8 and a translation of 40 plus
                // 1020 × 0.2, that is 244 pixels with durationSeconds 20.
                card.setTranslationX(depth * config.durationSeconds + cardWidth * (config.scale - scale));
            }
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Example: offset 4000, maximum 4080, dx 200 gives target 4080 and consumed 80. Returning
        // less than dx tells RecyclerView that the edge was reached.
        int target = Math.max(0, Math.min(scrollOffset + dx, getMaxOffset()));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        int cardWidth = getCardWidth();
        // Example: 1530 over 1020 rounds to 2, so the stack snaps to 2040 by scrolling 510
        // further; at 1400 it rounds to 1 and scrolls back 380.
        int snapped = Math.round(scrollOffset / (float) cardWidth) * cardWidth;
        if (snapped != scrollOffset && recyclerView != null) {
            // The smooth scroll ends in another idle state, which then reaches the else branch and
            // reports the position.
            recyclerView.smoothScrollBy(snapped - scrollOffset, 0);
        } else {
            dispatchSettled(false);
        }
    }

    private void dispatchSettled(boolean always) {
        int position = getCurrentPosition();
        // Unless forced, a repeat of the same position is dropped.
        if (always || position != settledPosition) {
            settledPosition = position;
            if (settledListener != null) {
                settledListener.onVideoSettled(position);
            }
        }
    }
}
