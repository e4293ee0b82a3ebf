/*
 * Keeps tests in step with work posted to the main thread. waitUntil alternates between running
 * the Robolectric main looper and checking a condition. findText and findButton walk a view tree
 * depth first in child order and stop at the first hit. Both skip any view that is not VISIBLE
 * together with all of its children.
 */
package com.evtetec.offer.testing;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Waiting on the main looper. Answers from OkHttp arrive on its own threads and are posted to the
 * main thread, so a test runs the main looper until what it waits for has happened.
 */
public final class Ui {

    /**
     * Deadline for waitUntil, in milliseconds.
     */
    private static final long TIMEOUT_MS = 10000;

    private Ui() {
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            // Runs everything already queued before each check, so a result posted from another
            // thread between two checks is handled on the next pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is tested only after the check. So the condition is always checked at
            // least once, and a check that passes after the deadline still succeeds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // A short sleep gives other threads time to post their results instead of
                // spinning.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing, so the caller can still see it.
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper until nothing is left to run now.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first visible TextView (or Button) under root whose text contains text, or null.
     */
    public static TextView findText(View root, String text) {
        // A parent that is INVISIBLE or GONE hides its whole subtree, so the search stops there.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches on contains rather than equals, so a short piece also matches longer labels. An
        // empty text matches the first visible TextView.
        if (root instanceof TextView && String.valueOf(((TextView) root).getText()).contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The visible, clickable view under root whose text is exactly text (a dialog's button), or
     * null.
     */
    public static TextView findButton(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Unlike findText, this needs an exact match on a clickable view, so static labels with
        // the same words are passed over.
        if (root instanceof TextView && root.isClickable() && text.equals(String.valueOf(((TextView) root).getText()))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findButton(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView findText(Activity activity, String text) {
        // Searches from the activity's decor view only. A dialog lives in its own window and needs
        // its own decor view.
        return findText(activity.getWindow().getDecorView(), text);
    }
}
