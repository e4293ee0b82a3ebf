/*
 * Reads the locally stored user status. It then tells the view either that no user is logged in,
 * or which of two buttons to show depending on whether a study-abroad wish exists. The loading
 * view is shown and hidden around this synchronous read.
 */
package ixnelor;

import com.evtetec.model.UserStatus;

import app.mvp.BasePresenter;
import app.view.LoadingView;
import app.user.UserInfoStore;

public class StatusPresenter extends BasePresenter<StatusView> {
    public StatusPresenter(StatusView view) {
        super(view);
    }

    public void loadStatus(LoadingView loadingView) {
        loadingView.show();
        UserStatus userStatus = UserInfoStore.getUserStatus(getView().getActivity2());
        if (userStatus == null) {
            getView().onNotLoggedIn();
        } else {
            // The two flags are always opposite, so exactly one button is shown.
            getView().updateButtons(!userStatus.has_abroad_wish, userStatus.has_abroad_wish);
        }
        loadingView.hide();
    }
}
