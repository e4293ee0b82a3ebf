/*
 * Runs the launch screen full screen and hands control to SplashPresenter, which is set up with
 * this activity as its SplashView. The view side offers showGuidePages, goToSignIn and goToHome.
 * The guide is one full-screen image per resource id from the presenter, placed in a ViewPager
 * inflated from a ViewStub. A click on the last image opens sign-in. Back presses move the pager
 * one page back before falling through to handleBack.
 */
package com.evtetec.offer.splash.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.evtetec.offer.R;
import com.evtetec.offer.app.base.BaseActivity;
import com.evtetec.offer.home.ui.HomeActivity;
import com.evtetec.offer.signin.ui.SignInActivity;
import com.evtetec.offer.splash.presenter.SplashPresenter;
import com.evtetec.view.adapter.pager.GuidePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity implements SplashView
{
    private ViewPager guidePager;
    private boolean guideShown;
    SplashPresenter presenter;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        enterFullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        presenter = new SplashPresenter();
        presenter.init(this, this);
    }

    private void enterFullScreen()
    {
        View decorView = getWindow().getDecorView();
        int uiOptions = 0;
        // API 19 and up adds immersive sticky, so bars swiped into view hide again. API 16 to 18
        // hides status and navigation bars. Older versions can only hide navigation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        else
        {
            uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override public void showGuidePages()
    {
        // Later calls return at once, because the first inflate swaps the ViewStub for the pager
        // and findViewById could no longer find the stub.
        if (guideShown) return;
        guideShown = true;

        List<View> pages = new ArrayList<>();
        final int[] guideResIds = presenter.getGuideImages();
        for (int i = 0, min = guideResIds.length; i < min; i++)
        {
            AppCompatImageView imageView = new AppCompatImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setBackgroundResource(guideResIds[i]);
            // With three images only index 2 gets the sign-in listener; an empty array yields no
            // pages at all.
            if (i == min - 1)//last
            {
                imageView.setOnClickListener(new EnterSignInListener(this));
            }
            pages.add(imageView);
        }

        ViewStub stub = (ViewStub) findViewById(R.id.splash_guide_pager_stub);
        guidePager = (ViewPager) stub.inflate();
        guidePager.setAdapter(new GuidePagerAdapter(pages));
        guidePager.addOnPageChangeListener(new GuidePageListener(this, guideResIds));
    }

    /**
     * finish removes the splash, so back from the next screen does not return here.
     */
    @Override public void goToSignIn() { startActivity(new Intent(this, SignInActivity.class)); finish();}

    @Override public void onBackPressed()
    {
        // guidePager stays null until the guide is shown; on page 2 back moves to page 1, while
        // page 0 or no pager goes to handleBack.
        if (guidePager != null && guidePager.getCurrentItem() > 0)
        {
            guidePager.setCurrentItem(guidePager.getCurrentItem() - 1);
        }
        else
        {
            handleBack();
        }
    }

    /** 显示主页面 */
    @Override public void goToHome() { startActivity(new Intent(this, HomeActivity.class)); finish();}
}
