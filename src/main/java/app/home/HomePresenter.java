/*
 * Drives the home screen. loadHomeData shows the offer entry from the cached device configuration,
 * then starts loadUserInfo and loadConfiguration as independent requests. loadUserInfo skips the
 * network unless a logged-in account with a login name is stored, and on success saves the user
 * info through UserInfoStore before telling the view. handleResponse and the error paths call
 * hideLoading. loadConfiguration saves the fresh configuration to app prefs, reloads analytics
 * settings and preloads the offer avatar, so later reads of the cached copy see it. loadPrivacy
 * fetches privacy info and shows null on errors, expired tokens and failures.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import analytics.Analytics;
import app.api.RequestApi;
import app.callback.OFRModelCallback;
import app.login.LoginCallback;
import app.mvp.BasePresenter;
import app.offer.AvatarPreloader;
import com.google.gson.reflect.TypeToken;
import app.storage.PrefsMigration;
import app.user.UserInfoStore;
import com.evtetec.model.Configuration;
import com.evtetec.model.OFRModel;
import com.evtetec.model.PrivacyInfo;
import com.evtetec.model.UserAccount;
import com.evtetec.model.UserInfo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class HomePresenter extends BasePresenter<UserInfoView> {

    public HomePresenter(UserInfoView userInfoView) {
        super(userInfoView);
    }

    public void loadUserInfo() {
        final Activity activity = getView().getActivity2();

        // The account is read before the guard, but the guard tests it for null before using
        // loginName.
        UserAccount userAccount = PrefsMigration.getUserPrefs().getUserAccount(activity);
        // Returns early with loading hidden when the user is not logged in, has no stored account,
        // or has a null or empty loginName. StringUtils.isEmpty covers both null and "".
        if (!PrefsMigration.getUserPrefs().isLoggedIn(activity) || userAccount == null || StringUtils.isEmpty(userAccount.loginName)) {
            getView().hideLoading();
            return;
        }
        RequestApi.getUserInfo(activity, new OFRModelCallback<UserInfo>(activity, new TypeToken<OFRModel<UserInfo>>() {
        }) {

            @Override
            public void handleResponse(Context context, Call call, Response response) throws IOException {
                super.handleResponse(context, call, response);
                // This is posted after super.handleResponse for every HTTP answer. On a business
                // error hideLoading also runs in onBusinessError, so the view must tolerate
                // repeated calls.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        getView().hideLoading();
                    }
                });
            }

            @Override
            public void onSuccess(Context context, Call call, OFRModel<UserInfo> response) {
                UserInfo userInfo = response.data;
                // Nothing is saved when data is null, and onUserInfoSaved is called only after the
                // store write.
                if (userInfo != null) {
                    UserInfoStore.saveUserInfo(context, userInfo);
                    getView().onUserInfoSaved();
                }
            }

            @Override
            public void onBusinessError(Context context, Call call, OFRModel<UserInfo> response) {
                super.onBusinessError(context, call, response);
                getView().hideLoading();
            }

            @Override
            public void onTokenExpired(Context context) {
                super.onTokenExpired(context);
                getView().hideLoading();
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                super.onFailure(call, exception);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        getView().hideLoading();
                    }
                });
            }

        });
    }

    /**
     * Only success is overridden here. On an error or failure the configuration stored in app
     * prefs stays as it was.
     */
    public void loadConfiguration() {
        final Activity activity = getView().getActivity2();

        RequestApi.getDeviceConfiguration(activity, new OFRModelCallback<Configuration>(activity, new TypeToken<OFRModel<Configuration>>() {
        }) {

            @Override
            public void onSuccess(Context context, Call call, OFRModel<Configuration> response) {
                if (response.data != null) {
                    // The configuration is saved first, so later reads from app prefs, as in
                    // loadHomeData, return the new copy.
                    PrefsMigration.getAppPrefs().saveDeviceConfiguration(context, response.data);
                    Analytics.loadSettings(context);

                    // The avatar is preloaded only when the configuration carries an offer_show
                    // block.
                    if (response.data.offer_show != null) {
                        AvatarPreloader.preload(context, response.data.offer_show.avatar);
                    }
                }
            }
        });
    }

    /**
     * Accepts null. This presenter keeps no reference to its requests, so the caller must pass the
     * callback to cancel.
     */
    public void cancelRequest(LoginCallback loginCallback) {
        if (loginCallback != null) {
            loginCallback.cancel();
        }
    }

    public void loadHomeData() {
        final Activity activity = getView().getActivity2();
        // Uses the configuration cached by an earlier loadConfiguration. On a first run nothing is
        // cached, so showOfferEntry is not called.
        Configuration configuration = PrefsMigration.getAppPrefs().getDeviceConfiguration(activity);
        if (configuration != null) {
            if (configuration.offer_show != null) {
                getView().showOfferEntry();
            }
        }

        // Both requests start without waiting on each other. A configuration fetched now only
        // affects the offer entry on a later loadHomeData.
        loadUserInfo();
        loadConfiguration();
    }

    /**
     * Each failure outcome (business error, expired token, transport failure) ends in
     * showPrivacy(null).
     */
    public void loadPrivacy() {
        final Activity activity = getView().getActivity2();
        RequestApi.getPrivacyInfo(activity, new OFRModelCallback<PrivacyInfo>(activity, new TypeToken<OFRModel<PrivacyInfo>>() {
        }) {

            @Override
            public void handleResponse(Context context, Call call, Response response) throws IOException {
                super.handleResponse(context, call, response);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        getView().showPrivacy(null);
                    }
                });
            }

            @Override
            public void onSuccess(Context context, Call call, OFRModel<PrivacyInfo> response) {
                // On this path, null data leaves the view untouched.
                if (response.data != null) {
                    getView().showPrivacy(response.data);
                }
            }

            @Override
            public void onBusinessError(Context context, Call call, OFRModel<PrivacyInfo> response) {
                super.onBusinessError(context, call, response);
                getView().showPrivacy(null);
            }

            @Override
            public void onTokenExpired(Context context) {
                super.onTokenExpired(context);
                getView().showPrivacy(null);
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                super.onFailure(call, exception);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        getView().showPrivacy(null);
                    }
                });
            }

        });
    }

}
