/*
 * View contract for a profile screen: permission hook, profile refresh and progress display.
 */
package app.profile;

import app.mvp.PresenterView;

public interface ProfileView extends PresenterView {
    interface PermissionChecker {
        boolean hasPermission();
    }

    // 设置检查权限
    void setPermissionChecker(PermissionChecker checker);

    // 刷新资料
    void refreshProfile();

    void showProgress();
}
