/*
 * Shows the signed-in user's consultants in a list headed by a status image, title and tip. On
 * create, the activity sets up a close-style toolbar, looks up its views and asks a
 * ConsultantListPresenter to load data; the presenter answers through showConsultants. Tapping the
 * appraise action on a row opens ConsultantScoreActivity for a result, passing the row's id and
 * bsid, and records an analytics event.
 */
package com.evtetec.offer.consultant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;

import app.consultant.list.ConsultantListAdapter;
import presenter.ConsultantListPresenter;
import presenter.ConsultantListView;
import app.region.ListUtils;

import com.evtetec.model.consultant.ConsultantListDetail;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;

import java.util.List;

public class ConsultantListActivity extends OFRBaseActivity implements ConsultantListView {

    private RecyclerView consultantList;

    private TextView titleView;

    private TextView tipView;

    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultant_list);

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

        consultantList = (RecyclerView) findViewById(R.id.consultant_list);
        titleView = (TextView) findViewById(R.id.consultant_title);
        tipView = (TextView) findViewById(R.id.consultant_tip);
        imageView = (ImageView) findViewById(R.id.consultant_img);

        // The presenter is given this activity as its view, so loaded data comes back through
        // showConsultants; it is not kept in a field, and the loading indicator is passed so the
        // presenter can show progress during the request.
        ConsultantListPresenter presenter = new ConsultantListPresenter(this);
        presenter.loadConsultants(getLoadingIndicator());
    }

    /**
     * The status header is filled on every call, even when the list is empty, so status must not
     * be null here.
     */
    @Override
    public void showConsultants(List<ConsultantListDetail.Consultant> consultantList, ConsultantListDetail.Status status) {
        getImageLoader().load(status.image).into(imageView);
        titleView.setText(status.title);
        tipView.setText(status.detail);

        // An empty list hides the RecyclerView entirely, leaving only the status image, title and
        // tip visible.
        if(ListUtils.isEmpty(consultantList)) {
            this.consultantList.setVisibility(View.GONE);
        } else {
            this.consultantList.setVisibility(View.VISIBLE);
            // A fresh layout manager and adapter are installed on each call, so a repeated
            // callback replaces the previous rows rather than appending to them.
            this.consultantList.setHasFixedSize(true);

            LinearLayoutManager orderParceslLayoutManager = new LinearLayoutManager(this);
            this.consultantList.setLayoutManager(orderParceslLayoutManager);

            // The listener receives the consultant's numeric id and bsid from the adapter and
            // turns them into the score screen's launch extras.
            ConsultantListAdapter consultantListAdapter = new ConsultantListAdapter(this, consultantList, new ConsultantListAdapter.AppraiseListener() {
                @Override
                public void onAppraise(int id, int bsid) {
                    Intent intent = new Intent(ConsultantListActivity.this, ConsultantScoreActivity.class);
                    // Both ids are sent as strings because ConsultantScoreActivity reads them back
                    // with getStringExtra.
                    intent.putExtra("id", String.valueOf(id));
                    intent.putExtra("bsid", String.valueOf(bsid));
                    // Request code 1 pairs with ConsultantScoreActivity, which returns RESULT_OK
                    // with a "star_level" extra once a score has been submitted.
                    startActivityForResult(intent, 1);

                    // 统计埋点
                    Analytics.track(getApplication() , ConsultantListActivity.this.getClass().getSimpleName() , "myadviser_appraise");
                }
            });
            this.consultantList.setAdapter(consultantListAdapter);
        }
    }
}
