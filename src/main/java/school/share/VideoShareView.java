package school.share;

import com.evtetec.model.ShareInfo;

import app.mvp.PresenterView;

/**
 * Playback, mute and share operations that a presenter drives on its view.
 */
public interface VideoShareView extends PresenterView {
    void playVideo(String localUrl, int playPosition);

    void stopVideo();

    boolean isMuted();

    void shareVideo(String localUrl, String localUrl1, String s,
                    int playPosition, boolean b, ShareInfo shareInfo, int mMaxPosition);

    void reportStop(String videoUrl, int totalTime);
}
