/*
 * Plays a short transition before the school-picking screen: a wave background, a wheel that
 * scrolls through the user's country, degree, school and major, and a counter that counts between
 * two application totals. onCreate wires the views and asks two presenters to load data. The
 * animation presenter answers through showAnimation or showEmpty, and the appointment presenter
 * through showAppointmentStatus. The finish button stays disabled until the count animation ends;
 * it then launches the pick-school screen and closes this one. A local broadcast hides the
 * appointment checkbox, and the wave runs only between onStart and onStop.
 */
package com.evtetec.offer.zenbelio;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import analytics.Analytics;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.pick.AppointmentPresenter;
import app.pick.AppointmentView;
import app.pick.PickAnimationPresenter;
import app.pick.PickAnimationView;

import com.evtetec.model.Task;
import com.evtetec.model.zenbelio.PickAnimationBean;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.view.wave.WaveView;
import com.evtetec.offer.view.wheel.WheelView;

import java.util.HashMap;

import task.TaskLauncher;
import wave.WaveController;

public class PickSchoolTransitionActivity extends OFRBaseActivity implements PickAnimationView, AppointmentView {

    private LinearLayout wheelLayout;
    private WaveView waveView;
    private WheelView wheelView;
    private TextView numText;
    private TextView finishButton;
    private TextView tipText;
    private CheckBox checkBox;

    private WaveController waveController;
    private PickAnimationPresenter animationPresenter;
    private AppointmentPresenter loader;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private RefreshReceiver refreshReceiver;

    /**
     * Created by the first showAnimation call while none is running, and kept afterwards. A call
     * that arrives while it runs restarts it instead of building a new one.
     */
    private ValueAnimator animator;
    /**
     * In milliseconds. It sets both the animator's length and the per-frame scroll step in the
     * update listener.
     */
    private long duration = 5000;
    private TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();

    /**
     * Launches a VIEW task for the pick_school path with the application context, then finishes,
     * so going back does not return to the transition.
     */
    private void navigateToPickSchool() {
        Task task = new Task.Builder().setKeyType("VIEW")
                .setUri(new Uri.Builder().scheme("horizon")
                        .authority("studyabroad.example")
                        .appendPath("pick_school").build().toString())
                .build();
        TaskLauncher.launchTask(getApplication(), task, getPageName());
        finish();
    }

