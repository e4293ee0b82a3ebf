/*
 * Drives one inline video player inside a share view. It loads the cover image, decides from the
 * network type whether playback starts at once or waits for a tap on a warning icon, and plays
 * through a caching-proxy URL. The position kept in playPosition is updated by pause, seek and the
 * broadcast listener, and it is read back when playback resumes. Two receivers are held: a system
 * one for connectivity changes and a local one for play, pause and seek commands.
 * registerReceivers must run before bindVideo with autoPlay, because bindVideo attaches its
 * listener to the play receiver created there.
 */
package com.evtetec.offer.video;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetec.model.ShareInfo;
import com.evtetec.offer.R;
import com.evtetec.offer.app.OFRApp;
import com.evtetec.offer.view.video.SuperVideoPlayer;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.danikula.videocache.HttpProxyCacheServer;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.region.NetworkTypeHelper;
import app.util.ToastUtil;
import school.share.VideoShareView;

/**
 * 控制视频播放。
 */
public class VideoPlayController {
    private String videoUrl;
    private int playPosition = 0;
    private VideoShareView host;
    private SuperVideoPlayer player;
    /**
     * Set only on the autoPlay path of bindVideo and null otherwise. getProxyUrl maps that null to
     * an empty string, and resumePlayer treats it as nothing to resume.
     */
    private String proxyUrl;
    private HttpProxyCacheServer proxyCache;

