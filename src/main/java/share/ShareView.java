package share;

import com.evtetec.model.miniprogram.MiniProgramBean;

import app.mvp.PresenterView;

/**
 * A screen that shares a video, with the mini-program card when one could be loaded.
 */
public interface ShareView extends PresenterView {
    /**
     * mini is null when no mini-program card is to be attached.
     */
    void shareVideo(MiniProgramBean mini);
}
