package com.evtetec.offer.school;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evtetec.model.UserInfo;
import com.evtetec.offer.R;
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
import static org.junit.Assert.assertTrue;

/**
 * A school's page as the school square opens it: the school's cells, the favourite star (kept
 * for the signed-in user, asking a signed-out user to sign in), the intro pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class SchoolPageTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppState.pastSplash(app);
    }

    private SchoolInfoActivity open(int schoolId) {
        Intent intent = new Intent(app, SchoolInfoActivity.class);
        intent.putExtra("com.evtetec.offerschool_info_id", schoolId);
        SchoolInfoActivity page = Robolectric.buildActivity(SchoolInfoActivity.class, intent).setup().get();
        Ui.waitUntil("the school's cells", () -> SchoolSquareTest.findExact(page.findViewById(R.id.school_info_rl), "伦敦大学学院") != null);
        return page;
    }

    private static void tapStar(SchoolInfoActivity page) {
        Toolbar toolbar = page.findViewById(R.id.school_info_toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_star_action, 0));
    }

    private String favourites(UserInfo user) throws Exception {
        URL url = new URL(backend.baseUrl() + "/mobile/user/users/me/favorite/schools?page=1&size=10&uid="
                + user.uid + "&token=" + user.token);
        try (InputStream in = url.openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void theSchoolPageShowsTheSchool() {
        AppState.signIn(app, backend.store(), "1001");

        SchoolInfoActivity page = open(10004);

        assertNotNull(SchoolSquareTest.findExact(page.findViewById(R.id.school_info_rl), "University College London"));
        assertNotNull(SchoolSquareTest.findExact(page.findViewById(R.id.school_info_rl), "学校概况"));
        assertTrue(backend.requests().toString().contains("/mobile/schoolv2/new_schools/10004?page=2"));
    }

    @Test
    public void theFavouriteIsKeptForTheSignedInUser() throws Exception {
        UserInfo user = AppState.signIn(app, backend.store(), "1001");
        SchoolInfoActivity page = open(10004);
        assertFalse(favourites(user).contains("\"school_id\":10004"));

        tapStar(page);
        Ui.waitUntil("the favourite", () -> backend.requested("POST", "/mobile/user/users/me/favorite/schools"));
        Ui.idle();
        assertTrue(favourites(user).contains("\"school_id\":10004"));

        tapStar(page);
        Ui.waitUntil("the removal", () -> backend.requested("DELETE", "/mobile/user/users/me/favorite/schools"));
        Ui.idle();
        assertFalse(favourites(user).contains("\"school_id\":10004"));
    }

    @Test
    public void theFavouriteNeedsSignIn() {
        SchoolInfoActivity page = open(10004);

        tapStar(page);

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
        assertEquals("10004", next.getStringExtra("com.evtetec.offerschool_info_id"));
        SchoolInfoIntroduceActivity intro = Robolectric.buildActivity(SchoolInfoIntroduceActivity.class, next).setup().get();
        Ui.waitUntil("the intro pages", () -> Ui.findText(intro, "校园设施") != null);
    }
}
