/*
 * Robolectric tests of a school's media library, run against a local backend whose seeded UCL
 * record is extended so that videos and photos run past one page. Helpers open the library the way
 * a user would, from the school page's album row, and then follow the started intent into
 * SchoolMediaActivity. Paging is driven by scrolling a list to its last item and reporting an idle
 * scroll state, and each page load is checked through the item count and the recorded request.
 * Photo cells are tapped with synthetic touch events because the grid takes taps through a touch
 * listener.
 */
package com.evtetec.offer.school;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.hfrecyclerview.HFRecyclerView;
import com.evtetec.offer.R;
import com.evtetec.offer.school.schoolMediaLibrary.SchoolMediaActivity;
import com.evtetec.offer.school.schoolMediaLibrary.SchoolPhotoDetailActivity;
import com.evtetec.offer.school.schoolinfo.SchoolInfoActivity;
import com.evtetec.offer.testing.AppState;
import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Started;
import com.evtetec.offer.testing.Ui;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A school's media library as its page's album opens it: the videos (ten a page), the photos by
 * tag in a grid (twenty a page), one photo full screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class SchoolMediaTest {

    /**
     * Serves the app's requests from a seed that setUp changes before any page loads.
     */
    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Skips the splash and signs in user 1001 so that the school page opens directly.
        AppState.pastSplash(app);
        AppState.signIn(app, backend.store(), "1001");
        // UCL's stored media grown past a page: 12 videos, 25 campus photos.
        com.google.gson.JsonObject ucl = SchoolPageTest.ucl(backend);
        // Adds copies of the first video with ids numbered 4 to 12. Per the count above, that
        // makes 12 videos, so page one holds 10 and page two the remaining 2.
        for (int n = 4; n <= 12; n++) {
            com.google.gson.JsonObject video = ucl.getAsJsonArray("videos").get(0).getAsJsonObject().deepCopy();
            video.addProperty("id", "video-10004-video-" + n);
            ucl.getAsJsonArray("videos").add(video);
        }
        for (int n = 4; n <= 25; n++) {
            // Photo copies keep the first photo's fields, tag included, so all 25 fall under the
            // same tag: 20 on page one and 5 on page two.
            ucl.getAsJsonArray("photos").add(ucl.getAsJsonArray("photos").get(0).deepCopy());
        }
    }

    /** UCL's page; its album is the row of thumbnails in the app bar. */
    private SchoolInfoActivity schoolPage() {
        Intent intent = new Intent(app, SchoolInfoActivity.class);
        intent.putExtra("com.evtetec.offerschool_info_id", 10004);
        SchoolInfoActivity page = Robolectric.buildActivity(SchoolInfoActivity.class, intent).setup().get();
        RecyclerView cells = page.findViewById(R.id.school_info_rl);
        // The cells load asynchronously; the school's name appearing marks the page as ready.
        Ui.waitUntil("the school's cells", () -> SchoolSquareTest.findExact(cells, "伦敦大学学院") != null);
        return page;
    }

    /** The album's first video (video true) or photo thumbnail shown under root, or null. */
    private static View albumItem(View root, boolean video) {
        // Hidden subtrees are skipped, so an item on a page that is not shown never matches.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        View thumbnail = root.findViewById(R.id.school_video);
        View play = root.findViewById(R.id.school_video_play);
        // An album cell is a direct child of a RecyclerView that has both the thumbnail and the
        // play view; its play icon visibility tells a video (visible) from a photo (not visible).
        // The search is depth-first and returns the first match in child order.
        if (root.getParent() instanceof RecyclerView && thumbnail != null && play != null
                && (play.getVisibility() == View.VISIBLE) == video) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = albumItem(group.getChildAt(i), video);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private SchoolMediaActivity openMedia(boolean video) {
        SchoolInfoActivity page = schoolPage();
        View item = albumItem(page.findViewById(R.id.school_media_list), video);
        assertNotNull(item);
        item.performClick();
        Intent next = Started.next(app, SchoolMediaActivity.class);
        assertNotNull(next);
        assertEquals(10004, next.getIntExtra("com.evtetec.offerschool_info_id", -1));
        // The default is the opposite of the expected value, so a missing extra fails the check
        // instead of passing it.
        assertEquals(video, next.getBooleanExtra("isVideo", !video));
        return Robolectric.buildActivity(SchoolMediaActivity.class, next).setup().get();
    }

    /** The album row's last cell, "全部": the whole library, its videos first as the row holds one. */
    private SchoolMediaActivity openAll() {
        SchoolInfoActivity page = schoolPage();
        TextView all = Ui.findText(page.findViewById(R.id.school_media_list), "全部");
        assertNotNull(all);
        ((View) all.getParent()).findViewById(R.id.school_video_end).performClick();
        Intent next = Started.next(app, SchoolMediaActivity.class);
        assertNotNull(next);
        assertTrue(next.getBooleanExtra("isVideo", false));
        // Opening the whole library passes an empty video_url and starts on the videos.
        assertEquals("", next.getStringExtra("video_url"));
        return Robolectric.buildActivity(SchoolMediaActivity.class, next).setup().get();
    }

    private static void scrollToEnd(HFRecyclerView list) {
        // Scrolling alone does not run the list's load-more check in the test, so after the layout
        // settles the idle scroll state is reported to the list directly.
        list.scrollToPosition(list.getLayoutManager().getItemCount() - 1);
        Ui.idle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** A tap on a list's item, for lists that take taps through an item touch listener. */
    static void tap(RecyclerView list, View child) {
        // Taps the centre of the child in the list's coordinates: a down event and an up event 50
        // ms later at the same point, delivered through the list so that its item touch listener
        // sees them.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Ui.idle();
    }

    @Test
    public void theVideosArePagedToTheirEnd() {
        SchoolMediaActivity media = openMedia(true);
        HFRecyclerView list = media.findViewById(R.id.school_photo_grid_rv);
        // The first page holds ten videos.
        Ui.waitUntil("the videos", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        assertNotNull(Ui.findText(list, "伦敦大学学院校园视频 1"));

        scrollToEnd(list);
        // The second page adds the remaining two, and the request for page 2 must have been made.
        Ui.waitUntil("the second page", () -> list.getAdapter().getItemCount() == 12);
        assertTrue(backend.requests().toString().contains("media_library_video?school_id=10004&page=2"));
        // The footer follows the last video.
        list.scrollToPosition(list.getAdapter().getItemCount());
        Ui.idle();
        assertNotNull(Ui.findText(list, "到底了"));
    }

    @Test
    public void theMenuSwitchesToThePhotosByTag() {
        SchoolMediaActivity media = openAll();
        Toolbar toolbar = media.findViewById(R.id.common_toolbar);

        // performIdentifierAction returns true only when the menu handles the item, so this also
        // checks that the photo item exists.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_media_photo, 0));

        Ui.waitUntil("the photo tags", () -> Ui.findText(media.findViewById(R.id.school_media), "学生生活") != null);
        assertNotNull(Ui.findText(media.findViewById(R.id.school_media), "校园风光"));
        // Switching to photos loads the first tag's first page.
        assertTrue(backend.requests().toString().contains("media_library?school_id=10004&page=1&tag_id=campus"));
    }

    @Test
    public void thePhotosArePagedAndOneOpensFullScreen() {
        SchoolMediaActivity media = openMedia(false);
        // The first tag's grid: twenty photos, then the last five.
        Ui.waitUntil("the campus photos", () -> campusGrid(media) != null && campusGrid(media).getAdapter().getItemCount() == 20);
        HFRecyclerView grid = campusGrid(media);
        scrollToEnd(grid);
        Ui.waitUntil("the second page", () -> grid.getAdapter().getItemCount() == 25);
        // A second scroll to the end must not load more, because all 25 photos are already in.
        scrollToEnd(grid);
        Ui.idle();
        assertEquals(25, grid.getAdapter().getItemCount());

        grid.scrollToPosition(0);
        Ui.idle();
        // Taps the photo at position 1; the detail screen receives that position and the full list
        // of 25 photos.
        tap(grid, grid.getLayoutManager().findViewByPosition(1));

        Intent next = Started.next(app, SchoolPhotoDetailActivity.class);
        assertNotNull(next);
        assertEquals(1, next.getIntExtra("com.evtetec.offerschool_photo_position", -1));
        ArrayList<String> photos = next.getStringArrayListExtra("com.evtetec.offerschool_photo_list");
        assertEquals(25, photos.size());
        SchoolPhotoDetailActivity detail = Robolectric.buildActivity(SchoolPhotoDetailActivity.class, next).setup().get();
        Ui.idle();
        // The counter is 1-based, so position 1 shows as 2 of 25.
        assertNotNull(Ui.findText(detail.getWindow().getDecorView(), "2/25"));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aVideoAmongThePhotosShowsItsPlayButtonAndLength() {
        // Replaces the first photo with a copy of a video tagged campus, so the photo grid holds
        // one video cell that must show its length and play button.
        com.google.gson.JsonObject video = SchoolPageTest.ucl(backend).getAsJsonArray("videos").get(0).getAsJsonObject().deepCopy();
        video.addProperty("tag", "campus");
        SchoolPageTest.ucl(backend).getAsJsonArray("photos").set(0, video);
        SchoolMediaActivity media = openMedia(false);
        Ui.waitUntil("the campus photos", () -> campusGrid(media) != null && campusGrid(media).getAdapter().getItemCount() == 20);

        TextView length = Ui.findText(campusGrid(media), "02:11");
        assertNotNull(length);
        View cell = (View) length.getParent();
        assertEquals(View.VISIBLE, cell.findViewById(R.id.item_school_grid_play_btn).getVisibility());
    }

    @Test
    public void aSwitchToMobileDataIsToldInTheLibrary() {
        // Opens the library directly on its photos, without going through the school page.
        Intent intent = new Intent(app, SchoolMediaActivity.class);
        intent.putExtra("com.evtetec.offerschool_info_id", 10004);
        intent.putExtra("isVideo", false);
        SchoolMediaActivity media = Robolectric.buildActivity(SchoolMediaActivity.class, intent).setup().get();
        Ui.waitUntil("the photo tags", () -> Ui.findText(media.findViewById(R.id.school_media), "学生生活") != null);

        // A connectivity broadcast carrying mobile network info must produce the mobile-data toast
        // and leave the screen open.
        Intent change = new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        change.putExtra("networkInfo", com.evtetec.offer.news.NewsTesting.network(app, android.net.ConnectivityManager.TYPE_MOBILE));
        app.sendBroadcast(change);
        Ui.idle();

        assertEquals(app.getString(R.string.network_mobile), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(media.isFinishing());
    }

    /** The grid shown in the photo tab's pager (its current page). */
    private static HFRecyclerView campusGrid(SchoolMediaActivity media) {
        // Returns null until the pager has children. Otherwise it returns the grid in the page
        // whose left edge matches the pager's scroll offset, which is the page currently shown.
        androidx.viewpager.widget.ViewPager pager = media.findViewById(R.id.school_photo_viewpager);
        if (pager == null || pager.getChildCount() == 0) {
            return null;
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            HFRecyclerView grid = page.findViewById(R.id.school_photo_grid_rv);
            if (grid != null && grid.getAdapter() != null && page.getLeft() == pager.getScrollX()) {
                return grid;
            }
        }
        return null;
    }
}
