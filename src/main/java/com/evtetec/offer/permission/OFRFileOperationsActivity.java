/*
 * Abstract activity that asks for storage and phone-state permissions under code 1234, passes a
 * grant to onFileOperationResult and closes itself on a denial. A return from the settings screen
 * asks again.
 */
package com.evtetec.offer.permission;

import android.Manifest;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;

public abstract class OFRFileOperationsActivity extends OFRBaseActivity implements PermissionUtils.PermissionCallback {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result after super, with no SDK check, and acts only on code 1234.
        PermissionUtils.onSettingsReturn(this, requestCode, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtils.handlePermissionResult(this, requestCode, permissions, grantResults, this, getString(R.string.request_permission_tip2), true);
    }

    @Override
    public void onPermissionsDenied(int requestCode, String[] permissions) {
        // A denial that reaches this callback ends the activity.
        this.finish();
    }

    @Override
    public void requestPermission() {
        PermissionUtils.requestPermissionsIfNeeded(this, 1234, this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @Override
    public void onPermissionsGranted(int requestCode, String[] permissions) {
        // The request code passed on is 1234 when the request came from requestPermission.
        onFileOperationResult(requestCode, permissions);
    }

    protected abstract void onFileOperationResult(int requestCode, String[] permissions);
}
