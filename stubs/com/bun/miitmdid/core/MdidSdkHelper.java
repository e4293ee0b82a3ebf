// Stand-in for the MSA OAID SDK's MdidSdkHelper: no device-id service here, so InitSdk answers
// "manufacturer not supported" (1008611) and never calls the listener.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {
    /** The SDK's error code for a manufacturer without an id service. */
    private static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return INIT_ERROR_MANUFACTURER_NOSUPPORT;
    }
}
