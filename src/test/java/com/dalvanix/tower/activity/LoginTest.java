/*
 * Logs in through the real login screens, which are reached by tapping the circle tab while logged
 * out, against the test servers. The test reads the SMS code the server issued from the stub store
 * and types it back. It then checks both sides of a login: the token saved in SPUtils and the
 * session and user that the store holds for it. Refusals are checked by their toast text and by
 * the lack of a token or a new user. Each test begins from a fresh process and takes a fresh
 * handle on the store.
 */
package com.dalvanix.tower.activity;

import static com.dalvanix.tower.activity.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.dalvanix.tower.R;
import com.dalvanix.tower.TestServers;
import com.dalvanix.tower.tools.SPUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.Store;

/** Logging in from the main screen: SMS code, password, QQ and WeChat (no client installed). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Store store;

    @BeforeClass
    public static void servers() throws Exception {
        TestServers.start();
    }

    @Before
    public void freshApp() throws Exception {
        TestServers.freshProcess();
        TestServers.bindMqttService();
        store = TestServers.start().store();
    }

    /** The circle tab, with no one logged in, opens the code login screen. */
    private CodeLoginActivity loginScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(600);
        tap(main, R.id.main_tq);
        // The circle tab is gated, so with no token the next screen opened is the code login
        // screen.
        return open(CodeLoginActivity.class);
    }

    /**
     * Types the phone number and asks for a code, then waits until the server has recorded one for
     * that number. It returns that code, so the caller can type exactly what the server expects.
     */
    private String sendCode(CodeLoginActivity login, String phone) throws Exception {
        type(login, R.id.et_phone, phone);
        tap(login, R.id.get_code);
        // until polls the condition; asserting its result makes a timeout fail the test instead of
        // returning null.
        assertTrue(until(() -> store.smsCode(phone) != null));
        return store.smsCode(phone);
    }

    @Test
    public void smsCodeLoginStoresTheSessionAndReturnsToTheMainScreen() throws Exception {
        CodeLoginActivity login = loginScreen();
        String code = sendCode(login, "13800000101");
        type(login, R.id.et_code, code);
        ((CheckBox) login.findViewById(R.id.agree_mnt)).setChecked(true);
        tap(login, R.id.login);
        // The token is written once the login answer arrives, so it is polled rather than read at
        // once.
        assertTrue(until(() -> !SPUtils.getInstance().getString("token", "").isEmpty()));
        Store.User user = store.userByPhone("13800000101");
        // The saved token must map, on the server, to the user that was created for this phone
        // number.
        assertEquals(user, store.session(SPUtils.getInstance().getString("token")));
        // Waits until the server has recorded a channel for the new user after login.
        assertTrue(until(() -> user.channel != null));
        open(MainActivity.class);
        // me_id is checked only after the main screen is opened, since it is polled from then on.
        assertTrue(until(() -> user.id.equals(SPUtils.getInstance().getString("me_id"))));
    }

    @Test
    public void aMistypedNumberIsToldAndGetsNoCode() throws Exception {
        CodeLoginActivity login = loginScreen();
        // Seven digits, too short for a phone number, so the screen rejects it with its format
        // message.
        type(login, R.id.et_phone, "1380000");
        tap(login, R.id.get_code);
        assertTrue(until(() -> "手机号格式不正确".equals(Ui.toast())));
        // No code was stored for the number, so the request never reached the server.
        assertNull(store.smsCode("1380000"));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        CodeLoginActivity login = loginScreen();
        String code = sendCode(login, "13800000102");
        // Types a code that cannot match: 111111 if the real code happens to be 000000, otherwise
        // 000000.
        type(login, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        ((CheckBox) login.findViewById(R.id.agree_mnt)).setChecked(true);
        tap(login, R.id.login);
        assertTrue(until(() -> "验证码错误".equals(toast())));
        assertEquals("", SPUtils.getInstance().getString("token", ""));
        // A failed code login saves no token and creates no account for the number.
        assertEquals(null, store.userByPhone("13800000102"));
    }

    @Test
    public void emptyPhoneAndUntickedAgreementAreRefusedOnTheScreen() throws Exception {
        CodeLoginActivity login = loginScreen();
        type(login, R.id.et_code, "123456");
        tap(login, R.id.login);
        // Asserted without polling, since these checks run on the screen with no server round
        // trip; the empty phone is reported before the unticked agreement.
        assertEquals("请输入电话号码", toast());
        type(login, R.id.et_phone, "13800000103");
        tap(login, R.id.login);
        // With the phone now filled in but the box left unticked, the agreement message is the one
        // shown.
        assertEquals("请同意相关协议才能注册登录", toast());
    }

    @Test
    public void passwordLogin() throws Exception {
        TestServers.logIn("13800000104");
        // Sets a password straight on the backend as the logged-in user, with the URL built on the
        // tower.main_url property.
        Request set = new Request.Builder().url(System.getProperty("tower.main_url") + "app/user/setPassword")
                .header("token", SPUtils.getInstance().getString("token"))
                .post(new FormBody.Builder().add("password", "secret77").build()).build();
        // The call runs synchronously, and closing the response releases its body.
        new OkHttpClient().newCall(set).execute().close();
        // Clearing the token makes the app count as logged out, so the circle tab leads to the
        // login screen again.
        SPUtils.getInstance().put("token", "");
        CodeLoginActivity code = loginScreen();
        tap(code, R.id.password_login);
        PasswordLoginActivity login = open(PasswordLoginActivity.class);
        type(login, R.id.et_phone, "13800000104");
        type(login, R.id.et_password, "secret77");
        ((CheckBox) login.findViewById(R.id.agree_mnt)).setChecked(true);
        tap(login, R.id.login);
        assertTrue(until(() -> !SPUtils.getInstance().getString("token", "").isEmpty()));
        assertEquals(store.userByPhone("13800000104"), store.session(SPUtils.getInstance().getString("token")));
        // A successful password login goes on to the main screen.
        assertEquals(MainActivity.class.getName(), nextStartedName());
    }

    /** The QQ stand-in answers with an error (no QQ client); WeChat is not installed. */
    @Test
    public void qqAndWeChatSignInEndWithTheAppsMessages() throws Exception {
        CodeLoginActivity login = loginScreen();
        ((CheckBox) login.findViewById(R.id.agree_mnt)).setChecked(true);
        tap(login, R.id.login_qq);
        assertTrue(until(() -> "登录错误".equals(toast())));
        tap(login, R.id.login_wx);
        assertTrue(until(() -> "您还未安装微信客户端！".equals(toast())));
        // Neither social sign-in left a token behind.
        assertEquals("", SPUtils.getInstance().getString("token", ""));
    }
}
