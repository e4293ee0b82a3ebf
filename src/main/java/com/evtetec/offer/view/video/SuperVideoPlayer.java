/*
 * Stacks a FullScreenVideoView, a cover image, a centred ProgressBar and a bottom-aligned
 * MediaController, and maps the controller's events onto playback calls. loadAndPlay sets the
 * path, seeks, starts and begins a progress loop. onPrepared then hides the loading view and the
 * cover and applies the volume to the MediaPlayer it is given. Completion, pause, close and detach
 * stop the loop. The progress loop and the auto-hide task run on one main-thread Handler.
 * maxPosition tracks the furthest position seen since the last loadAndPlay, through ticks, pauses,
 * completion and close.
 */
package com.evtetec.offer.view.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evtetec.offer.view.FullScreenVideoView;

/**
 * Video player view: a video surface with a cover, a loading indicator and the MediaController
 * bar. Tapping the video shows or hides the bar; the bar auto-hides after 3 s unless turned off.
 * Positions are in milliseconds.
 */
public class SuperVideoPlayer extends RelativeLayout {

    /**
     * Milliseconds the bar stays up after the last showController(true) before hideControllerTask
     * runs.
     */
    private static final int AUTO_HIDE_DELAY = 3000;
    /**
     * Milliseconds between progress ticks, which drive the seek bar and the onProgress and
     * onPlayTimeUpdate reports.
     */
    private static final int PROGRESS_INTERVAL = 500;

    /**
     * Player events. Every method has an empty default, so callers override only what they use.
     */
    public static abstract class VideoPlayCallback {
        /**
         * Playback failed and the player closed itself.
         */
        public void onCloseVideo() {
        }

        /**
         * The full-screen switch on the control bar was tapped.
         */
        public void onSwitchPageType() {
        }

        /**
         * The video played to its end.
         */
        public void onPlayFinish() {
        }

        public void onShareClick() {
        }

        public void onStart() {
        }

        /**
         * The player was closed while a video was loaded.
         */
        public void onStop() {
        }

        public void onProgress(int position) {
        }

        public void onControllerVisibilityChanged(int visibility) {
        }
    }

    public interface UpdatePlayTimeListener {
        void onPlayTimeUpdate(int millis);
    }

    private final FullScreenVideoView videoView;
    private final ImageView coverView;
    private final ProgressBar loadingView;
    private final MediaController controller;
    /**
     * Bound to the main looper, so both posted tasks touch views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private VideoPlayCallback callback;
    private UpdatePlayTimeListener updatePlayTime;
    /**
     * Set only in onPrepared and cleared on load and on close. Until it is set, applyVolume does
     * nothing; the soundOn choice is applied once onPrepared runs.
     */
    private MediaPlayer mediaPlayer;
    private String videoUrl;
    private boolean soundOn = true;
    private boolean controllerEnabled = true;
    private boolean autoHideController = true;
    private int maxPosition;
    private int pendingSeek;

    private final Runnable hideControllerTask = new Runnable() {
        @Override
        public void run() {
            showController(false);
        }
    };

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // The loop reposts itself only while the video plays, so after a pause or at the end
            // it stops after one last update; resumePlay and onPrepared start it again.
            if (videoView.isPlaying()) {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public SuperVideoPlayer(Context context) {
        this(context, null);
    }

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.BLACK);

        videoView = new FullScreenVideoView(context, null);
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.addRule(CENTER_IN_PARENT);
        addView(videoView, videoParams);

        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Children draw in the order they are added, so the cover sits over the video, and the
        // loading view and the bar sit over both.
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        LayoutParams loadingParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(CENTER_IN_PARENT);
        addView(loadingView, loadingParams);

        controller = new MediaController(context);
        controller.setVisibility(GONE);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        controller.setGravity(Gravity.CENTER_VERTICAL);
        addView(controller, barParams);

