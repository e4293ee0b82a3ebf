/*
 * Advances the pager by one page every 2000 ms while it is attached to a window.
 * onAttachedToWindow starts a single-thread scheduler whose task reads lifeCycle and userTouching,
 * which setLifeCycle and onTouchEvent write on the UI thread. Page changes are posted back to the
 * UI thread. The schedule ends on detach, or when the task sees a lifeCycle of 2.
 */
package com.evtetec.appcompat.view.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 2s自动滚刷
 */
public class CarouselViewPager extends ViewPager {

    /**
     * Null whenever no schedule is running; a new executor is created on each attach.
     */
    private ScheduledExecutorService executor;
    /**
     * Set by onTouchEvent and read by the scheduler thread, so a touch in progress skips that
     * tick's advance.
     */
    private boolean userTouching = false;
    /**
     * 0正常1冻结2销毁
     */
    private int lifeCycle = 0;
    public CarouselViewPager(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    /**
     * Shutting down stops further periodic ticks. Nulling the field means the next attach builds a
     * fresh executor, because a shut-down executor cannot take new tasks.
     */
    private void stopScheduler() {
        if (executor != null && !executor.isShutdown())
            executor.shutdown();
        executor = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Clears any earlier executor first, so repeated attaches never leave two schedules
        // advancing the same pager.
        stopScheduler();
        executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                switch (lifeCycle) {
                    case 0:
                        if (!userTouching) {
                            // Needs at least two pages. setCurrentItem must run on the UI thread,
                            // so the call is posted instead of made on the scheduler thread.
                            if (getAdapter() != null && getAdapter().getCount() > 1)
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setCurrentItem(getCurrentItem() + 1);
                                    }
                                });
                        }
                        break;
                    // Frozen: the tick does nothing, but the schedule keeps running, so setting 0
                    // again resumes advancing at the next tick.
                    case 1:
                        break;
                    case 2:
                        // Destroyed: the task shuts down its own executor, and only a later attach
                        // starts a new one.
                        stopScheduler();
                        break;
                }
            }
        }, 2000, 2000, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScheduler();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // DOWN and MOVE pause auto-advance; UP and CANCEL resume it from the next tick. The event
        // is still passed to ViewPager in every case, so manual swiping keeps working.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                userTouching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                userTouching = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                userTouching = false;
                break;
            case MotionEvent.ACTION_UP:
                userTouching = false;
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     *
     * @param lifecycle 0正常1冻结2销毁
     */
    public void setLifeCycle(int lifecycle){
        this.lifeCycle = lifecycle;
    }

}
