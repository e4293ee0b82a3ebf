/*
 * Routes a task's link URI to an app screen. execute parses task.uri, switches on the first path
 * segment and calls one of the open or route helpers. Most helpers build their extras through a
 * BundleSupplier and pass them to launchActivity. Three helpers first fetch server data through
 * RequestApi and act from the success callback. launchActivity is the common gate: it sends
 * logged-out users to sign-in, and sends a HomeActivity request to the intention-country page when
 * no country is set. It then starts the screen directly, or through a TaskStackBuilder
 * PendingIntent with its parent stack.
 */
package app.action;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.TaskStackBuilder;

import app.api.RequestApi;
import app.callback.OFRModelCallback;
import com.google.gson.reflect.TypeToken;
import app.region.ListUtils;
import app.storage.PrefsMigration;
import app.task.BaseTaskCommand;
import app.user.UserInfoStore;
import json.JsonUtils;

import com.evtetec.model.OFRModel;
import com.evtetec.model.Task;
import com.evtetec.model.UserInfo;
import com.evtetec.model.UserStatus;
import com.evtetec.model.news.NewsRecommendModel;
import com.evtetec.model.zenbelio.step.Step01Result;
import com.evtetec.model.schoolinfo.PopWindowBean;
import com.evtetec.model.vip.Vip;
import com.evtetec.model.vip.VipAll;
import com.evtetec.offer.advisorpickschool.AdvisorPickSchoolActivity;
import com.evtetec.offer.home.HomeActivity;
import com.evtetec.offer.home.IntentionCountryActivity;
import com.evtetec.offer.home.discovery.DiscoveryVideoActivity;
import com.evtetec.offer.video.VideoPlayerActivity;
import com.evtetec.offer.mail.MailBoxActivity;
import com.evtetec.offer.mail.MailListActivity;
import com.evtetec.offer.make_appointment.MakeAppointmentActivity;
import com.evtetec.offer.news.NewsDetailActivity;
import com.evtetec.offer.paycenter.PayCenterActivity;
import com.evtetec.offer.zenbelio.PickPurposeActivity;
import com.evtetec.offer.zenbelio.PickSchoolResultActivity;
import com.evtetec.offer.zenbelio.PickSchoolTransitionActivity;
import com.evtetec.offer.zenbelio.step.Step01Activity;
import com.evtetec.offer.zenbelio.step.StepIndexActivity;
import com.evtetec.offer.pop.PopListActivity;
import com.evtetec.offer.school.schoolinfo.SchoolInfoActivity;
import com.evtetec.offer.school.vote.SolnoTiaActivity;
import com.evtetec.offer.sign.SignActivity;
import com.evtetec.offer.userinfo.UserInfoActivity;
import com.evtetec.offer.vip.MemberRulesActivity;
import com.evtetec.offer.vip.VipBuyActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * A command for one task; context and task are inherited fields set by the BaseTaskCommand
 * constructor.
 */
public class DeepLinkTask extends BaseTaskCommand {
    public DeepLinkTask(Context context, Task task, String eventId) {
        super(context, task, eventId);
    }

    /**
     * Opens the first wish step with preset country, year and grade ids from the link. Missing
     * query parameters are stored as null extras.
     */
    private void openStep01WithParams(final String countryId, final String yearId, final String gradeId) {
        UserStatus userStatus = UserInfoStore.getUserStatus(context);
        // Without a stored user status nothing opens, not even the sign-in page, because
        // launchActivity is never reached.
        if (userStatus == null) {
            return;
        }
        // The supplier runs only after launchActivity's login check passes, so these extras never
        // reach SignActivity.
        launchActivity(Step01Activity.class, new BundleSupplier() {
            @Override
            public Bundle get() {
                final Bundle bundle = new Bundle();
                bundle.putBoolean("one_minute_abroad_program", true);
                bundle.putString("step01_param_country_id", countryId);
                bundle.putString("step01_param_year_id", yearId);
                bundle.putString("step01_param_grade_id", gradeId);
                return bundle;
            }
        });
    }

    /**
     * 打开首页的申请tab，type 的取值不影响结果。
     * @param type   apply_list的参数
     */
    @Deprecated
    private void openApplyTab(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        switch (type) {
            case "1":
            case "2":
            case "3":
                break;
        }
        launchActivity(HomeActivity.class, new BundleSupplier() {
            @Override
            public Bundle get() {
                final Bundle bundle = new Bundle();
                // The same tab label string that openHomePager uses for the "apply" type.
                bundle.putString("pager_item", "\u7533\u8bf7");
                return bundle;
            }
        });
    }

