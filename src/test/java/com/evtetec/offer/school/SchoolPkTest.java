/*
 * Drives one school PK screen under Robolectric against the Backend rule's server. setUp signs in
 * user 1001, opens PK 9001 and waits until the head and the comments have both loaded and no call
 * is still running. The tests then tap views and check both the widgets and the server's own
 * state, which get reads over HTTP as the signed-in user. row finds a comment's item view by
 * scrolling the list until its text shows. answersQueued waits on the app's OkHttp dispatcher
 * without letting main-thread callbacks run.
 */
package com.evtetec.offer.school;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.model.UserInfo;
import com.evtetec.offer.R;
import com.evtetec.offer.school.vote.SolnoTiaActivity;
import com.evtetec.offer.testing.AppState;
import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Ui;

import net.HttpManager;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A school PK (SolnoTiaActivity, opened from the school square's PK cards): the vote, counted
 * once per user, and the comments, posted, liked and unliked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class SchoolPkTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;
    private UserInfo user;
    private SolnoTiaActivity pk;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppState.pastSplash(app);
        // The returned user supplies the uid and token that get appends, so server reads see this
        // user's vote and likes.
        user = AppState.signIn(app, backend.store(), "1001");
        Intent intent = new Intent(app, SolnoTiaActivity.class);
        // The same id 9001 is what get queries as vote_id and pk_id, and what the posted comment
        // request must carry.
        intent.putExtra("school_pk_id", "9001");
        pk = Robolectric.buildActivity(SolnoTiaActivity.class, intent).setup().get();
        Ui.waitUntil("the PK", () -> Ui.findText(pk, "牛津 VS 剑桥") != null);
        // The comments follow the head once it has arrived, newest first.
        Ui.waitUntil("the comments", () -> row("剑桥的计算机太强了") != null);
        // The waits above scrolled to find the comment; going back to the top gives every test the
        // same starting position.
        list().scrollToPosition(0);
        // Nothing of the first load is left running: a late answer would rebind the head.
        backend.awaitCalls();
    }

    private RecyclerView list() {
        return pk.findViewById(R.id.school_vote_list);
    }

    /** The list row showing text, scrolled into view, or null. */
    private View row(String text) {
        // scrollToText searches only under the list, so the found text's ancestors lead up to it;
        // climbing until the parent is the list yields the item view itself, whose adapter
        // position the tests compare.
        TextView found = SchoolSquareTest.scrollToText(list(), text);
        if (found == null) {
            return null;
        }
        View row = found;
        while (row.getParent() != list()) {
            row = (View) row.getParent();
        }
        return row;
    }

    private String get(String path) throws Exception {
        // The path must already carry a query string, since the user's parameters are joined with
        // an ampersand.
        URL url = new URL(backend.baseUrl() + path + "&uid=" + user.uid + "&token=" + user.token);
        try (InputStream in = url.openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter matches only at the start of input, so next returns the whole body
            // as one token; an empty body makes Scanner throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    /** Votes sent (the stand-in also logs the images it serves, loaded at any time). */
    private long votesSent() {
        return backend.requests().stream().filter(r -> r.toString().contains("/mobile/schoolv2/school_pk_vote?")).count();
    }

    /** Waits, without running the main looper, until the app's calls have queued their answers on it. */
    private static void answersQueued() throws Exception {
        // The client is private to HttpManager, so reflection reads it to reach its dispatcher.
        Field field = HttpManager.class.getDeclaredField("client");
        field.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) field.get(HttpManager.getInstance())).dispatcher();
        long end = System.currentTimeMillis() + 5000;
        // Running plus queued counts reach zero once every call has finished; after five seconds
        // the loop gives up silently and the test goes on. Sleeping rather than idling leaves the
        // posted answers waiting on the looper.
        while (calls.runningCallsCount() + calls.queuedCallsCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    @Test
    public void aVoteIsCountedOnce() throws Exception {
        View left = pk.findViewById(R.id.school_vote_left_press);
        View right = pk.findViewById(R.id.school_vote_right_press);
        left.findViewById(R.id.school_vote_press).performClick();
        // The "+1" animation ends in a rebind of the head from the vote the app holds; one before
        // the answer lifts both presses again. The looper runs the animation as fast as it is run,
        // so it waits here until the answer is queued on it (as a real server answers in time).
        answersQueued();

        Ui.waitUntil("the vote", () -> backend.requested("GET", "/mobile/schoolv2/school_pk_vote"));
        // The request is logged before it is answered: wait for the app to have the answer.
        backend.awaitCalls();
        // Read straight from the server, so this checks the count stored there, not what the app
        // shows.
        String detail = get("/mobile/schoolv2/school_pk_detail?vote_id=9001");
        assertTrue(detail, detail.contains("\"votes\":1269,\"is_voted\":true"));

        // Both sides are now pressed; a second tap sends nothing.
        right.findViewById(R.id.school_vote_press).performClick();
        Ui.idle();
        // A single vote request in the log means the tap on the right side sent none.
        assertEquals(1, votesSent());
        assertTrue(get("/mobile/schoolv2/school_pk_detail?vote_id=9001").contains("\"votes\":1193,\"is_voted\":false"));
    }

    @Test
    public void aPostedCommentIsListedFirst() {
        assertNotNull(row("剑桥的计算机太强了"));
        EditText edit = pk.findViewById(R.id.comment_text);
        // Typed, as the keyboard does: the text changes in place.
        edit.getText().append("两所都想去");
        View send = pk.findViewById(R.id.comment_send);
        assertTrue(send.isEnabled());

        send.performClick();

        Ui.waitUntil("the comment sent", () -> backend.requested("GET", "/mobile/schoolv2/school_pk_post_comment"));
        Ui.waitUntil("the input cleared", () -> edit.getText().length() == 0);
        assertTrue(backend.requests().toString().contains("school_pk_post_comment?pk_id=9001"));
        // The new comment is listed before the older ones.
        View posted = row("两所都想去");
        assertNotNull(posted);
        // Adapter positions count from the top, so a smaller position means listed earlier.
        int postedAt = list().getChildAdapterPosition(posted);
        int olderAt = list().getChildAdapterPosition(row("剑桥的计算机太强了"));
        assertTrue(postedAt + " < " + olderAt, postedAt < olderAt);
    }

    @Test
    public void aCommentIsLikedAndUnliked() throws Exception {
        View row = row("剑桥的计算机太强了");
        assertNotNull(row);
        assertEquals("5", ((TextView) row.findViewById(R.id.item_school_vote_comment_goodNum)).getText().toString());

        row.findViewById(R.id.item_school_vote_comment_good).performClick();
        // The row is looked up again on every try because the like may rebind or replace the item
        // view found before it.
        Ui.waitUntil("the like", () -> "6".contentEquals(((TextView) row("剑桥的计算机太强了")
                .findViewById(R.id.item_school_vote_comment_goodNum)).getText()));
        assertTrue(get("/mobile/schoolv2/school_pk_comment?pk_id=9001&page=1&size=20").contains("\"praise\":\"6\",\"is_praised\":true"));

        // A second tap on the same button takes the like back; the row is found anew for the same
        // reason.
        row("剑桥的计算机太强了").findViewById(R.id.item_school_vote_comment_good).performClick();
        Ui.waitUntil("the unlike", () -> "5".contentEquals(((TextView) row("剑桥的计算机太强了")
                .findViewById(R.id.item_school_vote_comment_goodNum)).getText()));
        assertTrue(get("/mobile/schoolv2/school_pk_comment?pk_id=9001&page=1&size=20").contains("\"praise\":\"5\",\"is_praised\":false"));
    }
}
