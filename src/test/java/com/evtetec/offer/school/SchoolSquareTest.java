/*
 * Exercises the school tab of the home screen under Robolectric with the Backend rule's server.
 * setUp signs in, saves wish country 44 and opens HomeActivity on that tab, waiting for the
 * recommend list. Tests find views by exact text with depth-first searches, climb from a text to
 * its list item view and click it, then read the intent Started.next recorded. Where the next
 * screen is checked, they build that activity from the intent by hand. The recommend list and each
 * rank tab's list share a view id and are told apart by type. scrollToText and findExact also
 * serve SchoolPkTest.
 */
package com.evtetec.offer.school;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evtetec.hfrecyclerview.HFRecyclerView;
import com.evtetec.model.wishcountry.WishCountry;
import com.evtetec.offer.R;
import com.evtetec.offer.home.HomeActivity;
import com.evtetec.offer.school.destination.DestinationActivity;
import com.evtetec.offer.school.schoolinfo.SchoolInfoActivity;
import com.evtetec.offer.school.vote.SolnoTiaActivity;
import com.evtetec.offer.school.votelist.SolnoTiaListActivity;
import com.evtetec.offer.testing.AppState;
import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Started;
import com.evtetec.offer.testing.Ui;
import com.evtetec.offer.view.FlingCard.SwipeFlingAdapterView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.storage.PrefsMigration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The school square on the home screen's school tab: the recommend list, the rank tabs with
 * their filters and paging, the major filter, a destination city page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class SchoolSquareTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;
    private HomeActivity home;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppState.pastSplash(app);
        AppState.signIn(app, backend.store(), "1001");
        // The saved id 44 is what the PK list link later passes as its country_id.
        PrefsMigration.getUserPrefs().saveWishCountry(app, new WishCountry(44, "英国", "United Kingdom", ""));
        Intent intent = new Intent(app, HomeActivity.class);
        intent.putExtra("pager_item", "学校广场");
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        Ui.waitUntil("the recommend list", () -> Ui.findText(home, "伦敦大学学院") != null);
    }

    /** Scrolls the list row by row until a shown view with that id is laid out, waiting for cells that come late. */
    private static View scrollToView(RecyclerView list, int id) {
        // A one-slot array holds the result because the lambda can only assign to effectively
        // final variables through a holder.
        View[] found = new View[1];
        Ui.waitUntil("the view " + id, () -> {
            // Each attempt scrolls through every position, idling so the item binds. It stops at
            // the first view with the id that isShown, which excludes views under a hidden parent.
            // Cells that load late are caught by a later attempt.
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                Ui.idle();
                View v = list.findViewById(id);
                if (v != null && v.isShown()) {
                    found[0] = v;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static View row(TextView text) {
        View v = text;
        // Stops at the nearest RecyclerView ancestor, so a text in a nested list yields that inner
        // list's item view; with no RecyclerView above, it returns the topmost view reached.
        while (v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** A visible TextView under root whose text is exactly text, or null. */
    static TextView findExact(View root, String text) {
        // Subtrees that are INVISIBLE or GONE are skipped whole. The search runs depth-first in
        // child order and returns the first match, and the match is exact, so a longer text
        // containing the wanted one is not found.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findExact(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A TextView under root whose text is exactly text, shown or not (card labels), or null. */
    static TextView findAny(View root, String text) {
        // The same depth-first exact search as findExact but with no visibility check, so it also
        // finds texts in hidden views.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findAny(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the list row by row until a text shows, as a user scrolls to it. */
    static TextView scrollToText(RecyclerView list, String text) {
        // The check comes before each scroll, so a text already on screen is returned without
        // moving the list. After scrolling to the last position one final check runs; an empty
        // adapter gets only that check.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView found = findExact(list, text);
            if (found != null) {
                return found;
            }
            list.scrollToPosition(i);
            Ui.idle();
        }
        return findExact(list, text);
    }

    /** The recommend tab's list. */
    private RecyclerView recommendList() {
        return findRecommend(home.getWindow().getDecorView());
    }

    private static RecyclerView findRecommend(View root) {
        // The rank tab lists use the same id but are HFRecyclerViews, so excluding that type
        // leaves the recommend list; the first match in depth-first order is returned, or null.
        if (root.getId() == R.id.school_list_rv && !(root instanceof HFRecyclerView)) {
            return (RecyclerView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecommend(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list of the rank tab now shown. */
    private HFRecyclerView rankList() {
        ViewPager pager = home.findViewById(R.id.schools_viewpager);
        View page = null;
        // The ViewPager keeps neighbouring pages as children too; the page on screen is the one
        // whose left edge equals the pager's scroll offset. Returns null until such a page holds
        // an HFRecyclerView.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            HFRecyclerView list = child.findViewById(R.id.school_list_rv) instanceof HFRecyclerView
                    ? (HFRecyclerView) child.findViewById(R.id.school_list_rv) : null;
            if (list != null && child.getLeft() - pager.getScrollX() == 0) {
                return list;
            }
        }
        return null;
    }

    private HFRecyclerView openQsTab() {
        ViewPager pager = home.findViewById(R.id.schools_viewpager);
        // Without smooth scrolling the page lands at once, so rankList finds it at offset zero.
        pager.setCurrentItem(1, false);
        // More than one item means schools have arrived after the filter row.
        Ui.waitUntil("the QS list", () -> rankList() != null && rankList().getAdapter() != null
                && rankList().getAdapter().getItemCount() > 1 && Ui.findText(rankList(), "帝国理工学院") != null);
        return rankList();
    }

    /** Scrolls to the end and lets the scroll settle, as a fling to the bottom does. */
    private static void scrollToEnd(HFRecyclerView list) {
        list.scrollToPosition(list.getLayoutManager().getItemCount() - 1);
        Ui.idle();
        // scrollToPosition alone reports no scroll state, so the idle state is passed in directly;
        // this is what makes the list ask for its next page in the paging test.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void aSchoolOfTheRecommendListOpensItsPage() {
        row(Ui.findText(home, "伦敦大学学院")).performClick();

        Intent next = Started.next(app, SchoolInfoActivity.class);
        assertNotNull(next);
        assertEquals(10004, next.getIntExtra("com.evtetec.offerschool_info_id", -1));
    }

    @Test
    public void aRankTabListsTwentyAPageUntilTheEnd() {
        HFRecyclerView list = openQsTab();
        // The filter row, then the first 20 schools, best ranked first.
        assertEquals(21, list.getAdapter().getItemCount());
        assertTrue(backend.requested("GET", "/mobile/schoolv2/school_list"));

        scrollToEnd(list);
        // 23 is the filter row plus 22 schools, so the second page added two.
        Ui.waitUntil("the second page", () -> list.getAdapter().getItemCount() == 23);
        assertTrue(backend.requests().toString().contains("page=2"));

        // The footer follows the last school.
        list.scrollToPosition(list.getLayoutManager().getItemCount());
        Ui.idle();
        // The footer text is found only once the scroll past the last school has laid it out.
        assertNotNull(Ui.findText(list, "到底了"));
        // A further fling to the end must not change the count once the footer has shown.
        scrollToEnd(list);
        Ui.idle();
        assertEquals(23, list.getAdapter().getItemCount());
    }

    @Test
    public void aRankFilterChangesTheList() {
        HFRecyclerView list = openQsTab();
        assertEquals(21, list.getAdapter().getItemCount());

        // The filter option sits in the list's first row and is found by its exact text.
        findExact(list, "前10").performClick();

        // 5 items are the filter row plus four schools.
        Ui.waitUntil("the top ten", () -> list.getAdapter().getItemCount() == 5);
        assertNotNull(Ui.findText(list, "帝国理工学院"));
        assertNull(Ui.findText(list, "伦敦政治经济学院"));
        assertTrue(backend.requests().toString().contains("key_id=top10"));
    }

    @Test
    public void aMajorFilterShowsTheSchoolsTeachingIt() {
        RecyclerView list = recommendList();
        // Brings the major row into view; the nested school list is in the view tree only once
        // that row is bound.
        scrollToText(list, "计算机");
        RecyclerView schools = home.findViewById(R.id.item_school_tab_major_school);
        // The first major is chosen at first: the business schools show.
        Ui.waitUntil("the business schools", () -> findExact(schools, "牛津大学") != null);

        // The exact match picks the major tab itself, not a text that only contains it.
        findExact(list, "计算机").performClick();

        Ui.waitUntil("the computing schools", () -> findExact(schools, "剑桥大学") != null);
        assertNull(findExact(schools, "牛津大学"));
        assertTrue(backend.requests().toString().contains("key=cs"));
    }

    @Test
    public void aDestinationCityListsItsSchools() {
        RecyclerView list = recommendList();
        TextView london = null;
        // The city label may sit on a card that is not shown, so findAny is used while the list is
        // scrolled a row at a time until it appears.
        for (int i = 0; london == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Ui.idle();
            london = findAny(list, "伦敦");
        }
        assertNotNull(london);
        row(london).performClick();

        Intent next = Started.next(app, DestinationActivity.class);
        assertNotNull(next);
        assertEquals("london", next.getStringExtra("Destination_city"));

        // Started.next only returns the recorded intent, so the city screen is built from it here
        // to check what it loads.
        DestinationActivity city = Robolectric.buildActivity(DestinationActivity.class, next).setup().get();
        Ui.waitUntil("the city's schools", () -> Ui.findText(city, "伦敦政治经济学院") != null);
        assertEquals("伦敦有40多所高等院校", ((TextView) city.findViewById(R.id.school_city_tip)).getText().toString());
    }

    @Test
    public void theISchoolCellShowsItsSchoolAndExplainsItself() {
        View help = scrollToView(recommendList(), R.id.item_school_tab_ischool_help);
        assertNotNull(help);
        assertEquals("iSchool", ((TextView) recommendList().findViewById(R.id.item_school_tab_ischool_title)).getText().toString());
        help.performClick();
        Intent explained = Started.next(app, com.evtetec.offer.pop.PopISchoolHelpActivity.class);
        assertNotNull(explained);
        android.app.Activity pop = Robolectric.buildActivity(com.evtetec.offer.pop.PopISchoolHelpActivity.class, explained).setup().get();
        // isFinishing shows that the close button finished the pop activity rather than only
        // hiding a view.
        pop.findViewById(R.id.pop_ischool_help_close).performClick();
        assertTrue(pop.isFinishing());

        // UCL's cover, with the counts of its stored videos and photos, opens its page.
        View cover = scrollToView(recommendList(), R.id.item_ischools_ischool);
        // findViewById returns the first match in depth-first order, here the cell scrollToView
        // has just laid out.
        assertEquals("3", ((TextView) recommendList().findViewById(R.id.count_video)).getText().toString());
        assertEquals("5", ((TextView) recommendList().findViewById(R.id.count_picture)).getText().toString());
        cover.performClick();
        assertEquals(10004, Started.next(app, SchoolInfoActivity.class).getIntExtra("com.evtetec.offerschool_info_id", -1));
    }

    @Test
    public void theListOfPksOpensOne() {
        TextView all = (TextView) scrollToView(recommendList(), R.id.item_school_tab_pk_all);
        assertNotNull(all);
        all.performClick();

        Intent next = Started.next(app, SolnoTiaListActivity.class);
        assertNotNull(next);
        // The extra is the wish country id saved in setUp, passed as a string.
        assertEquals("44", next.getStringExtra("country_id"));
        SolnoTiaListActivity pks = Robolectric.buildActivity(SolnoTiaListActivity.class, next).setup().get();
        Ui.waitUntil("the PKs", () -> Ui.findText(pks, "牛津 VS 剑桥") != null);
        RecyclerView votes = pks.findViewById(R.id.vote_list);
        assertEquals(2, votes.getAdapter().getItemCount());

        row(Ui.findText(pks, "牛津 VS 剑桥")).performClick();

        // This id is the one SchoolPkTest opens its screen with.
        Intent pk = Started.next(app, SolnoTiaActivity.class);
        assertNotNull(pk);
        assertEquals("9001", pk.getStringExtra("school_pk_id"));
    }

    @Test
    public void thePkCardsStayWhileTheirImagesLoad() {
        SwipeFlingAdapterView cards = (SwipeFlingAdapterView) scrollToView(recommendList(), R.id.swipe_view);
        assertNotNull(cards);
        // the PKs come from their own request, so the cards may be added later
        Ui.waitUntil("the top PK card", () -> cards.getSelectedView() != null);
        // getSelectedView stays null until a card has been added, so the wait above guards this
        // read.
        View top = cards.getSelectedView();
        assertNotNull(top);

        // A card's image that lands asks for layout again: the same cards stay.
        cards.requestLayout();
        // Idling runs the layout pass just requested; assertSame then checks that the top card is
        // the same view instance, not rebuilt.
        Ui.idle();
        assertSame(top, cards.getSelectedView());
    }
}
