/*
 * Shows one video post with its title, date, author, school and description. The post's id comes
 * from the intent extra "school_the_moment_id". onCreate binds the views and asks a
 * MediaPlayPresenter, which is given this activity as its MediaPlayView, to fetch the post;
 * showPlayInfo then fills the screen and wires the player. Tapping the full-screen control
 * requests the other orientation, and onConfigurationChanged resizes the video area to fit. The
 * fields mediaBean, volumeOn and menu are shared by the share action, the mute toggle and the
 * analytics "play_video" events sent on play, replay and back.
 */
package com.evtetec.offer.school.schoolMoment;

import jp.wasabeef.glide.transformations.BlurTransformation;
import com.bumptech.glide.request.RequestListener;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.media.MediaPlayPresenter;
import app.media.MediaPlayView;
import analytics.Analytics;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import com.evtetec.model.Task;
import com.evtetec.model.media.MediaPlayBean;
import com.evtetec.offer.R;
import com.evtetec.offer.app.OFRApp;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.video.VideoNetworkReceiver;
import com.evtetec.offer.view.video.MediaController;
import com.evtetec.offer.view.video.SuperVideoPlayer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import com.bumptech.glide.request.target.Target;

import app.util.ToastUtil;

import task.TaskLauncher;

import com.danikula.videocache.HttpProxyCacheServer;

import display.DisplayUtils;

/**
 * The MediaPlayView callbacks overridden here are hideLoading and showPlayInfo; the rest of the
 * class handles the toolbar menu, orientation switching, the network receiver and sharing.
 */
public class SchoolTheMomentActivity extends OFRBaseActivity implements MediaPlayView {
    private SuperVideoPlayer videoPlayer;
    private TextView          titleView;
    private TextView          dateView;
    private CircleImageView   avatarView;
    private TextView          userNameView;
    private TextView          schoolNameView;
    private TextView          describeView;
    private ScrollView scrollView;
    private ImageView  coverView;
    private ImageView  playButton;
    private RelativeLayout videoLayout;
    private ImageView      bgView;

    /**
     * Set after the first tap on the play button made while the helper reports network type 2, so
     * that tap's toast is shown once per activity instance.
     */
    private boolean           mobileTipShown  = false;
    private HttpProxyCacheServer videoProxy;
    /**
     * Stays null until showPlayInfo runs; shareMoment and onBackPressed check for null, so before
     * the data arrives they do nothing or skip the analytics event.
     */
    private MediaPlayBean     mediaBean;
    private VideoNetworkReceiver networkReceiver;
    /**
     * The user's sound choice, starting on; every setVolumeState call in this class passes this
     * value, so it survives orientation switches and replays.
     */
    private boolean volumeOn = true;
    /**
     * Kept from onCreateOptionsMenu so setVolumeState can swap the first item's icon; it stays
     * null until the menu is built.
     */
    private Menu    menu;

