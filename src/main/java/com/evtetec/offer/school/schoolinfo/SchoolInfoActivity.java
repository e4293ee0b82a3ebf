/*
 * Runs the school detail screen: a header photo or video with a floating mini player, a horizontal
 * media strip, an information list, and apply and consult cards. onCreate builds a
 * SchoolInfoPresenter with this activity, asks it for item groups 1 and 2 and the mini program,
 * and creates the VideoPlayController. The SchoolInfoView and VideoShareView methods then fill the
 * page or open other screens. The app bar offset listener set up in dismissLoading drives the
 * shared collapsed flag, the toolbar and menu icons, and pause or play broadcasts. The lifecycle
 * methods pause, resume and finally release both players and the receivers.
 */
package com.evtetec.offer.school.schoolinfo;

import event.EventPresets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import analytics2.AnalyticsHelper;
import app.core.TransitionLauncher;
import app.school.info.SchoolInfoAdapter;
import app.school.info.SchoolPhotoAdapter;
import app.school2.SchoolInfoPresenter;
import app.school2.SchoolInfoView;
import com.google.android.material.appbar.AppBarLayout;
import com.evtetec.model.ShareInfo;
import com.evtetec.model.Task;
import com.evtetec.model.school.SchoolInfo;
import com.evtetec.model.schoolinfo.SchoolInfoCourse;
import com.evtetec.model.schoolinfo.SchoolInfoHead;
import com.evtetec.model.schoolinfo.SchoolInfoPhoto;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.pop.PopSchoolCooperationActivity;
import com.evtetec.offer.school.schoolCourse.SchoolCourseActivity;
import com.evtetec.offer.school.schoolMediaLibrary.SchoolMediaActivity;
import com.evtetec.offer.school.schoolMoment.SchoolTheMomentActivity;
import com.evtetec.offer.school.schoolsubjectlist.SchoolSubjectListActivity;
import com.evtetec.offer.tagarticle.TagArticleListActivity;
import com.evtetec.offer.video.VideoPlayController;
import com.evtetec.offer.video.VideoPlayerActivity;
import com.evtetec.offer.view.video.SuperVideoPlayer;

import task.TaskLauncher;

import java.util.HashMap;
import java.util.List;

import json.JsonUtils;

import display.DisplayUtils;

import org.apache.commons.lang3.StringUtils;

import school.share.VideoShareView;

