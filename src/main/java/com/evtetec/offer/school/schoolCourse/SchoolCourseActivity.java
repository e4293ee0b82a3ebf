/*
 * Shows a course detail screen. The toolbar becomes the action bar, with a close icon that
 * finishes the activity. The tip line and the action bar title come from the "school_course_tip"
 * and "school_course_title" intent extras, and the web view renders the HTML string from the
 * "school_course_info" extra.
 */
package com.evtetec.offer.school.schoolCourse;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evtetec.web.view.BaseWebView;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;

public class SchoolCourseActivity extends OFRBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_web);
        toolbar = this.findViewById(R.id.common_toolbar);

        // setSupportActionBar must run before the getSupportActionBar calls below, since those
        // calls configure the action bar that this toolbar becomes.
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.ic_close_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

         tipText=this.findViewById(R.id.school_course_tip);
        webView = this.findViewById(R.id.common_webview);
         tipText.setText(getIntent().getStringExtra("school_course_tip"));
         getSupportActionBar().setTitle(getIntent().getStringExtra("school_course_title"));
        webView.getSettings().setSupportZoom(true);//support zoom
        webView.getSettings().setBuiltInZoomControls(true);//enable built-in zoom
        webView.getSettings().setDisplayZoomControls(false);//hidden zoom button
        // The HTML arrives as a string, not a URL, and the null base URL gives any relative links
        // in it no page to resolve against.
        webView.loadDataWithBaseURL(null, getIntent().getStringExtra("school_course_info"), "text/html", "utf-8", null);

    }

    protected BaseWebView webView;
    private TextView tipText;
    protected Toolbar toolbar;
}
