// Stand-in for UnionPay's UPPayAssistEx: no wallet app here, so checkWalletInstalled is false
// unless a test sets it, and startPay pays nothing.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
    private static volatile boolean walletInstalled;

    private UPPayAssistEx() {
    }

    public static boolean checkWalletInstalled(Context context) {
        return walletInstalled;
    }

    /** The wallet app would open here; nothing opens and no result comes back. */
    public static void startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
    }

    /** For tests only: what checkWalletInstalled answers from now on (false at start). */
    public static void setWalletInstalled(boolean installed) {
        walletInstalled = installed;
    }
}
