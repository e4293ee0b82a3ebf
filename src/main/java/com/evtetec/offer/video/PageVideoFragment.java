/*
 * Shows one school-info media item: the "video_photos" argument is parsed into a Photo whose
 * picture loads through the host's Glide request manager. When the item is a video, its link_url
 * plays through the app's HttpProxyCacheServer. Playback starts by itself on network type 1, or on
 * a tap of the play button on type 2. It is then paused and resumed by the lifecycle callbacks, by
 * setUserVisibleHint and by local play/pause/seek broadcasts. These paths share proxyUrl,
 * playPosition, played, visible and volumeOn to carry the position and state between them.
 * Analytics "play_video" events with "play" or "stop" mark each start and end.
 */
package com.evtetec.offer.video;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.evtetec.appcompat.utils.ToastHelper;
import com.evtetec.core.analytics.AnalyticsTracker;
import com.evtetec.core.connectivity.NetworkTypeChecker;
import json.JsonUtils;
import com.evtetec.model.schoolinfo.SchoolInfoPhoto;
import com.evtetec.offer.R;
import com.evtetec.offer.app.OFRApp;
import com.evtetec.offer.app.component.OFRBaseFragment;
import com.evtetec.offer.school.schoolinfo.SchoolInfoActivity;
import com.evtetec.offer.school.schoolinfo.listener.VideoHostListener;
import com.evtetec.offer.view.video.SuperVideoPlayer;

import java.io.File;
import java.util.HashMap;

/**
 * Video fragment in school info to display video
 */
public final class PageVideoFragment extends OFRBaseFragment implements CacheListener {

    private AppCompatImageView coverImage;
    private SuperVideoPlayer videoPlayer;

    /**
     * Set only in onAttach, when the host context implements VideoHostListener; onViewCreated
     * calls it without a null check whenever the photo parses.
     */
    private VideoHostListener listener;

    // video parameters
    private SchoolInfoPhoto.Photo photo;
    /**
     * Position in milliseconds, saved whenever playback is paused or hidden and used to resume; a
     * seek broadcast overwrites it with the sought progress.
     */
    private int playPosition = 0;
    /**
     * Stays empty until prepareProxyUrl runs, and onResume and setUserVisibleHint do not start
     * playback while it is empty.
     */
    private String proxyUrl = "";
    private boolean volumeOn = true;
    /**
     * Becomes true once startPlayback has run, even if nothing played because the page was hidden;
     * it keeps auto-start and the play button from calling startPlayback again.
     */
    private boolean played;
    /**
     * Mirrors the last setUserVisibleHint value and is false until the pager first calls it.
     */
    private boolean visible;

    private VideoControlReceiver videoReceiver;
    private AppCompatImageView playButton;
    private NetworkChangeReceiver networkReceiver;

    /**
     * photoStr must be the JSON of a single SchoolInfoPhoto.Photo, because onViewCreated parses it
     * into that class.
     */
    public static PageVideoFragment newInstance(String photoStr, int position) {

        PageVideoFragment fragment = new PageVideoFragment();
        Bundle args = new Bundle();
        args.putString("video_photos", photoStr);
        args.putInt("video_pos", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Always resolves proxyUrl and sets played, but plays from 0 and logs "play" only if the page
     * is visible. Otherwise a later setUserVisibleHint(true) starts it from playPosition. It locks
     * the same monitor as the block in setUserVisibleHint, so a visibility change cannot slip
     * between the check and the play call.
     */
    private synchronized void startPlayback(final String url) {
        prepareProxyUrl(url);
        if (visible) {
            videoPlayer.play(proxyUrl, 0, volumeOn);
            AnalyticsTracker.trackEvent(getActivity(),
                    getPageName(), "play_video",
                    new HashMap<String, String>() {
                        {
                            put("url", url);
                            put("event_attr", "play");
                        }
                    });
        }

        played = true;
    }

    /**
     * Registers this fragment for cache progress on the original url and stores the proxy's
     * address for it, which is what the player streams from.
     */
    private synchronized void prepareProxyUrl(String url) {
        HttpProxyCacheServer proxy = OFRApp.getProxy(getActivity());

        proxy.registerCacheListener(this, url);
        proxyUrl = proxy.getProxyUrl(url);
    }

    /**
     * The stored value is passed to every later play call; the player gets it at once only if it
     * exists.
     */
    public void setVolume(boolean isVolumeOn) {
        volumeOn = isVolumeOn;
        if (videoPlayer != null) {
            videoPlayer.setVolume(volumeOn);
        }
    }

    /**
     * The null check makes this register only once, on the application context. Its listener shows
     * the network_mobile toast when the receiver reports type 0 while the page is visible.
     */
    private void registerNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver();
            networkReceiver.setOnNetworkChangeListener(new NetworkChangeReceiver.OnNetworkChangeListener() {
                @Override
                public void onNetworkChanged(int type) {
                    if (type == 0 && visible) {
                        ToastHelper.show(getActivity2().getApplicationContext(), R.string.network_mobile);
                    }
                }
            });
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity2().getApplicationContext().registerReceiver(networkReceiver, filter);
        }
    }

