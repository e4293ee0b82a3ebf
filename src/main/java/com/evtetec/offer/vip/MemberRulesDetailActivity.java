/*
 * Shows a membership rule's detail as HTML inside the base H5 activity's WebView. A rules id is
 * taken from the intent, or from saved state after recreation, and given to RulesPresenter. The
 * presenter loads with the shared loading indicator and hands the markup back through
 * showRulesHtml.
 */
package com.evtetec.offer.vip;

import android.os.Bundle;

import app.vip.RulesPresenter;
import app.vip.RulesView;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseH5Activity;

/**
 * 会员规则详情
 */

public class MemberRulesDetailActivity extends OFRBaseH5Activity implements RulesView {
    private RulesPresenter presenter;

    @Override
    public void showRulesHtml(String memberDetailHtml) {
        // The markup is loaded as a string with a null base URL, so the page gets an about:blank
        // origin and relative links in it have no base to resolve against.
        webView.loadDataWithBaseURL(null, memberDetailHtml, "text/html", "utf-8", null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String rulesType;
        if (savedInstanceState == null) {
            rulesType = getIntent().getStringExtra("vip_detail_id");
        } else {
            rulesType = savedInstanceState.getString("vip_detail_id");
        }

        setTitleBarText(getString(R.string.vip_detail));

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);

        presenter = new RulesPresenter(this, rulesType);
        presenter.loadRules(getLoadingIndicator());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (presenter != null) {
            // The id is saved under the key onCreate reads after recreation, and only when the
            // presenter exists.
            outState.putString("vip_detail_id", presenter.getType());
        }

        super.onSaveInstanceState(outState);
    }
}
