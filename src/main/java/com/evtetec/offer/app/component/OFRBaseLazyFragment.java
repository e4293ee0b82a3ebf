/*
 * Combines three signals so that onLazyLoad runs once per view: the pager's visibility hint, the
 * view being ready, and resume. pendingVisible records whether the page should be showing,
 * lazyLoaded records whether the current view has already loaded, and tryLazyLoad is the single
 * gate both flags pass through.
 */
package com.evtetec.offer.app.component;

import android.os.Bundle;

/**
 * A pager page that loads its content once, when its view exists and it is the page shown:
 * at once for the page marked with setPendingVisible(true), otherwise when it first becomes
 * visible. A rebuilt view loads again.
 */
public abstract class OFRBaseLazyFragment extends OFRBaseFragment {

    private boolean pendingVisible;
    private boolean lazyLoaded;

    /**
     * Marks this page as the one shown first; called before the fragment is attached.
     */
    public void setPendingVisible(boolean pendingVisible) {
        this.pendingVisible = pendingVisible;
    }

    protected abstract void onLazyLoad();

    /**
     * After the subclass's onViewCreated has bound its views (onViewCreated itself is too early:
     * subclasses call super first).
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Handles the page that is visible from the start, whose visibility hint may have arrived
        // before any view existed.
        if (pendingVisible) {
            tryLazyLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Catches a visible page whose earlier attempts came before its view existed. lazyLoaded
        // keeps repeated resumes from loading again.
        if (pendingVisible) {
            tryLazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored even when false, so a page swiped away before its view exists does not load when
        // the view arrives.
        pendingVisible = isVisibleToUser;
        if (isVisibleToUser) {
            tryLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared so the next view of the same fragment instance loads its content again.
        lazyLoaded = false;
        super.onDestroyView();
    }

    private void tryLazyLoad() {
        // A visibility hint that arrives before the view exists returns here without setting the
        // flag, so onActivityCreated or onResume can retry later.
        if (lazyLoaded || getView() == null) {
            return;
        }
        lazyLoaded = true;
        onLazyLoad();
    }
}
