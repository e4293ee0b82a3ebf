/*
 * Member info screen contract: show content or the empty state.
 */
package app.vip;

import app.mvp.PresenterView;
import app.view.Callback2;

public interface MemberInfoView extends PresenterView, Callback2 {
    void showContent();

    void showEmptyState();
}
