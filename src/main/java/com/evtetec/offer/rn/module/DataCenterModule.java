/*
 * Lets React Native fetch, in one promise result shaped as {domain, params}, the API base URL and
 * the request parameters built from the stored user and from app, device and channel info.
 */
package com.evtetec.offer.rn.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.evtetec.model.UserInfo;

import app.device.AppInfo;
import app.network.ApiHosts;
import app.user.UserInfoStore;

public class DataCenterModule extends ReactContextBaseJavaModule {
    public DataCenterModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "DataCenterModule";
    }

    @ReactMethod
    public void getDomainAndParams(Promise promise) {
        ReactApplicationContext context = getReactApplicationContext();
        UserInfo userInfo = UserInfoStore.getUserInfo(context);
        WritableMap params = Arguments.createMap();
        // With no stored user the uid and token keys are left out, while the app, device and
        // channel keys are always written.
        if (userInfo != null) {
            params.putString("uid", userInfo.uid);
            params.putString("token", userInfo.token);
        }
        params.putString("appver", AppInfo.getClientInfo().buildType);
        params.putString("ua", AppInfo.getDeviceKey());
        params.putString("uuid", AppInfo.getDeviceId());
        params.putString("src", AppInfo.getChannelInfo().srcChannelNumber);

        WritableMap result = Arguments.createMap();
        // There is no reject path, so the promise is resolved directly on the calling thread.
        result.putString("domain", ApiHosts.getBaseUrl(context));
        result.putMap("params", params);
        promise.resolve(result);
    }
}
