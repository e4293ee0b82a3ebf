/*
 * Holds helpers shared by the news, video, search and favourite tests. signedInInUk prepares app
 * state before an activity starts. addUkArticles grows the backend's seed catalogue before a
 * screen asks for it. start runs an activity through its lifecycle. rows, scrollToEnd and all hand
 * tests the views they inspect. rows and scrollToEnd measure and lay the list out themselves
 * before reading its children, because a RecyclerView only creates row views during layout.
 */
package com.evtetec.offer.news;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.model.wishcountry.WishCountry;
import com.evtetec.offer.testing.AppState;
import com.evtetec.offer.testing.Ui;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import app.storage.PrefsMigration;
import backend.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the news, video, search and favourite tests share: a signed-in user with the UK as wish
 * country on Wi-Fi, following the app's in-app links, and looking into lists.
 */
public final class NewsTesting {

    private NewsTesting() {
    }

    /** Past the splash, user 1001 signed in, the UK (44) as wish country, Wi-Fi on. */
    public static void signedInInUk(Application app, Store store) {
        // The tests call this from setUp, before starting any activity, so every screen begins
        // with this state in place.
        AppState.pastSplash(app);
        AppState.signIn(app, store, "1001");
        PrefsMigration.getUserPrefs().saveWishCountry(app, new WishCountry(44, "英国", "United Kingdom", ""));
        network(app, ConnectivityManager.TYPE_WIFI);
    }

    /** Makes this the active, connected network (TYPE_WIFI or TYPE_MOBILE). */
    public static NetworkInfo network(Application app, int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the detailed state and the state are CONNECTED and availability is true, so either
        // kind of connectivity check sees a usable network.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        return info;
    }

    /** Adds n UK articles (newest first after the seeded ones) to the stand-in's catalogue. */
    public static void addUkArticles(Store store, int n, String key) {
        // Edits the seed JSON in place, so it must be called before a screen requests articles.
        // Ids restart at x0 on every call, so two calls add duplicate ids. For example, n = 3 adds
        // x0, x1 and x2, with the issue numbers 1 to 3 in their titles.
        JsonArray articles = store.seed().getAsJsonObject("news").getAsJsonArray("articles");
        for (int i = 0; i < n; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("news_id", "x" + i);
            a.addProperty("title", "英国留学问答第" + (i + 1) + "期");
            a.addProperty("type", "op_info");
            a.addProperty("url", store.baseUrl() + "/news/pages/x" + i + ".html");
            a.addProperty("create_date", "2024-04-01T10:00:00Z");
            // Every added article gets country 44, the wish country that signedInInUk saves, and
            // lists the given key as its only key.
            a.addProperty("country_id", "44");
            JsonArray keys = new JsonArray();
            keys.add(key);
            a.add("keys", keys);
            a.add("tag_ids", new JsonArray());
            articles.add(a);
        }
    }

    /** The views of the list's rows, bound at their adapter positions after a full layout. */
    public static List<View> rows(RecyclerView list) {
        // The exact height of 100000 is meant to make the layout manager bind all rows in one
        // pass, so the children reflect the adapter's items and not only those a phone screen
        // would show.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Lays the list out in a phone-sized viewport, scrolls to its last row and lets the scroll
     * come to rest, as a fling to the end does.
     */
    public static void scrollToEnd(RecyclerView list) {
        viewport(list);
        // The index is the last item's position, so this targets the end of the adapter, not the
        // end of the rows bound so far.
        list.scrollToPosition(list.getLayoutManager().getItemCount() - 1);
        // The second layout applies the pending scroll position.
        viewport(list);
        // No real scroll took place, so the idle state is reported directly; code that reacts to
        // the scroll settling then runs as it would after a fling.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    private static void viewport(RecyclerView list) {
        // A 1080×1920 viewport binds only the rows that fit, unlike the tall layout in rows().
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** All views under root, depth first. */
    public static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                // The recursion is preorder: a group comes before its children, and each child's
                // whole subtree comes before the next child.
                views.addAll(all(g.getChildAt(i)));
            }
        }
        return views;
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are attached when it is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
