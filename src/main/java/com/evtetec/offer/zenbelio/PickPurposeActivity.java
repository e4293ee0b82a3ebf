/*
 * Shows the purpose list held by PickSchoolPresenter in a RecyclerView, with an empty view, an
 * optional bottom banner and a menu entry that opens the profile. onCreate wires the views and
 * creates the presenter, whose getPurposes() list is handed to the adapter. onResume asks the
 * presenter to load, and the presenter answers through the PickSchoolView methods, mainly
 * setSubmitEnabled, which refreshes the adapter and switches between the list and the empty view.
 * The bottom banner is read from the presenter both there and on every scroll. Leaving by back or
 * by the toolbar arrow sends a local refresh broadcast before finishing.
 */
package com.evtetec.offer.zenbelio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.decoration.TopSpacingDecoration;
import app.pick.PickSchoolPresenter;
import app.pick.PickSchoolView;
import adapter.PickResultAdapter;
import analytics.Analytics;
import task.TaskLauncher;

import com.evtetec.model.Task;
import com.evtetec.model.apply.Banner;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.make_appointment.MakeAppointmentActivity;

/**
 * Every field is assigned in onCreate, and the view callbacks below use presenter, adapter and the
 * views without null checks, so they rely on onCreate having run first.
 */
public class PickPurposeActivity extends OFRBaseActivity implements PickSchoolView{
    private RecyclerView     recyclerView;
    private PickResultAdapter         adapter;
    private PickSchoolPresenter presenter;
    private View                     emptyView;

    private RelativeLayout    bottomLayout;
    private TextView          bottomTitleView;
    private TextView          bottomTipView;
    private ImageView         bottomImageView;
    private TextView          emptyOrderView;


    /**
     * Builds a VIEW task from a fixed custom-scheme URI whose single path segment is profile,
     * hands it to TaskLauncher with this page's name, then finishes this screen so back navigation
     * does not return here.
     */
    private void openProfile(){
        Task task = new Task.Builder().setKeyType("VIEW")
                .setUri(new Uri.Builder().scheme("horizon").authority("51offer").appendPath("profile").build()
                        .toString()).build();
        TaskLauncher.launchTask(getApplication(), task, getPageName());
        finish();
    }

    /**
     * Each call starts MakeAppointmentActivity on top of this activity, which is not finished and
     * stays on the back stack.
     */
    @Override
    public void hideLoading() {
        Intent intent = new Intent(this,MakeAppointmentActivity.class);
        startActivity(intent);
    }

    @Override
    public void showSchoolCount(int count) {
        // Passes the count on to the presenter together with getLoadingIndicator().
        presenter.removePurpose(getLoadingIndicator(),count);
    }

    /**
     * The pick_result_refresh action goes through LocalBroadcastManager, so only receivers
     * registered in this process for that action are notified. The toolbar arrow also calls this
     * method, so both ways out send the broadcast.
     */
    @Override
    public void onBackPressed() {
        Intent refreshIntent = new Intent("com.evtetec.offer.pick_result_refresh");
        LocalBroadcastManager.getInstance(this).sendBroadcast(refreshIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_purpose);

        Toolbar toolbar = (Toolbar) findViewById(R.id.pick_purpose_toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar() returns the toolbar only after setSupportActionBar above, so these
        // calls must stay after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.title_pick_purpose);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.pick_purpose_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setSmoothScrollbarEnabled(true);

        recyclerView.setLayoutManager(manager);
        // Declares that adapter changes do not change the RecyclerView's own size, so it can skip
        // relayout of its parent on updates.
        recyclerView.setHasFixedSize(true);


        int      spacing;
        // The edge_size1 dimension, converted to pixels, is the gap TopSpacingDecoration adds.
        spacing = getResources().getDimensionPixelSize(R.dimen.edge_size1);
        recyclerView.addItemDecoration(new TopSpacingDecoration(spacing));

        emptyView = findViewById(R.id.pick_purpose_empty);

        bottomLayout = (RelativeLayout)findViewById(R.id.pick_purpose_bottom);
        bottomTitleView = (TextView) findViewById(R.id.bottom_title);
        bottomTipView = (TextView) findViewById(R.id.bottom_tip);
        bottomImageView = (ImageView)findViewById(R.id.bottom_img);

        emptyOrderView = (TextView) findViewById(R.id.pick_purpose_empty_order);

        // The presenter must exist before the adapter, because the adapter is built from
        // presenter.getPurposes(). setSubmitEnabled later calls notifyDataSetChanged on that
        // adapter.
        presenter = new PickSchoolPresenter(this);
        adapter = new PickResultAdapter(this,presenter.getPurposes());
        recyclerView.setAdapter(adapter);

        // Tapping the empty-order text opens the appointment page and records an analytics event
        // under this page's name.
        emptyOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PickPurposeActivity.this,MakeAppointmentActivity.class);
                startActivity(intent);
                Analytics.track(view.getContext(), PickPurposeActivity.this.getPageName(), "aischoolV4_noresult_oder");

            }
        });

        // Show the bottom banner only when it has a task to open
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The banner is read fresh on every scroll, so visibility follows whatever the
                // presenter holds at that moment. Before the first scroll, the layout keeps its
                // layout-file visibility unless setSubmitEnabled hid it.
                if (presenter.getBottomBanner() == null || presenter.getBottomBanner().task == null) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pick_school_result, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the user-edit item is handled here. Any other item goes to the base class.
        if (item.getItemId() == R.id.menu_pick_school_result_user_edit) {
            openProfile();

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading runs on every resume, so coming back from the appointment page reloads the list.
        if (presenter != null) {
            presenter.loadSchools(getLoadingIndicator());
        }

    }

    /**
     * Called back by the presenter. The adapter is refreshed in both branches. enabled shows the
     * list, and false shows the empty view instead.
     */
    @Override
    public void setSubmitEnabled(boolean enabled) {
        adapter.notifyDataSetChanged();
        if(enabled){
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Final so the click listeners can capture it. Those listeners keep this banner even
            // if the presenter later returns a different one.
            final Banner banner = presenter.getBottomBanner();
            if(banner != null){
                // This branch never sets bottomLayout to VISIBLE. That is left to the scroll
                // listener, which also checks that the banner has a task.
                bottomLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TaskLauncher.launchTask(view.getContext(), banner.task, "");
                    }
                });

                // Without a picture, title and tip come from the banner's task and stay unchanged
                // if the task is null. With a picture, the picture covers the banner and gets the
                // same tap action as the layout.
                if (TextUtils.isEmpty(banner.pic_url)) {
                    bottomImageView.setVisibility(View.GONE);
                    if (banner.task != null) {
                        bottomTitleView.setText(banner.task.title);
                        bottomTipView.setText(banner.task.content);
                    }
                } else {
                    bottomImageView.setVisibility(View.VISIBLE);
                    getImageLoader().load(banner.pic_url).into(bottomImageView);
                    bottomImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TaskLauncher.launchTask(view.getContext(), banner.task, "");
                        }
                    });
                }

            }else {
                // No banner at all hides the bottom area right away.
                bottomLayout.setVisibility(View.GONE);
            }
        }else{
            // With no content, the bottom layout's visibility is left as it was.
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
