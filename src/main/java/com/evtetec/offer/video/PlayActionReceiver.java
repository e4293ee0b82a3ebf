/*
 * Turns three local broadcast actions (seek, pause and play) into calls on one registered
 * listener, passing the video URL extra and, for seek, the position extra. Broadcasts that arrive
 * before a listener is set, or that carry any other action, are dropped.
 */
package com.evtetec.offer.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 接收视频播放控制广播。
 */
public class PlayActionReceiver extends BroadcastReceiver {

    private PlayActionListener listener;

    public void setListener(PlayActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null || intent == null) return;
        if (TextUtils.equals(intent.getAction(), "com.evtetec.offer.video.seek")) {
            // A missing position extra defaults to 0, so such a seek goes back to the start.
            listener.onSeek(intent.getIntExtra("video_play_pos", 0),
                    intent.getStringExtra("video_play_url"));
        } else if (TextUtils.equals(intent.getAction(), "com.evtetec.offer.video.pause")) {
            listener.onPause(intent.getStringExtra("video_play_url"));
        } else if (TextUtils.equals(intent.getAction(), "com.evtetec.offer.video.play")) {
            listener.onPlay(intent.getStringExtra("video_play_url"));
        }
    }

    public interface PlayActionListener {
        void onSeek(int videoPosition, String url);

        void onPause(String url);

        void onPlay(String url);
    }
}
