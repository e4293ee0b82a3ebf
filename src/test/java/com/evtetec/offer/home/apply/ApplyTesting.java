/*
 * Shared helpers for the apply-tab tests. signedIn prepares prefs, and openCard builds
 * HomeActivity with the tab and card extras, then polls the fragment tree for the wanted page.
 * followNextTask plays through a queued TaskActivity launch, and rows and row lay a list out so
 * that its rows can be searched by text. Tests call signedIn before openCard.
 */
package com.evtetec.offer.home.apply;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.model.wishcountry.WishCountry;
import com.evtetec.offer.home.HomeActivity;
import com.evtetec.offer.task.TaskActivity;
import com.evtetec.offer.testing.AppState;
import com.evtetec.offer.testing.Started;
import com.evtetec.offer.testing.Ui;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import app.storage.PrefsMigration;
import backend.Store;

/**
 * What the apply-tab tests share: a signed-in user with a wish country, the home screen opened on
 * the apply tab the way the app's "card/..." links open it, and looking into its pages.
 */
public final class ApplyTesting {

    private ApplyTesting() {
    }

    /** Past the splash, the user signed in, the UK (44) as wish country. */
    public static void signedIn(Application app, Store store, String uid) {
        AppState.pastSplash(app);
        AppState.signIn(app, store, uid);
        PrefsMigration.getUserPrefs().saveWishCountry(app, new WishCountry(44, "英国", "United Kingdom", ""));
    }

    /**
     * The home screen on the apply tab with this card page ("今日", "选校", "材料", "申请", "行前",
     * "用户历程"), as DeepLinkTask opens it; returns the page once its view exists.
     */
    public static <T extends Fragment> T openCard(Application app, String card, Class<T> type) {
        // The extras name the tab and the card page by their shown titles, not by index.
        Intent intent = new Intent(app, HomeActivity.class);
        intent.putExtra("pager_item", "申请");
        intent.putExtra("second_pager_item", card);
        // visible() follows setup(), so the activity's window is shown before its pages are looked
        // for.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().visible().get();
        List<T> found = new ArrayList<>();
        Ui.waitUntil("the " + card + " card", () -> {
            // found is cleared on every poll, so a retry scans from scratch instead of piling up
            // duplicates.
            found.clear();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                // Card pages are children of the top-level fragments, so only child managers are
                // searched; fragments that are not added are skipped because asking them for a
                // child manager throws.
                for (Fragment child : f.isAdded() ? f.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                    // A page counts only once its view exists, so callers can look into it
                    // straight away.
                    if (type.isInstance(child) && child.getView() != null) {
                        found.add(type.cast(child));
                    }
                }
            }
            return !found.isEmpty();
        });
        // If several pages match, the first one found is returned.
        return found.get(0);
    }

    /**
     * Runs the next in-app link the app handed to TaskActivity, as Android would start it, and
     * returns the screen it opened, or null.
     */
    public static Intent followNextTask(Application app) {
        Intent task = Started.next(app, TaskActivity.class);
        if (task == null) {
            return null;
        }
        // Starting TaskActivity runs the task; idle lets its queued work finish before the started
        // intents are read.
        Robolectric.buildActivity(TaskActivity.class, task).setup();
        Ui.idle();
        Intent opened;
        // Further TaskActivity launches are passed over without being run, and an intent without a
        // component is returned as the opened screen.
        while ((opened = Started.next(app)) != null) {
            if (opened.getComponent() == null || !TaskActivity.class.getName().equals(opened.getComponent().getClassName())) {
                return opened;
            }
        }
        return null;
    }

    /**
     * FileProvider keeps the folders it resolved for an authority in a static cache; every test
     * here has a folder of its own, so the cache of an earlier test is dropped first.
     */
    public static void forgetFileProviderRoots() {
        try {
            // Reaches the private static cache by its field name; if the field is missing, the
            // test fails with an AssertionError.
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The rows a list has laid out, after laying it out at a phone's size. */
    public static List<View> rows(RecyclerView list) {
        // The exact height of 20000 px lays out far more rows than a screen would, so rows below
        // the fold are found too; rows past that height still stay hidden.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The first laid-out row showing this text, or null. */
    public static View row(RecyclerView list, String text) {
        // Each call lays the list out again, so the result reflects the adapter's latest data.
        for (View row : rows(list)) {
            if (Ui.findText(row, text) != null) {
                return row;
            }
        }
        return null;
    }
}
