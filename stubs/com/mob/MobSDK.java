// Stand-in for the Mob SDK entry point (com.mob.MobSDK) that ShareSDK needs; no Mob service is
// reached here, it only keeps the application context and the privacy answer.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static boolean policyGranted;

    private MobSDK() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }
}
