/*
 * Drives a school's subject list under Robolectric against a test backend. setUp signs user 1001
 * in, opens school 10004's info page and taps its see-all link. It then builds
 * SchoolSubjectListActivity from the intent that link queued and waits until the first major's
 * masters are listed. Each test starts from that shared screen. The tests tap a major tag, move
 * the degree spinner, empty and restore the school's seeded subjects under a live fragment, and
 * rebuild the screen over a template list with an empty-valued entry. They assert on the rows
 * shown and on the backend's request log.
 */
package com.evtetec.offer.school;

import android.app.Application;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.offer.R;
import com.evtetec.offer.school.schoolinfo.SchoolInfoActivity;
import com.evtetec.offer.school.schoolsubjectlist.SchoolSubjectListActivity;
import com.evtetec.offer.school.schoolsubjectlist.schoolsubject.SchoolSubjectFragment;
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
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A school's subjects as its page's "see all" link opens them: a degree chooser (masters by
 * major, bachelors in one list) and the major tags filtering the masters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class SchoolSubjectsTest {

    /**
     * A JUnit rule, so each test gets its own backend: the setup signs in against its store, and
     * the tests read its request log.
     */
    @Rule
    public final Backend backend = new Backend();

    private Application app;
    /**
     * The list screen reached through the school page; every test begins with the first major's
     * masters shown on it.
     */
    private SchoolSubjectListActivity subjects;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The splash is marked as passed before any screen opens, and user 1001 is signed in so
        // the pages load as a signed-in user.
        AppState.pastSplash(app);
        AppState.signIn(app, backend.store(), "1001");

        Intent intent = new Intent(app, SchoolInfoActivity.class);
        // School 10004 is the id asserted again on the list's intent below and used in every
        // request path the tests check.
        intent.putExtra("com.evtetec.offerschool_info_id", 10004);
        SchoolInfoActivity page = Robolectric.buildActivity(SchoolInfoActivity.class, intent).setup().get();
        RecyclerView cells = page.findViewById(R.id.school_info_rl);
        // The cells load asynchronously, so the wait for the exact school name keeps the scroll
        // for the link from running over an empty list.
        Ui.waitUntil("the school's cells", () -> SchoolSquareTest.findExact(cells, "伦敦大学学院") != null);
        // UCL keeps 28 subjects (4 of them the search's), as the list's route serves them.
        TextView all = SchoolSquareTest.scrollToText(cells, "查看全部28个专业");
        assertNotNull(all);
        all.performClick();

        // Started.next takes the intent the click queued, so the test builds the list itself from
        // it; -1 is returned only if school_id_param is missing.
        Intent next = Started.next(app, SchoolSubjectListActivity.class);
        assertNotNull(next);
        assertEquals(10004, next.getIntExtra("school_id_param", -1));
        subjects = Robolectric.buildActivity(SchoolSubjectListActivity.class, next).setup().get();
        Ui.waitUntil("the first major's masters", () -> Ui.findText(subjects, "会计与金融硕士") != null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measures for the chooser's label
    public void theMastersAreListedByMajor() {
        Spinner degrees = subjects.findViewById(R.id.school_subject_degreename);
        assertEquals("硕士", degrees.getSelectedItem());
        // the chooser's label stays whole beside its arrow
        TextView label = (TextView) degrees.getSelectedView();
        // The room the text may use is the width less the compound padding, which covers the arrow
        // drawable; a line wider than that runs under the arrow and fails the loop.
        int room = label.getWidth() - label.getCompoundPaddingLeft() - label.getCompoundPaddingRight();
        for (int line = 0; line < label.getLineCount(); line++) {
            assertTrue(label.getLayout().getLineWidth(line) <= room);
        }
        // The computing masters are absent before the tap, so their appearance afterwards proves
        // the tap refetched.
        assertNull(Ui.findText(subjects, "机器学习硕士"));

        RecyclerView majors = subjects.findViewById(R.id.school_major_rl);
        SchoolMediaTest.tap(majors, SchoolSquareTest.findExact(majors, "计算机"));

        Ui.waitUntil("the computing masters", () -> Ui.findText(subjects, "机器学习硕士") != null);
        assertNull(Ui.findText(subjects, "会计与金融硕士"));
        // The log must hold the filtered request: template 3 with major_id=2 is what the tapped
        // tag sends.
        assertTrue(backend.requests().toString().contains("/mobile/schoolv2/school/10004/subjects?template_id=3&major_id=2"));
    }

    @Test
    public void theDegreeChooserSwitchesToTheBachelors() {
        Spinner degrees = subjects.findViewById(R.id.school_subject_degreename);

        // Position 1 is the second seeded degree, the bachelors, whose request carries
        // template_id=6.
        degrees.setSelection(1);

        Ui.waitUntil("the bachelors", () -> Ui.findText(subjects, "会计与金融本科") != null);
        assertNull(Ui.findText(subjects, "会计与金融硕士"));
        assertTrue(backend.requests().toString().contains("/mobile/schoolv2/school/10004/subjects?template_id=6"));
    }

    @Test
    public void theBachelorsShowTheirEmptyMessageEachTimeARefreshFindsNone() {
        ((Spinner) subjects.findViewById(R.id.school_subject_degreename)).setSelection(1);
        Ui.waitUntil("the bachelors", () -> Ui.findText(subjects, "会计与金融本科") != null);
        // The first attached SchoolSubjectFragment is the bachelors list; get() throws and fails
        // the test if none is attached.
        SchoolSubjectFragment bachelors = (SchoolSubjectFragment) subjects.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof SchoolSubjectFragment).findFirst().get();
        // Read from the app's string resource, so the check follows the message's wording.
        String none = app.getString(R.string.error_empty_subject);
        // UCL's subjects as the school pages and the search keep them.
        com.google.gson.JsonObject bySchool = backend.store().seed("school").getAsJsonObject().getAsJsonObject("subjects");
        com.google.gson.JsonObject bySearch = backend.store().seed("search").getAsJsonObject().getAsJsonObject("subjects");
        // Both seeds lose school 10004 because the list could draw on either; the removed elements
        // are kept so they can be put back.
        com.google.gson.JsonElement listed = bySchool.remove("10004");
        com.google.gson.JsonElement searched = bySearch.remove("10004");
        // reloadData refetches inside the same fragment, which is the repeated refresh the test's
        // name is about.
        bachelors.reloadData();
        Ui.waitUntil("the empty message", () -> Ui.findText(bachelors.getView(), none) != null);

        // The same elements go back under the same key, and the next reload must show rows and
        // also drop the empty message.
        bySchool.add("10004", listed);
        bySearch.add("10004", searched);
        bachelors.reloadData();
        Ui.waitUntil("the bachelors again", () -> Ui.findText(bachelors.getView(), "会计与金融本科") != null);
        assertNull(Ui.findText(bachelors.getView(), none));

        // A second emptying proves the message comes back after rows were shown, not just on a
        // first empty load.
        bySchool.remove("10004");
        bySearch.remove("10004");
        bachelors.reloadData();
        Ui.waitUntil("the empty message again", () -> Ui.findText(bachelors.getView(), none) != null);
    }

    @Test
    public void aTemplateWithoutAListKeepsTheChooserInStepWithItsLists() {
        // A template whose value is empty between the masters and the bachelors: it has no list.
        com.google.gson.JsonObject school = backend.store().seed("school").getAsJsonObject();
        com.google.gson.JsonArray templates = school.getAsJsonArray("templates");
        com.google.gson.JsonObject none = new com.google.gson.JsonObject();
        none.addProperty("key", "9");
        none.addProperty("name", "博士");
        none.addProperty("value", "");
        com.google.gson.JsonArray withNone = new com.google.gson.JsonArray();
        withNone.add(templates.get(0));
        withNone.add(none);
        withNone.add(templates.get(1));
        // The new array replaces the seed's, so the valueless template sits between the original
        // first and second entries.
        school.add("templates", withNone);
        // A fresh list screen built from the same intent picks up the altered seed; the one from
        // setUp loaded before the change.
        SchoolSubjectListActivity again = Robolectric.buildActivity(SchoolSubjectListActivity.class, subjects.getIntent()).setup().get();
        Ui.waitUntil("the first major's masters", () -> Ui.findText(again, "会计与金融硕士") != null);
        Spinner degrees = again.findViewById(R.id.school_subject_degreename);

        // The last position must still name the bachelors and send template 6, so the empty-valued
        // entry cannot shift the positions against the template ids.
        degrees.setSelection(degrees.getCount() - 1);

        assertEquals("本科", degrees.getSelectedItem());
        Ui.waitUntil("the bachelors", () -> Ui.findText(again, "会计与金融本科") != null);
        assertTrue(backend.requests().toString().contains("/mobile/schoolv2/school/10004/subjects?template_id=6"));
    }
}
