/*
 * Runs WeChat sign-in against the Backend rule's server, with ShareSDK primed to answer the
 * authorization with a chosen user. One test starts from quick login with a union id no user has,
 * then walks the bind-phone and verify-code screens. The other starts from the login screen with a
 * union id that signs in user 1003, whose mobile is unverified, so it goes straight to the code
 * screen. Both end when SignActivity finishes, then check the server's store and the user info the
 * app saved.
 */
package com.evtetec.offer.sign;

import android.app.Application;
import android.content.Intent;

import com.evtetec.offer.R;
import com.evtetec.offer.sign.login.LoginFragment;
import com.evtetec.offer.sign.phoneverify.PhoneVerifyCodeFragment;
import com.evtetec.offer.sign.quicklogin.QuickLoginFragment;
import com.evtetec.offer.sign.snsphone.SNSPhoneFragment;
import com.evtetec.offer.testing.AppState;
import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Screens;
import com.evtetec.offer.testing.Started;
import com.evtetec.offer.testing.Ui;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.user.UserInfoStore;
import backend.Store;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Sign-in with WeChat: a linked account signs in (verifying its mobile first when needed); a new
 * WeChat user binds a phone with a code (SNSPhoneFragment -> PhoneVerifyCodeFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    /**
     * A fresh server and store per test, so the user bound in one test is never seen by the other.
     */
    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppState.pastSplash(app);
    }

    /** WeChat answers the authorization with this user (union id as WeChat gives it). */
    private static void weChatAnswers(String unionId) {
        // The open id is derived by prefixing the union id, so each test's union id also fixes a
        // distinct open id. The union id itself goes in the extra map under "unionid", and the
        // first test later finds the bound user by that same value.
        ShareSDK.setUserAnswer(Wechat.NAME, "openid-" + unionId, "微信用户", null,
                Collections.<String, Object>singletonMap("unionid", unionId));
    }

    @Test
    public void aNewWeChatUserBindsAPhoneWithACode() {
        weChatAnswers("wx-union-77");
        Intent quick = new Intent(app, SignActivity.class).putExtra("intent_is_quick_login", true);
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, quick).setup().get();
        Screens.waitFor(sign, R.id.signin_switch_container, QuickLoginFragment.class);
        // The agreement box is ticked before every action that signs in, on each screen that has
        // it.
        Screens.check(sign, R.id.login_user_check);
        Screens.tap(sign, R.id.wechat_platform);

        Screens.waitFor(sign, R.id.signin_switch_container, SNSPhoneFragment.class);
        Screens.type(sign, R.id.bind_mobile_phone, "13900000066");
        Screens.check(sign, R.id.login_user_check);
        Screens.tap(sign, R.id.bind_mobile_ok);
        Screens.waitFor(sign, R.id.signin_switch_container, PhoneVerifyCodeFragment.class);
        // The same code "1234" is accepted by the server in both tests.
        Screens.typeCode(sign, R.id.phone_verify_code, "1234");
        Screens.tap(sign, R.id.phone_verify_code_ok);

        // Sign-in ends by finishing SignActivity, and waitUntil keeps the looper running until
        // then.
        Ui.waitUntil("schools", () -> sign.isFinishing());
        Store.User bound = backend.store().userBySns("weixin", "wx-union-77");
        assertEquals("13900000066", bound.mobile);
        assertEquals(bound.uid, UserInfoStore.getUserInfo(app).uid);
        // Besides saving the user, the sign-in queues the schools task, which nextTaskPath reads
        // back.
        assertEquals("horizon:/schools", Started.nextTaskPath(app));
    }

    @Test
    public void aLinkedWeChatUserWithAnUnverifiedMobileVerifiesIt() {
        weChatAnswers("wx-openid-1003");
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, new Intent(app, SignActivity.class)).setup().get();
        Screens.waitFor(sign, R.id.signin_switch_container, LoginFragment.class);
        Screens.check(sign, R.id.login_user_check);
        Screens.tap(sign, R.id.wechat_platform);

        Screens.waitFor(sign, R.id.signin_switch_container, PhoneVerifyCodeFragment.class);
        // The code screen appears before the code request completes. Waiting for the store to hold
        // a code for this mobile, then awaiting calls, lets that request and its answer finish
        // before the code is typed.
        Ui.waitUntil("the code", () -> backend.store().lastCode("13800000003") != null);
        backend.awaitCalls();
        Screens.typeCode(sign, R.id.phone_verify_code, "1234");
        Screens.tap(sign, R.id.phone_verify_code_ok);

        Ui.waitUntil("schools", () -> sign.isFinishing());
        assertEquals("1003", UserInfoStore.getUserInfo(app).uid);
        // The verification is recorded on the server's user, not only in the app.
        assertTrue(backend.store().user("1003").has_verified_mobile);
    }
}
