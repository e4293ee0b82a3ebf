/*
 * Screen callbacks a verification presenter drives after code check, error, login, or unregistered
 * user.
 */
package app.login4;

import app.mvp.PresenterView;

public interface MobileVerifyView extends PresenterView {

  void onCodeSent(String region, String mobile, String authKey, String code);

  void showError();

  void onLoginSucceeded();

  void showRegisterForm();

}
