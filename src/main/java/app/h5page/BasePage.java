/*
 * Base for the H5 pages that keeps the Context subclasses use for titles and URLs, and defaults to
 * no toolbar menu (a null listener and resource 0).
 */
package app.h5page;

import android.content.Context;

import androidx.appcompat.widget.Toolbar;

public abstract class BasePage implements Page {

    protected final Context context;

    BasePage(Context context) {
        this.context = context;
    }

    @Override
    public Toolbar.OnMenuItemClickListener getMenuListener() {
        return null;
    }

    @Override
    public int getMenuRes() {
        return 0;
    }
}