    /**
     * Picks between the mailbox setup page and the mail list.
     */
    private void openMailBox() {
        Class activity = null;
        UserInfo userInfo = UserInfoStore.getUserInfo(context);
        if (userInfo == null) {
            activity = MailBoxActivity.class;
        } else {
            // The list opens only when all three hold: a mailbox object exists, applyEmail is
            // non-empty and emailStatus equals "2". For example, status "1" with an email set
            // still opens MailBoxActivity.
            activity = userInfo.userMailBox == null || TextUtils.isEmpty(userInfo.userMailBox.applyEmail)
                    || !TextUtils.equals(userInfo.userMailBox.emailStatus, "2") ? MailBoxActivity.class : MailListActivity.class;
        }
        launchActivity(activity, null);
    }

    /**
     * {@link HomeActivity}里面指定显示那个tab.
     *
     * @param type    主tab的类型。
     * @param subType 选中的子tab的类型，只在 card 时使用。
     */
    private void openHomePager(String type, String subType) {
        // The bundle is filled before launch and captured by the supplier. An unknown type,
        // including the empty string used by execute's fallbacks, leaves it empty, so HomeActivity
        // opens with no tab requested.
        final Bundle bundle = new Bundle();
        switch (type) {
            case "abroad": // 申请
            case "apply": // 申请
                bundle.putString("pager_item", "\u7533\u8bf7");
                break;
            case "card": // 申请
                bundle.putString("pager_item", "\u7533\u8bf7");
                if (!TextUtils.isEmpty(subType)) {
                    String itemName = null;
                    switch (subType) {
                        case "today":// 今日
                            itemName = "\u4eca\u65e5";
                            break;
                        case "choose":// 选校
                            itemName = "\u9009\u6821";
                            break;
                        case "apply": // 申请
                            itemName = "\u7533\u8bf7";
                            break;
                        case "prepare":// 行前
                            itemName = "\u884c\u524d";
                            break;
                        case "material":// 材料
                            itemName = "\u6750\u6599";
                            break;
                    }
                    // An unrecognised subType still reaches this put, storing null under
                    // second_pager_item.
                    bundle.putString("second_pager_item", itemName);
                }
                break;
            case "news": // 发现
                bundle.putString("pager_item", "\u53d1\u73b0");
                break;
            case "schools": // 学校广场
                bundle.putString("pager_item", "\u5b66\u6821\u5e7f\u573a");
                break;
        }
        launchActivity(HomeActivity.class, new BundleSupplier() {
            @Override
            public Bundle get() {
                return bundle;
            }
        });
    }

    private void openMakeAppointment() {
        launchActivity(MakeAppointmentActivity.class, null);
    }

    private void openMaterialPage() {
        openApplyTab("1");
    }

    /**
     * Wraps only the news id and the link's type parameter in a NewsRecommendModel; every other
     * field is null, zero or false.
     */
    private void openNewsDetail(String news_id, String is_fromer) {
        final Bundle bundle = new Bundle();
        NewsRecommendModel newsDetail = new NewsRecommendModel(news_id, null,null, null,
            is_fromer, null, null, null, 0, 0,
            0, false, "");
        bundle.putParcelable("news_detail_model", newsDetail);
        launchActivity(NewsDetailActivity.class, new BundleSupplier() {
            @Override
            public Bundle get() {
                return bundle;
            }
        });
    }

    private void openPayCenter(String orderType, String orderId) {
        final Bundle bundle = new Bundle();
        bundle.putString("item_type", orderType);
        bundle.putString("order_id", orderId);
        launchActivity(PayCenterActivity.class, new BundleSupplier() {
            @Override
            public Bundle get() {
                return bundle;
            }
        });
    }

    private void openSchoolInfo(String id, String isRecommend) {
        final Bundle bundle = new Bundle();
        // A non-digit id becomes 0 and a digit id is parsed. For example, "12" gives 12 and "abc"
        // gives 0.
        bundle.putInt("com.evtetec.offerschool_info_id", TextUtils.isDigitsOnly(id) ? Integer.parseInt(id) : 0);
        // Only the exact string "1" yields 1; null, empty or any other value yields 0.
        bundle.putInt("com.evtetec.offerschool_info_is_recommend", TextUtils.isEmpty(isRecommend) || !TextUtils.equals("1", isRecommend) ? 0 : 1);
        launchActivity(SchoolInfoActivity.class, new BundleSupplier() {
            @Override
            public Bundle get() {
                return bundle;
            }
        });
    }

