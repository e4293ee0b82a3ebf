/*
 * Shows one visa material detail as HTML in the inherited web view. onCreate reads a title and id
 * from the launching intent, or from the saved bundle after recreation, sets the title bar,
 * enables pinch zoom without on-screen buttons, and builds a MaterialDetailPresenter with them.
 * loadHtml is the MaterialDetailView callback that renders the content string. onSaveInstanceState
 * writes the presenter's title and id back under the same keys, so a recreated activity restores
 * them.
 */
package com.evtetec.offer.visa;

import android.os.Bundle;

import com.evtetec.offer.app.component.OFRBaseH5Activity;

import mvp.MaterialDetailPresenter;
import mvp.MaterialDetailView;

public class VisaMaterialDetailActivity extends OFRBaseH5Activity implements MaterialDetailView {
    private MaterialDetailPresenter detailPresenter;


    @Override
    public void loadHtml(String content) {
        // The content is loaded as data with no base or history URL, typed as UTF-8 text/html.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = "";
        String id = "";
        // The bundle is null only on first creation; on recreation the keys written in
        // onSaveInstanceState are read instead of the intent.
        if (savedInstanceState == null) {
            name = getIntent().getStringExtra("visa_material_detail_title");
            id = getIntent().getStringExtra("visa_material_detail_id");
        } else {
            name = savedInstanceState.getString("visa_material_detail_title");
            id = savedInstanceState.getString("visa_material_detail_id");
        }
        setTitleBarText(name);

        //webview实现缩放主要分为两种，一种是双指缩放，另一种则是内置缩放控件
        //支持双指缩放
        webView.getSettings().setSupportZoom(true);
        //设置此属性，可任意比例缩放，即控制是否启用内置缩放机制
        webView.getSettings().setBuiltInZoomControls(true);
        //不显示webview缩放按钮
        webView.getSettings().setDisplayZoomControls(false);

        detailPresenter = new MaterialDetailPresenter(this, name, id);

        //绑定
        detailPresenter.attach(getLoadingIndicator());

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (detailPresenter != null) {
            outState.putString("visa_material_detail_title", detailPresenter.getTitle());
            outState.putString("visa_material_detail_id", detailPresenter.getId());
        }
        super.onSaveInstanceState(outState);

    }
}
