/*
 * Drives VideoPlayerActivity through Robolectric with the extras the search results pass. It runs
 * against the Backend rule's server, with a signed-in user set up by NewsTesting. Playback is
 * observed through the VideoView found inside the player item and its Robolectric shadow. The seek
 * test listens as a caller would, by registering a PlayActionReceiver on the local broadcast
 * manager. The network tests switch the active network type through NewsTesting, either before the
 * activity starts or while it plays.
 */
package com.evtetec.offer.video;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.VideoView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtetec.offer.R;
import com.evtetec.offer.news.NewsTesting;
import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Ui;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The full-screen player as the search results open it: it plays from the given position,
 * a switch to mobile data is told, and on leaving the caller's seek receiver gets the reached
 * position.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        NewsTesting.signedInInUk(app, backend.store());
    }

    /**
     * Builds the extras the player reads. video_play_pos is the start position in milliseconds,
     * and the description url reuses the video url.
     */
    private Intent playerIntent(String url, int position) {
        Intent intent = new Intent(app, VideoPlayerActivity.class);
        intent.putExtra("video_play_url", url);
        intent.putExtra("video_image_url", backend.baseUrl() + "/img/640x360_2E86C1.png");
        intent.putExtra("video_play_pos", position);
        intent.putExtra("video_play_landscape", false);
        intent.putExtra("video_play_desurl", url);
        intent.putExtra("video_play_from", 6);
        intent.putExtra("video_play_share", "");
        return intent;
    }

    private static VideoView videoOf(VideoPlayerActivity activity) {
        // Walks every view under the player item and returns the first VideoView, or null if the
        // player has not created one.
        for (View v : NewsTesting.all(activity.findViewById(R.id.video_player_item_1))) {
            if (v instanceof VideoView) {
                return (VideoView) v;
            }
        }
        return null;
    }

    @Test
    public void playsFromTheGivenPositionAndTheCallerResumesWhereItStopped() {
        String url = backend.baseUrl() + "/news/videos/v2.mp4";
        // A one-element array lets the anonymous listener write the position back. -1 means no
        // seek broadcast arrived.
        final int[] resumedAt = {-1};
        PlayActionReceiver caller = new PlayActionReceiver();
        caller.setListener(new PlayActionReceiver.PlayActionListener() {
            @Override
            public void onSeek(int videoPosition, String videoUrl) {
                resumedAt[0] = videoPosition;
            }

            @Override
            public void onPause(String videoUrl) {
            }

            @Override
            public void onPlay(String videoUrl) {
            }
        });
        // Registered before the player starts, under the seek action, so the broadcast sent on
        // leaving is not missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(caller, new IntentFilter("com.evtetec.offer.video.seek"));

        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, playerIntent(url, 5000)).setup();
        VideoPlayerActivity activity = controller.get();
        VideoView video = videoOf(activity);
        assertNotNull(video);
        // The shadow records the path set on the view, so this shows the player used the given
        // url.
        assertEquals(url, shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        // The shadow reports the position the player sought to, so 5000 shows the start position
        // was applied.
        assertEquals(5000, video.getCurrentPosition());

        // played on to 12 s, then back
        video.seekTo(12000);
        // Leaving broadcasts the current position through the local broadcast manager, which
        // delivers it by posting to the main thread. Ui.idle runs that delivery before the
        // asserts.
        activity.onBackPressed();
        Ui.idle();

        assertEquals(12000, resumedAt[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onMobileDataTheVideoWaitsForATapOnPlay() {
        // Makes mobile the active network before the activity starts, so the player's first
        // network check already sees mobile data.
        NewsTesting.network(app, ConnectivityManager.TYPE_MOBILE);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class,
                playerIntent(backend.baseUrl() + "/news/videos/v2.mp4", 0)).setup().get();
        Ui.idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_btn).getVisibility());
        VideoView video = videoOf(activity);
        // Either no VideoView exists yet or it is not playing. Both mean playback waits for the
        // play button.
        assertTrue(video == null || !video.isPlaying());
    }

    @Test
    public void aSwitchToMobileDataIsToldWhilePlaying() {
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class,
                playerIntent(backend.baseUrl() + "/news/videos/v2.mp4", 0)).setup().get();

        // Switches to mobile after playback began, then announces the change with the system
        // connectivity broadcast carrying that NetworkInfo.
        NetworkInfo mobile = NewsTesting.network(app, ConnectivityManager.TYPE_MOBILE);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        change.putExtra("networkInfo", mobile);
        app.sendBroadcast(change);
        Ui.idle();

        // The switch shows only as a toast with the app's mobile network string. The player stays
        // open.
        assertEquals(app.getString(R.string.network_mobile), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }
}