        controller.setMediaControlListener(new MediaController.MediaControlListener() {
            @Override
            public void onPlayTurn() {
                // Decides by the video's real state, not by the play button's icon.
                if (videoView.isPlaying()) {
                    pausePlay(true);
                } else {
                    resumePlay();
                }
            }

            @Override
            public void onPageTurn() {
                if (callback != null) callback.onSwitchPageType();
            }

            @Override
            public void onShare() {
                if (callback != null) callback.onShareClick();
            }

            @Override
            public void onSeekTo(int position) {
                setSeekTime(position);
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // This is the only place the MediaPlayer is captured. Volume changes reach
                // playback through this reference.
                mediaPlayer = mp;
                applyVolume();
                loadingView.setVisibility(GONE);
                coverView.setVisibility(GONE);
                updateProgress();
                // Removing first means only one progress loop runs, even though loadAndPlay has
                // already posted one.
                handler.removeCallbacks(progressTask);
                handler.postDelayed(progressTask, PROGRESS_INTERVAL);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end, the full duration counts as reached even if the last tick came
                // earlier.
                maxPosition = Math.max(maxPosition, videoView.getDuration());
                handler.removeCallbacks(progressTask);
                controller.setPlayState(false);
                if (callback != null) callback.onPlayFinish();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // close runs before the callback, so the callback sees the player already stopped,
                // its URL cleared and the bar hidden. Returning true marks the error as handled.
                close();
                if (callback != null) callback.onCloseVideo();
                return true;
            }
        });
        // The touch listener below returns true for every event, so no click would fire; taps are
        // handled on ACTION_UP, giving one toggle per tap.
        videoView.setOnClickListener(null);
        videoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                    showController(controller.getVisibility() != VISIBLE);
                }
                return true;
            }
        });
    }

    /**
     * Loads url and plays it from seekMs. mute starts it without sound; setVolume turns the sound
     * back on.
     */
    public void loadAndPlay(String url, int seekMs, boolean mute) {
        // A null or empty URL is ignored, and the current video keeps playing.
        if (TextUtils.isEmpty(url)) return;
        videoUrl = url;
        soundOn = !mute;
        // A negative seekMs is clamped to 0, and maxPosition restarts from the seek point.
        // Positions from an earlier video are dropped.
        maxPosition = Math.max(seekMs, 0);
        pendingSeek = Math.max(seekMs, 0);
        mediaPlayer = null;
        loadingView.setVisibility(VISIBLE);
        videoView.setVideoPath(url);
        // The seek is issued before start and skipped for 0.
        if (pendingSeek > 0) {
            videoView.seekTo(pendingSeek);
        }
        videoView.start();
        controller.setPlayState(true);
        showController(true);
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, PROGRESS_INTERVAL);
        if (callback != null) callback.onStart();
    }

    /**
     * Plays the loaded video again from the start.
     */
    public void replay() {
        if (TextUtils.isEmpty(videoUrl)) return;
        // Keeps the current sound setting, because mute is the opposite of soundOn.
        loadAndPlay(videoUrl, 0, !soundOn);
    }

    public void pausePlay(boolean showController) {
        if (videoView.isPlaying()) {
            // The position is recorded only if the video was playing; a paused video has already
            // recorded it.
            maxPosition = Math.max(maxPosition, videoView.getCurrentPosition());
            videoView.pause();
        }
        handler.removeCallbacks(progressTask);
        controller.setPlayState(false);
        // pausePlay(false) hides the bar, because showController(false) sets it GONE.
        showController(showController);
    }

    public void resumePlay() {
        // Does nothing with no video loaded or when the video is already playing, so a second call
        // cannot start a second progress loop.
        if (TextUtils.isEmpty(videoUrl) || videoView.isPlaying()) return;
        videoView.start();
        // The volume is applied again after start, since soundOn may have changed while paused.
        applyVolume();
        controller.setPlayState(true);
        showController(true);
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, PROGRESS_INTERVAL);
    }

    /**
     * Stops playback and releases the video; the cover shows again.
     */
    public void close() {
        handler.removeCallbacks(progressTask);
        handler.removeCallbacks(hideControllerTask);
        // Read before videoUrl is cleared; it decides both the last position update and whether
        // onStop fires.
        boolean hadVideo = !TextUtils.isEmpty(videoUrl);
        if (hadVideo) {
            maxPosition = Math.max(maxPosition, videoView.getCurrentPosition());
        }
        videoView.stopPlayback();
        mediaPlayer = null;
        videoUrl = null;
        loadingView.setVisibility(GONE);
        controller.setPlayState(false);
        controller.setVisibility(GONE);
        // The cover comes back only if a drawable was set.
        coverView.setVisibility(coverView.getDrawable() != null ? VISIBLE : GONE);
        if (hadVideo && callback != null) callback.onStop();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public int getCurrentPosition() {
        // Returns 0 before any load and after close, and without asking the video view.
        if (TextUtils.isEmpty(videoUrl)) return 0;
        return videoView.getCurrentPosition();
    }

    /**
     * The furthest position reached so far (ms).
     */
    public int getMaxPosition() {
        // For example, after playing to 40000 ms and seeking back to 10000 ms, this returns 40000.
        return Math.max(maxPosition, getCurrentPosition());
    }

    public void setSeekTime(int position) {
        if (TextUtils.isEmpty(videoUrl)) return;
        // Negative positions are clamped to 0. updateProgress refreshes the bar at once rather
        // than waiting for the next tick; tracking is already false when the seek bar reports
        // onSeekTo.
        videoView.seekTo(Math.max(position, 0));
        updateProgress();
    }

    /**
     * true turns the sound on, false mutes.
     */
    public void setVolume(boolean soundOn) {
        this.soundOn = soundOn;
        applyVolume();
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            // Muting sets both channels to 0; playback and the audio track go on.
            float volume = soundOn ? 1f : 0f;
            try {
                mediaPlayer.setVolume(volume, volume);
            } catch (IllegalStateException e) {
                // released between prepare and now
            }
        }
    }

    public void setCoverDrawable(Drawable drawable) {
        coverView.setImageDrawable(drawable);
        // The cover is hidden while the video plays or when the drawable is null.
        coverView.setVisibility(videoView.isPlaying() || drawable == null ? GONE : VISIBLE);
    }

    public void setPageType(MediaController.PageType pageType) {
        controller.setPageType(pageType);
        // The share button appears only in EXPAND and is hidden again in SHRINK.
        controller.setShareEnabled(pageType == MediaController.PageType.EXPAND);
    }

    public void setControllerEnabled(boolean enabled) {
        controllerEnabled = enabled;
        if (!enabled) {
            // While disabled, showController also refuses to make the bar visible, so taps and
            // play toggles cannot bring it back.
            showController(false);
        }
    }

    public void setAutoHideController(boolean autoHide) {
        autoHideController = autoHide;
        // Any pending hide is cancelled. A new one is posted only if auto-hide is on and the bar
        // is showing now; turning auto-hide off leaves the bar up.
        handler.removeCallbacks(hideControllerTask);
        if (autoHide && controller.getVisibility() == VISIBLE) {
            handler.postDelayed(hideControllerTask, AUTO_HIDE_DELAY);
        }
    }

    public void setmUpdatePlayTime(UpdatePlayTimeListener listener) {
        this.updatePlayTime = listener;
    }

    public void setVideoPlayCallback(VideoPlayCallback callback) {
        this.callback = callback;
    }

    private void showController(boolean show) {
        // Every call cancels the pending hide, so each showController(true) restarts the full 3 s
        // countdown.
        handler.removeCallbacks(hideControllerTask);
        int visibility = show && controllerEnabled ? VISIBLE : GONE;
        if (controller.getVisibility() != visibility) {
            controller.setVisibility(visibility);
            // Only real changes are reported, and a hidden bar is reported as INVISIBLE even
            // though it is set GONE.
            if (callback != null) callback.onControllerVisibilityChanged(visibility == VISIBLE ? VISIBLE : INVISIBLE);
        }
        if (visibility == VISIBLE && autoHideController) {
            handler.postDelayed(hideControllerTask, AUTO_HIDE_DELAY);
        }
    }

    private void updateProgress() {
        // With no URL loaded, no progress is read or reported, so a tick that is still queued
        // after close stays silent.
        if (TextUtils.isEmpty(videoUrl)) return;
        int position = videoView.getCurrentPosition();
        maxPosition = Math.max(maxPosition, position);
        // The duration may still be zero or less before prepare; MediaController then keeps its
        // old max.
        controller.setProgress(position, videoView.getDuration());
        if (updatePlayTime != null) updatePlayTime.onPlayTimeUpdate(position);
        if (callback != null) callback.onProgress(position);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops both tasks from running after the view leaves the window. Playback itself is not
        // stopped here.
        handler.removeCallbacks(progressTask);
        handler.removeCallbacks(hideControllerTask);
        super.onDetachedFromWindow();
    }
}
