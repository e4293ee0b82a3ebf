/*
 * Builds addresses for the app's server endpoints and sends GET, POST and PUT calls through the
 * shared HttpManager instance, passing an okhttp Callback to receive each response. A public
 * method collects query values in an insertion-ordered LinkedHashMap or builds a JSON body. It
 * then turns the path into a full address with buildUrl (type "4") or buildUrlType5 (type "5"),
 * both of which go through buildUrlWithType and WebUrls.resolveUrl. Last, it sends with one of the
 * private helpers or a direct HttpManager call. Most methods return the resolved address; two
 * uploads return nothing and two JSON builders can return null. The only shared state is two
 * media-type constants.
 */
package app.api;

import app.region.AppInfoUtils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtetec.model.Task;
import com.evtetec.model.UserInfo;
import com.evtetec.model.consultant.ConsultantScoreParams;
import com.evtetec.model.mail.MailRegisterParams;
import com.evtetec.model.make_appointment.PostWishInfo;
import com.evtetec.model.news.NewsRecommendModel;
import com.evtetec.model.phoneverify.VerifyMobileEntity;
import com.evtetec.model.zenbelio.PickResultPlantBean;
import com.evtetec.model.zenbelio.PickResultWishParams;
import com.evtetec.model.zenbelio.step.Step01FirstResult;
import com.evtetec.model.zenbelio.step.Step01ResultList;
import com.evtetec.model.school.SchoolCommentInfo;
import com.evtetec.model.signin.AuthCodeEntity;
import com.evtetec.model.signin.ResetPwdEntity;
import com.evtetec.model.signin.ShanYanEntity;
import com.evtetec.model.signin.ShanYanPostEntity;
import com.evtetec.model.signin.UserVerifyEntity;
import com.evtetec.model.sysmsg.UpdateSysStatus;
import com.evtetec.model.userinfo.SNSUser;
import com.evtetec.model.userinfo.UserProfile;
import com.evtetec.model.wxsubscribe.SubscribeMsgResp;

import app.user.UserInfoStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.json.FormParams;

import app.network.ApiHosts;
import app.network.WebUrls;

import analytics.event.AnalyticsEvent;

import app.device.AppInfo;
import app.storage.PrefsMigration;
import json.JsonUtils;
import app.network.ResponseCallback;
import app.log.Logger;
import net.HttpManager;

public class RequestApi {

    /**
     * Content type for every JSON body built here. The charset is fixed to UTF-8, so okhttp's
     * RequestBody.create encodes each JSON string with it.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json;charset=utf-8");

    /**
     * Content type declared for the file part of the two multipart image uploads; the file bytes
     * are sent as they are under this label.
     */
    private static final MediaType IMAGE_TYPE = MediaType.parse("image/jpg");



    /**
     * Serialises t with JsonUtils.toJson, wraps it as a JSON body and hands it to
     * HttpManager.postBatch, passing url both as the target and as the fourth argument, then
     * returns url unchanged. Its two callers, the batch favourite methods, pass t as null and
     * carry their values in the address instead.
     */
    private static String postBatchJsonData(@NonNull Context activity, @NonNull String url,
                                            @Nullable Object t, Callback callback) {
        String jsonString = JsonUtils.toJson(t);
        RequestBody body = RequestBody.create(JSON_TYPE, jsonString);
        HttpManager.getInstance()
                .postBatch(activity, url, body, url, callback);
        return url;
    }

    /**
     * Shared POST path for entity objects: the same steps as postBatchJsonData but through
     * HttpManager.post. confirmSchool and postMaterialSnapshot call it with t null, so their body
     * is whatever JsonUtils produces for null.
     */
    private static String postJsonData(@NonNull Context activity, @NonNull String url,
                                       @Nullable Object t, Callback callback) {
        String jsonString = JsonUtils.toJson(t);
        RequestBody body = RequestBody.create(JSON_TYPE, jsonString);
        HttpManager.getInstance()
                .post(activity, url, body, url, callback);
        return url;
    }

    /**
     * Sends a bodiless GET, so any query values must already be inside url; the address is
     * returned unchanged, and that is what every GET-based public method passes back to its
     * caller.
     */
    private static String getRequest(@NonNull Context activity, @NonNull String url, Callback callback) {
        HttpManager.getInstance()
                .get(activity, url, url, callback);
        return url;
    }




    /**
     * 注册设备推送信息
     */
    public static String registerDevice(Context context, String gt_client_id, String userId, String mi_reg_id) {
        // The only address in this class built with both needSign and needAuthneticate false. The
        // body below is sent with PUT, not POST.
        String url = buildUrl(context, "/mobile/device/devices", null, false, false);
        // The body is FormParams' toString output sent under the JSON content type, so its keys
        // appear in the order they are put.
        FormParams params = new FormParams();


        // Device identity comes from AppInfo.getDeviceId, and the topic field carries the handset
        // brand from Build.BRAND rather than anything the caller passes.
        params.put("uuid", AppInfo.getDeviceId());
        params.put("uid", userId);
        params.put("gt_client_id", gt_client_id);
        params.put("mi_reg_id", mi_reg_id);
        params.put("device_type", "android");
        params.put("topic", android.os.Build.BRAND);
        // app_id and app_version are both read from AppInfo.getClientInfo(); app_version takes
        // that object's buildType field.
        params.put("app_id", AppInfo.getClientInfo().appName);
        params.put("app_version", AppInfo.getClientInfo().buildType);
        RequestBody body = RequestBody.create(JSON_TYPE, params.toString());
        // The response is handled here and not by the caller: both branches only log the HTTP
        // status code, so the caller receives only the address and never learns the outcome.
        HttpManager.getInstance()
                .put(context, url, body, url, new ResponseCallback(context) {
                    @Override
                    public void onSuccess(Context activity, Call call, Response response) throws IOException {
                        Logger.debug("Acme_Http", "设置设备信息到Acme推送服务后台返回状态码：" + response.code());
                    }

                    @Override
                    public void onError(Context activity, Call call, Response response) throws IOException {
                        Logger.debug("Acme_Http", "设置设备信息到Acme推送服务后台返回状态码：" + response.code());
                    }
                });

        return url;
}



    /**阅读推送消息**/

