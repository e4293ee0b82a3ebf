/*
 * Hosts the consultant scoring form as a full screen. It reads the "id" and "bsid" extras it was
 * started with and places a ConsultantScoreFragment into its container in the "me" window mode
 * with an empty finish step. When the fragment reports a submitted star level, the activity stores
 * it as its RESULT_OK result for the caller.
 */
package com.evtetec.offer.consultant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;

public class ConsultantScoreActivity extends OFRBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_consultant);

        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.ic_close_black);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The extras are read as strings, matching how ConsultantListActivity writes them; if they
        // are absent, null is passed on to the fragment.
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        String bsid = intent.getStringExtra("bsid");

        FragmentManager fragmentManager = getSupportFragmentManager();
        // "window_type_param_me" selects the fragment's non-popup analytics and share ids; the
        // finish step is only read on the popup path.
        ConsultantScoreFragment fragment = ConsultantScoreFragment.newInstance(id, bsid, "window_type_param_me", "");
        fragment.setStarListener(new ConsultantScoreFragment.StarLevelListener() {
            @Override
            public void onStarLevel(int level) {
                // The result is set but the activity does not finish, so the caller receives the
                // star level only after the user closes the screen.
                Intent intent = new Intent();
                intent.putExtra("star_level", level);
                setResult(RESULT_OK, intent);
            }
        });
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.evaluation_consultant_contain, fragment);
        // The transaction goes through the base activity's commitTransaction helper instead of
        // calling commit directly.
        commitTransaction(transaction);
    }
}
