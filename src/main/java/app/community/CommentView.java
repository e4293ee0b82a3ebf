/*
 * Callbacks the comment screen implements so CommentPresenter can drive it: list refresh, paging
 * state, the loading indicator, video playback, and empty or message states.
 */
package app.community;

import android.view.View;

import app.school.comment.CommentActionListener;
import app.view.Callback2;
import app.view.LoadingView;

import com.evtetec.model.media.MediaPlayBean;

public interface CommentView extends CommentActionListener, Callback2 {
    void setHasMore(boolean hasMore);

    void showImage(String url, View view);

    LoadingView getLoadingView();

    void playVideo(MediaPlayBean mediaPlayBean);

    void showSnackbar(String message);

    void showEmpty();

    void showMessage(String desc);

    void refreshList();

    void onMoreLoaded();

    void showPlaceholder();
}