    public VideoPlayController(VideoShareView host) {
        this.host = host;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public String getProxyUrl() {
        return proxyUrl == null ? "" : proxyUrl;
    }

    /**
     * 绑定封面与播放器，并根据网络状态决定是否自动播放。
     */
    public void bindVideo(final ImageView thumbnailView, final ImageView warnIcon,
                          final SuperVideoPlayer videoPlayer, final TextView titleText,
                          String imgUrl, final String videoUrl, final ShareInfo shareInfo,
                          String title, boolean autoPlay) {
        // Kept so pausePlayer, resumePlayer and seekTo act on the last bound player, even when
        // autoPlay is false.
        player = videoPlayer;
        imgUrl = TextUtils.isEmpty(imgUrl) ? "" : imgUrl;
        // Returning false from both callbacks lets Glide still draw the image into the thumbnail.
        // On success the same drawable also becomes the player's cover.
        host.getImageLoader().load(imgUrl).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                             boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                             boolean isFromMemoryCache, boolean isFirstResource) {
                videoPlayer.setCoverDrawable(resource);
                return false;
            }
        })
                .placeholder(R.drawable.bitmap_placeholder_default)
                .into(thumbnailView);
        if (autoPlay) {
            proxyCache = OFRApp.getProxy(host.getActivity2());
            // Playback uses this proxy URL rather than videoUrl, and the broadcast seek handler
            // matches incoming URLs against it.
            proxyUrl = proxyCache.getProxyUrl(videoUrl);
            this.videoUrl = videoUrl;
            videoPlayer.setVideoPlayCallback(new SuperVideoPlayer.VideoPlayCallback() {
                @Override
                public void onPlayFinish() {
                    // When the video ends, its full length is reported as stopped, the player is
                    // closed, and the host is asked to play the same URL again from position 0.
                    if (!TextUtils.isEmpty(videoUrl) && videoPlayer != null) {
                        host.reportStop(videoUrl, videoPlayer.getMaxPosition());
                        videoPlayer.close();
                        host.playVideo(videoUrl, 0);
                    }
                }

                @Override
                public void onShareClick() {
                    // Both the proxy URL and the original URL go to the host, along with the
                    // current playback position.
                    host.shareVideo(proxyUrl, videoUrl, "", videoPlayer.getCurrentPosition(), false, shareInfo,
                            1);
                }

                @Override
                public void onProgress(int position) {
                }
            });
            // Only types 1 and 2 change the views. For any other type the views keep their current
            // visibility and nothing plays until the warning icon is tapped.
            NetworkTypeHelper networkHelper = new NetworkTypeHelper(host.getActivity2());
            // 2：移动网络，先显示封面和提示，不自动播放
            if (networkHelper.getNetworkType() == 2) {
                warnIcon.setVisibility(View.VISIBLE);
                thumbnailView.setVisibility(View.VISIBLE);
                if (titleText != null) {
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setText(title);
                }
                videoPlayer.setVisibility(View.GONE);
            } else if (networkHelper.getNetworkType() == 1) {
                videoPlayer.setVisibility(View.VISIBLE);
                warnIcon.setVisibility(View.GONE);
                thumbnailView.setVisibility(View.GONE);
                if (titleText != null) titleText.setVisibility(View.GONE);
                // Starts from position 0, not from playPosition.
                videoPlayer.loadAndPlay(proxyUrl, 0, host.isMuted());
            }
            warnIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoPlayer.setVisibility(View.VISIBLE);
                    warnIcon.setVisibility(View.GONE);
                    thumbnailView.setVisibility(View.GONE);
                    if (titleText != null) titleText.setVisibility(View.GONE);
                    NetworkTypeHelper networkHelper = new NetworkTypeHelper(host.getActivity2());
                    // The mobile-network toast appears at most once per controller, however many
                    // times the icon is tapped.
                    if (networkHelper.getNetworkType() == 2 && !networkWarningShown) {
                        ToastUtil.show(host.getActivity2(), R.string.network_mobile);
                        networkWarningShown = true;
                    }
                    videoPlayer.loadAndPlay(proxyUrl, 0, host.isMuted());
                }
            });
            // Each bind replaces the previous listener, so only the latest bound player reacts to
            // broadcasts.
            playReceiver.setListener(new PlayActionReceiver.PlayActionListener() {
                @Override
                public void onSeek(int videoPosition, String url) {
                    // Seek commands for another URL are ignored. A matching one reloads the video
                    // at the new position rather than seeking within the current stream.
                    if (videoPlayer == null || !TextUtils.equals(url, proxyUrl)) return;
                    playPosition = videoPosition;
                    videoPlayer.loadAndPlay(proxyUrl, videoPosition, host.isMuted());
                }

                @Override
                public void onPause(String url) {
                    if (videoPlayer != null) {
                        // The position is saved before pausing so a later resume reloads from the
                        // same spot. host.stopVideo runs only if the player reported playing
                        // before the pause.
                        playPosition = videoPlayer.getCurrentPosition();
                        boolean shouldNotifyImage = videoPlayer.isPlaying();
                        videoPlayer.pausePlay(true);
                        videoPlayer.setVisibility(View.VISIBLE);
                        if (shouldNotifyImage) host.stopVideo();
                    }
                }

                @Override
                public void onPlay(String url) {
                    // Play commands ignore the URL, resume whatever is loaded and reapply the
                    // host's mute state.
                    if (videoPlayer != null) {
                        videoPlayer.resumePlay();
                        videoPlayer.setVolume(host.isMuted());
                        videoPlayer.setVisibility(View.VISIBLE);
                    }

                }
            });
        } else {
            // Without autoPlay only the cover is shown, no callbacks are attached, and proxyUrl
            // stays unset.
            if (titleText != null) titleText.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.GONE);
            warnIcon.setVisibility(View.GONE);
            thumbnailView.setVisibility(View.VISIBLE);
        }
    }

    public void pausePlayer() {
        if (player != null) {
            // Remembered so resumePlayer restarts from here.
            playPosition = player.getCurrentPosition();
            player.pausePlay(false);
        }
    }

    /**
     * 恢复播放。
     */
    public void resumePlayer(boolean ignorePlayState) {
        // Reloads through the proxy at playPosition. This is skipped when ignorePlayState is true,
        // when the player is already playing, or when no proxy URL was set.
        if (player != null && !TextUtils.isEmpty(proxyUrl) && !player.isPlaying() && !ignorePlayState) {
            player.loadAndPlay(proxyUrl, playPosition, host.isMuted());
        }
    }

    private VideoNetworkReceiver networkReceiver;
    private PlayActionReceiver playReceiver;

    /**
     * 注册接收器。
     */
    public void registerReceivers() {
        // A non-null network receiver means both receivers are already registered, so a second
        // call does nothing.
        if (networkReceiver != null) return;
        networkReceiver = new VideoNetworkReceiver();
        networkReceiver.setListener(new VideoNetworkReceiver.NetworkChangeListener() {
            @Override
            public void onNetworkTypeChanged(int type) {
                // Only type 0 shows the toast; other types are ignored.
                if (type == 0) {
                    ToastUtil.show(host.getActivity2(), R.string.network_mobile);
                }
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Connectivity changes are system broadcasts, so this receiver goes on the context.
        host.getActivity2().registerReceiver(networkReceiver, filter);
        playReceiver = new PlayActionReceiver();
        IntentFilter playFilter = new IntentFilter();
        playFilter.addAction("com.evtetec.offer.video.play");
        playFilter.addAction("com.evtetec.offer.video.pause");
        playFilter.addAction("com.evtetec.offer.video.seek");
        // Registered through LocalBroadcastManager, so only broadcasts sent within this app reach
        // playReceiver.
        LocalBroadcastManager.getInstance(host.getActivity2()).registerReceiver(playReceiver, playFilter);
    }

    /**
     * 跳转到指定时间播放。
     */
    public void seekTo(int videoPosition) {
        if (player != null) {
            // Unlike the broadcast seek, this seeks the current player in place without reloading.
            // It also updates playPosition for a later resume.
            playPosition = videoPosition;
            player.setVolume(host.isMuted());
            player.setSeekTime(playPosition);
        }
    }

    /**
     * 注销接收器。
     */
    public void unregisterReceivers() {
        // Each receiver is set to null after unregistering, so a repeated call skips it and
        // registerReceivers can register fresh ones.
        if (networkReceiver != null) {
            host.getActivity2().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        if (playReceiver != null) {
            LocalBroadcastManager.getInstance(host.getActivity2()).unregisterReceiver(playReceiver);
            playReceiver = null;
        }
    }

    /**
     * Shared across warning-icon taps for the controller's lifetime and never reset.
     */
    private boolean networkWarningShown = false;

}
