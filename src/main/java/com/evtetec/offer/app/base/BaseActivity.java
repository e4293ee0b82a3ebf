/*
 * Adds small per-screen helpers on top of OFRBaseActivity: a lazily built request tag, an
 * overridable title hook, and shortcuts for back handling and messages. The title hook is read
 * only in onPostCreate, after a subclass's onCreate has run.
 */
package com.evtetec.offer.app.base;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.evtetec.offer.app.component.OFRBaseActivity;

import app.util.ToastUtil;

/**
 * Base of the older screens: a request tag for presenters, a title hook for the action bar, back
 * handling and a plain message.
 */
public abstract class BaseActivity extends OFRBaseActivity {

    private String requestTag;

    /**
     * The tag this screen hands to its presenters; one per screen instance.
     */
    protected String getRequestTag() {
        if (requestTag == null) {
            // Built from the class name plus the hash code in hex, so a hash code of 255 gives a
            // tag ending in "@ff". Two open instances of the same screen therefore get different
            // tags unless their hash codes match.
            requestTag = getClass().getName() + "@" + Integer.toHexString(hashCode());
        }
        return requestTag;
    }

    /**
     * Title shown in the action bar once the screen has set its toolbar; null keeps the label.
     */
    protected String getToolbarTitle() {
        return null;
    }

    protected void handleBack() {
        // Delegates to the inherited handleBackPress, so subclasses can override this one hook.
        handleBackPress();
    }

    public void showMessage(String message) {
        ToastUtil.show(this, message);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Subclasses set the toolbar in onCreate, so the title is applied after it.
        ActionBar actionBar = getSupportActionBar();
        String title = getToolbarTitle();
        // Both checks matter: a screen that set no toolbar may have no action bar, and a null
        // title leaves the existing label in place.
        if (actionBar != null && title != null) {
            actionBar.setTitle(title);
        }
    }
}
