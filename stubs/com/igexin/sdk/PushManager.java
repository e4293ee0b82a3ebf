// Stand-in for Getui's PushManager: no Getui server is reached, so no client id comes by itself.
// deliverClientId / deliverMessage hand events to the app's GTIntentService as the SDK does.
package com.igexin.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.igexin.sdk.message.GTTransmitMessage;

public class PushManager {
    private static final String PREFS = "getui_stand_in";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Nothing to start here: the client id comes only through deliverClientId. */
    public void initialize(Context context) {
    }

    /** The client id last delivered, or null as before the SDK has registered. */
    public String getClientid(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CLIENT_ID, null);
    }

    /**
     * Registration finished: stores the id (getClientid returns it from now on) and calls
     * onReceiveClientId of the GTIntentService subclass the manifest declares.
     */
    public void deliverClientId(Context context, String clientId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_CLIENT_ID, clientId).commit();
        // The callback runs at once on the caller's thread on a new service instance, where Getui
        // calls it later through the service its SDK runs.
        GTIntentService service = createService(context);
        service.onReceiveClientId(service, clientId);
    }

    /** A pass-through message arrived: calls onReceiveMessageData with this payload. */
    public void deliverMessage(Context context, byte[] payload) {
        GTIntentService service = createService(context);
        service.onReceiveMessageData(service, new GTTransmitMessage(payload));
    }

    private static GTIntentService createService(Context context) {
        Context app = context.getApplicationContext();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services != null) {
                for (ServiceInfo serviceInfo : info.services) {
                    Class<?> cls;
                    try {
                        cls = Class.forName(serviceInfo.name, true, app.getClassLoader());
                    } catch (ClassNotFoundException e) {
                        continue;
                    }
                    if (GTIntentService.class.isAssignableFrom(cls)) {
                        GTIntentService service = (GTIntentService) cls.getDeclaredConstructor().newInstance();
                        service.attach(app);
                        return service;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create the GTIntentService subclass", e);
        }
        throw new IllegalStateException("the manifest declares no GTIntentService subclass");
    }
}