    /**
     * Hides the wheel, counter, finish button and tip when there is nothing to animate. The wave
     * and the checkbox stay as they are.
     */
    @Override
    public void showEmpty() {
        wheelView.setVisibility(View.GONE);
        wheelLayout.setVisibility(View.GONE);
        numText.setVisibility(View.GONE);
        finishButton.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);
    }

    @Override
    public void showAnimation(PickAnimationBean _bean) {
        // Each call builds a new wheel in place of the old one. The listeners read the wheelView
        // field, so they always act on the newest wheel.
        wheelLayout.removeAllViews();
        wheelView = new WheelView(this);
        wheelView.setColors(getResources().getColor(R.color.colorPrimaryDark), getResources().getColor(R.color.colorPrimary));
        // Index 0 is blank, so the wheel starts above the start label. The last item is the end
        // label that the animation stops on.
        wheelView.setItems(new String[]{
                "",
                getString(R.string.pick_transition_start),
                _bean.country + " " + _bean.degree,
                _bean.school_name,
                _bean.major,
                getString(R.string.pick_transition_end)
        }, -1);
        wheelView.setCycleDisable(true);
        final WheelView.LineConfig config = new WheelView.LineConfig();
        config.setShowLine(false);
        wheelView.setLineConfig(config);
        wheelView.setEnabled(false);

        // A running animator is cancelled and started again from its beginning, keeping the values
        // and listeners it was built with. The new bean's count range is used only when no
        // animator is running.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator.start();
        } else {
            // Counts from total_aplly_count to the_same_apply_count over duration. The range runs
            // downward when the first value is larger.
            animator = ValueAnimator.ofInt(_bean.total_aplly_count, _bean.the_same_apply_count).setDuration(duration);
            animator.setInterpolator(interpolator);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only here does the finish button become usable, so the user waits for the
                    // count to finish.
                    finishButton.setClickable(true);
                    finishButton.setEnabled(true);

                    // Stop the wheel on its last item once the count-up has finished
                    wheelView.setShow(false);
                    // Selects the last item, the end label; with the six items above that is index
                    // 5.
                    wheelView.setSelectedIndex(wheelView.getAdapter().getCount() - 1);
                    wheelView.setEnabled(false);
                    wheelView.deferNotifyDataSetChanged();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame scrolls by height*30/duration pixels over 70 ms, in whole
                    // numbers. A 500 px wheel gives 500*30/5000 = 3 px, while a wheel under 167 px
                    // gives 0 and does not move.
                    wheelView.smoothScrollBy((int) (wheelView.getHeight() * 30 / duration), 70);
                    numText.setText(String.valueOf(animation.getAnimatedValue()));
                }
            });
            animator.start();
        }
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Adds the new wheel after the animator is set up. The old wheel was removed at the top of
        // this method.
        wheelLayout.addView(wheelView, params);
    }

    @Override
    public void showAppointmentStatus(int status) {
        boolean show;
        // Status 1 hides the checkbox but keeps its space; any other value shows it.
        if(status == 1) show = false;
        else show = true;

        if(show) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_transition);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.pick_transition_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        wheelLayout = (LinearLayout) findViewById(R.id.pick_transition_wheel_layout);
        waveView = (WaveView) this.findViewById(R.id.pick_transition_wave);
        numText = (TextView) findViewById(R.id.pick_transition_num);
        finishButton = (TextView) findViewById(R.id.pick_transition_finish);
        tipText = (TextView) findViewById(R.id.pick_transition_tip);
        checkBox = (CheckBox) findViewById(R.id.pick_transition_check);

        waveView.setBorder(0, 0);
        waveView.setShapeType(WaveView.ShapeType.SQUARE);
        // The controller drives the wave and is started and stopped in onStart and onStop.
        waveController = new WaveController(waveView);
        waveView.setWaveColor(getResources().getColor(R.color.colorPickAnimationWaveBehind), getResources().getColor(R.color.colorPickAnimationWaveFront));
        animationPresenter = new PickAnimationPresenter(this);
        loader = new AppointmentPresenter(this);
        animationPresenter.loadAnimation(getLoadingIndicator());
        loader.loadAppointment();
        // Disabled until onAnimationEnd enables it when the count finishes.
        finishButton.setClickable(false);
        finishButton.setEnabled(false);

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToPickSchool();
                // The event records whether the checkbox is checked at the moment of leaving, as
                // one of two fixed labels.
                Analytics.trackWithExtras(PickSchoolTransitionActivity.this, getPageName(), "aischoolV3_startchoose_transferbutton", new HashMap<String, String>() {
                    {
                        put("is_checked", checkBox.isChecked() ? "预约" : "不预约");
                    }
                });
            }
        });

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click would toggle the box, so forcing it checked keeps it checked after every
                // click. The intention screen is then opened.
                checkBox.setChecked(true);
                Task task = new Task.Builder().setKeyType("VIEW")
                        .setUri(new Uri.Builder().scheme("horizon")
                                .authority("studyabroad.example")
                                .appendPath("intention")
                                .build()
                                .toString())
                        .build();
                TaskLauncher.launchTask(PickSchoolTransitionActivity.this, task, getPageName());
            }
        });

        // The receiver hides the checkbox when the refresh action arrives, whatever status the
        // appointment load reported.
        refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evtetec.offer.make.appointment.refresh");
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, filter);
    }

    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && TextUtils.equals(action, "com.evtetec.offer.make.appointment.refresh")) {
                checkBox.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The null check and reset make a repeated pass skip the unregister.
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs the wave only while the activity is visible; onStop stops it again.
        waveController.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        waveController.stop();
    }

}
