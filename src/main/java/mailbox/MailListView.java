/*
 * Screen contract for the mail list: count, empty, loading, progress and has-more states.
 */
package mailbox;

import app.mvp.PresenterView;
import app.view.Callback2;

public interface MailListView extends Callback2, PresenterView {

    void showCount(int count);

    void showEmpty();

    void showLoading();

    void showProgress(int percent);

    void setHasMore(boolean state);

}
