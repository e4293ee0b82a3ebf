/*
 * Stateless runtime-permission helpers. getDeniedPermissions filters names down to those
 * ContextCompat reports as not granted, and dispatchResult folds the system's grant array into one
 * granted or denied call.
 */
package permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime-permission checks shared by the permission bases.
 */
public class PermissionHelper {
    /**
     * Both callbacks receive the full requested array, never just the denied entries.
     */
    public interface PermissionListener {
        void onPermissionsGranted(int requestCode, String[] permissions);

        void onPermissionsDenied(int requestCode, String[] permissions);
    }

    /**
     * The permissions of perms that are not granted, in their order; empty when all are held.
     */
    public static String[] getDeniedPermissions(Context context, String... perms) {
        List<String> denied = new ArrayList<>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                denied.add(perm);
            }
        }
        // A zero-length array makes toArray allocate one of the exact size; empty perms give an
        // empty array.
        return denied.toArray(new String[0]);
    }

    /**
     * Reports a grant when there are results and every one is granted, otherwise a denial, with the requested
     * permissions.
     */
    public static void dispatchResult(int requestCode, String[] permissions, int[] grantResults, PermissionListener listener) {
        if (listener == null) {
            return;
        }
        // Android delivers empty results when the request is interrupted, and that counts as a
        // denial.
        if (grantResults.length == 0) {
            listener.onPermissionsDenied(requestCode, permissions);
            return;
        }
        for (int result : grantResults) {
            // One denial fails the whole request: {GRANTED, DENIED} reports denied for both
            // permissions.
            if (result != PackageManager.PERMISSION_GRANTED) {
                listener.onPermissionsDenied(requestCode, permissions);
                return;
            }
        }
        listener.onPermissionsGranted(requestCode, permissions);
    }
}
