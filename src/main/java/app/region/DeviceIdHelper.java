/*
 * Keeps one shared helper that starts the MdidSdkHelper SDK and records device identifiers from
 * two sources. loadIdentifier starts the SDK with this object as the listener. Depending on the
 * code the SDK returns, it sets identifier to DeviceInfo's android id on Q and later, to the
 * telephony device id, or to the code itself as text. The SDK's OnSupport callback separately
 * stores the oaid, vaid and aaid values, which DeviceInfo.getDeviceInfo reads through getIdMap.
 */
package app.region;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

import java.util.HashMap;
import java.util.Map;

public class DeviceIdHelper implements IIdentifierListener {
    private static DeviceIdHelper instance;
    /**
     * Null until OnSupport reports support, and set back to null when a later callback reports no
     * support.
     */
    private Map<String, String> idMap;
    private String identifier;

    private int initSdk(Context context) {
        return MdidSdkHelper.InitSdk(context, false, this);
    }

    /**
     * Double-checked locking, so concurrent first calls build only one instance.
     */
    public static DeviceIdHelper getInstance() {
        if (instance == null) {
            synchronized (DeviceIdHelper.class) {
                if (instance == null) {
                    instance = new DeviceIdHelper();
                }
            }
        }

        return instance;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        // A null supplier leaves any earlier idMap untouched.
        if (idSupplier == null) {
            return;
        }

        Map<String, String> map = null;

        if (isSupport) {
            map = new HashMap<String, String>();
            String oaid = idSupplier.getOAID();
            String vaid = idSupplier.getVAID();
            String aaid = idSupplier.getAAID();
            map.put("oaid", oaid);
            map.put("vaid", vaid);
            map.put("aaid", aaid);
            // The supplier is shut down only after all three values have been read.
            idSupplier.shutDown();
        }

        this.idMap = map;
    }

    public String getIdentifier() {
        return identifier;
    }

    @SuppressLint("MissingPermission")
    public Map<String, String> getIdMap() {
        return idMap;
    }

    @SuppressLint("MissingPermission")
    public void loadIdentifier(Context context) {
        int code = this.initSdk(context);
        // Each listed code, and 0, takes the same branch. Any other code falls to the default
        // branch.
        switch (code) {
            case 1008611:
            case 1008612:
            case 1008613:
            case 1008614:
            case 1008615:
            case 0:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // This is the value DeviceInfo.collectDeviceInfo stored. If that method has
                    // not run yet, identifier becomes null here.
                    identifier = DeviceInfo.getInstance().getAndroidId();
                } else {
                    String simid = "";

                    if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        simid = telephonyManager.getDeviceId();
                    }

                    // Stays the empty string when READ_PHONE_STATE is not granted.
                    identifier = simid;
                }
                break;
            default:
                // Any other SDK result code is kept as the identifier
                identifier = String.valueOf(code);
                break;
        }
    }
}
