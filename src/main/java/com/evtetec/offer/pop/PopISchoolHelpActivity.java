/*
 * Pop-up screen that shows a single help image loaded from a fixed remote address, with a
 * placeholder while it loads. It finishes when its close button is tapped, and dismissPop is the
 * PopDialog way to close it.
 */
package com.evtetec.offer.pop;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;

public class PopISchoolHelpActivity extends OFRBaseActivity implements PopDialog {

    private AppCompatImageView helpImageView;

    private final String imageUrl = "https://static.example/app/2018-01-02/whatsischool.png";

    @Override
    public void dismissPop() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_ischool_help);
        helpImageView = findViewById(R.id.ischool_help);
        getImageLoader().load("https://static.example/app/2018-01-02/whatsischool.png")
            .placeholder(R.drawable.bitmap_placeholder_default).into(helpImageView);
        findViewById(R.id.pop_ischool_help_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPop();
            }
        });
    }
}