    /**
     * Left empty: this screen draws no loading state of its own.
     */
    @Override
    public void hideLoading()
    {

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_moment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v)
            {
                onBackPressed();
            }
        });

        // The menu items are handled here through the toolbar rather than onOptionsItemSelected;
        // returning false for any other id lets other handlers see it.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item)
            {

                int id = item.getItemId();
                // Flips the stored choice and applies it at once to both the icon and the player.
                if (id == R.id.menu_school_imute) {
                    if (volumeOn) {
                        volumeOn = false;
                    } else {
                        volumeOn = true;
                    }
                    setVolumeState(volumeOn);
                    return true;
                } else if (id == R.id.menu_school_share) {
                    shareMoment();
                    return true;
                }
                return false;
            }
        });

        videoPlayer = (SuperVideoPlayer) findViewById(R.id.school_moment_video);
        titleView = (TextView) findViewById(R.id.school_moment_title);
        dateView = (TextView) findViewById(R.id.school_moment_date);
        avatarView = (CircleImageView) findViewById(R.id.school_moment_student_photo);
        userNameView = (TextView) findViewById(R.id.school_moment_student_name);
        schoolNameView = (TextView) findViewById(R.id.school_moment_student_school);
        describeView = (TextView) findViewById(R.id.school_moment_text);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        coverView = (ImageView) findViewById(R.id.school_moment_cover);
        playButton = (ImageView) findViewById(R.id.school_moment_play);
        videoLayout = (RelativeLayout) findViewById(R.id.videolayout);
        bgView = (ImageView) findViewById(R.id.school_moment_bg);
        // The proxy from OFRApp rewrites each file_url before playback, and every loadAndPlay call
        // goes through it.
        videoProxy = OFRApp.getProxy(this);
        // The presenter is given this activity as its view; showPlayInfo, which fills the screen,
        // is a method of that view interface.
        new MediaPlayPresenter(this).fetchPlayInfo(getIntent().getStringExtra("school_the_moment_id"));

        // Registered last, after the views exist; onDestroy undoes it through
        // unregisterNetworkReceiver.
        registerNetworkReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_school_moment, menu);
        // The first item is the mute toggle that setVolumeState re-icons, so it is forced visible
        // here.
        if (menu != null && menu.getItem(0) != null) {
            menu.getItem(0).setVisible(true);
        }
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterNetworkReceiver();
    }

    /**
     * Returns early when a receiver already exists, so repeated calls never register twice;
     * unregisterNetworkReceiver nulls the field, which lets a later call register a fresh one.
     */
    private void registerNetworkReceiver()
    {
        if (networkReceiver != null) {
            return;
        }

        networkReceiver = new VideoNetworkReceiver();
        networkReceiver.setListener(new VideoNetworkReceiver.NetworkChangeListener() {
            @Override
            public void onNetworkTypeChanged(final int type)
            {
                // Only type 0 reported by VideoNetworkReceiver produces the toast; other types are
                // ignored.
                if (type == 0) {
                    ToastUtil.show(SchoolTheMomentActivity.this, R.string.network_mobile);
                }
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * Null or empty text fields become "" so no TextView ever shows "null"; the description is
     * parsed as HTML before display.
     */
    @Override
    public void showPlayInfo(final MediaPlayBean bean)
    {
        mediaBean = bean;
        titleView.setText(TextUtils.isEmpty(bean.title) ? "" : bean.title);
        dateView.setText(TextUtils.isEmpty(bean.create_date) ? "" : bean.create_date);
        userNameView.setText(TextUtils.isEmpty(bean.user) ? "" : bean.user);
        schoolNameView.setText(TextUtils.isEmpty(bean.school_name) ? "" : bean.school_name);
        describeView.setText(TextUtils.isEmpty(bean.describe) ? "" : Html.fromHtml(bean.describe));

        getImageLoader().load(TextUtils.isEmpty(bean.user_pic) ? "" : bean.user_pic).placeholder(R.mipmap.avatar_default).into(avatarView);
        // Both callbacks return false so Glide still puts the image into coverView; on success the
        // same drawable is also handed to the player as its cover.
        getImageLoader().load(TextUtils.isEmpty(bean.picture) ? "" : bean.picture).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(final Exception e, final String model, final Target<GlideDrawable> target, final boolean isFirstResource)
            {

                return false;
            }

            @Override
            public boolean onResourceReady(final GlideDrawable resource, final String model, final Target<GlideDrawable> target, final boolean isFromMemoryCache, final boolean isFirstResource)
            {
                videoPlayer.setCoverDrawable(resource);
                return false;
            }
        }).into(coverView);

        // The cover view is hidden right away, so the image mainly reaches the user through the
        // player's cover and the blurred background below.
        coverView.setVisibility(View.GONE);

        // The same picture is loaded a second time with a blur of radius 60 to fill the
        // background.
        getImageLoader().load(TextUtils.isEmpty(bean.picture) ? "" : bean.picture).bitmapTransform(new BlurTransformation(this, 60)).into(bgView);

        app.region.NetworkTypeHelper networkTypeHelper = new app.region.NetworkTypeHelper(this);
        // With network type 2 the video waits behind the play button. With type 1 it starts at
        // once from position 0 and logs a "play" event. Any other value changes neither view's
        // visibility, so the layout's defaults stay.
        if (networkTypeHelper.getNetworkType() == 2) {
            playButton.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.GONE);
        } else if (networkTypeHelper.getNetworkType() == 1) {
            playButton.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayer.loadAndPlay(videoProxy.getProxyUrl(bean.file_url), 0, true);

            if (videoPlayer != null) {
                Analytics.trackWithExtras(SchoolTheMomentActivity.this, getPageName(), "play_video", new HashMap<String, String>() {
                    {
                        put("url", bean.file_url);
                        put("event_attr", "play");

                    }
                });
            }
        }

        // A tap starts playback the same way the type 1 branch does, and sends the same "play"
        // event.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v)
            {
                playButton.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.VISIBLE);
                videoPlayer.loadAndPlay(videoProxy.getProxyUrl(bean.file_url), 0, true);

                if (videoPlayer != null && bean != null) {
                    Analytics.trackWithExtras(SchoolTheMomentActivity.this, getPageName(), "play_video", new HashMap<String, String>() {
                        {
                            put("url", bean.file_url);
                            put("event_attr", "play");

                        }
                    });
                }

                app.region.NetworkTypeHelper networkTypeHelper = new app.region.NetworkTypeHelper(SchoolTheMomentActivity.this);
                // The network type is checked again at tap time, because it may have changed since
                // showPlayInfo ran.
                if (networkTypeHelper.getNetworkType() == 2 && !mobileTipShown) {
                    ToastUtil.show(SchoolTheMomentActivity.this, R.string.network_mobile);
                    mobileTipShown = true;
                }
            }
        });
        // Playback finishes in a loop: each end logs "stop" with the maximum position divided by
        // 1000, replays, then logs a new "play".
        videoPlayer.setVideoPlayCallback(new SuperVideoPlayer.VideoPlayCallback() {
            @Override
            public void onPlayFinish()
            {

                if (videoPlayer != null && bean != null) {
                    Analytics.trackWithExtras(SchoolTheMomentActivity.this, getPageName(), "play_video", new HashMap<String, String>() {
                        {
                            put("url", bean.file_url);
                            put("watch_time", String.valueOf(videoPlayer.getMaxPosition() / 1000));
                            put("event_attr", "stop");
                        }
                    });
                }
                videoPlayer.replay();

                if (videoPlayer != null && bean != null) {
                    Analytics.trackWithExtras(SchoolTheMomentActivity.this, getPageName(), "play_video", new HashMap<String, String>() {
                        {
                            put("url", bean.file_url);
                            put("event_attr", "play");
                        }
                    });
                }
            }

            @Override
            public void onSwitchPageType()
            {
                // Decides by the orientation this activity last requested, not the device's actual
                // rotation. Both branches hide coverView and reapply volumeOn; they differ only in
                // orientation, page type, and whether the scroll view and background show.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//全屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
                    videoPlayer.setPageType(MediaController.PageType.SHRINK);//非全屏
                    scrollView.setVisibility(View.VISIBLE);
                    bgView.setVisibility(View.VISIBLE);
                    coverView.setVisibility(View.GONE);
                    setVolumeState(volumeOn);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//全屏
                    videoPlayer.setPageType(MediaController.PageType.EXPAND);//全屏
                    scrollView.setVisibility(View.GONE);
                    bgView.setVisibility(View.GONE);
                    coverView.setVisibility(View.GONE);
                    // Landscape applies the user's stored choice, as returning to portrait does.
                    setVolumeState(volumeOn);
                }
            }

            @Override
            public void onProgress(final int playTime)
            {

            }
        });
        // Applies the stored sound choice to the freshly wired player; the menu icon is only
        // updated if the menu already exists.
        setVolumeState(volumeOn);
    }

    @Override
    public void onBackPressed()
    {
        // Logs a "stop" event with the current position divided by 1000 before leaving, and only
        // once data has arrived.
        if (videoPlayer != null && mediaBean != null) {
            Analytics.trackWithExtras(SchoolTheMomentActivity.this, getPageName(), "play_video", new HashMap<String, String>() {
                {
                    put("url", mediaBean.file_url);
                    put("watch_time", String.valueOf(videoPlayer.getCurrentPosition() / 1000));
                    put("event_attr", "stop");
                }
            });
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The player may be absent if the layout failed to bind it; all the sizing below would
        // then have nothing to size.
        if (videoPlayer == null)
            return;
        // Reads the activity's current resources rather than newConfig; other orientations, such
        // as undefined, change nothing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { //横屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().invalidate();
            float width = DisplayUtils.getScreenWidth(this);
            float height = DisplayUtils.getScreenHeight(this);
            // The video height is the screen height minus twice 48dp. For example, a 1080 px tall
            // screen at density 3 gives 1080 − 2·144 = 792 px. The wrapping layout is given the
            // full screen width as its height.
            videoPlayer.getLayoutParams().height = (int) height - DisplayUtils.dpToPx(this, 48F) * 2;
            videoPlayer.getLayoutParams().width = (int) width;
            coverView.getLayoutParams().height = (int) height - DisplayUtils.dpToPx(this, 48F) * 2;
            coverView.getLayoutParams().width = (int) width;
            videoLayout.getLayoutParams().height = (int) width;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { //竖屏
            // Both the fullscreen flag and the no-limits flag are removed, so the status bar
            // returns with the portrait layout.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            float width = DisplayUtils.getScreenWidth(this);
            // Portrait uses a fixed 200dp video band, which is 600 px at density 3, shared by the
            // player, cover and wrapper.
            float height = DisplayUtils.dpToPx(this, 200F);
            videoPlayer.getLayoutParams().height = (int) height;
            videoPlayer.getLayoutParams().width = (int) width;
            coverView.getLayoutParams().height = (int) height;
            coverView.getLayoutParams().width = (int) width;
            videoLayout.getLayoutParams().height = (int) height;
        }
    }

    /**
     * Public and null-guarded, so calling it twice is harmless; onDestroy relies on this.
     */
    public void unregisterNetworkReceiver()
    {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }


    public void shareMoment()
    {
        // Sharing needs a loaded post with a non-empty title and share_url; otherwise the tap is
        // ignored with no feedback, while share_content and picture may be empty.
        if (mediaBean != null && !TextUtils.isEmpty(mediaBean.title)
                && !TextUtils.isEmpty(mediaBean.share_url)) {
            Task.Params params = new Task.Params.Builder()
                    .setShareTitle(mediaBean.title)
                    .setShareContent(mediaBean.share_content)
                    .setShareImage(mediaBean.picture)
                    .setShareUrl(mediaBean.share_url)
                    .setShare_ids("school_themoment_video_share")
                    .setShare_map(new HashMap<String, String>() {
                        {
                            put("url", mediaBean.share_url);
                            put("app_school_id", String.valueOf(mediaBean.school_id));
                            put("position", "详情页");
                        }
                    })
                    .build();
            // Share work goes out as a "CMD_SHARE" task, with the page name passed along for
            // tracking.
            TaskLauncher.launchTask(this, new Task.Builder().setKeyType("CMD_SHARE").setParams(params).build(), getPageName());
        }
    }

    /**
     * on selects the ic_soundclosewhite icon and off selects ic_soundopenwhite. Each part is
     * skipped while the menu or player is still null, so it is safe to call before
     * onCreateOptionsMenu.
     */
    private void setVolumeState(boolean on)
    {
        if (menu != null && menu.getItem(0) != null) {
            menu.getItem(0).setIcon(on ? R.mipmap.ic_soundclosewhite : R.mipmap.ic_soundopenwhite);
        }
        if (videoPlayer != null) {
            videoPlayer.setVolume(on);
        }
    }
}
