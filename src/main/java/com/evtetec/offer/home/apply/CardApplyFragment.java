/*
 * Application-stage card page: the shared card list from CardDetailsFragment, plus a mail box
 * button in a collapsing app bar and a toolbar menu that opens the mail box or the knowledge page.
 * As the app bar collapses, the button shrinks and fades with the offset fraction. Implementing
 * ApplyCardView is what makes the base class pick CardApplyPresenter, the apply refresh colour and
 * action, and the apply knowledge title.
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
import com.evtetec.offer.home.apply.mvp.CardApplyPresenter;

import offer.ui.ApplyCardView;
import task.TaskLauncher;
import listener.AppBarOffsetListener;

public class CardApplyFragment extends CardDetailsFragment<CardApplyPresenter>
                               implements ApplyCardView,
                                          View.OnClickListener,
                                          Toolbar.OnMenuItemClickListener {

    public static CardApplyFragment newInstance(boolean pendingVisible) {
        CardApplyFragment fragment = new CardApplyFragment();
        fragment.setPendingVisible(pendingVisible);
        return fragment;
    }

    /**
     * Launches a VIEW task whose URI points to the mails path, then logs the applyemail event
     * under this page's name.
     */
    public void openMailBox() {
        Task task = new Task.Builder()
            .setKeyType("VIEW")
            .setUri(new Uri.Builder().scheme("horizon").authority("51offer").appendPath("mails").build().toString())
            .build();
        TaskLauncher.launchTask(getContext(), task, getPageName());
        Analytics.track(getContext(), getPageName(), "applyemail");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.card_apply_my_mail_box) {
            openMailBox();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_apply, container, false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true only for the two handled items, so any other id falls through with false.
        int itemId = item.getItemId();
        if (itemId == R.id.my_mail_box) {
            openMailBox();
            return true;
        } else if (itemId == R.id.knowledge) {
            openKnowledge();
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // The base call must run first, because it finds the refresh layout and list that the card
        // page relies on.
        super.onViewCreated(view, savedInstanceState);
        // toolbar
        final Toolbar toolbar = view.findViewById(R.id.card_apply_toolbar);
        toolbar.inflateMenu(R.menu.menu_card_apply);
        toolbar.setOnMenuItemClickListener(this);
        final View myMailBox = view.findViewById(R.id.card_apply_my_mail_box);
        // listen
        myMailBox.setOnClickListener(this);
        AppBarLayout appBarLayout = view.findViewById(R.id.card_apply_appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                float fraction = getOffsetFraction(appBarLayout, offset);
                // menu item shows once the mail box button is fully collapsed
                toolbar.getMenu().getItem(0).setVisible(fraction <= 0f);
                // The software layer is set only while scale and alpha change, then reset to none
                // straight after.
                myMailBox.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                // Scale and alpha both follow the fraction: at 0 the button is invisible and
                // zero-sized, and at 1 it is full size.
                myMailBox.setScaleX(fraction);
                myMailBox.setScaleY(fraction);
                myMailBox.setAlpha(fraction);
                myMailBox.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
    }
}