    public static String pushRead(Context context, String client_id, String notify_id, Callback callback) {
        // Built with both flags set, and the address is resolved before the body is assembled.
        final String url = buildUrl(context, "/mobile/push/push_read", null, true, true);
        JSONObject jsonObject = new JSONObject();
        // If a put throws, the exception is only printed and the POST still goes out with whatever
        // fields were set before the failure.
        try {
            jsonObject.put("client_id", client_id);
            jsonObject.put("notify_id", notify_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final RequestBody body = RequestBody.create(JSON_TYPE, jsonObject.toString());
        HttpManager.getInstance()
                .post(context, url, body, url, callback);
        return url;
    }




    public static String postSubscribeMsgTemplate(Context context, SubscribeMsgResp resp, Callback
            callback) {
        // Sends the whole SubscribeMsgResp back to the server, serialised by JsonUtils, through
        // the shared postJsonData path.
        final String url = buildUrl(context, "/mobile/push/subscribemsg_template", null, true, true);
        return postJsonData(context, url, resp, callback);
    }


    /**
     * Same as buildUrl except that the type handed on is "5" instead of "4"; loginUser is its only
     * caller.
     */
    private static String buildUrlType5(Context context,String url, LinkedHashMap<String, String> params, boolean needSign,
                                        boolean needAuthneticate) {
        return buildUrlWithType(context, url, params, "5", needSign, needAuthneticate);

    }

    /**
     * Default address builder, tagging the request with type "4". Most endpoints pass true for
     * both flags, several public catalogue lookups pass false for needAuthneticate, and three
     * endpoints take that flag from the stored login state.
     */
    private static String buildUrl(Context context, String url, LinkedHashMap<String, String> params,
                                   boolean needSign, boolean needAuthneticate) {
        return buildUrlWithType(context, url, params, "4", needSign, needAuthneticate);
    }



    /**
     * Packs the request description into an AnalyticsEvent: the ApiHosts base URL as event id, the
     * path as label, the query map as params, the type as page name, needSign as the instant flag
     * and needAuthneticate as the debug flag. WebUrls.resolveUrl turns that event into the final
     * address, so how the two flags affect the address is decided there. params may be null
     * whenever a call has no query values.
     */
    private static String buildUrlWithType(Context context, String url, LinkedHashMap<String, String> params,
                                           String type, boolean needSign, boolean needAuthneticate) {
        final AnalyticsEvent event = new AnalyticsEvent.Builder().setEventId(ApiHosts.getBaseUrl(context))
                .setEventLabel(url).setParams(params).setPageName(type).setInstant(needSign).setDebug(needAuthneticate).build();
        return WebUrls.resolveUrl(context, event);
    }


    /**
     * 用户进程
     *
     * @param activity
     * @param callback
     * @return
     */
    public static String getUserProcess(@NonNull Context activity, Callback callback) {
        // A GET with no query values and both flags set; the callback receives the server's
        // answer, the caller gets only the address.
        final String url = buildUrl(activity, "/mobile/user/process", null, true, true);
        return getRequest(activity, url, callback);
    }

    public static String getOfferList(@NonNull Context activity, Callback callback) {
        // Same bare GET pattern as getUserProcess, aimed at the offer list path.
        final String url = buildUrl(activity, "/mobile/apply_enhance/offer_list", null, true, true);
        return getRequest(activity, url, callback);
    }

    /**
     * 推荐学校
     */
    public static String getRecommendSchools(@NonNull Context activity, int countryId, Callback callback) {
        // countryId is sent as its decimal string, so 3 becomes country_id=3; the LinkedHashMap
        // keeps keys in the order they are put when the address is built.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("country_id", String.valueOf(countryId));
        final String brandUrl = buildUrl(activity, "/mobile/schoolv2/recommend_school_new", params, true, true);
        return getRequest(activity, brandUrl, callback);
    }

    public static String getAdvertising(@NonNull Context activity, int pageIndex, Callback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page_index", String.valueOf(pageIndex));
        // The installed-package check runs on every call, and String.valueOf turns its boolean
        // into the text true or false, so the value can change between two calls if the package is
        // added or removed.
        params.put("is_wx_installed", String.valueOf(AppInfoUtils.isPackageInstalled(activity, "com.tencent.mm")));
        final String brandUrl = buildUrl(activity, "/mobile/apply_enhance/get_advertising", params, true, true);
        return getRequest(activity, brandUrl, callback);
    }

    public static String getApplyCardDetail(@NonNull Context activity, String key, Callback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // key is passed through as given; the endpoint name is the only thing distinguishing this
        // from the other apply_enhance lookups.
        params.put("key", key);
        final String brandUrl = buildUrl(activity, "/mobile/apply_enhance/apply_card_detail", params, true, true);
        return getRequest(activity, brandUrl, callback);
    }

    public static String getTodayApply(@NonNull Context activity, Callback callback) {
        final String url = buildUrl(activity, "/mobile/apply_enhance/today", null, true, true);
        return getRequest(activity, url, callback);
    }

    public static String getVipRights(@NonNull Context activity, String vip_type, String level, Callback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Both values are strings supplied by the caller and sent in the order vip_type then
        // level.
        params.put("vip_type", vip_type);
        params.put("level", level);
        final String brandUrl = buildUrl(activity, "/mobile/vip/rights", params, true, true);
        return getRequest(activity, brandUrl, callback);
    }

    public static String getAllVip(@NonNull Context activity, Callback callback) {
        final String url = buildUrl(activity, "/mobile/vip/all_vip", null, true, true);
        return getRequest(activity, url, callback);
    }

    public static String buyVip(Context context, String itemsId, String skuId, Callback callback) {
        // The JSON body is filled before the address is resolved; a JSONException is only printed,
        // so the purchase POST is still sent with the fields set so far.
        JSONObject object = new JSONObject();
        try {
            object.put("items_id", itemsId);
            object.put("sku_id", skuId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String url = buildUrl(context, "/mobile/vip/buy", null, true, true);
        RequestBody body = RequestBody.create(JSON_TYPE, object.toString());
        HttpManager.getInstance()
                .post(context, url, body, url, callback);
        return url;
    }

    public static String getExclusiveSchool(@NonNull Context activity, String country_id, Callback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Queries the country_list path with the caller's country_id string as the only query
        // value.
        params.put("country_id", country_id);
        final String brandUrl = buildUrl(activity, "/mobile/apply_enhance/country_list", params, true, true);
        return getRequest(activity, brandUrl, callback);
    }

    /**
     * 签证资料
     */
    public static String getVisaMaterialList(@NonNull Context activity, String countryId, String ageType, Callback callback) {
        // Two caller strings go into the query, country_id before age_type.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("country_id", countryId);
        params.put("age_type", ageType);
        final String brandUrl = buildUrl(activity, "/mobile/apply_enhance/visa_material_list", params, true, true);
        return getRequest(activity, brandUrl, callback);
    }


    public static String getVipInfoDetail(@NonNull Context activity, String news_id, Callback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // news_id is the only query value; both flags are set.
        params.put("news_id", news_id);
        final String brandUrl = buildUrl(activity, "/mobile/vip/vip_info_detail", params, true, true);
        return getRequest(activity, brandUrl, callback);
    }

    /**
     * 签证资料详情
     */
    public static String getVisaMaterialDetail(@NonNull Context activity, String news_id, Callback callback) {
        // Same single news_id query as getVipInfoDetail, sent to the visa material detail path
        // instead.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("news_id", news_id);
        final String brandUrl = buildUrl(activity, "/mobile/apply_enhance/visa_material_detail", params, true, true);
        return getRequest(activity, brandUrl, callback);
    }

    public static String getTagArticleList(@NonNull Context activity, String tagId, String country_id, int page, Callback callback) {
        // tag and country ids are passed as strings while page is converted, so page 2 is sent as
        // page=2.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("tag_id", tagId);
        params.put("country_id", country_id);
        params.put("page", String.valueOf(page));
        final String brandUrl = buildUrl(activity, "/mobile/apply_enhance/tag_article_list", params, true, true);
        return getRequest(activity, brandUrl, callback);
    }

    public static String getCountryArticleList(@NonNull Context activity, String country_id, Callback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Country-scoped article list with country_id as its only query value.
        params.put("country_id", country_id);
        final String brandUrl = buildUrl(activity, "/mobile/apply_enhance/country_article_list", params, true, true);
        return getRequest(activity, brandUrl, callback);
    }

    public static String getUserVisaCondition(@NonNull Context activity, Callback callback) {
        // Bare GET with both flags set and no query values.
        final String url = buildUrl(activity, "/mobile/apply_enhance/user_visa_condition", null, true, true);
        return getRequest(activity, url, callback);
    }

    public static String readCoupons(Context context, List<String> couponIds, Callback callback) {
        // Each coupon id is appended to a JSON array in list order and sent as coupon_ids, e.g.
        // ids a and b give {"coupon_ids":["a","b"]}. An empty list still sends a request with an
        // empty array; a null list throws NullPointerException in the loop before anything is
        // sent.
        final String url = buildUrl(context, "/mobile/apply_enhance/coupon_read", null, true, true);
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        for (String couponId : couponIds) {
            array.put(couponId);
        }
        try {
            object.put("coupon_ids", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON_TYPE, object.toString());
        HttpManager.getInstance()
                .post(context, url, body, url, callback);
        return url;
    }

    public static String confirmSchool(Context context, String schoolId, Callback callback) {
        // schoolId is concatenated into the path, so id 42 gives
        // /mobile/apply_enhance/confirm_school/42; the POST carries no entity, only what JsonUtils
        // makes of null.
        final String url = buildUrl(context, "/mobile/apply_enhance/confirm_school/" + schoolId, null, true, true);
        return postJsonData(context, url, null, callback);
    }

    public static String getPopupWindows(@NonNull Context activity, Callback callback) {
        // Bare GET for the popup window data, with no query values.
        final String url = buildUrl(activity, "/mobile/apply_enhance/get_popup_windows", null, true, true);
        return getRequest(activity, url, callback);
    }

    public static String getPopupWindowsList(@NonNull Context activity, Callback callback, boolean offerPopuped, boolean newPopuped) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The callback comes second in this signature, unlike most methods here. Both booleans are
        // sent as the text true or false under the keys offerPopuped and newPopuped.
        params.put("offerPopuped", String.valueOf(offerPopuped));
        params.put("newPopuped", String.valueOf(newPopuped));
        final String brandUrl = buildUrl(activity, "/mobile/apply_enhance/get_popup_windows_list", params, true, true);
        return getRequest(activity, brandUrl, callback);
    }

    /**
     * 自定义弹窗
     */
    public static String getCustomPopupWindows(@NonNull Context activity, String popup_name, Callback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // popup_name is the only query value; the caller chooses which popup is requested.
        params.put("popup_name", popup_name);
        final String brandUrl = buildUrl(activity, "/mobile/apply_enhance/get_custom_popup_windows", params, true, true);
        return getRequest(activity, brandUrl, callback);
    }

    public static String getNewSchools(@NonNull Context activity, String countryId, int page, int type, Callback callback) {
        // The country id goes into the path while page, type and the installed-package flag go
        // into the query, with type sent under is_recommend. needAuthneticate follows the stored
        // login state, so a guest gets the address built with it false.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page", String.valueOf(page));
        params.put("is_recommend", String.valueOf(type));
        params.put("is_wx_installed", String.valueOf(AppInfoUtils.isPackageInstalled(activity, "com.tencent.mm")));
        final String brandUrl = buildUrl(activity, "/mobile/schoolv2/new_schools/" + countryId, params, true, PrefsMigration.getUserPrefs()
                .isLoggedIn(activity));
        return getRequest(activity, brandUrl, callback);
    }

    public static String getNewsColumns(@NonNull Context activity, String type, Callback callback) {
        // type becomes the last path segment, so type 2 gives /mobile/news/columns/2;
        // needAuthneticate is false.
        final String url = buildUrl(activity, "/mobile/news/columns/" + type, null, true, false);
        return getRequest(activity, url, callback);
    }

    public static String getHeadlines(@NonNull Context activity, int countryId, int page, Callback callback) {
        // The page size is fixed at 30, so callers choose only the country and the page.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("country_id", String.valueOf(countryId));
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(30));
        final String brandUrl = buildUrl(activity, "/mobile/cell/headlines", params, true, true);
        return getRequest(activity, brandUrl, callback);
    }

    /**
     * 文章列表
     */
    public static String getNews(@NonNull Context activity, String tag_id, int page, Callback callback) {
        // tag_id is sent under the key named key, with the same fixed size of 30 as getHeadlines,
        // and needAuthneticate false.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("key", tag_id);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(30));
        final String brandUrl = buildUrl(activity, "/mobile/cell/news", params, true, false);
        return getRequest(activity, brandUrl, callback);
    }

    /**
     * Country-scoped news lookup with both flags set.
     */
    public static String getFoundNews(@NonNull Context activity, int countryId, Callback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("country_id", String.valueOf(countryId));
        final String brandUrl = buildUrl(activity, "/mobile/news/found", params, true, true);
        return getRequest(activity, brandUrl, callback);
    }

    /**
     * Same country_id query as getFoundNews but built with needAuthneticate false.
     */
    public static String getNewsSearchKeywords(@NonNull Context activity, int countryId, Callback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("country_id", String.valueOf(countryId));
        final String brandUrl = buildUrl(activity, "/mobile/news/search_keywords_found", params, true, false);
        return getRequest(activity, brandUrl, callback);
    }

    /**
     * 获取文章详情
     */
    public static String newsDetail(@NonNull Context activity, String key, String type, Callback callback) {
        // key goes into the path and type into the query; needAuthneticate follows the stored
        // login state, as in getNewSchools and getSchoolDetail.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("type", type);
        final String brandUrl = buildUrl(activity, "/mobile/news/news/" + key, params, true, PrefsMigration.getUserPrefs().isLoggedIn(activity));
        return getRequest(activity, brandUrl, callback);
    }

    /**
     * 获取视频详情
     */
    public static String getVideoDetail(@NonNull Context activity, String key, Callback callback) {
        // The key argument is sent under the name video_id.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("video_id", key);
        final String brandUrl = buildUrl(activity, "/mobile/news/video_detail", params, true, true);
        return getRequest(activity, brandUrl, callback);
    }

    /**
     * params stays null unless countryId is positive, so 0 or a negative id requests the majors
     * list without a country_id value; buildUrlWithType takes the null map as it is.
     */
    public static String pickMajorsList(Context activity, int countryId,Callback callback){
        LinkedHashMap<String, String> params=null;
        if (countryId >0){
            params = new LinkedHashMap<>();
            params.put("country_id", String.valueOf(countryId));
        }
        final String brandedUrl = buildUrl(activity,"/mobile/schoolv2/majors_list",params,true,false);
        return getRequest(activity,brandedUrl,callback);
    }


    /**
     * This and the next two zenbelio lookups are bare GETs with both flags set and no query
     * values.
     */
    public static String getRecommendSummary(Context context, Callback callback) {
        final String url = buildUrl(context, "/mobile/zenbelio/show_recommend_summary", null, true, true);
        return getRequest(context, url, callback);
    }

    public static String queryReserveUser(Context context, Callback callback) {
        final String url = buildUrl(context, "/mobile/zenbelio/query_reserve_user", null, true, true);
        return getRequest(context, url, callback);
    }

    public static String getPurposesList(Context context, Callback callback) {
        final String url = buildUrl(context, "/mobile/zenbelio/query_purposes_list", null, true, true);
        return getRequest(context, url, callback);
    }

    /**
     * Reads uid and token from the stored UserInfo and sends them in the POST body.
     * UserInfoStore.getUserInfo must return a non-null object here, or reading info.uid throws
     * NullPointerException. A JSONException stops the send and returns null instead of the
     * address.
     */
    public static String getSysMsgList(Context context, Callback callback) {
        final String url = buildUrl(context, "/mobile/apply/sysmsgList", null, true, true);
        UserInfo info = UserInfoStore.getUserInfo(context);
        JSONObject object = new JSONObject();
        try {
            object.put("uid",info.uid);
            object.put("token",info.token);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        RequestBody body = RequestBody.create(JSON_TYPE,object.toString());
        HttpManager.getInstance().post(context,url,body,url,callback);
        return url;
    }

    public static String updateSysStatus(Context context,String mail_id,Callback callback){
        final String url = buildUrl(context, "/mobile/apply/updateStatus", null, true, true);
        UserInfo info = UserInfoStore.getUserInfo(context);
        // Carries the same uid and token as getSysMsgList, wrapped together with mail_id in an
        // UpdateSysStatus entity that JsonUtils serialises.
        UpdateSysStatus data = new UpdateSysStatus(info.uid,info.token,mail_id);

        return postJsonData(context,url, data,callback);
    }

    public static String getMaterialSnapshot(Context context, String visa_material_id, Callback callback) {
        // visa_material_id becomes a path segment; postMaterialSnapshot posts to this same
        // address.
        final String url = buildUrl(context, "/mobile/apply/material_snapshot/" + visa_material_id, null, true, true);
        return getRequest(context, url, callback);
    }


    public static String getShareAppInfo(@NonNull Context activity, Callback callback) {
        // Bare GET for the app sharing data with both flags set.
        final String url = buildUrl(activity, "/mobile/user/share_app", null, true, true);
        return getRequest(activity, url, callback);
    }


    /**
     * 取消账号
     * @param context
     * @param callback
     * @return
     */
    public static String cancelAccount(Context context,Callback callback){
        // The cancellation is sent as a GET with no parameters and no body; only the callback sees
        // whether it took effect.
        final String url = buildUrl(context, "/mobile/user/cancelAccount", null, true, true);
        return getRequest(context,url,callback);
    }


    /**
     * 隐私协议
     * @param context
     * @param callback
     * @return
     */
    public static String getPrivacyInfo(Context context,Callback callback){
        // Requested under the device path, with both flags set.
        final String url = buildUrl(context, "/mobile/device/getPrivacyInfo", null, true, true);
        return getRequest(context,url,callback);
    }

    public static String shareNewsMiniProgram(
            Context context,
            String newsId,
            String newsType,
            Callback callback) {
        // news_id is put before news_type, so that is their order in the query.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("news_id", newsId);
        params.put("news_type", newsType);
        String brandedUrl = buildUrl(context, "/mobile/cell/share_mini_program", params, true, true);
        return getRequest(context, brandedUrl, callback);
    }

    public static String shareSchoolMiniProgram(Context context, int schoolId, Callback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The int id is converted to text, so 15 is sent as school_id=15.
        params.put("school_id", String.valueOf(schoolId));
        String brandedUrl = buildUrl(context, "/mobile/cell/share_school_mini_program", params, true, true);
        return getRequest(context, brandedUrl, callback);
    }

    public static String shareVideoMiniProgram(
            Context context,
            String videoId,
            String videoUrl,
            Callback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // video_url is put before video_id, the reverse of the parameter order.
        params.put("video_url", videoUrl);
        params.put("video_id", videoId);
        String brandedUrl = buildUrl(context, "/mobile/cell/share_video_mini_program", params, true, true);
        return getRequest(context, brandedUrl, callback);
    }

    /**
     * 获取逆地理编码
     * @param context
     * @param params
     * @param callback
     * @return
     */
    public static String geocode(Context context,String params,Callback callback){
        // The only request not built through buildUrl: params is appended verbatim after location=
        // in a fixed absolute address. The caller must therefore pass it already formatted and
        // URL-encoded, and none of the type or flag handling applies.
        String url = "http://api.map.baidu.com/geocoder?output=json&location=" + params;
        return getRequest(context,url,callback);
    }


    public static String snsLogin(Context context, SNSUser user, Callback callback){
        // Unlike the other sign-in calls this one goes through postJsonBody, so it reaches
        // HttpManager.postLogin instead of post.
        final String url = buildUrl(context, "/mobile/user/sns_login", null, true, true);
        return postJsonBody(context,url,user,callback);
    }

    /**
     * Identical to postJsonData except that it calls HttpManager.postLogin; snsLogin is its only
     * caller.
     */
    private static String postJsonBody(@NonNull Context activity, @NonNull String url,
                                       @Nullable Object t, Callback callback) {
        String jsonString = JsonUtils.toJson(t);
        RequestBody body = RequestBody.create(JSON_TYPE, jsonString);
        HttpManager.getInstance()
                .postLogin(activity, url, body, url, callback);
        return url;
    }

    public static String saveAbroadUserInfo(@NonNull Context context,String country,
                                             String linkageInputId,
                                             String inputValue,
                                             Callback callback) {
        // The three caller values are placed in a JSON object under country, linkage_input_id and
        // input_value; a JSONException is only printed and the POST is still sent.
        JSONObject object = new JSONObject();
        try {
            object.put("country", country);
            object.put("linkage_input_id", linkageInputId);
            object.put("input_value", inputValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String brandedUrl = buildUrl(context, "/mobile/abroad/user_info", null, true, true);
        RequestBody body = RequestBody.create(JSON_TYPE, object.toString());
        HttpManager.getInstance()
                .post(context, brandedUrl, body, brandedUrl, callback);
        return brandedUrl;
    }

    public static void uploadUserImage(@NonNull Context context, @NonNull File file,
                                       Callback callback) {
        // Builds a multipart form with one part named file that carries the file's own name and
        // the image/jpg type. okhttp reads the file when it writes the body, so the file must
        // still exist when the request is sent. Returns nothing, unlike most senders here.
        final MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(IMAGE_TYPE, file))
                .build();
        // Built with needAuthneticate false; uploadUserImageV2 uses the same path and flags.
        String brandedUrl = buildUrl(context, "/mobile/user/upload_img", null, true, false);
        HttpManager.getInstance()
                .post(context, brandedUrl, body, brandedUrl, callback);
    }

    public static String getThreeStepInfoNew(@NonNull Context context, Callback callback) {
        // Bare GET with both flags set for the three-step data.
        final String brandedUrl = buildUrl(context, "/mobile/abroad/get_three_step_info_new", null, true, true);
        return getRequest(context, brandedUrl, callback);
    }

    /**
     * 绑定sns
     *
     * @param activity
     * @param entity
     * @param callback
     * @return
     */
    public static String bindSns(@NonNull Context activity, VerifyMobileEntity entity, Callback
            callback) {
        // The entity is posted with needAuthneticate false, like the other sign-in and
        // verification calls.
        final String brandUrl = buildUrl(activity, "/mobile/user/bind_sns", null, true, false);
        return postJsonData(activity, brandUrl, entity, callback);
    }

    public static String changePassword(@NonNull Context activity, ResetPwdEntity entity, Callback
            callback) {
        // ResetPwdEntity is serialised whole by JsonUtils and posted with needAuthneticate false.
        final String brandUrl = buildUrl(activity, "/mobile/user/change_pwd", null, true, false);
        return postJsonData(activity, brandUrl, entity, callback);
    }

    /**
     * 获取是否注册过
     *
     * @param context
     * @param callback
     * @return
     */
    public static String precheckRegister(@NonNull Context context, String mobile,String region,String sns_source,
                                          Callback callback) {
        // All three values, including the mobile number, go into the query string in the order
        // mobile, region, sns_source; needAuthneticate is false.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mobile", mobile);
        params.put("region", region);
        params.put("sns_source", sns_source);
        final String brandedUrl = buildUrl(context, "/mobile/user/precheck_register", params, true, false);
        return getRequest(context, brandedUrl, callback);
    }

    /**
     * 通过token 验证码登陆
     *
     * @param context
     * @param token
     * @param callback
     * @return
     */
    public static String checkCodeLogin(@NonNull Context context, VerifyMobileEntity token,
                                        Callback callback) {
        // The VerifyMobileEntity, here named token, is posted with needAuthneticate false.
        final String brandUrl = buildUrl(context, "/mobile/user/check_code_login", null, true, false);
        return postJsonData(context, brandUrl, token, callback);
    }

    /**
     * 验证手机号码
     *
     * @param context
     * @param entity
     * @param callback
     * @return
     */
    public static String verifyMobile(@NonNull Context context, VerifyMobileEntity entity,
                                      Callback callback) {
        // Same request shape as checkCodeLogin, sent to the verify_mobile path.
        final String brandUrl = buildUrl(context, "/mobile/user/verify_mobile", null, true, false);
        return postJsonData(context, brandUrl, entity, callback);
    }

    /**
     * 更换手机号提交信息
     *
     * @param context
     * @param entity
     * @param callback
     * @return
     */
    public static String replaceMobile(@NonNull Context context, VerifyMobileEntity entity, Callback
            callback) {
        // Takes the same entity type as verifyMobile, but this address is built with
        // needAuthneticate true.
        final String url = buildUrl(context, "/mobile/user/replaceMobile", null, true, true);
        return postJsonData(context, url, entity, callback);
    }

    /**
     * 绑定邮箱
     *
     * @param activity
     * @param email
     * @param callback
     * @return
     */
    public static String saveUserEmail(@NonNull Context activity, String email, Callback callback) {
        // The email string is wrapped in MailRegisterParams before JsonUtils serialises it.
        final String brandedUrl = buildUrl(activity, "/mobile/mail/save_user_email", null, true, true);
        return postJsonData(activity, brandedUrl, new MailRegisterParams(email), callback);
    }

    /**
     * 获取常用的邮箱后缀
     *
     * @param activity
     * @param callback
     * @return
     */
    public static String getMailSuffix(@NonNull Context activity, Callback callback) {
        // Public lookup with needAuthneticate false and no query values.
        final String brandedUrl = buildUrl(activity, "/mobile/mail/suffix", null, true, false);
        return getRequest(activity, brandedUrl, callback);
    }

    /**
     * 发送用户的验证码
     *
     * @param activity
     * @param callback
     * @return
     */
    public static String requestAuthCode(@NonNull Context activity, String countryCode, String mobile,
                                         String taskType, String graphKey, String graphCode, String
                                                 signature, Callback callback) {
        // The AuthCodeEntity constructor is chosen by graphKey alone: a non-null graphKey selects
        // the form that also takes graphCode, even if graphCode is null, while a null graphKey
        // drops graphCode. loginUser instead requires both to be non-null.
        final String brandUrl = buildUrl(activity, "/mobile/user/get_authcode", null, true, true);
        AuthCodeEntity entity = null;
        if (graphKey != null) {
            entity = new AuthCodeEntity(countryCode, mobile, taskType, graphKey, graphCode, signature);
        } else {
            entity = new AuthCodeEntity(countryCode, mobile, taskType, signature);
        }
        return postJsonData(activity, brandUrl, entity, callback);
    }

    /**
     * 验证验证码
     *
     * @param activity
     * @param entity
     * @param callback
     * @return
     */
    public static String checkCode(@NonNull Context activity, VerifyMobileEntity entity, Callback
            callback) {
        final String brandUrl = buildUrl(activity, "/mobile/user/check_code", null, true, false);
        return postJsonData(activity, brandUrl, entity, callback);
    }

    /**
     * 验证手机号登录
     *
     * @param activity
     * @param mobile
     * @param callback
     * @return
     */
    public static String loginUser(@NonNull Context activity, String countryCode, String mobile,
                                   String graphKey, String graphCode, Callback callback) {
        // The only address built with type "5", via buildUrlType5, and with needAuthneticate
        // false.
        final String brandUrl = buildUrlType5(activity, "/mobile/user/login", null, true, false);
        UserVerifyEntity entity = new UserVerifyEntity.Builder(countryCode, mobile).create();
        // The graph fields are set only when key and code are both non-null; if just one is given,
        // both stay as create() left them.
        if (graphKey != null && graphCode != null) {
            entity.graph_key = graphKey;
            entity.graph_code = graphCode;
        }
        return postJsonData(activity, brandUrl, entity, callback);
    }

    /**
     * 闪验获取用户的手机号
     *
     * @param activity
     * @param entity
     * @return
     */
    public static String getPhoneNumber(@NonNull Context activity, ShanYanEntity entity, SNSUser snsUser, Callback
            callback) {
        // entity and snsUser are combined into one ShanYanPostEntity and posted to the v2 path
        // with both flags set.
        final String brandUrl = buildUrl(activity, "/mobile/user/get_phone_number_v2", null, true, true);
        ShanYanPostEntity postEntity = new ShanYanPostEntity(entity, snsUser);
        return postJsonData(activity, brandUrl, postEntity, callback);
    }

    /**
     * 获取用户信息
     *
     * @param activity
     * @param callback
     * @return
     */
    public static String getUserInfo(@NonNull Context activity, Callback callback) {
        // Bare GET with both flags set for the signed-in user's data.
        final String brandUrl = buildUrl(activity, "/mobile/user/user_info", null, true, true);
        return getRequest(activity, brandUrl, callback);
    }


    /**
     * 修改个人信息
     *
     * @param context
     * @param callback
     */
    public static String updateUserProfile(Context context, UserProfile profile, Callback
            callback) {
        // Sent with PUT through putJsonEntity, so the whole UserProfile is serialised as the body.
        final String brandUrl = buildUrl(context, "/mobile/user/user_profile", null, true, true);
        return putJsonEntity(context, brandUrl, profile, callback);
    }

    /**
     * 上传图片（2）
     *
     * @param context
     * @param file
     * @param callback
     */
    public static void uploadUserImageV2(Context context, File file, Callback callback) {
        // Same multipart request as uploadUserImage, with the same path, flags and part name; it
        // also returns nothing.
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(IMAGE_TYPE, file))
                .build();
        final String brandUrl = buildUrl(context, "/mobile/user/upload_img", null, true, false);
        HttpManager.getInstance()
                .post(context, brandUrl, body, brandUrl, callback);
    }


    /**
     * 搜索
     */
    public static String searchAll(@NonNull Context activity, int countryId, String query, int
            resultType, int schoolType, int page, int size, Callback callback) {
        // Optional values are left out instead of being sent as 0: result_type when 0, and page
        // and size when 0. For example, page 0 and size 20 sends country_id, query, type and
        // size=20 but no page.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("country_id", String.valueOf(countryId));
        params.put("query", query);
        if (resultType != 0) {  //结果分类, 0代表不分类
            params.put("result_type", String.valueOf(resultType));
        }
        params.put("type", String.valueOf(schoolType));
        if (page != 0) {
            params.put("page", String.valueOf(page));
        }
        if (size != 0) {
            params.put("size", String.valueOf(size));
        }
        final String url = buildUrl(activity, "/mobile/search/search_all", params, true, false);
        return getRequest(activity, url, callback);
    }

    public static String getSchoolIntro(@NonNull Context activity, String school_id, Callback
            callback) {
        // school_id is passed through as the caller's string.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("school_id", school_id);
        String brandedUrl = buildUrl(activity, "/mobile/schoolv2/intro", params, true, true);
        return getRequest(activity, brandedUrl, callback);
    }


    public static String getSchoolDetail(@NonNull Context activity, String school_id, Callback callback) {
        // The id goes into the path, and needAuthneticate follows the stored login state.
        final String brandUrl = buildUrl(activity, "/mobile/schoolv2/schools/" + school_id, null, true, PrefsMigration.getUserPrefs()
                .isLoggedIn(activity));
        return getRequest(activity, brandUrl, callback);
    }
    public static String getSchoolCity(@NonNull Context activity, String city_id, Callback callback) {
        // city_id is the only query value; both flags are set.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("city_id", city_id);
        final String brandUrl = buildUrl(activity, "/mobile/schoolv2/school_city", params, true, true);
        return getRequest(activity, brandUrl, callback);
    }

    public static String getSchoolList(@NonNull Context activity, int countryId, String typeId, String keyId,
                                       int page, int size, Callback callback) {
        // key_id is put before type_id, the reverse of the parameter order; page and size are
        // always sent, even when 0.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("country_id", String.valueOf(countryId));
        params.put("key_id", keyId);
        params.put("type_id", typeId);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        final String brandUrl = buildUrl(activity, "/mobile/schoolv2/school_list", params, true, false);
        return getRequest(activity, brandUrl, callback);
    }

    public static String getSearchKeywords(@NonNull Context activity, int countryId, Callback callback) {
        // Public lookup with needAuthneticate false; getHeadList below has the same shape.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("country_id", String.valueOf(countryId));
        final String brandUrl = buildUrl(activity, "/mobile/schoolv2/search_keywords", params, true, false);
        return getRequest(activity, brandUrl, callback);
    }

    public static String getHeadList(@NonNull Context activity, int countryId, Callback callback) {
        // Same country_id-only query as getSearchKeywords, sent to the head_list path.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("country_id", String.valueOf(countryId));
        final String brandUrl = buildUrl(activity, "/mobile/schoolv2/head_list", params, true, false);
        return getRequest(activity, brandUrl, callback);
    }

    public static String saveUserInfo(Context context, PostWishInfo info, Callback callback) {
        // PostWishInfo is serialised whole and posted with both flags set.
        final String url = buildUrl(context, "/mobile/schoolv2/saveUserInfo", null, true, true);
        return postJsonData(context, url, info, callback);
    }


    /**
     * 获取关注学校列表
     */
    public static String getFavoriteSchools(@NonNull Context activity, int page, int size, Callback callback) {
        // Page and size are both sent as given; the path matches getFavoriteNews apart from its
        // last segment.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        final String brandedUrl = buildUrl(activity, "/mobile/user/users/me/favorite/schools", params, true, true);
        return getRequest(activity, brandedUrl, callback);
    }

    /**
     * 获取关注文章列表
     */
    public static String getFavoriteNews(@NonNull Context activity, int page, int size, Callback callback) {
        // Same paging as getFavoriteSchools; addFavoriteNews posts to this same address.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        final String brandedUrl = buildUrl(activity, "/mobile/user/users/me/favorite/news", params, true, true);
        return getRequest(activity, brandedUrl, callback);
    }


    /**
     * Sends through postBatchJsonData with a null entity, so the values travel in the query map
     * rather than a body; an empty list leaves the map empty.
     */
    public static String addFavoriteNewsBatch(@NonNull Context activity, ArrayList<NewsRecommendModel> favoriteList, Callback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        int size = favoriteList.size();
        for (int i = 0; i < size; i++) {
            params.put("news_id", favoriteList.get(i).news_id);
            params.put("type", favoriteList.get(i).type);
        }
        final String brandedUrl = buildUrl(activity, "/mobile/user/users/me/favorite/news", params, true, true);
        return postBatchJsonData(activity,brandedUrl,null,callback);
    }


    /**
     * 关注学校
     */
    public static String addFavoriteSchool(@NonNull Context activity, int schoolId, Callback callback) {
        // The body is a JSON array holding one object with the id as a string, so 7 gives
        // [{"school_id":"7"}]; a JSONException is only printed and an array with an empty object
        // would still be sent.
        final String brandedUrl = buildUrl(activity, "/mobile/user/users/me/favorite/schools", null, true, true);
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("school_id", String.valueOf(schoolId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(object);
        RequestBody body = RequestBody.create(JSON_TYPE, array.toString());
        HttpManager.getInstance()
                .post(activity, brandedUrl, body, brandedUrl, callback);
        return brandedUrl;
    }

    /**
     * 关注文章
     *
     * @param activity
     * @param callback
     * @return
     */
    public static String addFavoriteNews(@NonNull Context activity, String newsId, String type, Callback callback) {
        // Same array-of-one shape as addFavoriteSchool, here with news_id and type, posted to the
        // address getFavoriteNews reads.
        final String brandedUrl = buildUrl(activity, "/mobile/user/users/me/favorite/news", null, true, true);
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("news_id", newsId);
            object.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(object);
        RequestBody body = RequestBody.create(JSON_TYPE, array.toString());
        HttpManager.getInstance()
                .post(activity, brandedUrl, body, brandedUrl, callback);
        return brandedUrl;
    }

    /**
     * Posts to the favourite schools address via postBatchJsonData with a null entity, converting
     * each Integer id to text in the query map.
     */
    public static String addFavoriteSchools(@NonNull Context activity, List<Integer> favoriteList, Callback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        int size = favoriteList.size();
        for (int i = 0; i < size; i++) {
            params.put("school_id", String.valueOf(favoriteList.get(i)));
        }
        final String brandedUrl = buildUrl(activity, "/mobile/user/users/me/favorite/schools", params, true, true);
        return postBatchJsonData(activity,brandedUrl,null,callback);
    }

    public static String getSchoolListByMajors(Context context, int countryId, String key, String value, Callback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("country_id", String.valueOf(countryId));
        params.put("key", key);
        params.put("value", value);
        // Public lookup with needAuthneticate false; country_id, key and value are sent in that
        // order.
        final String brandUrl = buildUrl(context, "/mobile/schoolv2/school_list_by_majors", params, true, false);
        return getRequest(context, brandUrl, callback);
    }

    /**
     * 获取国家地区列表
     */
    public static String getCountries(Context context, Callback callback) {
        // No query values and needAuthneticate false.
        final String brandUrl = buildUrl(context, "/mobile/schoolv2/countries", null, true, false);
        return getRequest(context, brandUrl, callback);
    }

    /**
     * Requests the school_type path; pageSize is sent under the key size.
     */
    public static String getSchoolsByType(Context context, int countryId, String type_id, int page, int pageSize, Callback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("country_id", String.valueOf(countryId));
        params.put("type_id", type_id);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(pageSize));
        final String brandUrl = buildUrl(context, "/mobile/schoolv2/school_type", params, true, false);
        return getRequest(context, brandUrl, callback);
    }

    /**
     * Uses the older /mobile/school prefix rather than schoolv2, with three caller strings and
     * needAuthneticate false.
     */
    public static String getApplyCaseDetail(Context context, String orderType, String orderId, String caseUid, Callback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("order_type", orderType);
        params.put("order_id", orderId);
        params.put("case_uid", caseUid);
        final String brandUrl = buildUrl(context, "/mobile/school/apply_case_detail", params, true, false);
        return getRequest(context, brandUrl, callback);
    }

    public static String getSchoolSubjects(
            Context context, int schoolId, int templateId, int page, String query,
            Callback callback) {
        // The path is assembled in two pieces, so school 5 ends up at
        // /mobile/schoolv2/school/5/subjects, the same address getMajorSubjects builds in one
        // piece; limit is fixed at 30.
        String path = "/school/" + schoolId + "/subjects";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("template_id", String.valueOf(templateId));
        params.put("query", query);
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(30));
        final String brandUrl = buildUrl(context, "/mobile/schoolv2" + path, params, true, true);
        return getRequest(context, brandUrl, callback);
    }

    public static String getByNamedPath(
            Context context, String path, String name, Callback callback) {
        // path is appended after /mobile without checks, so it must start with a slash: /x/y gives
        // /mobile/x/y. name is the only query value.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("name", name);
        final String brandUrl = buildUrl(context, "/mobile" + path, params, true, true);
        return getRequest(context, brandUrl, callback);
    }

    /**
     * 加载专业科目列表
     */
    public static String getMajorSubjects(
            Context context, int schoolId, String majorId, int templateId, int page, int
            gradeId,
            Callback callback) {
        // grade_id is added only for positive ids, so 0 leaves it out; limit is fixed at 30.
        String path = "/mobile/schoolv2/school/" + schoolId + "/subjects";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("template_id", String.valueOf(templateId));
        params.put("major_id", String.valueOf(majorId));
        if (gradeId > 0) {
            params.put("grade_id", String.valueOf(gradeId));
        }
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(30));
        final String brandUrl = buildUrl(context, path, params, true, true);
        return getRequest(context, brandUrl, callback);
    }

    /**
     * 获取子科目列表
     */
    public static String getSubSubjects(
            Context context, int schoolId, int majorId, int templateId, int subjectId,
            int page, int gradeId, Callback callback) {
        // Both ids go into the path under /mobile/pick, so school 5 and subject 9 give
        // /mobile/pick/school/5/subject/9/sub_subjects. major_id and grade_id are sent only when
        // positive.
        String path = "/mobile/pick/school/" + schoolId + "/subject/" + subjectId + "/sub_subjects";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("template_id", String.valueOf(templateId));
        if (majorId > 0) {
            params.put("major_id", String.valueOf(majorId));
        }
        if (gradeId > 0) {
            params.put("grade_id", String.valueOf(gradeId));
        }
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(30));
        final String brandUrl = buildUrl(context, path, params, true, true);
        return getRequest(context, brandUrl, callback);
    }



    public static String getPickPlan(Context context, int school, Callback callback) {
        // The id becomes the last path segment, e.g. school 12 gives
        // /mobile/zenbelio/get_pick_plan/12.
        String aaa = "/get_pick_plan/" + String.valueOf(school);
        final String brandUrl = buildUrl(context, "/mobile/zenbelio" + aaa, null, true, true);
        return getRequest(context, brandUrl, callback);
    }

    /**
     * Same path form as getPickPlan, with get_all_pick_plan as the segment before the id.
     */
    public static String getAllPickPlan(Context context, int school, Callback callback) {
        String aaa = "/get_all_pick_plan/" + String.valueOf(school);
        final String brandUrl = buildUrl(context, "/mobile/zenbelio" + aaa, null, true, true);
        return getRequest(context, brandUrl, callback);
    }

    /**
     * 删除意愿id
     */
    public static String removePurpose(Context context, int school, Callback callback) {
        // The removal is sent as a GET, with the id concatenated straight into the path, so 8
        // gives /mobile/zenbelio/purposes/remove/8.
        String aaa = "/purposes/remove/" + school;
        final String brandUrl = buildUrl(context, "/mobile/zenbelio" + aaa, null, true, true);
        return getRequest(context, brandUrl, callback);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so in those cases the map stays empty,
     * though not null, and no key is sent.
     */
    public static String getMyCounts(Context context, String device, Callback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        if(!TextUtils.isEmpty(device)){
            params.put("key",device);
        }
        final String brandUrl = buildUrl(context, "/mobile/device/my/counts", params, true, true);
        return getRequest(context, brandUrl, callback);
    }

    public static String addPickPurpose(
            Context context, PickResultPlantBean plantBeans, Callback callback) {
        // Only school_id and evaluate from the bean go into PickResultWishParams; the other
        // constructor slots are filled with null or false.
        final String brandUrl = buildUrl(context, "/mobile/zenbelio/purposes/add", null, true, true);
        PickResultWishParams list = new PickResultWishParams(null,false,plantBeans.school_id,null,
                null,null,plantBeans.evaluate);
        return postJsonData(context,brandUrl,list,callback);
    }

    public static String getMailById(Context context, int mailId, Callback callback) {
        // The mail id becomes a path segment, so 12 gives /mobile/mail/mails/12; putMailById
        // targets the same address.
        final String url = buildUrl(context, "/mobile/mail/mails/" + mailId, null, true, true);
        return getRequest(context, url, callback);
    }

    public static String putMailById(Context context, int mailId, Callback callback){
        // Sends a PUT to the same address as getMailById with a null entity, so the body is
        // JsonUtils' rendering of null.
        final String url = buildUrl(context, "/mobile/mail/mails/" + mailId, null, true, true);

        return putJsonEntity(context,url,null,callback);
    }

    public static String postMaterialSnapshot(Context context, String visa_material_id, Callback callback){
        // Same address as getMaterialSnapshot, posted with a null entity.
        final String url = buildUrl(context, "/mobile/apply/material_snapshot/" + visa_material_id, null, true, true);

        return postJsonData(context,url,null,callback);
    }

    public static String getMailInbox(Context context, String countryId, String keyword, String schoolId, int page, int size, Callback
            callback) {
        // The string ids are passed as given, while page and size are converted to text.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("country_id", countryId);
        params.put("keyword", keyword);
        params.put("school_id", schoolId);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        String brandedUrl = buildUrl(context, "/mobile/mail/inbox", params, true, true);
        return getRequest(context, brandedUrl, callback);
    }

    /**
     * PUT helper shared by updateUserProfile, putMailById and putTaskParams: it serialises t,
     * sends it with HttpManager.put and returns url unchanged.
     */
    private static String putJsonEntity(@NonNull Context context, @NonNull String url,
                                        @Nullable Object t, Callback callback) {
        String jsonString = JsonUtils.toJson(t);
        RequestBody body = RequestBody.create(JSON_TYPE, jsonString);
        HttpManager.getInstance().put(context, url, body, url, callback);
        return url;
    }

    public static String getMediaLibrary(Context context, int schoolId, String tagId, int page,
                                         int perPageCount,
                                         Callback callback) {
        // school_id, page and tag_id are put in that order; built with needAuthneticate false.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("school_id", String.valueOf(schoolId));
        params.put("page", String.valueOf(page));
        params.put("tag_id", tagId);
        final String brandUrl = buildUrl(context, "/mobile/schoolv2/media_library", params, true, false);
        return getRequest(context, brandUrl, callback);
    }

    /**
     * school_id is the only query value; needAuthneticate is false.
     */
    public static String getMediaLibraryTags(Context context, int schoolId, Callback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("school_id", String.valueOf(schoolId));
        final String brandUrl = buildUrl(context, "/mobile/schoolv2/media_library_tags", params, true, false);
        return getRequest(context, brandUrl, callback);
    }

    /**
     * Bare GET with both flags set.
     */
    public static String getWishOne(Context context, Callback callback) {
        final String url = buildUrl(context, "/mobile/abroad/wish_one", null, true, true);
        return getRequest(context, url, callback);
    }

    public static String postTwoStep(Context context, Step01FirstResult firstResult, Callback callback) {
        // Sends a GET to wish_two with the three ids from firstResult in the query, country first;
        // postStep01Table posts to the same path.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("country_id", firstResult.country_id);
        params.put("year_id", firstResult.year_id);
        params.put("grade_id", firstResult.grade_id);
        final String brandUrl = buildUrl(context,"/mobile/abroad/wish_two",params,true,true);
        return getRequest(context,brandUrl,callback);
    }

    /**
     * Posts the whole Step01ResultList to the wish_two address that postTwoStep reads with a GET.
     */
    public static String postStep01Table(Context context, Step01ResultList list, Callback callback) {
        final String brandUrl = buildUrl(context, "/mobile/abroad/wish_two", null, true, true);
        return postJsonData(context, brandUrl, list, callback);
    }

    public static String saveThreeStep(Context context, Map<String, String> params, Callback
            callback) {

        // Builds a body such as {"uid":…,"params":{"a":"1"}} for a map holding a=1, copying each
        // map entry into the nested object; an empty map gives an empty params object. The stored
        // UserInfo must be non-null, and a JSONException returns null instead of the address.
        String brandedUrl = buildUrl(context, "/mobile/abroad/save_three_step", null, true, true);
        JSONObject object = new JSONObject();
        try {
            object.put("uid", UserInfoStore.getUserInfo(context).uid);
            JSONObject parameters = new JSONObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                parameters.put(entry.getKey(), entry.getValue());
            }
            object.put("params", parameters);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        RequestBody body = RequestBody.create(JSON_TYPE, object.toString());
        HttpManager.getInstance()
                .post(context, brandedUrl, body, brandedUrl, callback);
        return brandedUrl;
    }


    /**
     * 获取国家的地区列表
     */
    public static String getCountryAreas(Context context, int countryid, Callback callback) {
        // Uses the older /mobile/school prefix; countryid is converted to text and sent as
        // country_id.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("country_id", String.valueOf(countryid));
        final String brandUrl = buildUrl(context, "/mobile/school/country_areas", params, true, false);
        return getRequest(context, brandUrl, callback);
    }


    /**
     * areaCodeId is sent under the key country_id.
     */
    public static String getHotSearch(Context context, String areaCodeId, Callback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("country_id", areaCodeId);
        final String brandUrl = buildUrl(context,"/mobile/schoolv2/hot_search",params,true,true);
        return getRequest(context,brandUrl,callback);
    }

    /**
     * Bare GET with both flags set for the two-step data.
     */
    public static String getTwoStepInfo(@NonNull Context context, Callback callback) {
        final String brandedUrl = buildUrl(context, "/mobile/abroad/get_two_step_info", null, true, true);
        return getRequest(context, brandedUrl, callback);
    }

    /**
     * 上传任务参数
     */
    public static String putTaskParams(Context context,String type, Task.Params params, Callback
            callback) {
        // type is used as the whole path handed to buildUrl, so the caller picks the endpoint, and
        // params is serialised as the PUT body.
        final String brandUrl = buildUrl(context,type,null,true,true);
        return putJsonEntity(context, brandUrl, params, callback);
    }

    /**
     * Uses the same caller-chosen path, but only four Task.Params fields go into the query, in the
     * order uid, template_id, order_type, order_id. The local is named params_ because a local
     * variable cannot reuse the parameter name params.
     */
    public static String getTaskParamsRequest(Context context, String type, Task.Params params, Callback
            callback) {
        final String url =  type;
        LinkedHashMap<String, String> params_ = new LinkedHashMap<String, String>();
        params_.put("uid",params.uid);
        params_.put("template_id",params.template_id);
        params_.put("order_type",params.order_type);
        params_.put("order_id",params.order_id);
        final String brandUrl = buildUrl(context,url,params_,true,true);
        return getRequest(context, brandUrl, callback);
    }

    /**
     * POST counterpart of putTaskParams: the same caller-chosen path, with the whole params object
     * as the JSON body.
     */
    public static String postTaskParams(Context context, String type, Task.Params params, Callback
            callback) {
        final String url =  type;
        final String brandUrl = buildUrl(context,url,null,true,true);
        return postJsonData(context,brandUrl,params,callback);
    }



    public static String saveServiceGrade(Context context,ConsultantScoreParams params, Callback callback) {

        // ConsultantScoreParams is serialised whole and posted with both flags set.
        final String brandUrl = buildUrl(context, "/mobile/service/save_service_grade", null, true, true);
        return postJsonData(context, brandUrl,params , callback);
    }

    /**
     * Bare GET with both flags set.
     */
    public static String getServiceGradeList(Context context, Callback callback) {
        final String brandUrl = buildUrl(context, "/mobile/service/service_grade_list", null, true, true);
        return getRequest(context, brandUrl, callback);
    }

    public static String getGradeDetail(Context context, String advisorId, String bsId, Callback
            callback) {
        // advisor_id is put before bs_id; both are caller strings.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("advisor_id", advisorId);
        params.put("bs_id", bsId);
        final String url = buildUrl(context, "/mobile/service/grade_detail", params, true, true);
        return getRequest(context, url, callback);
    }


    /**
     * 获取学校视频
     **/
    public static String getSchoolVideo(@NonNull Context activity, String id, Callback callback) {
        // The id is sent under the key id, and the address is built with needAuthneticate false.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("id", String.valueOf(id));
        String brandedUrl = buildUrl(activity, "/mobile/schoolv2/video", params, true, false);
        return getRequest(activity, brandedUrl, callback);
    }


    /**
     * school_id and page go into the query; the address is built with needAuthneticate false.
     */
    public static String getMediaLibraryVideo(@NonNull Context activity, int schoolId, int page, int size, Callback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("school_id", String.valueOf(schoolId));
        params.put("page", String.valueOf(page));
        String brandedUrl = buildUrl(activity, "/mobile/schoolv2/media_library_video", params, true, false);
        return getRequest(activity, brandedUrl, callback);
    }

    /**
     * 学校PK详情
     **/
    public static String getSchoolPkDetail(@NonNull Context activity, String id, Callback callback) {
        // The id argument is sent under the name vote_id.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("vote_id", id);
        String brandedUrl = buildUrl(activity, "/mobile/schoolv2/school_pk_detail", params, true, true);
        return getRequest(activity, brandedUrl, callback);
    }

    /**
     * 学校PK评论
     **/
    public static String getSchoolPkComments(@NonNull Context activity, String id, int page, Callback callback) {
        // The id is sent as pk_id, and the page size is fixed at 20.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("pk_id", id);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(20));
        String brandedUrl = buildUrl(activity, "/mobile/schoolv2/school_pk_comment", params, true, true);
        return getRequest(activity, brandedUrl, callback);
    }

    /**
     * 发表学校PK评论
     */
    public static String postSchoolPkComment(@NonNull Context activity, SchoolCommentInfo.Comment comment,
                                             Callback callback) {
        // The comment is published by a GET: comment.id, photo and content all travel as query
        // values, so long content lengthens the address itself.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("pk_id", comment.id);
        params.put("photo", comment.photo);
        params.put("content", comment.content);
        String brandedUrl = buildUrl(activity, "/mobile/schoolv2/school_pk_post_comment", params, true, true);
        return getRequest(activity, brandedUrl, callback);
    }

    /**
     * 学校PK投票
     *
     * @param activity
     * @param id
     * @param schoolId
     * @param callback
     * @return
     */
    public static String postSchoolPkVote(@NonNull Context activity,
                                          String id, String schoolId, Callback callback) {
        // The vote is also a GET, carrying vote_id and school_id in that order.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("vote_id", id);
        params.put("school_id", schoolId);
        final String brandedUrl = buildUrl(activity, "/mobile/schoolv2/school_pk_vote", params, true, true);
        return getRequest(activity, brandedUrl, callback);
    }

    /**
     * 获取PK历史列表
     *
     * @param activity
     * @param countryId
     * @param page
     * @param callback
     * @return
     */
    public static String getSchoolPkList(@NonNull Context activity, String countryId, int page, Callback callback) {
        // countryId is passed as the caller's string, while page is converted.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("country_id", countryId);
        params.put("page", String.valueOf(page));
        final String brandedUrl = buildUrl(activity, "/mobile/schoolv2/school_pk_list", params, true, true);
        return getRequest(activity, brandedUrl, callback);
    }

    /**
     * 点赞学校pk讨论
     * @param activity
     * @param pk_id
     * @param comment_id
     * @param callback
     * @return
     */
    public static String likeSchoolPkComment(@NonNull Context activity, String pk_id,String comment_id, Callback callback) {
        // Takes the same two query values as cancelSchoolPkCommentLike; only the path differs.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("pk_id", pk_id);
        params.put("comment_id", comment_id);
        final String brandedUrl = buildUrl(activity, "/mobile/schoolv2/school_pk_comment_like", params, true, true);
        return getRequest(activity, brandedUrl, callback);
    }

    /**
     * 取消点赞学校pk讨论
     * @param activity
     * @param pk_id
     * @param comment_id
     * @param callback
     * @return
     */
    public static String cancelSchoolPkCommentLike(@NonNull Context activity, String pk_id,String comment_id, Callback callback) {
        // Undoes likeSchoolPkComment by sending the same pk_id and comment_id to the cancel path.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("pk_id", pk_id);
        params.put("comment_id", comment_id);
        final String brandedUrl = buildUrl(activity, "/mobile/schoolv2/school_pk_comment_like_cancel", params, true, true);
        return getRequest(activity, brandedUrl, callback);
    }

    /**
     * 点赞评论
     * @param activity
     * @param event_id
     * @param type
     * @param comment_id
     * @param callback
     * @return
     */
    public static String commonCommentLike(@NonNull Context activity, String event_id,String type,String comment_id, Callback callback) {
        // Sends event_id, type and comment_id in that order; cancelCommonCommentLike sends the
        // same three to its cancel path.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("event_id", event_id);
        params.put("type", type);
        params.put("comment_id", comment_id);
        final String brandedUrl = buildUrl(activity, "/mobile/schoolv2/common_comment_like", params, true, true);
        return getRequest(activity, brandedUrl, callback);
    }

    /**
     * 取消评论的点赞
     * @param activity
     * @param event_id
     * @param type
     * @param comment_id
     * @param callback
     * @return
     */
    public static String cancelCommonCommentLike(@NonNull Context activity, String event_id,String type,String comment_id, Callback callback) {
        // Mirror of commonCommentLike with the same query values and a different path.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("event_id", event_id);
        params.put("type", type);
        params.put("comment_id", comment_id);
        final String brandedUrl = buildUrl(activity, "/mobile/schoolv2/common_comment_like_cancel", params, true, true);
        return getRequest(activity, brandedUrl, callback);
    }


    public static String getMiniProgramCode(@NonNull Context context, String user_name,String path, Callback
            callback) {
        // user_name and path are both sent as query values; the path argument is not part of the
        // request path.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("user_name",user_name);
        params.put("path",path);
        String brandedUrl = buildUrl(context, "/mobile/easy/mini_program", params, true, true);
        return getRequest(context, brandedUrl, callback);

    }

/**
     * 获取公共评论列表
     * @param activity
     * @param event_id
     * @param event_type
     * @param page
     * @param callback
     * @return
     */
    public static String getCommonComments(@NonNull Context activity, String event_id,String event_type, int page, Callback callback) {
        // event_type is sent under the key type, and the page size is fixed at 20.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("event_id", event_id);
        params.put("type", event_type);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(20));
        final String brandedUrl = buildUrl(activity, "/mobile/schoolv2/common_comment", params, true, true);
        return getRequest(activity, brandedUrl, callback);
    }

    /**
     * 发表评论
     */
    public static String postCommonComment(@NonNull Context context, SchoolCommentInfo.Comment
            comment,String type, Callback callback) {
        // Published by a GET like postSchoolPkComment, but comment.id is sent as event_id and the
        // caller's type is added.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("event_id",comment.id);
        params.put("type",type);
        params.put("photo",comment.photo);
        params.put("content",comment.content);

        String brandedUrl = buildUrl(context, "/mobile/schoolv2/common_post_comment", params, true, true);
        return getRequest(context, brandedUrl, callback);
    }

/**
     * 获取设备配置
     * @param context
     * @param callback
     * @return
     */
    public static String getDeviceConfiguration(@NonNull Context context, Callback callback) {
        // Bare GET with both flags set for the device configuration.
        final String brandedUrl = buildUrl(context, "/mobile/device/configuration", null, true, true);
        return getRequest(context, brandedUrl, callback);
    }

/**查询用户等级**/
    public static String getQueryUser(Context context, Callback callback){
        // Bare GET with both flags set.
        String brandUrl = buildUrl(context,"/mobile/schoolv2/query_user",null,true,true);
        return getRequest(context,brandUrl,callback);
    }

    public static String getBottomNavigation(Context context, Callback callback) {
        // Bare GET with both flags set; the next three methods have the same shape with different
        // paths.
        String brandUrl = buildUrl(context,"/mobile/cell/bottom_navigation",null,true,true);
        return getRequest(context, brandUrl, callback);
    }
    public static String getMyIschoolBanner(Context context, Callback callback) {

        // Same bare GET shape as getBottomNavigation, on the schoolv2 path.
        String brandUrl = buildUrl(context,"/mobile/schoolv2/my_ischool_banner",null,true,true);
        return getRequest(context, brandUrl, callback);
    }

    public static String getNewCounselorSelectSchool(
            Context context, Callback callback) {

        // Same bare GET shape, on the apply_enhance path.
        String brandUrl = buildUrl(context,"/mobile/apply_enhance/new_counselor_select_school",null,true,true);
        return getRequest(context, brandUrl, callback);
    }

    public static String getStartupScreen(Context context, Callback callback) {
        // Same bare GET shape, on the cell path.
        String brandUrl = buildUrl(context,"/mobile/cell/startup_screen",null,true,true);
        return getRequest(context, brandUrl, callback);
    }

    public static String sendClientPayResult(final Context context, final Object data) {
        // data can be any object JsonUtils can serialise. The method supplies its own Callback, so
        // the caller gets only the address and no outcome.
        String brandUrl = buildUrl(context,"/mobile/paycenter/send_client_pay_result",null,true,true);
        return postJsonData(context, brandUrl, data,new Callback() {
            // Both callbacks only log a fixed marker line; neither inspects the status code or the
            // body.
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(RequestApi.class.getSimpleName(), "===>send_client_pay_result onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.debug(RequestApi.class.getSimpleName(), "===>send_client_pay_result onResponse");
            }
        });
    }

    public static String getPayDetail(Context context, String bizOrderType, String bizOrderId, String payId,
                                      Callback callback) {
        // The three caller strings are sent in the order biz_order_type, biz_order_id, pay_id.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("biz_order_type", bizOrderType);
        params.put("biz_order_id", bizOrderId);
        params.put("pay_id", payId);
        String brandUrl = buildUrl(context,"/mobile/paycenter/detail",params,true,true);
        return getRequest(context, brandUrl, callback);
    }

    public static String getPayParams(Context context, String payId, String couponCode, String channelKey,
                                      Callback callback) {
        // channel_key is put first even though it is the last value argument, then pay_id and
        // coupon_code.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("channel_key", channelKey);
        params.put("pay_id", payId);
        params.put("coupon_code", couponCode);
        String brandUrl = buildUrl(context,"/mobile/paycenter/get_pay_params",params,true,true);
        return getRequest(context, brandUrl, callback);
    }

    public static String getVipInfo(Context context, int vipType, Callback callback) {
        // vipType is converted to text, so 1 is sent as vip_type=1.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("vip_type", String.valueOf(vipType));
        String brandUrl = buildUrl(context,"/mobile/vip/vip_info",params,true,true);
        return getRequest(context, brandUrl, callback);
    }

    public static String getShowOfferApplyCount(Context context, Callback callback) {
        // Bare GET with both flags set on the zenbelio path.
        String brandUrl = buildUrl(context,"/mobile/zenbelio/show_offer_apply_count",null,true,true);
        return getRequest(context, brandUrl, callback);
    }

}
