/*
 * Video player screen driven by intent extras: the video URL (or a proxy URL built from the desurl
 * extra), start position, a numeric source code, share data and a landscape flag. onCreate binds
 * the views, installs player callbacks, sets control visibility, then autoplays on network type 1
 * or waits for the play button on type 2, and registers a VideoNetworkReceiver that warns when
 * mobile data connects. Play and stop events go to Analytics, but stop events only when playback
 * started at position 0. Closing or going back sends the current position and URL in a local seek
 * broadcast before the player is closed. onPause saves the position and onResume restarts from it.
 */
package com.evtetec.offer.video;

import app.region.NetworkTypeHelper;
import analytics.Analytics;
import display.DisplayUtils;
import task.TaskLauncher;
import share.ShareController;
import share.ShareView;
import json.JsonUtils;
import app.util.ToastUtil;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtetec.model.ShareInfo;
import com.evtetec.model.Task;
import com.evtetec.model.miniprogram.MiniProgramBean;
import com.evtetec.offer.R;
import com.evtetec.offer.app.OFRApp;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.view.video.MediaController;
import com.evtetec.offer.view.video.SuperVideoPlayer;

import java.util.HashMap;

public class VideoPlayerActivity extends OFRBaseActivity implements ShareView {

    private ImageView coverImage;
    private View playButton;
    private SuperVideoPlayer videoPlayer;
    private ShareController shareController;

    /**
     * Read from the intent and used only in share analytics; may be null.
     */
    public String schoolId;
    public String pkId;

    private String videoUrl;
    /**
     * The desurl extra: used as the analytics url, the mini-program share argument, and the source
     * of a proxy URL when no direct URL is given.
     */
    private String resolvableUrl;
    private ShareInfo shareInfo;

    private ImageView closeButton;
    private ImageView shareButton;
    private ImageView topBar;
    private ImageView bottomBar;
    private VideoNetworkReceiver networkReceiver;

    /**
     * Limits the toast shown by startPlayback to once per activity; the receiver's own toast is
     * not limited.
     */
    private boolean mobileWarningShown = false;
    /**
     * Set when playback finishes so the next play-button tap restarts at 0 instead of the intent's
     * start position.
     */
    private boolean stoppedByUser = false;
    /**
     * True only when the current playback started at position 0; stop events are sent only while
     * it is true.
     */
    private boolean playTracked = true;
    /**
     * Source code from the intent: 1, 4, 5 and 6 show the bars and share button in portrait, and
     * 1, 3, 4 and 5 choose the share analytics ids.
     */
    private int playFrom;
    /**
     * Resume position, taken from the intent on start and from the player in onPause.
     */
    private int lastPosition = 0;

    /**
     * Example: with a start position of 30000 the first tap plays from 30000 and sends no play
     * event; after the video finishes, the next tap plays from 0 and sends one. lastPosition keeps
     * the intent value even when playback is forced to 0.
     */
    private void startPlayback() {
        playButton.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        videoPlayer.setVisibility(View.VISIBLE);
        int position = getIntent().getIntExtra("video_play_pos", 0);
        lastPosition = position;
        if (stoppedByUser) {
            stoppedByUser = false;
            position = 0;
        }
        videoPlayer.loadAndPlay(videoUrl, position, false);
        playTracked = position == 0;
        if (playTracked) {
            Analytics.trackWithExtras(this, getPageName(), "play_video", new HashMap<String, String>() {
                {
                    put("url", resolvableUrl);
                    put("event_attr", "play");
                }
            });
        }
        // Network type 2 shows the mobile-data toast on the first start only.
        NetworkTypeHelper helper = new NetworkTypeHelper(this);
        // CELLULAR
        if (helper.getNetworkType() == 2 && !mobileWarningShown) {
            ToastUtil.show(this, R.string.network_mobile);
            mobileWarningShown = true;
        }
    }