public class SchoolInfoActivity extends OFRBaseActivity
        implements SchoolInfoView, VideoShareView {
    private SchoolInfoPresenter presenter;
    private CoordinatorLayout coordinatorLayout;
    private BroadcastReceiver loginReceiver;
    private ImageView coverImage;
    private ImageView playImage;
    private SuperVideoPlayer videoPlayer;
    private TextView videoTime;
    /**
     * Read from the saved state or the launch intent, defaulting to 0; it is passed to every
     * loadItems call, and a value of 1 picks a different analytics event for the apply card.
     */
    private int isRecommend;
    private SchoolInfoHead schoolInfoHead;
    /**
     * Set only by the app bar offset listener when the scroll fraction crosses 0.7, and read by
     * showLoading and onResume to choose icons and how the main player resumes.
     */
    private boolean collapsed = false;
    /**
     * Flipped by the mute menu item; the main player's setVolume receives it directly, while
     * stopVideo passes its negation to loadAndPlay.
     */
    private boolean soundOn = true;

    /**
     * Field copy of the id resolved in onCreate, used by analytics listeners and handed to the
     * info list adapter.
     */
    private int schoolId;
    private VideoPlayController videoController;
    private SchoolInfoAdapter infoAdapter;
    private RelativeLayout videoLayout;
    private TextView videoTitle;
    private ImageView videoShare;
    /**
     * True only while the header photo's type is "2"; when the app bar is expanded it decides
     * whether menu item 0 (mute) is shown.
     */
    private boolean videoShareEnabled;
    private Toolbar toolbar;
    /**
     * Stays null until onCreateOptionsMenu stores it. Item 0 carries the sound icons, item 1 the
     * favourite icons and item 2 the share icon.
     */
    private Menu menu;
    private RelativeLayout smallVideoLayout;
    private ImageView smallVideoClose;
    private SuperVideoPlayer smallVideoPlayer;
    /**
     * Set when the user closes the mini player and cleared when stopVideo shows it again; while
     * set, expanding the app bar neither stops the mini player nor broadcasts play.
     */
    private boolean smallVideoClosed = false;
    private RelativeLayout failLayout;
    private TextView reloadText;
    private ImageView smallVideoPlay;
    /**
     * Mini player position captured in onPause and sought back to in onResume.
     */
    private int savedPosition = 0;

    /**
     * Needs videoController, so it can only run after registerLoginReceiver has created it in
     * onCreate.
     */
    private void initSmallVideoListeners() {
        smallVideoClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag before stopping keeps the app bar listener from restarting
                // playback later.
                smallVideoClosed = true;
                stopSmallVideo();
                Analytics.trackWithExtras(SchoolInfoActivity.this, getPageName(),
                        "banner_playvideo_smallvideo_close", new HashMap<String, String>() {
                            {
                                put("app_school_id", String.valueOf(schoolId));
                                put("video_url", videoController.getVideoUrl());
                            }
                        });
            }
        });

        smallVideoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The play button is shown by onPause; tapping it resumes from the kept position
                // with the current sound setting and hides the button again.
                smallVideoPlayer.resumePlay();
                smallVideoPlayer.setVolume(isMuted());
                smallVideoPlay.setVisibility(View.GONE);
            }
        });
        // With no proxy URL the mini player is never loaded; otherwise it starts at position 0
        // with its controls disabled and kept from auto-hiding.
        if (!TextUtils.isEmpty(videoController.getProxyUrl())) {
            smallVideoPlayer.setControllerEnabled(false);
            smallVideoPlayer.setAutoHideController(false);
            smallVideoPlayer.loadAndPlay(videoController.getProxyUrl(), 0, true);
        }
    }

    /**
     * Does no loading itself: it sets the action bar title from the presenter's share name and
     * logs a school view event, with trimToEmpty turning a null name into "".
     */
    private void requestSchoolData() {
        getSupportActionBar().setTitle(StringUtils.trimToEmpty(presenter.getShareName()));
        Context applicationContext = getApplicationContext();
        AnalyticsHelper.logEventData(
                applicationContext,
                EventPresets.schoolView(StringUtils.trimToEmpty(presenter.getShareName()), presenter.getSchoolId()));

    }

    /**
     * Must run after setContentView; the toolbar is not looked up here because dismissLoading and
     * showError each pick a different one.
     */
    private void bindViews() {
        coverImage = (ImageView) findViewById(R.id.school_cover);
        playImage = (ImageView) findViewById(R.id.school_play);
        videoPlayer = (SuperVideoPlayer) findViewById(R.id.school_video);
        videoTime = (TextView) findViewById(R.id.school_videotime);
        videoTitle = (TextView) findViewById(R.id.school_video_title);
        videoShare = (ImageView) findViewById(R.id.school_video_share);
        videoLayout = (RelativeLayout) findViewById(R.id.school_video_lay);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.school_info_coordinatorLayout);
        smallVideoLayout = (RelativeLayout) findViewById(R.id.school_small_video_layout);
        smallVideoClose = (ImageView) findViewById(R.id.school_small_video_close);
        smallVideoPlayer = (SuperVideoPlayer) findViewById(R.id.school_small_video);
        smallVideoPlay = (ImageView) findViewById(R.id.school_small_video_play);
        failLayout = (RelativeLayout) findViewById(R.id.school_fail_layout);
        reloadText = (TextView) findViewById(R.id.school_reload);
    }

    /**
     * Registers only with LocalBroadcastManager, so only in-process broadcasts reach it. It also
     * creates the video controller and its receivers, and releaseVideo undoes both.
     */
    private void registerLoginReceiver() {
        loginReceiver = new LoginSuccessReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evtetec.offer.login.success");
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, filter);

        videoController = new VideoPlayController(this);
        videoController.registerReceivers();
    }

    /**
     * Reacts to a single action: a login-success broadcast makes the presenter add the favourite.
     * An empty action returns early and other actions fall through the switch untouched.
     */
    class LoginSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            switch (action) {
                case "com.evtetec.offer.login.success":
                    if (presenter != null) {
                        presenter.addFavorite();
                    }
                    break;
            }
        }
    }

    /**
     * Collapsed gives a black back arrow and a shown title, hides mute, and shows favourite (icon
     * from presenter.isFavorited) and share. Expanded gives a white arrow, hides favourite and
     * share, and shows mute only when videoShareEnabled.
     */
    private void updateToolbarState(boolean collapsed) {
        getSupportActionBar().setDisplayShowTitleEnabled(collapsed);
        boolean b = presenter.isFavorited();
        if (collapsed) {
            toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_black);
            if (menu != null && menu.getItem(0) != null) menu.getItem(0).setVisible(false);
            if (menu != null && menu.getItem(1) != null) {
                menu.getItem(1).setVisible(true);
                menu.getItem(1).setIcon(b ? R.mipmap.ic_favorite : R.mipmap.ic_not_favorite);
            }
            if (menu != null && menu.getItem(2) != null) {
                menu.getItem(2).setVisible(true);
                menu.getItem(2).setIcon(R.mipmap.ic_share_blue);
            }
        } else {
            toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white);
            if (menu != null && menu.getItem(0) != null) {
                if (videoShareEnabled) {
                    menu.getItem(0).setVisible(true);
                } else {
                    menu.getItem(0).setVisible(false);
                }
            }
            if (menu != null && menu.getItem(1) != null) {
                menu.getItem(1).setVisible(false);
            }
            if (menu != null && menu.getItem(2) != null) {
                menu.getItem(2).setVisible(false);
            }
        }
    }

    /**
     * Swaps the icon on item 0 and applies the new state to the main player only; the mini player
     * picks it up through isMuted when its play button is next pressed.
     */
    private void toggleSound() {
        if (soundOn) {
            soundOn = false;
            menu.getItem(0).setIcon(R.mipmap.ic_soundopenwhite);
        } else {
            soundOn = true;
            menu.getItem(0).setIcon(R.mipmap.ic_soundclosewhite);
        }
        if (videoPlayer != null) {
            videoPlayer.setVolume(soundOn);
        }
    }

    /**
     * A null photo leaves the menu, the video controller and the title bar untouched.
     */
    private void bindHeadPhoto(SchoolInfoPhoto.Photo photo) {
        if (photo != null) {
            if (TextUtils.equals("2",photo.type)) {
                videoShareEnabled = true;
                if (menu != null && menu.getItem(0) != null) menu.getItem(0).setVisible(true);
            } else {
                videoShareEnabled = false;
                if (menu != null && menu.getItem(0) != null) menu.getItem(0).setVisible(false);
            }

            // The controller gets the cover, play button, player and duration label together with
            // the photo's URLs and share data, so playback state lives in videoController rather
            // than here.
            videoController.bindVideo(coverImage,playImage,videoPlayer,videoTime,photo.pic_url,photo.link_url, photo.shareInfo,photo.video_time,videoShareEnabled);
            // The title strip with its share button appears only when the photo carries share
            // info; the click goes to presenter.sharePhoto with this same photo.
            if (photo.shareInfo != null) {
                videoLayout.setVisibility(View.VISIBLE);
                videoTitle.setText(photo.shareInfo.share_title);
                videoShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (presenter != null) {
                            presenter.sharePhoto(photo);
                        }
                    }
                });
            } else {
                videoLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The media strip receives the head's school id text, while the info list adapter receives the
     * int schoolId field and the presenter's items.
     */
    private void bindPhotoLists(List<SchoolInfoPhoto.Photo> photos, String schoolIdText) {
        RecyclerView photoList = (RecyclerView) findViewById(R.id.school_media_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoList.setLayoutManager(manager);
        // Turning off nested scrolling stops this horizontal list from dispatching nested scroll
        // events to the coordinator layout.
        photoList.setNestedScrollingEnabled(false);
        photoList.setHasFixedSize(true);
        photoList.setAdapter(new SchoolPhotoAdapter(this, photos, schoolIdText));

        LinearLayoutManager infoManager = new LinearLayoutManager(this);
        infoManager.setSmoothScrollbarEnabled(true);
        RecyclerView rl = (RecyclerView) findViewById(R.id.school_info_rl);
        rl.setLayoutManager(infoManager);
        rl.setHasFixedSize(true);
        // Kept in a field so showEmptyState can refresh the list later.
        infoAdapter = new SchoolInfoAdapter(this, schoolId, presenter.getItems());
        rl.setAdapter(infoAdapter);
    }

    /**
     * Opens the moment screen, passing the given moment id.
     */
    @Override
    public void showSchoolName(String moment_id) {
        Intent intent = new Intent(this, SchoolTheMomentActivity.class);
        intent.putExtra("school_the_moment_id", moment_id);
        startActivity(intent);
    }

    /**
     * Writes the mini player's position back to the controller, less 80: a current position of
     * 5000 is stored as 4920. The mini player is then hidden and closed.
     */
    public void stopSmallVideo() {
        videoController.setPlayPosition(smallVideoPlayer.getCurrentPosition() - 80);
        smallVideoPlayer.setControllerEnabled(false);
        smallVideoLayout.setVisibility(View.GONE);
        smallVideoPlayer.setVisibility(View.GONE);
        smallVideoPlayer.close();
    }

    /**
     * Nulling loginReceiver after unregistering keeps a second call from unregistering it twice.
     */
    public void releaseVideo() {
        if (loginReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        if (videoController != null) {
            videoController.unregisterReceivers();
        }
    }

    /**
     * Only records an analytics play event for the URL; nothing is started here.
     */
    @Override
    public void playVideo(String videoUrl, int videoTime) {
        Analytics.trackWithExtras(this, getPageName(), "play_video", new HashMap<String, String>() {{
            put("url", videoUrl);
            put("event_attr", "play");
        }});
    }

    /**
     * Hands the video to the full-screen player activity; shareInfo travels as JSON, or as an
     * empty string when it is null.
     */
    @Override
    public void shareVideo(String videoUrl, String webUrl, String imageUrl, int videoTime, boolean fullScreen, ShareInfo shareInfo, int from) {
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        intent.putExtra("video_play_url", videoUrl);
        intent.putExtra("video_image_url", imageUrl);
        intent.putExtra("video_play_pos", videoTime);
        intent.putExtra("video_play_landscape", fullScreen);
        intent.putExtra("video_play_desurl", webUrl);
        intent.putExtra("video_play_from", from);
        intent.putExtra("video_play_share", shareInfo != null ? JsonUtils.toJson(shareInfo) : "");
        startActivity(intent);
    }

    /**
     * watch_time is sent in whole units of totalTime divided by 1000 using integer division, so
     * 65432 becomes "65".
     */
    @Override
    public void reportStop(String videoUrl, int totalTime) {
        Analytics.trackWithExtras(this, getPageName(), "play_video", new HashMap<String, String>() {{
            put("url", videoUrl);
            put("watch_time",String.valueOf(totalTime/1000));
            put("event_attr", "stop");
        }});
    }

    /**
     * Opens the media library with isVideo false, request code 1 and a transition from the given
     * view; the extras are added only when a presenter exists.
     */
    @Override
    public void showTipPopup(View view, String videoUrl) {
        Intent intent = new Intent(this, SchoolMediaActivity.class);
        if (presenter != null) {
            intent.putExtra("com.evtetec.offerschool_info_id", presenter.getSchoolId());
            intent.putExtra("isVideo", false);
            intent.putExtra("video_url", videoUrl);
        }
        TransitionLauncher.startActivityForResultWithView(this, intent, 1, view);
    }

    /**
     * Returns soundOn itself, which is true while sound is on.
     */
    @Override
    public boolean isMuted() {
        return soundOn;
    }

    /**
     * Besides swapping the failure view for the content, this installs the collapsing toolbar as
     * the action bar with an empty, hidden title; requestSchoolData and updateToolbarState show
     * the title later.
     */
    @Override
    public void dismissLoading() {
        failLayout.setVisibility(View.GONE);
        coordinatorLayout.setVisibility(View.VISIBLE);

        toolbar = (Toolbar) findViewById(R.id.school_info_toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Menu clicks go by item id: favourite toggles through the presenter, share asks the
        // presenter to share, and mute calls toggleSound.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.menu_star_action) {
                    if (presenter != null) {
                        presenter.toggleFavorite();
                    }
                    return true;
                } else if (id == R.id.menu_school_share) {
                    if (presenter != null) {
                        presenter.share();
                    }
                    return true;
                } else if (id == R.id.menu_school_imute) {
                    toggleSound();
                    return true;
                }
                return false;
            }
        });
        AppBarLayout mAppbar = (AppBarLayout) findViewById(R.id.school_info_appbar);
        mAppbar.computeScroll();
        mAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int scrollRange = appBarLayout.getTotalScrollRange();
                // The fraction of the header scrolled away; with a range of 600 and an offset of
                // -450 it is 0.75, which counts as collapsed.
                double scale = ((float) Math.abs(verticalOffset)) / scrollRange;
                // The collapsed flag makes each branch run once per crossing of 0.7 rather than on
                // every offset callback.
                if (scale > 0.7 && !collapsed) {
                    updateToolbarState(true);
                    collapsed = true;
                    //when碰撞到了顶部——暂停视频
                    LocalBroadcastManager.getInstance(SchoolInfoActivity.this).sendBroadcast(new Intent("com.evtetec.offer.video.pause"));
                } else if (scale <= 0.7 && collapsed) {
                    updateToolbarState(false);
                    collapsed = false;
                    // A mini player the user closed stays closed, and the play broadcast is
                    // skipped too.
                    if (smallVideoClosed) return;
                    stopSmallVideo();
                    //when显示全部——重新播放视频
                    LocalBroadcastManager.getInstance(SchoolInfoActivity.this).sendBroadcast(new Intent("com.evtetec.offer.video.play"));
                }
            }
        });
    }

    /**
     * The failure screen uses the common toolbar with a black arrow and an empty title.
     */
    @Override
    public void showError() {
        failLayout.setVisibility(View.VISIBLE);
        coordinatorLayout.setVisibility(View.GONE);

        Toolbar t = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(t);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        t.setNavigationIcon(R.mipmap.ic_arrow_back_black);
        t.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        t.setTitle("");

        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload repeats the same two loads that onCreate issues, with the same
                // isRecommend value.
                presenter.loadItems(1,isRecommend);
                presenter.loadItems(2,isRecommend);
            }
        });
    }

    @Override
    public void showSchoolHead(SchoolInfoHead head) {
        // Stored before the context check so that onCreateOptionsMenu can still apply the photo
        // type if the menu is created later.
        schoolInfoHead = head;
        try {
            // If DisplayUtils.checkContext throws, nothing on the page is bound.
            DisplayUtils.checkContext(this);
        } catch (Exception e) {
            return;
        }
        // showLoading runs first to set the favourite icon and broadcast the favourite refresh;
        // then come the title and view event, the header media, both lists, and the mini player
        // listeners.
        showLoading();
        requestSchoolData();
        //图片，视频
        bindHeadPhoto(head.photo);
        bindPhotoLists(head.photos, head.school_id);
        initSmallVideoListeners();
    }

    /**
     * Without a proxy URL this does nothing. Otherwise it shows the mini player and loads the
     * proxy from the controller's stored position, passing !soundOn as the third argument.
     */
    @Override
    public void stopVideo() {
        if (TextUtils.isEmpty(videoController.getProxyUrl())) return;
        smallVideoClosed = false;
        smallVideoLayout.setVisibility(View.VISIBLE);
        smallVideoPlayer.setVisibility(View.VISIBLE);
        smallVideoPlayer.setAutoHideController(false);
        smallVideoPlayer.loadAndPlay(videoController.getProxyUrl(), videoController.getPlayPosition(), !soundOn);
        smallVideoPlay.setVisibility(View.GONE);
        smallVideoPlayer.setVideoPlayCallback(new SuperVideoPlayer.VideoPlayCallback() {
            @Override
            public void onPlayFinish() {
                // On finish it reports a stop using the player's max position, replays from the
                // start and logs a new play event, so the mini player loops.
                if (!TextUtils.isEmpty(videoController.getVideoUrl()) && smallVideoPlayer != null) {
                    reportStop(videoController.getVideoUrl(), smallVideoPlayer.getMaxPosition());
                    smallVideoPlayer.setAutoHideController(false);
                    smallVideoPlayer.replay();
                    playVideo(videoController.getVideoUrl(), 0);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int videoTime) {
            }
        });
    }

    /**
     * Same target as showTipPopup, but with isVideo set to true.
     */
    @Override
    public void showPopupAt(View anchor, String videoUrl) {
        Intent intent = new Intent(this, SchoolMediaActivity.class);
        if (presenter != null) {
            intent.putExtra("com.evtetec.offerschool_info_id", presenter.getSchoolId());
            intent.putExtra("isVideo", true);
            intent.putExtra("video_url", videoUrl);
        }
        TransitionLauncher.startActivityForResultWithView(this, intent, 1, anchor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_info);
        bindViews();
        int schoolId;
        SchoolInfo schoolInfo;
        // A restored state takes priority over the launch intent; a missing id becomes -1 and a
        // missing recommend flag becomes 0.
        if (savedInstanceState != null) {
            schoolInfo = savedInstanceState.getParcelable("school_detail_schoolinfo");
            schoolId = savedInstanceState.getInt("com.evtetec.offerschool_info_id", -1);
            isRecommend = savedInstanceState.getInt("com.evtetec.offerschool_info_is_recommend", 0);
        } else {
            schoolInfo = getIntent().getParcelableExtra("school_detail_schoolinfo");
            schoolId = getIntent().getIntExtra("com.evtetec.offerschool_info_id", -1);
            isRecommend = getIntent().getIntExtra("com.evtetec.offerschool_info_is_recommend", 0);
        }
        // The local variable shadows the field; the analytics map below reads the local, and the
        // field copy serves later listeners.
        this.schoolId = schoolId;
        Analytics.trackWithExtras(this, getPageName(), "school_detail", new HashMap<String, String>() {{
            put("app_school_id", String.valueOf(schoolId));
        }});
        // The views are bound before the presenter is created and asked to load.
        presenter = new SchoolInfoPresenter(this, schoolId, schoolInfo);
        presenter.loadItems(1,isRecommend);
        presenter.loadItems(2,isRecommend);
        presenter.loadMiniProgram();
        // The controller is created here, after the loads have been requested.
        registerLoginReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_school_info, menu);
        //默认下的toolbar
        if (this.menu != null && this.menu.getItem(1) != null) this.menu.getItem(1).setVisible(false);
        if (this.menu != null && this.menu.getItem(2) != null) this.menu.getItem(2).setVisible(false);
        // The menu is stored first; if the header has already arrived, menu item 0 is then shown
        // or hidden from its photo type, just as in bindHeadPhoto.
        this.menu = menu;
        if (schoolInfoHead != null && schoolInfoHead.photo != null) {
            if (TextUtils.equals("2",schoolInfoHead.photo.type)) {
                videoShareEnabled = true;
                if (this.menu != null && this.menu.getItem(0) != null) this.menu.getItem(0).setVisible(true);
            } else {
                videoShareEnabled = false;
                if (this.menu != null && this.menu.getItem(0) != null) this.menu.getItem(0).setVisible(false);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Receivers are released first, then the main player's final watch time is logged and the
        // player is closed and nulled, and finally the mini player is closed.
        super.onDestroy();
        releaseVideo();
        if (videoController != null && videoPlayer != null) {
            Analytics.trackWithExtras(this, getPageName(), "play_video", new HashMap<String, String>() {{
                put("url", videoController.getVideoUrl());
                put("watch_time",String.valueOf(videoPlayer.getMaxPosition() / 1000));
                put("event_attr", "stop");
            }});
            videoPlayer.close();
            videoPlayer = null;
        }
        if (smallVideoPlayer != null) {
            smallVideoPlayer.close();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoController != null) {
            // The main player is paused through the controller, which owns its state.
            videoController.pausePlayer();
        }
        if (smallVideoPlayer != null) {
            smallVideoPlayer.setControllerEnabled(false);
            // The small player is paused and its position kept so onResume can seek back to it.
            // The play button is shown again to start it.
            smallVideoPlayer.pausePlay(false);
            savedPosition = smallVideoPlayer.getCurrentPosition();
            smallVideoPlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoController != null) {
            // The controller is told whether the header is collapsed when it resumes the main
            // player.
            videoController.resumePlayer(collapsed);
        }
        // The mini player is only repositioned to savedPosition with its controls disabled; it
        // stays paused until its play button, shown in onPause, is tapped.
        if (smallVideoPlayer != null && !TextUtils.isEmpty(videoController.getProxyUrl()) && !smallVideoPlayer.isPlaying()) {
            smallVideoPlayer.setSeekTime(savedPosition);
            smallVideoPlayer.setControllerEnabled(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These are the keys onCreate reads back; without a presenter nothing is saved, and
        // onCreate then falls back to the -1 and 0 defaults.
        if (presenter != null) {
            outState.putParcelable("school_detail_schoolinfo", presenter.getSchoolInfo());
            outState.putInt("com.evtetec.offerschool_info_id", presenter.getSchoolId());
            outState.putInt("com.evtetec.offerschool_info_is_recommend", isRecommend);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * An empty type id returns without navigating; otherwise the id string is sent under the same
     * key that holds an int school id elsewhere.
     */
    @Override
    public void showSelectPopup(View anchor, String typeId, String shareName) {
        if (TextUtils.isEmpty(typeId)) return;
        Intent i = new Intent(this, SchoolInfoIntroduceActivity.class);
        i.putExtra("com.evtetec.offerschool_info_id", typeId);
        i.putExtra("com.evtetec.offerschool_info_data", shareName);
        TransitionLauncher.startActivityWithView(this, i, anchor);
    }

    /**
     * The three arguments go, in order, to the country_id, tag_id and tag_name extras.
     */
    @Override
    public void openSchoolLink(String linkId, String linkName, String linkTiile) {
        Intent i = new Intent(this, TagArticleListActivity.class);
        i.putExtra("country_id", linkId);
        i.putExtra("tag_id", linkName);
        i.putExtra("tag_name", linkTiile);
        startActivity(i);
    }

    /**
     * The school and country ids are attached only when a presenter exists.
     */
    @Override
    public void startSchoolAllSubjectsView(View anchor) {
        final Intent intent = new Intent(this, SchoolSubjectListActivity.class);
        if (presenter != null) {
            intent.putExtra("school_id_param", presenter.getSchoolId());
            intent.putExtra("country_id_param", presenter.getCountryId());
        }
        TransitionLauncher.startActivityWithView(SchoolInfoActivity.this, intent, anchor);
    }

    /**
     * Without a presenter nothing happens. Collapsed shows item 1 with the favourite icons;
     * expanded hides it but presets the white icons. In both cases the school favourite refresh
     * broadcast is sent.
     */
    @Override
    public void showLoading() {
        if (presenter == null) return;
        boolean b = presenter.isFavorited();
        if (collapsed) {
            if (menu != null && menu.getItem(1) != null) {
                menu.getItem(1).setVisible(true);
                menu.getItem(1).setIcon(b ? R.mipmap.ic_favorite : R.mipmap.ic_not_favorite);
            }
        } else {
            if (menu != null && menu.getItem(1) != null) {
                menu.getItem(1).setVisible(false);
                menu.getItem(1).setIcon(b ? R.mipmap.ic_school_info_whitecollected : R.mipmap.ic_school_info_whitecollect);
            }
        }
        //列表页面-收藏状态改变-刷新
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.evtetec.offerrefresh.school_fav"));
    }

    @Override
    public void showTaskPrevNext(Task applyTask, Task consultTask) {
        CardView appLayout = (CardView) findViewById(R.id.school_apply_view);
        TextView applyTxt = (TextView) findViewById(R.id.school_apply_txt);
        CardView consultLayout = (CardView) findViewById(R.id.school_consult);
        // INVISIBLE keeps a missing task's card in the layout, so the other card does not shift.
        appLayout.setVisibility(applyTask != null ? View.VISIBLE : View.INVISIBLE);
        consultLayout.setVisibility(consultTask != null ? View.VISIBLE : View.INVISIBLE);
        // A null task or an empty title falls back to the school_apply_current string.
        String applyName = applyTask != null && !TextUtils.isEmpty(applyTask.title) ? applyTask.title : getResources().getString(R.string.school_apply_current);
        applyTxt.setText(applyName);
        appLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskLauncher.launchTask(v.getContext(), applyTask,"");
                // The apply event key is schoolV2_increase_application only when isRecommend is 1;
                // any other value logs schoolV2_servicelist.
                String eventKey = isRecommend == 1 ? "schoolV2_increase_application" : "schoolV2_servicelist";
                Analytics.trackWithExtras(SchoolInfoActivity.this, getPageName(), eventKey, new HashMap<String, String>() {{
                    put("app_school_id", String.valueOf(schoolId));
                    put("url", applyTask.uri);
                }});
            }
        });
        consultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskLauncher.launchTask(v.getContext(), consultTask,"");
                Analytics.trackWithExtras(SchoolInfoActivity.this, getPageName(), "schoolV2_53service", new HashMap<String, String>() {{
                    put("app_school_id", String.valueOf(schoolId));
                }});
            }
        });
    }

    /**
     * Redraws the info list from the presenter's current items, but only once bindPhotoLists has
     * created the adapter.
     */
    @Override
    public void showEmptyState() {
        if (infoAdapter != null) {
            infoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the cooperation pop-up screen with the given URL.
     */
    @Override
    public void showBanner(String url) {
        Intent intent = new Intent(this, PopSchoolCooperationActivity.class);
        intent.putExtra("school_cooperationurl", url);
        startActivity(intent);
    }

    /**
     * Passes the course's major name, major info and HTML info to the course screen.
     */
    @Override
    public void showCourse(SchoolInfoCourse.Course course) {
        Intent intent = new Intent(this, SchoolCourseActivity.class);
        intent.putExtra("school_course_title", course.major_name);
        intent.putExtra("school_course_tip", course.major_info);
        intent.putExtra("school_course_info", course.info_html);
        startActivity(intent);
    }
}