    public void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            // Must use the same application context the receiver was registered on; clearing the
            // field lets registerNetworkReceiver register it again.
            getActivity2().getApplicationContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof VideoHostListener) {
            listener = (VideoHostListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.item_school_info_toolbar_bigphoto, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The stop event's watch_time is the last saved playPosition in whole seconds, for example
        // 75400 ms gives "75". It is not read from the player at this point.
        if (videoPlayer != null) {
            // analytics stop event
            if (photo != null && !TextUtils.isEmpty(photo.link_url)) {
                AnalyticsTracker.trackEvent(getActivity(), getPageName(), "play_video",
                        new HashMap<String, String>() {
                            {
                                put("url", photo.link_url);
                                put("watch_time", String.valueOf(playPosition / 1000));
                                put("event_attr", "stop");
                            }
                        });
            }
            videoPlayer.release();
            videoPlayer = null;
        }
        // Runs even for picture pages, where no cache listener was ever registered.
        OFRApp.getProxy(getActivity()).unregisterCacheListener(this);

        if (videoReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(videoReceiver);
            videoReceiver = null;
        }

        unregisterNetworkReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            // The position is read before pausing so that onResume can restart from the same
            // point.
            playPosition = videoPlayer.getCurrentPosition();
            videoPlayer.pause(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty proxyUrl means startPlayback has run. If the page is visible it plays from
        // the saved position unless already playing; if hidden, it stays paused.
        if (videoPlayer != null && !TextUtils.isEmpty(proxyUrl)) {
            if (visible) {
                if (!videoPlayer.isPlaying()) {
                    videoPlayer.play(proxyUrl, playPosition, volumeOn);
                }
            } else {
                videoPlayer.pause(false);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        coverImage = (AppCompatImageView) view.findViewById(R.id.school_info_appbar_photo);
        videoPlayer = (SuperVideoPlayer) view.findViewById(R.id.school_info_appbar_player);
        playButton = (AppCompatImageView) view.findViewById(R.id.play_btn);

        String photosStr = getArguments().getString("video_photos");
        photo = JsonUtils.fromJson(photosStr, SchoolInfoPhoto.Photo.class);

        // If the arguments give no photo, the layout is left as inflated, but the network receiver
        // below is still registered.
        if (photo != null) {
            String url = photo.pic_url;

            // An empty pic_url is passed as "". The listener returns false, so Glide still sets
            // the image into coverImage after the drawable is copied onto the player as its cover.
            listener.getRequestManager()
                    .load(TextUtils.isEmpty(url) ? "" : url)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(
                                GlideDrawable drawable,
                                String s,
                                Target<GlideDrawable> target,
                                boolean isFromMemoryCache,
                                boolean isFirstResource) {
                            if (videoPlayer != null) {
                                videoPlayer.setCoverDrawable(drawable);
                            }
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, String s,
                                Target<GlideDrawable> target, boolean
                                isFirstResource) {
                            return false;
                        }
                    }).placeholder(R.drawable.bitmap_placeholder_default).into(coverImage);

            // Only an item whose type is not "1" and that has a link_url is treated as a video;
            // every other item shows the picture, as set up in the else branch.
            if (!TextUtils.equals(photo.type, "1") && !TextUtils.isEmpty(photo.link_url)) {
                videoPlayer.setVisibility(View.VISIBLE);
                coverImage.setVisibility(View.GONE);
                videoPlayer.setVideoPlayCallback(new SuperVideoPlayer.VideoPlayCallback() {
                    @Override
                    public void onFullScreen() {
                        // The player's current position is passed so that the host can continue
                        // full-screen playback from there.
                        listener.openFullScreen(proxyUrl, photo.link_url, "",
                                videoPlayer.getCurrentPosition(), false);
                    }

                    @Override
                    public void onPlayFinish() {
                        // A finished video logs "stop" with its full length as watch_time, replays
                        // from the start and logs a new "play", so it keeps looping.
                        if (!TextUtils.isEmpty(photo.link_url) && videoPlayer != null) {
                            AnalyticsTracker.trackEvent(getActivity(), getPageName(),
                                    "play_video",
                                    new HashMap<String, String>() {
                                        {
                                            put("url", photo.link_url);
                                            put("watch_time",
                                                    String.valueOf(videoPlayer.getMaxPosition()
                                                            / 1000));
                                            put("event_attr", "stop");
                                        }
                                    });
                            videoPlayer.replay();
                            AnalyticsTracker.trackEvent(getActivity(), getPageName(),
                                    "play_video",
                                    new HashMap<String, String>() {
                                        {
                                            put("url", photo.link_url);
                                            put("event_attr", "play");
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onSizeChanged(int width) {
                        // not used
                    }
                });

                // type 2 is the mobile network: wait for the user to start playback
                NetworkTypeChecker networkChecker = new NetworkTypeChecker(listener.getHostContext());
                if (networkChecker.getNetworkType() == 2) {
                    playButton.setVisibility(View.VISIBLE);
                    videoPlayer.setVisibility(View.GONE);
                } else if (networkChecker.getNetworkType() == 1) {
                    playButton.setVisibility(View.GONE);
                    videoPlayer.setVisibility(View.VISIBLE);
                    if (!played) {
                        startPlayback(photo.link_url);
                    }
                }
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap starts playback only once. The type-2 toast depends on the static
                        // SchoolInfoActivity.mobileNetworkHintShown flag, so after it is first
                        // shown no page shows it again.
                        if (!played) {
                            startPlayback(photo.link_url);
                        }
                        playButton.setVisibility(View.GONE);
                        videoPlayer.setVisibility(View.VISIBLE);
                        NetworkTypeChecker clickChecker = new NetworkTypeChecker(listener.getHostContext());
                        if (clickChecker.getNetworkType() == 2 && !SchoolInfoActivity.mobileNetworkHintShown) {
                            ToastHelper.show(listener.getHostContext(), R.string.network_mobile);
                            SchoolInfoActivity.mobileNetworkHintShown = true;
                        }
                    }
                });

                // register broadcast receiver
                videoReceiver = new VideoControlReceiver();
                // The three actions arrive only through LocalBroadcastManager, so only broadcasts
                // sent inside this app reach the receiver.
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.evtetec.offer.video.play");
                intentFilter.addAction("com.evtetec.offer.video.pause");
                intentFilter.addAction("com.evtetec.offer.video.seek");
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(listener.getHostContext());
                broadcastManager.registerReceiver(videoReceiver, intentFilter);
                videoReceiver.setOnVideoControlListener(new VideoControlReceiver.OnVideoControlListener() {
                    @Override
                    public void onSeek(int progress, String proxyUrl) {
                        // Seek checks getUserVisibleHint rather than visible, and acts only in the
                        // fragment whose proxyUrl matches the broadcast one, so other pages ignore
                        // it.
                        if (getUserVisibleHint() && videoPlayer != null && TextUtils
                                .equals(proxyUrl, PageVideoFragment.this.proxyUrl)) {
                            playPosition = progress;
                            videoPlayer
                                    .play(PageVideoFragment.this.proxyUrl, progress, volumeOn);
                        }
                    }

                    @Override
                    public void onPause(final String proxyUrl) {
                        // Pause and play ignore the broadcast url and act on whichever page is
                        // visible. Pause hides the player, and play shows it again.
                        if (visible && videoPlayer != null) {
                            playPosition = videoPlayer.getCurrentPosition();
                            videoPlayer.pause(false);
                            videoPlayer.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onPlay(String proxyUrl) {
                        if (visible && videoPlayer != null) {
                            videoPlayer.resume();
                            videoPlayer.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                videoPlayer.setVisibility(View.GONE);
                coverImage.setVisibility(View.VISIBLE);
            }
        }
        // Registered for every page, picture pages included, and removed in onDestroy.
        registerNetworkReceiver();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The pager may call this before the view exists; then only visible is stored, and
        // startPlayback reads it later.
        visible = isVisibleToUser;
        if (videoPlayer != null) {
            synchronized (this) {
                if (visible) {
                    if (!TextUtils.isEmpty(proxyUrl)) {
                        videoPlayer.play(proxyUrl, playPosition, volumeOn);
                    }
                } else {
                    // Hiding saves the position and pauses only after startPlayback has run, so a
                    // page that never started is left alone.
                    if (played) {
                        playPosition = videoPlayer.getCurrentPosition();
                        videoPlayer.pause(false);
                    }
                }
            }
        }
    }

    @Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {
        // do nothing
    }
}
