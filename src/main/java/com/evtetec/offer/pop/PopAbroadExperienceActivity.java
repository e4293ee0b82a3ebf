/*
 * Shows a user's study-abroad offer status in a pop-up screen, with a profile header filled from
 * an offer-status model and a timeline list below it that can be refreshed by swiping. onCreate
 * takes the model from the saved state or, on first start, from the launching intent. It hands the
 * model to AbroadExperiencePresenter and builds the list adapter over the presenter's timeline
 * list. The presenter calls back through the AbroadExperienceView methods: refreshTimeLine redraws
 * the list and onFinished hides the spinner. onSaveInstanceState writes the presenter's current
 * model back under the same key onCreate reads, so a recreated screen shows the same header.
 */
package com.evtetec.offer.pop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.offer.list.AbroadExperienceAdapter;
import com.evtetec.model.school.SchoolModel;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import schoolinfo.AbroadExperienceView;
import schoolinfo.AbroadExperiencePresenter;

import org.apache.commons.lang3.StringUtils;

public class PopAbroadExperienceActivity extends OFRBaseActivity implements AbroadExperienceView {

    /**
     * Built over the list from presenter.getTimeLine(). refreshTimeLine only tells it to redraw,
     * so it shows whatever that list holds at the time.
     */
    private AbroadExperienceAdapter adapter;
    /**
     * Null until onCreate builds it, and each later method that uses it checks for null first.
     */
    private AbroadExperiencePresenter presenter;
    private ImageView avatarView;
    private TextView userNameView;
    private TextView educationView;
    private TextView majorView;
    private TextView score1View;
    private TextView score2View;
    private TextView applySchoolView;
    private TextView applyDegreesView;
    private TextView applyMajorView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    @Override
    public void dismissPop() {
        finish();
    }

    @Override
    public void refreshTimeLine() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks the presenter for the timeline, and is called by the swipe listener and by the first
     * load posted from onCreate. Without a presenter it does nothing, and the spinner is cleared
     * only through onFinished.
     */
    public void loadData() {
        if (presenter == null) {
            return;
        }
        presenter.loadTimeLine();
    }

    @Override
    public boolean isOfferReceived() {
        // Reports false while there is no presenter.
        return presenter != null ? presenter.isOfferReceived() : false;
    }

    /**
     * Fills the header from the presenter's current model. With no presenter or no model, the
     * views keep their layout contents. Each text goes through trimToEmpty, so a null field shows
     * as empty rather than as the word null.
     */
    public void showOfferStatus() {
        if (presenter == null) {
            return;
        }
        SchoolModel.OfferStatusBean model = presenter.getOfferStatus();
        if (model == null) {
            return;
        }
        // An empty or null avatar URL shows the default image directly. Otherwise the loader uses
        // the same default while loading and on error.
        if (!TextUtils.isEmpty(model.userAvatar)) {
            getImageLoader().load(model.userAvatar).placeholder(R.mipmap.avatar_default).error(R.mipmap.avatar_default).dontAnimate().into(avatarView);
        } else {
            avatarView.setImageResource(R.mipmap.avatar_default);
        }
        userNameView.setText(StringUtils.trimToEmpty(model.userName));
        educationView.setText(StringUtils.trimToEmpty(model.attendSchoolName));
        majorView.setText(StringUtils.trimToEmpty(model.attendSubjectName));

        // Only the first two scores have a view to show them in
        if (model.score != null && !model.score.isEmpty()) {
            int size = model.score.size();
            // Each score reads as value, a line break, then name. With three scores, index 0 fills
            // score1, index 1 fills score2, and index 2 breaks out. With a single score,
            // score2View keeps whatever text it had before.
            for (int i = 0; i < size; i++) {
                String text = StringUtils.trimToEmpty(model.score.get(i).value) + "\n" + StringUtils.trimToEmpty(model.score.get(i).name);
                if (i == 0) {
                    score1View.setText(text);
                } else if (i == 1) {
                    score2View.setText(text);
                } else {
                    break;
                }
            }
        }
        // The three apply lines come from format strings in resources. A null name becomes an
        // empty string before formatting.
        String applyDegrees =
                String.format(getString(R.string.school_user_apply_degrees), StringUtils.trimToEmpty(model.hopeTemplateName));
        String applyMajor =
                String.format(getString(R.string.school_user_apply_major), StringUtils.trimToEmpty(model.hopeMajorName));
        String applySchool =
                String.format(getString(R.string.school_user_apply_school), StringUtils.trimToEmpty(model.applaySchoolName));

        applyDegreesView.setText(applyDegrees);
        applyMajorView.setText(applyMajor);
        applySchoolView.setText(applySchool);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_abroad_experience);
        avatarView = findViewById(R.id.pop_abroad_experience_avatar);
        userNameView = findViewById(R.id.pop_abroad_experience_user_name);
        educationView = findViewById(R.id.pop_abroad_experience_education);
        majorView = findViewById(R.id.pop_abroad_experience_major);
        score1View = findViewById(R.id.pop_abroad_experience_score1);
        score2View = findViewById(R.id.pop_abroad_experience_score2);
        applyDegreesView = findViewById(R.id.pop_abroad_experience_apply_degrees);
        applyMajorView = findViewById(R.id.pop_abroad_experience_apply_major);
        refreshLayout = findViewById(R.id.pop_abroad_refresh);
        recyclerView = findViewById(R.id.pop_abroad_experience_list);
        applySchoolView = findViewById(R.id.pop_abroad_experience_apply_school);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        // A swipe starts a reload while the layout shows its own spinner, which onFinished clears.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        findViewById(R.id.pop_abroad_experience_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPop();
            }
        });

        // On recreation the model saved in onSaveInstanceState is used, and otherwise it comes
        // from the launching intent under the same key. Either source may give null, which the
        // presenter receives as is and showOfferStatus then skips.
        SchoolModel.OfferStatusBean model = savedInstanceState != null ?
                savedInstanceState.getParcelable("\u7559\u5b66\u5386\u7a0boffer_status") :
                getIntent().getParcelableExtra("\u7559\u5b66\u5386\u7a0boffer_status")
                ;
        // The presenter must exist before the adapter, which is built over its timeline list. It
        // must also exist before showOfferStatus, which returns early without it.
        presenter = new AbroadExperiencePresenter(this, model);
        adapter = new AbroadExperienceAdapter(this, presenter.getTimeLine());
        recyclerView.setAdapter(adapter);
        showOfferStatus();
        // Start the first load with the refresh indicator showing
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Posting runs this after onCreate returns. If a swipe has already started a
                // refresh, no second load is started.
                if (refreshLayout == null || refreshLayout.isRefreshing()) {
                    return;
                }
                refreshLayout.setRefreshing(true);
                loadData();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the presenter's current model rather than the original extra, under the key
        // onCreate reads back.
        if (presenter != null) {
            outState.putParcelable("\u7559\u5b66\u5386\u7a0boffer_status", presenter.getOfferStatus());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onFinished() {
        // Switches to the UI thread, so the presenter may call this from any thread. It only stops
        // the spinner and leaves the list to refreshTimeLine.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout == null) {
                    return;
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
