/*
 * Screen contract that the comment presenter drives: refreshing and scrolling the list, toggling
 * load more, showing empty, error and retry states, updating the vote, and exposing a loading
 * helper and a host FragmentManager.
 */
package school.comment;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.mvp.PresenterView;
import app.view.Callback2;
import app.view.LoadingView;

import com.evtetec.model.ShareInfo;
import com.evtetec.model.school.SchoolCommentInfo;

public interface SchoolCommentView extends PresenterView, Callback2 {

    void hideLoading();

    void refreshList();

    void scrollToTop();

    void setCommentCount(int count);

    /**
     * The presenter passes true after a page of at least 20 comments and false when a page is
     * shorter or empty.
     */
    void setLoadMoreEnabled(boolean enabled);

    void showComment(SchoolCommentInfo.Comment comment);

    void showContent();

    void showEmptyView();

    void showError(String message);

    void showImage(String url);

    void showMessage(String message);

    void showRetry();

    void showShareDialog(String title, String content, String link, int type, boolean flag, ShareInfo shareInfo, int position, String source);

    void showTooltip(String text, View anchor);

    void updateCount(int count);

    void updateVote();

    String getShareUrl();

    FragmentManager getHostFragmentManager();

    LoadingView getLoadingHelper();

    void showVoteEmpty();
}
