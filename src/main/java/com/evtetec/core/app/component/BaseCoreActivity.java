package com.evtetec.core.app.component;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.widget.Toast;

import app.image.ImageLoader;
import app.image.ImageLoader2;

import app.mvp.PresenterView;

import app.platform.PlatformInfo;

import app.tracking.TrackedActivity;

import app.util.DisplayUtils;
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

    private ImageLoader2 cachedComponent;
    @Override
    public final ImageLoader2 getImageLoader(){
        // If checkContext throws, fall back to the application loader, which is never cached.
        try {
            DisplayUtils.checkContext(this);
        } catch (Exception e) {
            return ImageLoader.getApplicationLoader(getApplicationContext());
        }
        if(cachedComponent != null){
            return cachedComponent;
        }
        // The cache is filled here only when isCacheEnabled is true. Otherwise each call builds a
        // new activity loader.
        if(PlatformInfo.isCacheEnabled()){
            cachedComponent = ImageLoader.getActivityLoader(this);
            return cachedComponent;
        }
        return ImageLoader.getActivityLoader(this);
    }

    protected void handleBackPress() {
        // When this fragment manager call returns more than zero, the default back handling runs
        // instead of the double-press exit.
        if (getSupportFragmentManager().n0()>0) {
            super.onBackPressed();
        } else if(backPressed && SystemClock.elapsedRealtime() - lastBackPressTime < 2000){
            finish();
        }else{
            backPressed = true;
            lastBackPressTime = SystemClock.elapsedRealtime();
            ToastUtil.show(this, StringRes.firstString,Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        // This two-argument onCreate runs only for persistable activities. It caches the loader
        // regardless of isCacheEnabled.
        this.cachedComponent = ImageLoader.getActivityLoader(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the loader so it is not held past destroy.
        if(cachedComponent != null){
            cachedComponent = null;
        }
    }
}
