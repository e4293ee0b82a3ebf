/*
 * Abstract fragment that asks for CALL_PHONE through PermissionUtils under request code 1234 and
 * passes a grant to onCallPhoneGranted. requestPermission starts the request. The system result
 * goes to handlePermissionResult, and a return from the settings screen runs requestPermission
 * again.
 */
package com.evtetec.offer.permission;

import android.Manifest;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;

import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.app.component.OFRBaseFragment;

public abstract class OFRCallPhoneFragment extends OFRBaseFragment implements PermissionUtils.PermissionCallback {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.onSettingsReturn(getActivity2(), requestCode, this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The cast means getActivity2() must return an OFRBaseActivity, or a ClassCastException is
        // thrown.
        PermissionUtils.handlePermissionResult((OFRBaseActivity) getActivity2(), requestCode, permissions, grantResults, this, getString(R.string.request_permission_tip), true);
    }

    /**
     * Empty, so a denial reaches subclasses through no callback.
     */
    @Override
    public void onPermissionsDenied(int requestCode, String[] permissions) {

    }

    @Override
    public void requestPermission() {
        // If the permission is already held, onCallPhoneGranted runs synchronously inside this
        // call.
        PermissionUtils.requestPermissionsIfNeeded(getActivity2(), 1234, this, Manifest.permission.CALL_PHONE);
    }

    @Override
    public void onPermissionsGranted(int requestCode, String[] permissions) {
        onCallPhoneGranted();
    }

    public abstract void onCallPhoneGranted();
}
