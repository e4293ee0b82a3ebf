/*
 * Callbacks HomePresenter uses to update the home screen from its cached reads and network
 * results.
 */
package app.home;

import app.mvp.PresenterView;
import com.evtetec.model.PrivacyInfo;

public interface UserInfoView extends PresenterView {

    void showOfferEntry();

    void onUserInfoSaved();

    void showPrivacy(PrivacyInfo privacyInfo);

    void hideLoading();
}
