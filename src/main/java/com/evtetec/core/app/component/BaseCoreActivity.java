/*
 * A base activity that supplies the PresenterView hooks: itself as the activity, and a Glide
 * RequestManager for image loading. It also provides a press-back-twice-to-exit helper. The
 * RequestManager is created in onCreate, reused or cached by getImageLoader depending on
 * PlatformInfo.isCacheEnabled, and dropped in onDestroy.
 */
package com.evtetec.core.app.component;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import app.mvp.PresenterView;

import app.platform.PlatformInfo;

import app.tracking.TrackedActivity;

import display.DisplayUtils;
import app.util.ToastUtil;

import res.StringRes;

public abstract class BaseCoreActivity extends TrackedActivity implements
        PresenterView{

    private long lastBackPressTime = 0;
    private boolean backPressed = false;

    @Override
    public final Activity getActivity2(){
        return this;
    }

    private RequestManager cachedComponent;
    @Override
    public final RequestManager getImageLoader(){
        // If DisplayUtils.checkContext throws, the loader is built from the application context
        // rather than this activity, and the cache is skipped.
        try {
            DisplayUtils.checkContext(this);
        } catch (Exception e) {
            return Glide.with(getApplicationContext());
        }
        if(cachedComponent != null){
            return cachedComponent;
        }
        // A new loader is stored only when caching is enabled. Otherwise each call builds a fresh
        // one from this activity.
        if(PlatformInfo.isCacheEnabled()){
            cachedComponent = Glide.with(this);
            return cachedComponent;
        }
        return Glide.with(this);
    }

    /**
     * With fragments on the back stack, back pops normally. Otherwise the first press records the
     * time and shows a toast, and a second press within 2000 ms finishes the activity. For
     * example, presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms just restart
     * the window.
     */
    protected void handleBackPress() {
        if (getSupportFragmentManager().getBackStackEntryCount()>0) {
            super.onBackPressed();
        } else if(backPressed && SystemClock.elapsedRealtime() - lastBackPressTime < 2000){
            finish();
        }else{
            backPressed = true;
            lastBackPressTime = SystemClock.elapsedRealtime();
            ToastUtil.show(this, StringRes.exitPressAgain,Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        this.cachedComponent = Glide.with(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the reference stops getImageLoader from handing back the loader made for this
        // instance after destruction.
        if(cachedComponent != null){
            cachedComponent = null;
        }
    }
}
