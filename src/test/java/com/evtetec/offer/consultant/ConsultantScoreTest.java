/*
 * Walks one rating from the adviser list to the stored record. The row's rate button starts the
 * score screen for a result, passing the adviser's id and bsid. The test builds that screen from
 * the same intent, picks the top star, a tag and an over-long comment, and submits. It then checks
 * the result intent and the record the server stored under id:bsid.
 */
package com.evtetec.offer.consultant;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.offer.R;
import com.evtetec.offer.home.apply.ApplyTesting;
import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Ui;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.ServiceEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rating my adviser from "my advisers": the stars give the tip and the tags, the comment
 * stops at 100 characters, the rating is kept and the thanks (with a share card) shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultantScoreTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ApplyTesting.signedIn(app, backend.store(), "1001");
    }

    @Test
    public void starsTagsAndAHundredCharacterCommentAreSavedAndThanked() {
        ConsultantListActivity list = Robolectric.buildActivity(ConsultantListActivity.class).setup().get();
        Ui.waitUntil("the advisers", () -> "我的顾问".equals(((TextView) list.findViewById(R.id.consultant_title)).getText().toString()));
        RecyclerView advisers = list.findViewById(R.id.consultant_list);
        View li = ApplyTesting.row(advisers, "李老师");
        Ui.findButton(li, "评价").performClick();

        // getNextStartedActivityForResult also confirms the screen was started for a result, which
        // the result checks below rely on.
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        assertEquals("301", open.intent.getStringExtra("id"));
        assertEquals("9001", open.intent.getStringExtra("bsid"));
        ConsultantScoreActivity score = Robolectric.buildActivity(ConsultantScoreActivity.class, open.intent).setup().get();
        Ui.waitUntil("the adviser", () -> "李老师".equals(((TextView) score.findViewById(R.id.pop_consultant_name)).getText().toString()));
        View submit = score.findViewById(R.id.pop_consultant_evaluationSubmit);
        // Submit starts out disabled, before any star is chosen.
        assertTrue(!submit.isEnabled());

        View stars = score.findViewById(R.id.pop_consultant_evaluationRatingbar);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at x = 10000, far past the bar's right edge, sets the highest rating;
        // the result below shows it is 5 stars.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10000, 10, 0));
        assertEquals("非常满意", ((TextView) score.findViewById(R.id.pop_consultant_evaluationTip)).getText().toString());
        // The tag is looked up by its text inside the tag container, after the rating is set.
        TextView tag = Ui.findText(score.findViewById(R.id.pop_consultant_evaluationTag), "耐心细致");
        assertNotNull(tag);
        tag.performClick();

        EditText comment = score.findViewById(R.id.pop_consultant_evaluationETX);
        StringBuilder text = new StringBuilder();
        // The text is 120 digits, 0123456789 repeated, which is 20 more than the comment allows.
        for (int i = 0; i < 120; i++) {
            text.append(i % 10);
        }
        comment.setText(text);
        assertEquals(100, comment.getText().length());
        // With 100 characters entered, the counter reads 0.
        assertEquals("0", ((TextView) score.findViewById(R.id.pop_consultant_evaluationNum)).getText().toString());

        submit.performClick();
        View finish = score.findViewById(R.id.include_consultant_evaluation_finish);
        // Submission is asynchronous; the thanks view turning visible marks it done.
        Ui.waitUntil("the thanks", () -> finish.getVisibility() == View.VISIBLE);
        assertNotNull(Ui.findText(finish, "感谢您的评价"));
        assertEquals(Activity.RESULT_OK, shadowOf(score).getResultCode());
        assertEquals(5, shadowOf(score).getResultIntent().getIntExtra("star_level", -1));

        // Ratings are keyed by id and bsid joined with a colon, here 301:9001, matching the extras
        // checked above.
        JsonObject kept = ServiceEndpoints.ratings(backend.store()).get("301:9001");
        assertEquals("5", kept.get("advisor_level").getAsString());
        // The comment is stored cut to 100 characters, not as the 120 typed.
        assertEquals(100, kept.get("advisor_comments").getAsString().length());
        assertEquals("52", kept.getAsJsonArray("tag_ids").get(0).getAsString());
    }
}
