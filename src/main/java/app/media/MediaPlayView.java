/*
 * Defines the view contract: hide the loading indicator and show the fetched play info.
 */
package app.media;

import com.evtetec.model.media.MediaPlayBean;

import app.mvp.PresenterView;

public interface MediaPlayView extends PresenterView{
    void hideLoading();
    void showPlayInfo(MediaPlayBean mediaPlayBean);
}
