/*
 * Drives the news video screen through Robolectric. Each test launches a VIEW task for a video
 * link, follows it to DiscoveryVideoActivity, and waits until the comment list's adapter holds
 * four items before it touches any row. The package-visible static helpers openVideoLink, comments
 * and commentRow are shared by all four tests. The Backend rule supplies the server store, its
 * base URL and the log of requests that the assertions read. setUp must run first, since it signs
 * in against that store before any link is opened.
 */
package com.evtetec.offer.home.discovery;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatEditText;

import com.evtetec.hfrecyclerview.HFRecyclerView;
import com.evtetec.model.Task;
import com.evtetec.offer.R;
import com.evtetec.offer.home.apply.ApplyTesting;
import com.evtetec.offer.news.NewsTesting;
import com.evtetec.offer.picture.CommonPictureActivity;
import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Started;
import com.evtetec.offer.testing.Ui;
import com.evtetec.offer.view.video.MediaController;
import com.evtetec.offer.view.video.SuperVideoPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import task.TaskLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A news video opened from its link (as the discovery feed's video cards open it): it
 * plays at once on Wi-Fi, its comments list, a like is counted, and a posted comment is kept and
 * shown first.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryVideoTest {

    /**
     * A fresh Backend for each test. Its baseUrl builds the expected video and avatar URLs, so the
     * asserted URLs follow its address rather than a fixed host.
     */
    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test, so every screen opened afterwards finds a signed-in user tied to
        // this test's store.
        NewsTesting.signedInInUk(app, backend.store());
    }

    /**
     * Goes the way a real link goes: TaskLauncher receives a VIEW task with the video URI, and
     * ApplyTesting.followNextTask yields the intent that it started. The asserts check that the
     * link resolved to DiscoveryVideoActivity and carries the id as news_video_id before the
     * activity is started with that intent, so a wrong route fails here rather than later in a
     * test.
     */
    static DiscoveryVideoActivity openVideoLink(Application app, String id) {
        TaskLauncher.launchTask(app, new Task.Builder().setKeyType("VIEW").setUri("horizon://app.example/video/" + id).build(), "test");
        Intent opened = ApplyTesting.followNextTask(app);
        assertNotNull(opened);
        assertEquals(DiscoveryVideoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(id, opened.getStringExtra("news_video_id"));
        return NewsTesting.start(DiscoveryVideoActivity.class, opened);
    }

    static HFRecyclerView comments(DiscoveryVideoActivity activity) {
        return activity.findViewById(R.id.discover_video_list);
    }

    /**
     * Scans the rendered rows and returns the first one whose subtree holds the text, or null when
     * no row shows it. Callers either assert non-null or use the result inside a wait condition.
     */
    static View commentRow(HFRecyclerView list, String text) {
        for (View row : NewsTesting.rows(list)) {
            if (Ui.findText(row, text) != null) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void theVideoPlaysOnWifiAndItsCommentsList() {
        DiscoveryVideoActivity activity = openVideoLink(app, "v1");
        HFRecyclerView list = comments(activity);
        // the video's info, the hot-comment title and the two comments
        Ui.waitUntil("the comments", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);

        View player = activity.findViewById(R.id.discover_video);
        assertEquals(View.VISIBLE, player.getVisibility());
        // Walks every view under the player and keeps the last VideoView found. The result stays
        // null if there is none, which the next assert rejects.
        VideoView video = null;
        for (View v : NewsTesting.all(player)) {
            if (v instanceof VideoView) {
                video = (VideoView) v;
            }
        }
        assertNotNull(video);
        // Robolectric's shadow records the path handed to the VideoView. Since no tap happens
        // before this check, the player was given the backend's file for id v1 (baseUrl +
        // /news/videos/v1.mp4) on its own.
        assertEquals(backend.baseUrl() + "/news/videos/v1.mp4", shadowOf(video).getVideoPath());
        // Each expected text must sit in some row; the texts are the ones seeded in the backend
        // for video v1.
        assertNotNull(commentRow(list, "牛津大学校园实拍"));
        assertNotNull(commentRow(list, "图书馆太美了！"));
        assertNotNull(commentRow(list, "求问学院怎么选"));
    }

    @Test
    public void aLikeIsCountedAndAPostedCommentIsKeptAndShownFirst() {
        DiscoveryVideoActivity activity = openVideoLink(app, "v1");
        HFRecyclerView list = comments(activity);
        Ui.waitUntil("the comments", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);

        // Taps the like button inside that comment's row. The wait looks the row up afresh on
        // every poll, because a refreshed adapter may show the comment in another view; the count
        // must then read 4.
        commentRow(list, "图书馆太美了！").findViewById(R.id.item_school_vote_comment_good).performClick();
        Ui.waitUntil("the like", () -> "4".equals(((TextView) commentRow(list, "图书馆太美了！")
                .findViewById(R.id.item_school_vote_comment_goodNum)).getText().toString()));

        AppCompatEditText box = activity.findViewById(R.id.comment_text);
        box.setText("请问宿舍条件怎么样？");
        // Sending the typed text must produce a fifth item, a toast, an emptied box and a request
        // to common_post_comment; the assertion below expects that request as a GET.
        activity.findViewById(R.id.comment_send).performClick();

        Ui.waitUntil("the new comment", () -> list.getAdapter().getItemCount() == 5);
        List<View> rows = NewsTesting.rows(list);
        // Index 2 is the first slot after the info row and the title row. Finding the new text
        // there shows it is placed ahead of the two older comments.
        assertNotNull(Ui.findText(rows.get(2), "请问宿舍条件怎么样？"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", box.getText().toString());
        assertTrue(backend.requested("GET", "/mobile/schoolv2/common_post_comment"));

        // the comment is kept: a new visit of the page lists it too
        DiscoveryVideoActivity again = openVideoLink(app, "v1");
        // A second activity opened on the same link loads from the same backend store. Finding the
        // comment there shows the server kept it, not just the first screen's adapter.
        Ui.waitUntil("the kept comment", () -> comments(again).getAdapter() != null
                && commentRow(comments(again), "请问宿舍条件怎么样？") != null);
    }

    @Test
    public void aCommentAvatarOpensThePictureFullScreen() {
        DiscoveryVideoActivity activity = openVideoLink(app, "v1");
        HFRecyclerView list = comments(activity);
        Ui.waitUntil("the comments", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);

        // The avatar tap must start CommonPictureActivity with the avatar's URL under the imgurl
        // key and a Rect under the fromRect key. Only the Rect's type is checked, not its bounds.
        commentRow(list, "图书馆太美了！").findViewById(R.id.item_school_vote_comment_img).performClick();

        Intent picture = Started.next(app, CommonPictureActivity.class);
        assertNotNull(picture);
        assertEquals(backend.baseUrl() + "/img/80x80_E8734A.png", picture.getStringExtra("com.evtetec.offercommon_photo_imgurl"));
        assertTrue(picture.getParcelableExtra("com.evtetec.offercommon_photo_fromRect") instanceof Rect);
    }

    @Test
    public void fullScreenKeepsTheSoundOn() {
        DiscoveryVideoActivity activity = openVideoLink(app, "v1");
        HFRecyclerView list = comments(activity);
        Ui.waitUntil("the comments", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        SuperVideoPlayer player = activity.findViewById(R.id.discover_video);
        // Sound is on from the start; the same assertion after the full-screen tap shows that the
        // tap leaves it unchanged.
        assertTrue(player.isSoundOn());

        // As in the VideoView search, the last MediaController found under the player is kept. Its
        // last child is then taken as the full-screen button.
        MediaController controller = null;
        for (View v : NewsTesting.all(player)) {
            if (v instanceof MediaController) {
                controller = (MediaController) v;
            }
        }
        // the full-screen button, the controller's last
        controller.getChildAt(controller.getChildCount() - 1).performClick();
        assertTrue(player.isSoundOn());
    }
}
