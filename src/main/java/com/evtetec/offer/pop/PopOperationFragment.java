/*
 * Base for pop-up pager pages, holding a page URL that subclasses set in onLazyLoad and
 * PopListActivity reads on close.
 */
package com.evtetec.offer.pop;

import com.evtetec.offer.app.component.OFRBaseLazyFragment;

public abstract class PopOperationFragment extends OFRBaseLazyFragment {

    private String pageUrl;

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String url) {
        pageUrl = url;
    }
}
