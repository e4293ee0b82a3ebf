/*
 * Extends the camera activity so the same permission plumbing can also ask for CALL_PHONE.
 * permissionType is set by requestPermissionWithType and keeps its value until the next such call.
 * Meanwhile requestPermission, result handling and grants all branch on it: CAMERA keeps the
 * superclass behaviour, and any other type requests CALL_PHONE and ends in the stored Callback2.
 */
package com.evtetec.offer.permission;

import android.Manifest;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;

import com.evtetec.offer.R;

import permission.Callback2;

public abstract class OFRCameraActivityAndCallPhoneActivity extends OFRCameraActivity {
    public enum PermissionType {
        CAMERA, CALLPHONE
    }

    /**
     * Kept until it is replaced. If it is null, a grant does nothing.
     */
    private Callback2 callback = null;
    private PermissionType permissionType = PermissionType.CAMERA;

    private void runCallback() {
        if (callback != null) {
            callback.onGranted();
        }
    }

    public void requestCallPhone(Callback2 cb) {
        requestPermissionWithType(PermissionType.CALLPHONE, cb);
    }

    public void requestPermissionWithType(PermissionType type, Callback2 cb) {
        permissionType = type;
        callback = cb;
        requestPermission();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For CAMERA, the settings-return check is left to super.onActivityResult, which makes it
        // itself.
        if (permissionType != PermissionType.CAMERA && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.onSettingsReturn(this, requestCode, this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissionType == PermissionType.CAMERA) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            PermissionUtils.handlePermissionResult(this, requestCode, permissions, grantResults, this, getString(R.string.request_permission_tip), true);
        }
    }

    @Override
    public void requestPermission() {
        if (permissionType == PermissionType.CAMERA) {
            super.requestPermission();
        } else {
            // Uses the same code 1234 as the camera request, so the handlers tell the two apart
            // only by permissionType.
            PermissionUtils.requestPermissionsIfNeeded(this, 1234, this, Manifest.permission.CALL_PHONE);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, String[] permissions) {
        if (permissionType == PermissionType.CAMERA) {
            super.onPermissionsGranted(requestCode, permissions);
        } else {
            runCallback();
        }
    }
}
