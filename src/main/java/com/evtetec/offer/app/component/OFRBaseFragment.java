/*
 * Fragment counterpart of OFRBaseActivity. The loading dialog is tied to the fragment's view
 * lifecycle rather than the fragment's: it is hidden and dropped in onDestroyView, and built again
 * on the next request.
 */
package com.evtetec.offer.app.component;

import androidx.fragment.app.FragmentTransaction;

import com.evtetec.core.app.component.BaseCoreFragment;

import app.login.LoadingDialogView;
import app.view.LoadingView;

/**
 * Base of the app's fragments: a loading dialog for presenters and fragment transactions that
 * wait until the fragment is visible.
 */
public abstract class OFRBaseFragment extends BaseCoreFragment {

    private LoadingView loadingView;

    /**
     * The loading indicator handed to presenters, shown over the host activity.
     */
    protected LoadingView getLoadingIndicator() {
        if (loadingView == null) {
            // The dialog is built on getActivity2(), not on the fragment itself.
            loadingView = new LoadingDialogView(getActivity2());
        }
        return loadingView;
    }

    public void commitTransaction(FragmentTransaction transaction) {
        runOrQueue(transaction);
    }

    /**
     * Hides and drops the loading indicator; runs when the view is destroyed.
     */
    protected void releasePresenter() {
        if (loadingView != null) {
            loadingView.hide();
            // Clearing the field makes a recreated view get a fresh dialog from
            // getLoadingIndicator instead of reusing the hidden one.
            loadingView = null;
        }
    }

    @Override
    public void onDestroyView() {
        releasePresenter();
        super.onDestroyView();
    }
}
