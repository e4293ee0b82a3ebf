/*
 * Callbacks the device-count presenter uses to show the counts and the apply email.
 */
package app.devicecount;

import app.mvp.PresenterView;

import com.evtetec.model.DeviceCount;

public interface DeviceCountView extends PresenterView {
    void showDeviceCount(DeviceCount data);
    void showApplyEmail(String applyEmail);
}