    private void openVideoPlayer(String videoUrl) {
        launchActivity(VideoPlayerActivity.class, new BundleSupplier() {
            @Override
            public Bundle get() {
                final Bundle mBundle = new Bundle();
                mBundle.putString("video_play_desurl", videoUrl);
                mBundle.putInt("video_play_from", 7);
                return mBundle;
            }
        });
    }

    private void openSolnoTia(String type) {
        launchActivity(SolnoTiaActivity.class, new BundleSupplier() {
            @Override
            public Bundle get() {
                final Bundle mBundle = new Bundle();
                // The id taken from the third path segment of schools/vote/<id> is passed under
                // school_pk_id.
                mBundle.putString("school_pk_id", type);
                return mBundle;
            }
        });
    }

    private void openUserInfo() {
        launchActivity(UserInfoActivity.class, null);
    }

    /**
     * Chooses the pick-school entry screen from the cached user status and, when needed, a server
     * lookup.
     */
    private void routeThreeSteps() {
        final UserStatus userStatus = UserInfoStore.getUserStatus(context);
        if (userStatus == null) {
            return;
        }

        // Only a user with both flags set triggers the network call; every other user goes
        // straight to the step index.
        if (userStatus.has_three_steps && userStatus.has_abroad_wish) {
            RequestApi.getTwoStepInfo(context, new OFRModelCallback<Step01Result>(context, new TypeToken<OFRModel<Step01Result>>() {
            }) {
                @Override
                public void onSuccess(Context context, Call call, OFRModel<Step01Result> stepData) {
                    if (stepData != null && stepData.data != null) {
                        // is_support_chart == 1 opens the result screen with no extras. Any other
                        // value opens the purpose screen with an empty bundle.
                        launchActivity(stepData.data.is_support_chart == 1
                                        ? PickSchoolResultActivity.class
                                        : PickPurposeActivity.class
                                , stepData.data.is_support_chart == 1 ?
                                        null : new BundleSupplier() {
                                    @Override
                                    public Bundle get() {
                                        return new Bundle();
                                    }
                                });
                    } else {
                        // 清除三步拿到数据认知状态结果。
                        userStatus.has_three_steps = false;
                        // These flags change only the UserStatus object returned earlier; nothing
                        // here writes it back to storage.
                        userStatus.has_abroad_wish = false;
                        // 跳到三步认知Step
                        openStepIndex();
                    }
                }
            });
        } else {
            openStepIndex();
        }
    }

    private void openStep01() {
        launchActivity(Step01Activity.class, null);
    }

    private void openAbroadFlow() {
        UserStatus userStatus = UserInfoStore.getUserStatus(context);
        if (userStatus == null) {
            return;
        }
        // A user who already has an abroad wish goes to the step index; otherwise the flow starts
        // at step one.
        launchActivity(userStatus.has_abroad_wish ? StepIndexActivity.class : Step01Activity.class, null);
    }

    private void openStepIndex() {
        launchActivity(StepIndexActivity.class, null);
    }

    private void openNewsVideo(String videoId) {
        launchActivity(DiscoveryVideoActivity.class, new BundleSupplier() {
            @Override
            public Bundle get() {
                final Bundle mBundle = new Bundle();
                mBundle.putString("news_video_id", videoId);
                return mBundle;
            }
        });
    }

