/*
 * A base fragment that provides the PresenterView hooks: the host activity, and a Glide
 * RequestManager. onCreate fills cachedComponent from the host activity when it is empty.
 * getImageLoader returns the cached loader or builds a new one. onDestroyView clears the cache, so
 * the next call after a view rebuild starts over.
 */
package com.evtetec.core.app.component;

import android.app.Activity;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import app.mvp.PresenterView;

import app.platform.PlatformInfo;

import app.tracking.TrackedFragment;

import display.DisplayUtils;

public abstract class BaseCoreFragment extends TrackedFragment implements
        PresenterView {

    @Override
    public Activity getActivity2(){
        return getActivity();
    }

    private RequestManager cachedComponent;

    @Override
    public RequestManager getImageLoader(){
        // A detached fragment bypasses the cache. It tries the host activity after
        // DisplayUtils.checkContext, and uses the application context if that throws.
        if(isDetached()) {
            try {
                DisplayUtils.checkContext(getActivity2());
                return Glide.with(getActivity2());
            } catch (Exception e) {
                return Glide.with(getContext().getApplicationContext());
            }
        }
        if(cachedComponent != null){
            return cachedComponent;
        }
        // Stores a new loader only when caching is enabled; otherwise each call builds a fresh
        // one.
        if(PlatformInfo.isCacheEnabled()){
            cachedComponent = Glide.with(getActivity());
            return cachedComponent;
        }
        return Glide.with(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(cachedComponent == null){
            this.cachedComponent = Glide.with(getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(cachedComponent != null){
            cachedComponent = null;
        }
    }

}
