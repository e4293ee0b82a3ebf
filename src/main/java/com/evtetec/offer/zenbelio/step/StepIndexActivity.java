/*
 * Shows a two-step progress screen made of two ViewSwitchers and their fragments under a
 * collapsing app bar with a wave background. onCreate wires the views, looks up both fragments and
 * hands this activity, as a StatusView, to a StatusPresenter. Its loadStatus runs on create and
 * again on each new intent. updateButtons picks each switcher's child from the step flags and
 * reloads fragment data, while onNotLoggedIn hides both switchers. The wave animation runs only
 * between onStart and onStop.
 */
package com.evtetec.offer.zenbelio.step;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.evtetec.model.Task;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.view.keyboardaware.KeyboardAwareCoordinatorLayout;
import com.evtetec.offer.view.wave.WaveView;

import keyboard.OnKeyboardShowedListener;
import ixnelor.StatusPresenter;
import ixnelor.StatusView;
import task.TaskLauncher;
import wave.WaveController;

public class StepIndexActivity extends OFRBaseActivity implements StatusView, Step02Fragment.StepHost, View.OnClickListener {

    private AppBarLayout appBar;

    private WaveView waveView;
    private WaveController waveController;

    private ViewSwitcher step01Switcher;
    private Step01ModifyFragment step01Fragment;

    private ViewSwitcher step02Switcher;
    private Step02Fragment step02Fragment;

    private StatusPresenter statusPresenter;

    @Override
    public String getPageName() {
        // Uses the wish chosen in step01Fragment, so it is valid only after onCreate has looked
        // the fragment up.
        return step01Fragment.getSelectedWish();
    }

    @Override
    public void onNotLoggedIn() {
        // Both switchers stay hidden until updateButtons makes them visible again.
        step01Switcher.setVisibility(View.GONE);
        step02Switcher.setVisibility(View.GONE);
    }

    @Override
    public void updateButtons(boolean step01Light, boolean step02Light) {
        // Example: step01Light false and step02Light true reload step 1 data, show child 1 of the
        // first switcher, reload step 2 data and show child 1 of the second; a true flag maps to
        // child 0 for step 1 but to child 1 for step 2.
        if (!step01Light) {
            if (this.step01Fragment != null) {
                this.step01Fragment.loadData();
            }
        }
        this.step01Switcher.setDisplayedChild(step01Light ? 0 : 1);
        this.step01Switcher.setVisibility(View.VISIBLE);
        if (step02Light) {
            if (this.step02Fragment != null) {
                this.step02Fragment.loadData();
            }
        } else {
            // When step 2 is not lit, the app bar is expanded again, undoing a collapse from the
            // keyboard listener.
            this.appBar.setExpanded(true, true);
        }

        this.step02Switcher.setDisplayedChild(step02Light ? 1 : 0);
        this.step02Switcher.setVisibility(View.VISIBLE);
    }

    public void openWishList() {
        // Builds a VIEW task from a URI made of a scheme, an authority and two path segments, and
        // passes the selected wish as the page name.
        TaskLauncher.launchTask(this, new Task.Builder().setKeyType("VIEW").setUri(new Uri.Builder().scheme("horizon").authority("51offer").appendPath("abroad").appendPath("wish").build().toString()).build(), getPageName());
    }

    @Override
    public int getStepIndex() {
        // Answers the StepHost query from Step02Fragment with step 1's progress.
        return this.step01Fragment.getProgress();
    }

    @Override
    public void onClick(View v) {
        // In onCreate only step01_light is given this listener; the toolbar's navigation button
        // has its own handler.
        int viewId = v.getId();
        if (viewId == R.id.step_index_toolbar) {
            onBackPressed();
        } else if (viewId == R.id.step01_light) {
            openWishList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_index);
        Toolbar toolbar;
        setSupportActionBar(toolbar = (Toolbar) findViewById(R.id.step_index_toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard through the decor view's window token before finishing.
                if (StepIndexActivity.this.getApplicationContext() != null) {
                    ((InputMethodManager) StepIndexActivity.this.getApplicationContext().getSystemService("input_method")).hideSoftInputFromWindow(StepIndexActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                }
                StepIndexActivity.this.finish();
            }
        });
        this.appBar = ((AppBarLayout) findViewById(R.id.step_index_appbar));
        ((KeyboardAwareCoordinatorLayout) findViewById(R.id.step_index_keyboard_aware)).setOnKeyboardShowedListener(new OnKeyboardShowedListener() {
            @Override
            public void onKeyboardShowed() {
                // Collapses the app bar with animation whenever the keyboard appears.
                StepIndexActivity.this.appBar.setExpanded(false, true);
            }
        });
        this.waveView = ((WaveView) findViewById(R.id.step_index_wave));
        this.waveView.setBorder(0, 0);
        this.waveView.setShapeType(WaveView.ShapeType.SQUARE);
        // The controller drives the wave and is started and stopped in onStart and onStop.
        this.waveController = new WaveController(this.waveView);
        this.waveView.setWaveColor(getResources().getColor(R.color.colorPickAnimationWaveBehind), getResources().getColor(R.color.colorPickAnimationWaveFront));

        this.step01Switcher = ((ViewSwitcher) findViewById(R.id.step01_switcher));
        this.step02Switcher = ((ViewSwitcher) findViewById(R.id.step02_switcher));
        findViewById(R.id.step01_light).setOnClickListener(this);

        // Both fragments are fetched by id after setContentView; updateButtons null-checks them
        // before loading data.
        this.step01Fragment = ((Step01ModifyFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_step01_modify));

        this.step02Fragment = ((Step02Fragment) getSupportFragmentManager().findFragmentById(R.id.fragment_step02));

        this.statusPresenter = new StatusPresenter(this);
        // Loading progress shows through the base activity's indicator.
        this.statusPresenter.loadStatus(getLoadingIndicator());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the status each time the activity receives a new intent, so the switchers
        // reflect the latest state.
        this.statusPresenter.loadStatus(getLoadingIndicator());
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.waveController.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.waveController.stop();
    }
}
