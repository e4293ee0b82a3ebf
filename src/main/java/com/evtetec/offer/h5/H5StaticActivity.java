/*
 * Web screen whose content is chosen by a type string. PageFactory turns the type into a Page that
 * supplies the title, the URL, an optional toolbar menu listener and a menu resource. The type
 * comes from the static_h5_type intent extra or from saved state, and it is saved again so a
 * recreated screen rebuilds the same page.
 */
package com.evtetec.offer.h5;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import com.evtetec.offer.app.component.OFRBaseH5Activity;

import app.h5page.Page;
import app.h5page.PageFactory;

/**
 * H5
 *
 */
public class H5StaticActivity extends OFRBaseH5Activity {

    protected Page staticPage;
    protected String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = (savedInstanceState != null ? savedInstanceState.getString("static_h5_type")
                : getIntent().getStringExtra("static_h5_type"));

        staticPage = PageFactory.create(this, type);
        // An unknown type yields no page, so nothing is loaded, no title is set and
        // onCreateOptionsMenu inflates no menu.
        if (staticPage != null) {
            setTitleBarText(staticPage.getTitle());
            loadUrl(staticPage.getUrl());

            Toolbar.OnMenuItemClickListener listener = staticPage.getMenuListener();
            if (listener != null) {
                toolbar.setOnMenuItemClickListener(listener);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int menuRes = staticPage != null ? staticPage.getMenuRes() : 0;
        // A value of zero or less means the page has no menu.
        if (menuRes > 0) {
            getMenuInflater().inflate(menuRes, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("static_h5_type", type);
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getPageName() {
        // Builds a fresh Page from the stored type instead of reusing staticPage, and returns null
        // when the type has no page.
        Page page = PageFactory.create(this, type);
        if (page != null) {
            return page.getTitle();
        }
        return null;
    }
}
