/*
 * Robolectric tests of a school's page, run against a local backend whose seeded catalogue the
 * tests edit before opening the page. Each test opens SchoolInfoActivity for a school id and waits
 * for cells that load in more than one answer, with scrollToText scrolling later cells into view.
 * It then taps a cell, the star or a banner and checks the started intent's extras or the screen
 * it opens. Favourites are checked by asking the backend directly over HTTP. The media-heavy tests
 * drive the video players and the share screen through the activity's lifecycle and the main
 * looper.
 */
package com.evtetec.offer.school;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evtetec.model.UserInfo;
import com.evtetec.offer.R;
import com.evtetec.offer.school.schoolCourse.SchoolCourseActivity;
import com.evtetec.offer.school.schoolMoment.SchoolTheMomentActivity;
import com.evtetec.offer.school.schoolinfo.SchoolInfoActivity;
import com.evtetec.offer.school.schoolinfo.SchoolInfoIntroduceActivity;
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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A school's page as the school square opens it: the school's cells, the favourite star (kept
 * for the signed-in user, asking a signed-out user to sign in), the intro pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class SchoolPageTest {

    /**
     * Serves the page's requests; changes made to ucl(backend) before opening the page are what
     * the page shows.
     */
    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Gets past the splash; each test then decides on its own whether a user is signed in.
        AppState.pastSplash(app);
    }

    private SchoolInfoActivity open(int schoolId) {
        Intent intent = new Intent(app, SchoolInfoActivity.class);
        intent.putExtra("com.evtetec.offerschool_info_id", schoolId);
        SchoolInfoActivity page = Robolectric.buildActivity(SchoolInfoActivity.class, intent).setup().get();
        // Waits until UCL's name shows among the cells, so this helper is meant for school 10004.
        Ui.waitUntil("the school's cells", () -> SchoolSquareTest.findExact(page.findViewById(R.id.school_info_rl), "伦敦大学学院") != null);
        return page;
    }

    /** UCL's record (10004) in the stand-in's catalogue. */
    static com.google.gson.JsonObject ucl(Backend backend) {
        // Returns the fourth entry of the seeded schools array as the live object, so callers'
        // edits change what the backend serves from then on.
        return backend.store().seed().getAsJsonObject("school").getAsJsonArray("schools").get(3).getAsJsonObject();
    }

    private static void tapStar(SchoolInfoActivity page) {
        Toolbar toolbar = page.findViewById(R.id.school_info_toolbar);
        // Fails the test if the toolbar menu does not handle the star item.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_star_action, 0));
    }

    private static boolean starShowsFavourite(SchoolInfoActivity page) {
        Toolbar toolbar = page.findViewById(R.id.school_info_toolbar);
        android.graphics.drawable.Drawable icon = toolbar.getMenu().findItem(R.id.menu_star_action).getIcon();
        // Reads the resource the icon was created from, with 0 when there is no icon; either of
        // the two favourite drawables counts as starred.
        int res = icon == null ? 0 : org.robolectric.Shadows.shadowOf(icon).getCreatedFromResId();
        return res == R.mipmap.ic_favorite || res == R.mipmap.ic_school_info_whitecollected;
    }

    private String favourites(UserInfo user) throws Exception {
        // Queries the user's favourites straight from the backend with the user's uid and token,
        // without going through the app.
        URL url = new URL(backend.baseUrl() + "/mobile/user/users/me/favorite/schools?page=1&size=10&uid="
                + user.uid + "&token=" + user.token);
        try (InputStream in = url.openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter makes the whole response one token, so next() returns the full
            // body.
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void theSchoolPageShowsTheSchool() {
        AppState.signIn(app, backend.store(), "1001");

        SchoolInfoActivity page = open(10004);

        assertNotNull(SchoolSquareTest.findExact(page.findViewById(R.id.school_info_rl), "University College London"));
        assertNotNull(SchoolSquareTest.findExact(page.findViewById(R.id.school_info_rl), "学校概况"));
        // The page asks for its cells in a second request with page=2.
        assertTrue(backend.requests().toString().contains("/mobile/schoolv2/new_schools/10004?page=2"));
    }

    @Test
    public void leavingThePageStopsTheSmallPlayer() {
        // The network is set to Wi-Fi before the page opens; the test then waits for the head
        // video to start playing on its own.
        com.evtetec.offer.news.NewsTesting.network(app, android.net.ConnectivityManager.TYPE_WIFI);
        Intent intent = new Intent(app, SchoolInfoActivity.class).putExtra("com.evtetec.offerschool_info_id", 10004);
        org.robolectric.android.controller.ActivityController<SchoolInfoActivity> controller =
                Robolectric.buildActivity(SchoolInfoActivity.class, intent).setup().visible();
        SchoolInfoActivity page = controller.get();
        com.evtetec.offer.view.video.SuperVideoPlayer head = page.findViewById(R.id.school_video);
        Ui.waitUntil("the head video", head::isPlaying);

        // Scrolled up past the head, the video goes on in the small player.
        ((com.google.android.material.appbar.AppBarLayout) page.findViewById(R.id.school_info_appbar)).setExpanded(false, false);
        com.evtetec.offer.view.video.SuperVideoPlayer small = page.findViewById(R.id.school_small_video);
        Ui.waitUntil("the small player", small::isPlaying);

        // Pausing the activity must stop the small player too.
        controller.pause();
        assertFalse(small.isPlaying());
    }

    @Test
    public void theFavouriteIsKeptForTheSignedInUser() throws Exception {
        UserInfo user = AppState.signIn(app, backend.store(), "1001");
        SchoolInfoActivity page = open(10004);
        // The school is not a favourite before the tap, so the later check shows the tap's effect.
        assertFalse(favourites(user).contains("\"school_id\":10004"));

        tapStar(page);
        Ui.waitUntil("the favourite", () -> backend.requested("POST", "/mobile/user/users/me/favorite/schools"));
        // The star shows the favourite once the answer is in.
        Ui.waitUntil("the star", () -> starShowsFavourite(page));
        assertTrue(favourites(user).contains("\"school_id\":10004"));

        tapStar(page);
        // The second tap removes the favourite with a DELETE, after which the backend's list no
        // longer has the school.
        Ui.waitUntil("the removal", () -> backend.requested("DELETE", "/mobile/user/users/me/favorite/schools"));
        Ui.idle();
        assertFalse(favourites(user).contains("\"school_id\":10004"));
    }

    @Test
    public void theFavouriteNeedsSignIn() {
        SchoolInfoActivity page = open(10004);

        tapStar(page);

        // Each poll takes the next TaskActivity start off the queue. The wait ends once a
        // favourite POST is recorded, and the user must still be signed out afterwards.
        Ui.waitUntil("the sign-in link", () -> {
            Started.next(app, com.evtetec.offer.task.TaskActivity.class);
            return backend.requested("POST", "/mobile/user/users/me/favorite/schools");
        });
        Ui.idle();
        assertFalse(AppState.isSignedIn(app));
    }

    @Test
    public void anIntroLinkOpensTheIntroPages() {
        AppState.signIn(app, backend.store(), "1001");
        SchoolInfoActivity page = open(10004);
        TextView overview = SchoolSquareTest.findExact(page.findViewById(R.id.school_info_rl), "历史沿革");

        ((android.view.View) overview.getParent()).performClick();

        Intent next = Started.next(app, SchoolInfoIntroduceActivity.class);
        assertNotNull(next);
        // This screen gets the school id as a string, whereas the school page takes an int.
        assertEquals("10004", next.getStringExtra("com.evtetec.offerschool_info_id"));
        SchoolInfoIntroduceActivity intro = Robolectric.buildActivity(SchoolInfoIntroduceActivity.class, next).setup().get();
        Ui.waitUntil("the intro pages", () -> Ui.findText(intro, "校园设施") != null);
        // the school's own page, from its record
        assertNotNull(Ui.findText(intro, "伦敦大学学院创立于1826年"));
    }

    @Test
    public void aSchoolWithoutIntroPagesOrSubjectsShowsNone() {
        Intent intent = new Intent(app, SchoolInfoActivity.class);
        // School 10001 is opened without open(), because open() waits for UCL's name.
        intent.putExtra("com.evtetec.offerschool_info_id", 10001);
        SchoolInfoActivity page = Robolectric.buildActivity(SchoolInfoActivity.class, intent).setup().get();

        assertNotNull(cellText(page, "暂无专业信息"));
        // scrollToText returns null when no cell has the text, which shows that the overview
        // section is absent.
        assertNull(SchoolSquareTest.scrollToText(page.findViewById(R.id.school_info_rl), "学校概况"));
    }

    /** The view under root (scrolling the cells) whose text is exactly text. */
    private static TextView cellText(SchoolInfoActivity page, String text) {
        // Later cells come with the page's second answer: wait until the cell is there.
        TextView[] found = new TextView[1];
        // A one-slot array lets the lambda keep the view it found; the assignment inside the
        // condition both stores the view and ends the wait.
        Ui.waitUntil(text, () -> (found[0] = SchoolSquareTest.scrollToText(page.findViewById(R.id.school_info_rl), text)) != null);
        return found[0];
    }

    @Test
    public void aCourseOpensItsPage() {
        AppState.signIn(app, backend.store(), "1001");
        SchoolInfoActivity page = open(10004);

        ((android.view.View) cellText(page, "计算机科学").getParent().getParent()).performClick();

        Intent next = Started.next(app, SchoolCourseActivity.class);
        assertNotNull(next);
        assertEquals("计算机科学", next.getStringExtra("school_course_title"));
        SchoolCourseActivity course = Robolectric.buildActivity(SchoolCourseActivity.class, next).setup().get();
        assertEquals("世界前列的计算机系，就业面广", ((TextView) course.findViewById(R.id.school_course_tip)).getText().toString());
    }

    @Test
    public void theCoursesAlumniAndDeadlineAreTheSchools() {
        AppState.signIn(app, backend.store(), "1001");
        com.google.gson.JsonObject ucl = ucl(backend);
        // Edits the seed before opening: a course name, an alumnus name, and a deadline 40 days
        // from today, which the page must show as 40 days.
        ucl.getAsJsonArray("courses").get(1).getAsJsonObject().addProperty("major_name", "建筑学");
        ucl.getAsJsonArray("alumni").get(0).getAsJsonObject().addProperty("name", "新校友");
        ucl.getAsJsonObject("application").addProperty("deadline", java.time.LocalDate.now().plusDays(40).toString());
        SchoolInfoActivity page = open(10004);

        assertNotNull(cellText(page, "建筑学"));
        assertNotNull(cellText(page, "新校友"));
        assertNotNull(cellText(page, "40天"));
    }

    @Test
    public void aMomentPlaysOnItsPage() {
        AppState.signIn(app, backend.store(), "1001");
        SchoolInfoActivity page = open(10004);
        // Scrolls the moments cell into view first, so that its horizontal list is laid out and
        // gets children.
        cellText(page, "校园时刻");
        androidx.recyclerview.widget.RecyclerView moments = page.findViewById(R.id.school_info_moment_list);
        Ui.waitUntil("the moments", () -> moments.getChildCount() > 0);

        moments.getChildAt(0).performClick();

        Intent next = Started.next(app, SchoolTheMomentActivity.class);
        assertNotNull(next);
        // The moment's id is that of the first seeded video.
        assertEquals("video-10004-video-1", next.getStringExtra("school_the_moment_id"));
        SchoolTheMomentActivity moment = Robolectric.buildActivity(SchoolTheMomentActivity.class, next).setup().get();
        Ui.waitUntil("the moment", () -> Ui.findText(moment.getWindow().getDecorView(), "伦敦大学学院校园视频 1") != null);
        assertNotNull(Ui.findText(moment.getWindow().getDecorView(), "在读学长 1"));
    }

    @Test
    public void theNewsLinkOpensTheTaggedArticles() {
        AppState.signIn(app, backend.store(), "1001");
        // Two more UK school articles: the count is the UK list's (the seed's US one is not in it).
        com.google.gson.JsonArray articles = backend.store().seed().getAsJsonObject("news").getAsJsonArray("articles");
        // Adds two copies of the second article under new ids; the link's count of 4 covers only
        // the UK list, as the comment above says.
        for (String id : new String[]{"n107", "n108"}) {
            com.google.gson.JsonObject a = articles.get(1).getAsJsonObject().deepCopy();
            a.addProperty("news_id", id);
            articles.add(a);
        }
        SchoolInfoActivity page = open(10004);
        assertNotNull(cellText(page, "英国G5院校申请要求一览"));

        cellText(page, "查看全部4条动态").performClick();

        Intent next = Started.next(app, com.evtetec.offer.tagarticle.TagArticleListActivity.class);
        assertNotNull(next);
        assertEquals("t_school", next.getStringExtra("tag_id"));
        // The tag and country ids passed on are those of the UK school list.
        assertEquals("44", next.getStringExtra("country_id"));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the poster is captured
    public void aPartnerSchoolsBannerAndMottoOpenTheirScreens() {
        AppState.signIn(app, backend.store(), "1001");
        // The poster is served by the backend, so the share screen can load it.
        String poster = backend.baseUrl() + "/img/600x900_123456.png";
        ucl(backend).addProperty("motto_poster", poster);
        SchoolInfoActivity page = open(10004);

        // The cooperation banner opens a pop-up screen whose URL carries the school's id.
        page.findViewById(R.id.school_info_cooperation).performClick();
        Intent banner = Started.next(app, com.evtetec.offer.pop.PopSchoolCooperationActivity.class);
        assertNotNull(banner);
        assertTrue(banner.getStringExtra("school_cooperationurl").endsWith("/pages/cooperation.html?id=10004"));

        androidx.recyclerview.widget.RecyclerView cells = page.findViewById(R.id.school_info_rl);
        // Scrolls to the last cell so that the share button has been laid out.
        cells.scrollToPosition(cells.getAdapter().getItemCount() - 1);
        Ui.idle();
        page.findViewById(R.id.school_info_share).performClick();
        Intent share = Started.next(app, com.evtetec.offer.share.ShareBitmapActivity.class);
        assertEquals(poster, share.getStringExtra(com.evtetec.offer.share.ShareBitmapActivity.IMG_URL_KEY));
        // The share screen shares once its three images (the poster among them) have loaded.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        android.app.Activity shown = Robolectric.buildActivity(com.evtetec.offer.share.ShareBitmapActivity.class, share).setup().get();
        Ui.waitUntil("the poster's share", () -> org.robolectric.shadows.ShadowToast.showedToast(app.getString(R.string.shareloding)));
        // its toolbar offers the share as an icon titled 分享
        android.view.MenuItem item = ((androidx.appcompat.widget.Toolbar) shown.findViewById(R.id.share_toolbar)).getMenu().findItem(R.id.common_white_share);
        assertNotNull(item.getIcon());
        assertEquals("分享", item.getTitle().toString());
        // the captured poster is handed to a share task
        new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        // Each poll advances the main looper by 500 ms so that delayed posts run, and the wait
        // ends once a TaskActivity start is queued.
        Ui.waitUntil("the share task", () -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return Started.next(app, com.evtetec.offer.task.TaskActivity.class) != null;
        });
    }
}
