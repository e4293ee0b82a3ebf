/*
 * School-picking card page: the shared card list from CardDetailsFragment plus two entry buttons,
 * smart pick and adviser pick, inside a tool container that shrinks and fades as the app bar
 * collapses. The toolbar menu offers the same two actions plus the knowledge page. Its first two
 * items show only once the collapse fraction reaches zero, so the actions stay reachable after the
 * container vanishes. Implementing ChooseCardView makes the base class pick
 * CardPickSchoolPresenter and the pick colour, refresh action and knowledge title.
 */
package com.evtetec.offer.home.apply;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import analytics.Analytics;

import com.google.android.material.appbar.AppBarLayout;
import com.evtetec.model.Task;
import com.evtetec.offer.R;
import com.evtetec.offer.home.apply.mvp.CardPickSchoolPresenter;

import offer.ui.ChooseCardView;
import task.TaskLauncher;
import listener.AppBarOffsetListener;

public class CardPickSchoolFragment extends CardDetailsFragment<CardPickSchoolPresenter>
                                    implements ChooseCardView,
                                               View.OnClickListener,
                                               Toolbar.OnMenuItemClickListener {

    public static CardPickSchoolFragment newInstance(boolean pendingVisible) {
        CardPickSchoolFragment fragment = new CardPickSchoolFragment();
        fragment.setPendingVisible(pendingVisible);
        return fragment;
    }

    public void openAdviser() {
        // Unlike the smart pick task, this one carries a title from the adviser_pick_school
        // string. It opens the consult path and logs pservice.
        Task task = new Task.Builder()
            .setKeyType("VIEW")
            .setTitle(getString(R.string.adviser_pick_school))
            .setUri(new Uri.Builder().scheme("horizon").authority("51offer").appendPath("consult").build().toString())
            .build();
        TaskLauncher.launchTask(getContext(), task, getPageName());
        Analytics.track(getContext(), getPageName(), "pservice");
    }

    public void openSmartPickSchool() {
        // Launches a VIEW task for the pick_school path and logs aischool.
        Task task = new Task.Builder()
            .setKeyType("VIEW")
            .setUri(new Uri.Builder().scheme("horizon").authority("51offer").appendPath("pick_school").build().toString())
            .build();
        TaskLauncher.launchTask(getContext(), task, getPageName());
        Analytics.track(getContext(), getPageName(), "aischool");
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by id; any other id does nothing.
        int id = v.getId();
        if (id == R.id.card_smart_pick_school) {
            openSmartPickSchool();
        } else if (id == R.id.card_adviser_pick_school) {
            openAdviser();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_pick_school, container, false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true only for the three handled items; any other id falls through with false.
        int itemId = item.getItemId();
        if (itemId == R.id.smart_pick_school) {
            openSmartPickSchool();
            return true;
        } else if (itemId == R.id.adviser_pick_school) {
            openAdviser();
            return true;
        } else if (itemId == R.id.knowledge) {
            openKnowledge();
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // The base setup runs first, so the card list and refresh layout exist before the toolbar
        // and app bar are wired.
        super.onViewCreated(view, savedInstanceState);
        // toolbar
        final Toolbar toolbar = view.findViewById(R.id.card_pick_school_toolbar);
        toolbar.inflateMenu(R.menu.menu_card_pick_school);
        toolbar.setOnMenuItemClickListener(this);
        // tool container
        final View toolContainer = view.findViewById(R.id.card_pick_tool_container);
        // appbar
        AppBarLayout appBarLayout = view.findViewById(R.id.card_pick_school_appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                float fraction = getOffsetFraction(appBarLayout, offset);
                // menu items show once the tool container is fully collapsed
                toolbar.getMenu().getItem(0).setVisible(fraction <= 0f);
                // Both items switch together, so they appear and disappear as one while the
                // container fades.
                toolbar.getMenu().getItem(1).setVisible(fraction <= 0f);
                // The whole container is scaled and faded rather than each button, so both buttons
                // shrink together; the software layer is dropped right after.
                toolContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                toolContainer.setScaleX(fraction);
                toolContainer.setScaleY(fraction);
                toolContainer.setAlpha(fraction);
                toolContainer.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        // listen
        view.findViewById(R.id.card_smart_pick_school).setOnClickListener(this);
        // Both buttons are bound to this fragment's onClick, which tells them apart by id.
        view.findViewById(R.id.card_adviser_pick_school).setOnClickListener(this);
    }
}
