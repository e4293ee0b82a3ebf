/*
 * Supplies the shared plumbing for app screens on top of BaseCoreActivity. It provides a lazily
 * created loading dialog, fragment commits routed through the inherited runOrQueue, and thin
 * wrappers over the support action bar. The dialog lives as long as the activity and is hidden in
 * onDestroy before the superclass tears the activity down.
 */
package com.evtetec.offer.app.component;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.evtetec.core.app.component.BaseCoreActivity;

import app.login.LoadingDialogView;
import app.view.LoadingView;

/**
 * Base of the app's screens: a loading dialog for presenters, fragment transactions that wait
 * until the screen is visible, and the toolbar as action bar.
 */
public abstract class OFRBaseActivity extends BaseCoreActivity {

    private LoadingView loadingView;

    /**
     * The loading indicator handed to presenters; one dialog per screen.
     */
    protected LoadingView getLoadingIndicator() {
        if (loadingView == null) {
            // Created only on first request, so screens that never load anything never build a
            // dialog.
            loadingView = new LoadingDialogView(this);
        }
        return loadingView;
    }

    /**
     * Commits now while the screen is visible, otherwise when it is visible again.
     */
    public void commitTransaction(FragmentTransaction transaction) {
        runOrQueue(transaction);
    }

    protected void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    protected ActionBar getToolbarHelper() {
        return getSupportActionBar();
    }

    @Override
    protected void onDestroy() {
        // Only screens that asked for an indicator have one to hide. Hiding happens before
        // super.onDestroy, while the window still exists.
        if (loadingView != null) {
            loadingView.hide();
        }
        super.onDestroy();
    }
}
