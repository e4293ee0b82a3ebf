/*
 * Builds a horizontal control row in code: play button, played time, a stretching seek bar, total
 * time, a share button hidden at first, and a page button. Clicks and seek-bar releases go to a
 * single MediaControlListener, and setProgress feeds the player's position back in. The tracking
 * flag is set between the start and the stop of a seek-bar drag and is read by setProgress. This
 * keeps timed updates from moving the thumb away from the user's finger.
 */
package com.evtetec.offer.view.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The player's control bar: play/pause, played time, seek bar, total time, share and the
 * full-screen switch. It only draws; SuperVideoPlayer acts on its events.
 */
public class MediaController extends LinearLayout {

    /**
     * EXPAND: full screen (landscape); SHRINK: the embedded player.
     */
    public enum PageType {
        EXPAND, SHRINK
    }

    public interface MediaControlListener {
        void onPlayTurn();

        void onPageTurn();

        void onShare();

        /**
         * The user released the seek bar at this position (ms).
         */
        void onSeekTo(int position);
    }

    private final ImageView playButton;
    private final TextView timeText;
    private final SeekBar seekBar;
    private final TextView totalText;
    private final ImageView shareButton;
    private final ImageView pageButton;
    private MediaControlListener listener;
    private PageType pageType = PageType.SHRINK;
    private boolean tracking;

    public MediaController(Context context) {
        this(context, null);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x66000000);
        // dp reads the display metrics through getResources, which works here because super has
        // already run.
        int padding = dp(8);
        setPadding(padding, 0, padding, 0);

        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        addView(playButton, new LayoutParams(dp(36), dp(36)));

        timeText = newTimeText(context);
        addView(timeText);

        seekBar = new SeekBar(context);
        // Width 0 with weight 1 gives the seek bar all the width the fixed 36 dp buttons and the
        // two time texts leave over.
        LayoutParams seekParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        addView(seekBar, seekParams);

        totalText = newTimeText(context);
        addView(totalText);

        shareButton = new ImageView(context);
        shareButton.setImageResource(android.R.drawable.ic_menu_share);
        // Only setShareEnabled(true) makes the share button visible; the player turns it on in
        // EXPAND only.
        shareButton.setVisibility(GONE);
        addView(shareButton, new LayoutParams(dp(36), dp(36)));

        pageButton = new ImageView(context);
        pageButton.setImageResource(android.R.drawable.ic_menu_zoom);
        addView(pageButton, new LayoutParams(dp(36), dp(36)));

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onPlayTurn();
            }
        });
        pageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onPageTurn();
            }
        });
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onShare();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags refresh the time text live. Progress set in code comes from
                // setProgress, which writes the text itself.
                if (fromUser) {
                    timeText.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                tracking = false;
                // The seek is reported once, on release, with the final progress. The value is in
                // milliseconds because setProgress sets the bar's max to the duration.
                if (listener != null) listener.onSeekTo(bar.getProgress());
            }
        });
    }

    private TextView newTimeText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setText(formatTime(0));
        int padding = dp(4);
        text.setPadding(padding, 0, padding, 0);
        return text;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel; for example, 36 dp at density 1.5 gives 54 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    /**
     * 毫秒转成 mm:ss，例如 95500 → 01:35。
     */
    static String formatTime(int millis) {
        // Negative input is clamped to 0, and integer division drops the part-second. For example,
        // 3725000 ms gives 3725 s and "62:05": minutes are never folded into hours.
        int seconds = Math.max(millis, 0) / 1000;
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void setMediaControlListener(MediaControlListener listener) {
        this.listener = listener;
    }

    public void setPlayState(boolean playing) {
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /**
     * Progress from the player; ignored while the user drags the seek bar.
     */
    public void setProgress(int position, int duration) {
        if (tracking) return;
        // A duration of zero or less, as before the video is prepared, leaves the max and the
        // total text as they were, but the position is still applied.
        if (duration > 0) {
            seekBar.setMax(duration);
            totalText.setText(formatTime(duration));
        }
        seekBar.setProgress(position);
        timeText.setText(formatTime(position));
    }

    public void setShareEnabled(boolean enabled) {
        shareButton.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setPageType(PageType pageType) {
        // The stored type is only read back through getPageType. The icon switches to revert in
        // EXPAND and to zoom otherwise.
        this.pageType = pageType;
        pageButton.setImageResource(pageType == PageType.EXPAND ? android.R.drawable.ic_menu_revert : android.R.drawable.ic_menu_zoom);
    }

    public PageType getPageType() {
        return pageType;
    }
}