    private void registerNetworkReceiver() {
        // Guards against registering a second receiver; the field is cleared again by
        // unregisterNetworkReceiver.
        if (networkReceiver != null)
            return;
        networkReceiver = new VideoNetworkReceiver();
        networkReceiver.setListener(new VideoNetworkReceiver.NetworkChangeListener() {
            @Override
            public void onNetworkTypeChanged(int type) {
                // Only a mobile-data connect (0) shows a toast; a Wi-Fi connect (1) does nothing.
                if (type == 0) {
                    ToastUtil.show(VideoPlayerActivity.this, R.string.network_mobile);
                }
            }
        });

        // The Wi-Fi actions are delivered but ignored by the receiver, which only reacts to the
        // connectivity action.
        IntentFilter counterActionFilter = new IntentFilter();
        counterActionFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        counterActionFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        counterActionFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Connectivity changes are system broadcasts, so the receiver is registered on the context.
        registerReceiver(networkReceiver, counterActionFilter);
    }

    /**
     * Acts only when landscape was requested, so after a portrait playback the page type is left
     * alone.
     */
    private void restorePortraitOrientation() {
        if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            videoPlayer.setPageType(MediaController.PageType.SHRINK);
        }
    }

    /**
     * The position is read before close(), which is why the broadcast is built first; listeners
     * get the current position and URL under the "com.evtetec.offer.video.seek" action.
     */
    private void sendSeekBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.evtetec.offer.video.seek");
        intent.putExtra("video_play_pos", videoPlayer.getCurrentPosition());
        intent.putExtra("video_play_url", videoUrl);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        videoPlayer.close();
    }

    /**
     * Must run before anything starts playback so that finish, page switching and controller
     * visibility are handled from the first frame.
     */
    private void setupPlayerCallbacks() {
        videoPlayer.setVideoPlayCallback(new SuperVideoPlayer.VideoPlayCallback() {
            @Override
            public void onPlayFinish() {
                // watch_time is getMaxPosition() divided by 1000 with integer division, e.g. 95400
                // becomes "95".
                if (playTracked && videoPlayer != null) {
                    Analytics.trackWithExtras(VideoPlayerActivity.this, getPageName(), "play_video", new HashMap<String, String>() {
                        {
                            put("url", resolvableUrl);
                            put("watch_time", String.valueOf(videoPlayer.getMaxPosition() / 1000));
                            put("event_attr", "stop");
                        }
                    });
                }
                // Puts the screen back to cover image and play button, leaves landscape, and marks
                // the next play-button tap to start at 0.
                videoPlayer.close();
                playButton.setVisibility(View.VISIBLE);
                coverImage.setVisibility(View.VISIBLE);
                videoPlayer.setVisibility(View.GONE);
                restorePortraitOrientation();
                stoppedByUser = true;
            }

            @Override
            public void onSwitchPageType() {
                // Toggles by the requested orientation, not the current one: landscape pairs with
                // EXPAND and portrait with SHRINK.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    videoPlayer.setPageType(MediaController.PageType.SHRINK);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    videoPlayer.setPageType(MediaController.PageType.EXPAND);
                }
            }

            @Override
            public void onControllerVisibilityChanged(int visibility) {
                // The close button follows the controller, appearing and hiding with it.
                closeButton.setVisibility(visibility);
            }
        });
    }

    /**
     * Same sequence as onBackPressed (stop event at the current position, then the seek broadcast)
     * but ends with finish().
     */
    private void close() {
        if (playTracked && videoPlayer != null) {
            Analytics.trackWithExtras(VideoPlayerActivity.this, getPageName(), "play_video", new HashMap<String, String>() {
                {
                    put("url", resolvableUrl);
                    put("watch_time", String.valueOf(videoPlayer.getCurrentPosition() / 1000));
                    put("event_attr", "stop");
                }
            });
        }
        sendSeekBroadcast();
        finish();
    }

    /**
     * 控制分享按钮和顶部/底部栏的可见性
     * 根据不同的播放来源显示不同的UI元素
     */
    private void updateControlsVisibility() {
        // Share visibility first follows whether share data exists; in portrait the source check
        // below overrides it, e.g. share data with source 3 still hides the button.
        if (shareInfo == null) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
        }
        // A landscape start goes straight to EXPAND with both bars hidden, and the share button
        // keeps the visibility set from the share data.
        if (getIntent().getBooleanExtra("video_play_landscape", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            videoPlayer.setPageType(MediaController.PageType.EXPAND);
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            if (playFrom == 4 || playFrom == 1 || playFrom == 5 || playFrom == 6) {
                topBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
            } else {
                topBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Type 2 waits for the play button and type 1 autoplays from the intent position; any other
     * type changes nothing, leaving the layout's initial state.
     */
    private void checkNetworkAndPlay() {
        NetworkTypeHelper helper = new NetworkTypeHelper(this);
        if (helper.getNetworkType() == 2) {
            playButton.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.GONE);
        } else if (helper.getNetworkType() == 1) {
            playButton.setVisibility(View.GONE);
            lastPosition = getIntent().getIntExtra("video_play_pos", 0);
            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayer.loadAndPlay(videoUrl, lastPosition, false);
            // A play event is sent only for playback from 0; resumed playback has no matching stop
            // event either.
            playTracked = getIntent().getIntExtra("video_play_pos", 0) == 0;
            if (playTracked) {
                Analytics.trackWithExtras(VideoPlayerActivity.this, getPageName(), "play_video", new HashMap<String, String>() {
                    {
                        put("url", resolvableUrl);
                        put("event_attr", "play");
                    }
                });
            }
        }
    }

    /**
     * 判断是否为特殊来源（需要在竖屏时也显示特定UI元素）
     */
    private boolean isSpecialSource() {
        // Same set of sources as the portrait check in updateControlsVisibility and the check in
        // onConfigurationChanged, so all three must change together.
        return playFrom == 1 || playFrom == 4 || playFrom == 5 || playFrom == 6;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        videoPlayer = findViewById(R.id.video_player_item_1);
        coverImage = findViewById(R.id.video_player_bg);
        playButton = findViewById(R.id.play_btn);
        closeButton = findViewById(R.id.video_close);
        shareButton = findViewById(R.id.video_share);
        topBar = findViewById(R.id.video_top);
        bottomBar = findViewById(R.id.video_bottom);

        playFrom = getIntent().getIntExtra("video_play_from", 0);
        schoolId = getIntent().getStringExtra("video_play_share_school_id");
        pkId = getIntent().getStringExtra("video_play_share_pk_id");
        // Null when the extra is missing or unparsable; updateControlsVisibility hides the share
        // button in that case.
        shareInfo = JsonUtils.fromJson(getIntent().getStringExtra("video_play_share"), ShareInfo.class);
        videoUrl = getIntent().getStringExtra("video_play_url");
        resolvableUrl = getIntent().getStringExtra("video_play_desurl");

        // The proxy URL is used only when no direct URL was passed but a desurl was.
        if (TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(resolvableUrl)) {
            videoUrl = OFRApp.getProxy(this).getProxyUrl(resolvableUrl);
        }

        shareController = new ShareController(this);

        //loadCoverImage
        getImageLoader().load(getIntent().getStringExtra("video_image_url")).into(coverImage);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Special sources share as a mini program with an empty first argument; others
                // share directly with no mini-program data.
                if (isSpecialSource()) {
                    shareController.loadMiniProgram("", resolvableUrl);
                } else {
                    shareVideo(null);
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlayback();
            }
        });

        // Callbacks come first and visibility before autoplay, so a landscape request is applied
        // before playback begins.
        setupPlayerCallbacks();
        updateControlsVisibility();
        checkNetworkAndPlay();
        registerNetworkReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of onCreate.
        unregisterNetworkReceiver();
    }

    /**
     * The null check and reset make repeated calls harmless.
     */
    public void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * Chooses the analytics id and map from the source: source 3 reports the share URL, the others
     * report the desurl, and source 6 or any other value sends an empty id and an empty map.
     */
    @Override
    public void shareVideo(MiniProgramBean mini) {

        String ids = "";
        HashMap<String, String> shareMap = new HashMap<>();
        switch (playFrom) {
            case 1:
                ids = "school_video_share";
                shareMap = new HashMap<String, String>() {
                    {
                        put("app_school_id", schoolId);
                        put("url", resolvableUrl);
                        put("position", "全屏页");
                    }
                };
                break;
            case 3:
                ids = "school_themoment_video_share";
                shareMap = new HashMap<String, String>() {
                    {
                        put("app_school_id", schoolId);
                        put("url", shareInfo.share_url);
                        put("position", "全屏页");
                    }
                };
                break;
            case 4:
                ids = "school_media_video_share";
                shareMap = new HashMap<String, String>() {
                    {
                        put("app_school_id", schoolId);
                        put("url", resolvableUrl);
                        put("position", "全屏页");
                    }
                };
                break;
            case 5:
                ids = "bluehead_playvideo_share";
                shareMap = new HashMap<String, String>() {
                    {
                        put("pk_id", pkId);
                        put("url", resolvableUrl);
                        put("app_school_id", schoolId);
                    }
                };
                break;
            default:
                break;
        }

        // Without mini-program data the share is type "1" with empty user name, path and cover;
        // otherwise those fields come from the bean.
        Task.Params params = new Task.Params.Builder()
                .setShareTitle(shareInfo.share_title)
                .setShareContent(shareInfo.share_content)
                .setShareImage(shareInfo.cover_url)
                .setShareUrl(shareInfo.share_url)
                .setUserName(mini != null ? mini.user_name : "")
                .setPath(mini != null ? mini.path : "")
                .setType(mini != null ? mini.type : "1")
                .setMiniCover(mini != null ? mini.mini_cover : "")
                .setShare_ids(ids).setShare_map(shareMap)
                .build();
        // Hands the share to the task system as a CMD_SHARE task tagged with this page name.
        TaskLauncher.launchTask(VideoPlayerActivity.this, new Task.Builder()
                .setKeyType("CMD_SHARE")
                .setParams(params)
                .build(), getPageName());
    }

    @Override
    public void onBackPressed() {
        // Sends the stop event and seek broadcast before default back handling finishes the
        // activity.
        if (playTracked && videoPlayer != null) {
            Analytics.trackWithExtras(VideoPlayerActivity.this, getPageName(), "play_video", new HashMap<String, String>() {
                {
                    put("url", resolvableUrl);
                    put("watch_time", String.valueOf(videoPlayer.getCurrentPosition() / 1000));
                    put("event_attr", "stop");
                }
            });
        }
        sendSeekBroadcast();
        super.onBackPressed();
    }

    /**
     * Resizes the player after a rotation; the null check covers a call that arrives before the
     * player view is bound.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoPlayer == null) {
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape height leaves room for two 48dp strips, e.g. a 1080px-high screen at
            // density 3 gives 1080 - 2 × 144 = 792px.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,//全屏
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().invalidate();
            float screenWidth = DisplayUtils.getScreenWidth(this);
            float screenHeight = DisplayUtils.getScreenHeight(this);
            videoPlayer.getLayoutParams().height = (int) screenHeight - DisplayUtils.dpToPx(this, 48) * 2;
            videoPlayer.getLayoutParams().width = (int) screenWidth;
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait clears full-screen and no-limits and fixes the player at 200dp high, with
            // bars shown only for the special sources.
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            float screenWidth = DisplayUtils.getScreenWidth(this);
            float playerHeight = DisplayUtils.dpToPx(this, 200);
            videoPlayer.getLayoutParams().height = (int) playerHeight;
            videoPlayer.getLayoutParams().width = (int) screenWidth;
            if (isSpecialSource()) {
                topBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
            } else {
                topBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        // Saves the position so onResume can restart from it.
        if (videoPlayer != null) {
            lastPosition = videoPlayer.getCurrentPosition();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Restarts only a visible player that is not playing; while the cover and play button are
        // showing, nothing restarts.
        if (videoPlayer != null && videoPlayer.getVisibility() == View.VISIBLE && !videoPlayer.isPlaying()) {
            videoPlayer.loadAndPlay(videoUrl, lastPosition, false);
        }
        super.onResume();
    }
}
