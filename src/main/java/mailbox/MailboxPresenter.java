/*
 * Manages the user's own mailbox address on a screen, using the user info cached by UserInfoStore
 * as the source of what is shown. loadMailbox shows the cached mailbox, first fetching and caching
 * fresh user info when no mailbox status is stored. applyMailbox checks a local part and a domain,
 * submits the joined address, then writes status "0" and the new address into the cache and the
 * view. loadSuffixes fetches the domain offered for new addresses and passes it to the view with a
 * leading @.
 */
package mailbox;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.mvp.BasePresenter;
import app.view.LoadingView;

import com.evtetec.model.OFRModel;
import com.evtetec.model.UserInfo;
import com.evtetec.model.UserMailBox;
import com.evtetec.model.mail.MailBoxSuffix;
import com.evtetec.offer.R;

import com.google.gson.reflect.TypeToken;
import app.user.UserInfoStore;
import app.util.ToastUtil;

import java.util.regex.Pattern;

import okhttp3.Call;

public class MailboxPresenter extends BasePresenter<MailboxView> {
    public MailboxPresenter(MailboxView view) {
        super(view);
    }

    /**
     * Show last user mailbox
     */
    private void showMailbox() {
        // Reads the cache on each call, so it reflects whatever saveUserInfo last stored. With no
        // user or no mailbox, the view is left unchanged.
        final UserInfo userInfo = UserInfoStore.getUserInfo(getView().getActivity2());
        if (userInfo != null && userInfo.userMailBox != null) {
            UserMailBox userMailBox = userInfo.userMailBox;
            getView().showMailbox(userMailBox.emailStatus, userMailBox.applyEmail);
        }
    }

    /**
     * Load or show mailbox
     *
     * @param loading Loading view
     */
    public void loadMailbox(LoadingView loading) {
        Activity context = getView().getActivity2();
        final UserInfo userInfo = UserInfoStore.getUserInfo(context);
        // Without cached user info, nothing is loaded or shown.
        if (userInfo == null) { return; }

        //如果本地没有Email，就加载邮件箱信息
        if (userInfo.userMailBox == null || TextUtils.isEmpty(userInfo.userMailBox.emailStatus)) {
            loading.show();
            RequestApi.getUserInfo(context, new LoadingModelCallback<UserInfo>(context, loading, new TypeToken<OFRModel<UserInfo>>() {
            }) {
                @Override
                public void onSuccess(Context context, Call call, OFRModel<UserInfo> model) {
                    // model.data is saved before showMailbox is called, so showMailbox reads the
                    // fresh mailbox from the cache.
                    UserInfoStore.saveUserInfo(context, model.data);
                    showMailbox();
                }
            });
        } else {
            showMailbox();
        }
    }

    /**
     * Apply mailbox
     *
     * @param loading Loading view
     * @param mailbox Input mailbox
     * @param type    Domain of mailbox
     */
    public void applyMailbox(LoadingView loading, String mailbox, String type) {
        // The domain must start with @, as loadSuffixes produces. Otherwise the call does nothing
        // and shows no message.
        if (TextUtils.isEmpty(type) || !type.startsWith("@")) { return; }
        Pattern pattern = Pattern.compile("(^[a-zA-Z]{1}[a-zA-Z0-9_\\-\\.]{5,9}$)");//6-10位的、首位为英文、由大小写字母、数字、下划线_、点.、中划线-组成的邮箱名称
        // For example, "ab_c.12" passes (7 characters, letter first). "1abcdef" and "abc" fail and
        // show the check message.
        if (!pattern.matcher(mailbox).matches()) {
            ToastUtil.show(getView().getActivity2(), R.string.my_mailbox_check);
            return;
        }
        Activity context = getView().getActivity2();
        final String email = mailbox + type;
        loading.show();
        RequestApi.saveUserEmail(context, email, new LoadingModelCallback<Object>(context, loading, new TypeToken<OFRModel<Object>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<Object> model) {
                //本地更新重新申请的信息
                UserInfo info = UserInfoStore.getUserInfo(context);
                if (info != null && info.userMailBox != null) {
                    info.userMailBox.applyEmail = email;
                    // The cache is updated only when it already holds a mailbox. The view gets
                    // status "0" either way.
                    info.userMailBox.emailStatus = "0";
                    UserInfoStore.saveUserInfo(context, info);
                }
                //同时界面上更新信息
                getView().showMailbox("0", email);
                ToastUtil.show(context, model.message);
            }
        });
    }

    /**
     * Load mailbox suffixes
     *
     * @param loading Loading view
     */
    public void loadSuffixes(LoadingView loading) {
        Activity context = getView().getActivity2();
        loading.show();
        RequestApi.getMailSuffix(context, new LoadingModelCallback<MailBoxSuffix>(context, loading, new TypeToken<OFRModel<MailBoxSuffix>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<MailBoxSuffix> model) {
                MailBoxSuffix data = model.data;
                // A missing or blank suffix leaves the view's suffix unchanged.
                if (data != null && !TextUtils.isEmpty(data.suffix)) {
                    getView().showSuffix("@" + data.suffix);
                }
            }
        });
    }
}
