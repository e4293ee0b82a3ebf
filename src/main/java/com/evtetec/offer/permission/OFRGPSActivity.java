/*
 * Abstract activity that asks for fine and coarse location through PermissionUtils under code 1234
 * and reports a grant to onLocationPermissionResult. When it is destroyed, it stops the location
 * updates of the LocationHelper instance.
 */
package com.evtetec.offer.permission;

import android.Manifest;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;

import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import app.location.LocationHelper;

public abstract class OFRGPSActivity extends OFRBaseActivity implements PermissionUtils.PermissionCallback {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.onSettingsReturn(getActivity2(), requestCode, this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops updates only when getInstance returns a helper, calling getInstance a second time
        // for the stop.
        if(LocationHelper.getInstance(this)!=null) {
            LocationHelper.getInstance(this).stopLocationUpdates();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The cast means getActivity2() must return an OFRBaseActivity.
        PermissionUtils.handlePermissionResult((OFRBaseActivity) getActivity2(), requestCode, permissions, grantResults, this, getString(R.string.request_permission_tip), true);
    }

    @Override
    public void onPermissionsDenied(int requestCode, String[] permissions) {

    }

    @Override
    public void requestPermission() {
        PermissionUtils.requestPermissionsIfNeeded(getActivity2(), 1234, this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    public void onPermissionsGranted(int requestCode, String[] permissions) {
        // This class only ever passes true; a denial goes to the empty onPermissionsDenied and
        // reports nothing.
        onLocationPermissionResult(true);
    }

    public abstract void onLocationPermissionResult(boolean isGranted);
}
