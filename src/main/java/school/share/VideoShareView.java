/*
 * Declares the callbacks a presenter uses to drive video playback, mute queries, sharing and stop
 * reporting on its view.
 */
package school.share;

import com.evtetec.model.ShareInfo;

import app.mvp.PresenterView;

public interface VideoShareView extends PresenterView {
    void playVideo(String localUrl, int playPosition);

    void stopVideo();

    boolean isMuted();

    void shareVideo(String videoUrl, String webUrl, String imageUrl,
                    int videoTime, boolean fullScreen, ShareInfo shareInfo, int from);

    void reportStop(String videoUrl, int totalTime);
}
