/*
 * Screen callbacks that LoginPresenter drives: fill saved credentials, show a login error, report
 * success, or prompt that the account needs verification.
 */
package app.login3;

import app.mvp.PresenterView;

public interface LoginView extends PresenterView {

    /**
     * 显示账号需要验证的提示弹窗
     */
    void showAccountPrompt(final String loginName, final String password);
    /**
     * 填充账号密码
     * @param loginName 登录名称
     * @param password 密码
     */
    void fillAccount(String loginName, String password);

    /**
     * 登录失败
     */
    void showError(String message);

    /**
     * 登录成功
     */
    void onLoginSuccess();
}
