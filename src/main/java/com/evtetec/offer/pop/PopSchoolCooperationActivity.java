/*
 * Shows a single school-cooperation image, loaded from a URL extra with a placeholder; as a
 * PopDialog it closes by finishing.
 */
package com.evtetec.offer.pop;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatImageView;

import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;

public class PopSchoolCooperationActivity extends OFRBaseActivity implements PopDialog {

    @Override
    public void dismissPop() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_school_cooperation);
        AppCompatImageView imageView = (AppCompatImageView) findViewById(R.id.school_cooperation_img);
        // The extra key is the joined string "school_cooperationurl". A missing or empty extra
        // becomes "", so the loader always gets a non-null string.
        String url = TextUtils.isEmpty(getIntent().getStringExtra("school_cooperation" + "url")) ? "" :
                getIntent().getStringExtra("school_cooperation" + "url");
        getImageLoader().load(url).placeholder(R.mipmap.ic_placeholder_default).into(imageView);
    }
}