    /**
     * Looks up the VIP entry whose type matches the link and opens either its rules page or its
     * purchase page.
     */
    private void openVipPage(final int type) {
        RequestApi.getAllVip(context, new OFRModelCallback<VipAll>(context, new TypeToken<OFRModel<VipAll>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<VipAll> vipAllData) {
                // If the data or the list is null, or no entry matches, nothing is launched.
                if (vipAllData.data != null && vipAllData.data.vips != null) {
                    for (Vip vip : vipAllData.data.vips) {
                        if (vip.type == type) {
                            final Bundle mBundle = new Bundle();
                            final Class activity;
                            // A positive level means the membership is held, so the rules page
                            // gets type and level as strings. For example, type 2 and level 3 give
                            // "2" and "3". Otherwise the buy page gets the type as an int under
                            // the same key.
                            if (vip.level > 0) {
                                activity = MemberRulesActivity.class;
                                mBundle.putString("vip_type", String.valueOf(vip.type));
                                mBundle.putString("vip_level", String.valueOf(vip.level));
                            } else {
                                activity = VipBuyActivity.class;
                                mBundle.putInt("vip_type", vip.type);
                            }
                            launchActivity(activity, new BundleSupplier() {
                                @Override
                                public Bundle get() {
                                    return mBundle;
                                }
                            });
                            // Only the first matching entry is used.
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * 打开指定的activity，未登录时改为打开登录页。
     */
    private void launchActivity(Class<? extends Activity> clazz, BundleSupplier supplier) {
        // 未登录，直接去登陆。
        final boolean isLogin = PrefsMigration.getUserPrefs().isLoggedIn(context);
        // Logged-out requests of any target become sign-in. The supplier is dropped so the
        // original page's extras are not attached.
        if (!isLogin) {
            clazz = SignActivity.class;
            supplier = null;
        } else {
            // Only HomeActivity is redirected to the intention page; other targets open even when
            // no country is chosen.
            if (clazz == HomeActivity.class) {
                // 登录后，没有选择意向国家，去选择意向国家
                if (PrefsMigration.getUserPrefs().getUserIntention(context).country_id <= 0) {
                    clazz = IntentionCountryActivity.class;
                    supplier = null;
                }
            }
        }

        // The supplier is called here, after any redirect, so extras are built only for the page
        // actually opened.
        Intent intent = new Intent(context, clazz);
        if (supplier != null) {
            final Bundle bundle = supplier.get();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
        }

        // HomeActivity，或 v4 时除登录和选择意向国家以外的页面，直接启动。
        if (clazz == HomeActivity.class
                || (HomeActivity.isActive() && clazz != SignActivity.class
                        && clazz != IntentionCountryActivity.class)) {
            // CLEAR_TOP brings an existing instance forward and removes the activities above it.
            // NEW_TASK lets the start succeed from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // 其余页面带上父级栈打开。
            final TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
            // Adds the parent activities declared for clazz in the manifest, so Back returns
            // through them instead of leaving the app.
            taskStackBuilder.addParentStack(clazz);
            taskStackBuilder.addNextIntent(intent);
            int flag;
            // From Android 12 a PendingIntent must declare mutability or creation throws, so S and
            // later add FLAG_IMMUTABLE. All versions use FLAG_UPDATE_CURRENT so a reused
            // request code 0 takes this intent's extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
            } else {
                flag = PendingIntent.FLAG_UPDATE_CURRENT;
            }
            // Request code 0 is shared by every launch from this method.
            PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0, flag);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ActivityOptions options = ActivityOptions.makeBasic();
                // On UPSIDE_DOWN_CAKE and later, the sender must opt in to lend its
                // background-start privilege to the PendingIntent; these options do that.
                options.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
                try {
                    pendingIntent.send(options.toBundle());
                } catch (PendingIntent.CanceledException e) {
                    // A cancelled PendingIntent is only logged, so the link opens nothing and
                    // execute still returns normally.
                    e.printStackTrace();
                }

            } else {
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the URI's last path segment as the popup id. For example, a link whose path ends in
     * show_popup/77 requests popup "77"; an empty last segment sends no request.
     */
    public void openPopList(Uri uri) {
        String popId = uri.getLastPathSegment();
        if (!TextUtils.isEmpty(popId)) {
            RequestApi.getCustomPopupWindows(context, popId, new OFRModelCallback<List<PopWindowBean>>(context,new TypeToken<OFRModel<List<PopWindowBean>>>(){}) {
                @Override
                public void onSuccess(Context context, Call call, OFRModel<List<PopWindowBean>> popWindowListData) {
                    if (popWindowListData.data != null) {
                        // Collects each bean's data field into a raw list, which is then
                        // serialised to one JSON string extra.
                        List windowBeanDataList = new ArrayList<>();
                        for (PopWindowBean windowBean : popWindowListData.data) {
                            windowBeanDataList.add(windowBean.data);
                        }

                        // Starts the activity directly, bypassing launchActivity, so there is no
                        // login redirect. The context is the application, so NEW_TASK is needed.
                        Intent it = new Intent(DeepLinkTask.this.context, PopListActivity.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.putExtra("pop_subscribe_list", JsonUtils.toJson(windowBeanDataList));
                        DeepLinkTask.this.context.startActivity(it);
                    }
                }
            });
        }
    }

    @Override
    public void execute() {
        // A null task or empty uri skips all routing.
        if (task != null && !TextUtils.isEmpty(task.uri)) {
            final Uri uri = Uri.parse(task.uri);
            // Only links with scheme horizon are routed, whatever their host: server tasks and the
            // in-app callers build different hosts. Anything else, or a task with no
            // uri, does nothing.
            if (TextUtils.equals(uri.getScheme(), "horizon")) {
                final List<String> segments = uri.getPathSegments();
                // A link with no path, or an empty first segment, opens the home screen without a
                // tab request.
                if (ListUtils.isEmpty(segments) || TextUtils.isEmpty(segments.get(0))) {
                    openHomePager("", "");
                } else {
                    final String segment = segments.get(0);
                    Class activity = null;
                    switch (segment) {
                        case "card":
                            // The card path's optional second segment picks the sub tab, e.g.
                            // card/today. Without it, an empty subType means no sub tab is set.
                            openHomePager(segments.get(0), segments.size() >= 2 ? segments.get(1) : "");
                            break;
                        case "news": {
                            // A news path needs at least three segments with "detail" second, e.g.
                            // news/detail/42?type=1 opens item 42.
                            if (segments.size() >= 3 && TextUtils.equals(segments.get(1), "detail")) {
                                openNewsDetail(segments.get(2), uri.getQueryParameter("type"));
                                break;
                            }
                            // 不是详情页时，继续按 schools 的规则处理
                        }
                        // Any news path that is not a detail link reaches here by fall-through. So
                        // news/123 has two segments and opens school info 123, while plain news
                        // falls further to the apply case.
                        case "schools": {
                            if (segments.size() == 3 && TextUtils.equals(segments.get(1), "vote")) {
                                openSolnoTia(segments.get(2));
                                break;
                            } else if (segments.size() == 2) {
                                // A two-segment schools path treats its second segment as the
                                // school id, with the optional is_recommend query.
                                openSchoolInfo(segments.get(1), uri.getQueryParameter("is_recommend"));
                                break;
                            }
                            // 其余情况打开首页对应的tab
                        }
                        case "apply": // 申请
                            // Uses the first segment as the home tab type, so news, schools and
                            // apply each select their own tab here.
                            openHomePager(segments.get(0), "");
                            break;
                        case "three_step":
                            openStepIndex();
                            break;
                        case "pick_transition":
                            activity = PickSchoolTransitionActivity.class;
                            launchActivity(activity, null);
                            break;
                        case "pick_school":
                            // Unlike the other cases this may open its screen later, from a
                            // network callback.
                            routeThreeSteps();
                            break;
                        case "consult":
                            activity = AdvisorPickSchoolActivity.class;
                            launchActivity(activity, null);
                            break;
                        case "wish":
                            openStep01();
                            break;
                        case "wish_01":
                            openStep01WithParams(uri.getQueryParameter("step01_param_country_id"),
                                    uri.getQueryParameter("step01_param_year_id"),
                                    uri.getQueryParameter("step01_param_grade_id"));
                            break;
                        case "video": {
                            if (segments.size() >= 2) {
                                openNewsVideo(segments.get(1));
                            }
                            break;
                        }
                        case "mails": {
                            openMailBox();
                            break;
                        }
                        case "login":
                        case "register":
                            activity = SignActivity.class;
                            launchActivity(activity, null);
                            break;
                        case "apply_list": // 申请
                            openApplyTab(uri.getQueryParameter("type"));
                            break;
                        case "material": {
                            openMaterialPage();
                            break;
                        }
                        case "intention": {
                            openMakeAppointment();
                            break;
                        }
                        case "paycenter": {
                            openPayCenter(uri.getQueryParameter("biz_order_type"), uri.getQueryParameter("biz_order_id"));
                            break;
                        }
                        case "update":
                            // Matched so that update links do nothing instead of reaching the
                            // default home route.
                            break;
                        case "play_video": {
                            openVideoPlayer(uri.getQueryParameter("url"));
                            break;
                        }
                        case "abroad":
                        case "profile":
                            openAbroadFlow();
                            break;
                        case "setting":
                            openUserInfo();
                            break;
                        case "vip": {
                            final String type = uri.getQueryParameter("type");
                            // The type must be non-empty and all digits, e.g. type=2. Otherwise no
                            // request is made and nothing opens.
                            if (!TextUtils.isEmpty(type) && TextUtils.isDigitsOnly(type)) {
                                openVipPage(Integer.valueOf(type));
                            }
                            break;
                        }
                        case "show_popup": {
                            openPopList(uri);
                            break;
                        }
                        default:
                            // Any unknown first segment opens the home screen with no tab request.
                            openHomePager("", "");
                            break;
                    }
                }
            }
        }
    }

    /**
     * Supplies the extras lazily; launchActivity calls get only after deciding the final target,
     * and skips it when redirecting.
     */
    private interface BundleSupplier {
        Bundle get();
    }
}
