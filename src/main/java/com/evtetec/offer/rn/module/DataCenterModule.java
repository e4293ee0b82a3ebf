package com.evtetec.offer.rn.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.evtetec.core.common.AppInfoHelper;
import com.evtetec.core.common.account.UserInfoHelper;
import com.evtetec.core.network.api.domain.DomainHelper;
import com.evtetec.model.UserInfo;

/**
 * Hands JavaScript the API domain and the common request parameters in one map.
 */
public class DataCenterModule extends ReactContextBaseJavaModule {
    public DataCenterModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "DataCenterModule";
    }

    /**
     * Resolves {domain, params}. Besides uid and token, params always holds appver, ua, uuid and
     * src.
     */
    @ReactMethod
    public void getDomainAndParams(Promise promise) {
        ReactApplicationContext context = getReactApplicationContext();
        UserInfo userInfo = UserInfoHelper.getUserInfo(context);
        WritableMap params = Arguments.createMap();
        // With no stored user, the uid and token keys are left out entirely rather than set to
        // null.
        if (userInfo != null) {
            params.putString("uid", userInfo.uid);
            params.putString("token", userInfo.token);
        }
        params.putString("appver", AppInfoHelper.getAppInfo().versionName);
        params.putString("ua", AppInfoHelper.getUserAgent());
        params.putString("uuid", AppInfoHelper.getUuid());
        params.putString("src", AppInfoHelper.getChannelInfo().srcChannelNumber);

        WritableMap result = Arguments.createMap();
        result.putString("domain", DomainHelper.getDomain(context));
        result.putMap("params", params);
        promise.resolve(result);
    }
}
