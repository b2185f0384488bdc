/*
 * Drives the account settings flows end to end under Robolectric against the local backend from
 * TestServers, checking both the app's stored preferences and the backend's Store records. Each
 * test starts from a fresh process with the MQTT service bound and a new Store handle, and logs in
 * its own phone number so users never collide. Most tests reach SettingActivity through
 * settings(), which walks the main screen's my-page tab and drawer. The session tests instead feed
 * replies straight into a TowerStringCallback and then read the token and profile keys from
 * SPUtils and the next started activity.
 */
package com.dalvanix.tower.activity;

import static com.dalvanix.tower.activity.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalvanix.tower.R;
import com.dalvanix.tower.TestServers;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.SPUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/** The settings screen, opened from the main screen's drawer: log out, phone, password, delete, bindings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The backend's data, fetched again before each test so server-side effects can be asserted
     * directly.
     */
    private Store store;
    /**
     * The Store record of the user that settings() logged in, read after a flow to see what
     * reached the server (phone, password, bindings).
     */
    private Store.User user;

    @BeforeClass
    public static void servers() throws Exception {
        TestServers.start();
    }

    @Before
    public void freshApp() throws Exception {
        // Order matters: the process state is reset and the service bound before the store is read
        // and any activity is built.
        TestServers.freshProcess();
        TestServers.bindMqttService();
        store = TestServers.start().store();
    }

    /**
     * Logs in phone, keeps its Store user, then opens the main screen, shows my page, waits until
     * its profile is stored, opens the drawer and taps the settings entry. Ui.open returns the
     * SettingActivity that tap started; the call fails with an AssertionError if my page never
     * stores this phone.
     */
    private SettingActivity settings(String phone) throws Exception {
        user = store.user(TestServers.logIn(phone));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the main screen's startup work run before the my-page tab is tapped.
        idle(600);
        tap(main, R.id.main_dd);
        // Without this wait the drawer could be opened before my page's profile reply has arrived.
        assertTrue(until(() -> phone.equals(SPUtils.getInstance().getString("me_phone")))); // my page loaded
        main.openDrawer();
        tap(main, R.id.dd_setting);
        return Ui.open(SettingActivity.class);
    }

    /**
     * The saved session token; the tests read an empty string as logged out.
     */
    private static String token() {
        return SPUtils.getInstance().getString("token");
    }

    @Test
    public void logOutClearsTheSessionAndReturnsToTheMainScreen() throws Exception {
        SettingActivity settings = settings("13800000201");
        tap(settings, R.id.user_out);
        assertEquals("", token());
        assertEquals("", SPUtils.getInstance().getString("me_id"));
        assertEquals(MainActivity.class.getName(), nextStartedName());
    }

    /** The backend answers code 1 to a token it doesn't know (the main screen loads the user): the app forgets it. */
    @Test
    public void invalidTokenClearsTheSession() throws Exception {
        TestServers.logIn("13800000202");
        // The login leaves a valid session, which is then replaced with a token the backend has
        // never issued, so the main screen's user load gets code 1.
        SPUtils.getInstance().put("token", "expired");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The reply arrives asynchronously, so the cleared token is polled for rather than read
        // once.
        assertTrue(until(() -> token().isEmpty()));
        assertEquals("", SPUtils.getInstance().getString("me_id"));
    }

    /**
     * A callback whose parse does nothing, so only TowerStringCallback.onResponse's shared
     * handling of the reply code runs.
     */
    private static TowerStringCallback ignoring() {
        return new TowerStringCallback() {
            @Override
            public void parse(String data) {
            }
        };
    }

    /** Code 2 (signed out elsewhere) shows the server's message, clears the session and restarts the main screen. */
    @Test
    public void code2ClearsTheSessionAndReopensTheMainScreen() throws Exception {
        TestServers.logIn("13800000203");
        // A profile key is set beforehand so the test shows that code 2 clears more than the
        // token.
        SPUtils.getInstance().put("me_head", "head.png");
        ignoring().onResponse("{\"code\":2,\"msg\":\"账号已在别处登录\"}", 0);
        assertEquals("账号已在别处登录", toast());
        assertEquals("", token());
        assertEquals("", SPUtils.getInstance().getString("me_head"));
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The restart must carry FLAG_ACTIVITY_NEW_TASK; the bit test passes whatever other flags
        // are set.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** A reply without a code counts as code 0: the session is cleared silently. */
    @Test
    public void code0ClearsTheSession() throws Exception {
        TestServers.logIn("13800000204");
        ignoring().onResponse("{\"msg\":\"\"}", 0);
        assertEquals("", token());
        assertEquals("", SPUtils.getInstance().getString("me_id"));
        // No activity is started, which is what separates this path from code 2.
        assertNull(nextStarted());
    }

    @Test
    public void bindAPhone() throws Exception {
        SettingActivity settings = settings("13800000205");
        tap(settings, R.id.setting_change_phone);
        PhoneBindActivity bind = Ui.open(PhoneBindActivity.class);
        type(bind, R.id.et_phone, "13800000305");
        tap(bind, R.id.get_code);
        // The backend records the code once the app's request reaches it; until waits for that
        // before the code is typed back in.
        assertTrue(until(() -> store.smsCode("13800000305") != null));
        type(bind, R.id.et_code, store.smsCode("13800000305"));
        tap(bind, R.id.bind);
        assertTrue(until(bind::isFinishing));
        // Both sides are checked: the server's user record and the phone the app keeps locally.
        assertEquals("13800000305", user.phone);
        assertEquals("13800000305", SPUtils.getInstance().getString("me_phone"));
    }

    @Test
    public void changeThePassword() throws Exception {
        SettingActivity settings = settings("13800000206");
        tap(settings, R.id.setting_change_password);
        ChangePasswordActivity change = Ui.open(ChangePasswordActivity.class);
        type(change, R.id.et_password, "newpass1");
        tap(change, R.id.confirm_password);
        assertTrue(until(() -> "修改成功".equals(toast())));
        // Success is judged on the server's record, not only on the toast.
        assertTrue(user.hasPassword());
    }

    @Test
    public void deleteTheAccount() throws Exception {
        SettingActivity settings = settings("13800000207");
        tap(settings, R.id.setting_logout_taxi);
        // The confirmation is a DialogFragment tagged circleDialog; clickText returns false if no
        // view with that text is found, which fails the assertion.
        Fragment dialog = settings.getSupportFragmentManager().findFragmentByTag("circleDialog");
        assertTrue(clickText(dialog.getView(), "确定"));
        assertTrue(until(() -> "注销完成".equals(toast())));
        // A null lookup means the backend removed the user, not just the session.
        assertNull(store.userByPhone("13800000207"));
        assertEquals("", token());
        assertEquals(MainActivity.class.getName(), nextStartedName());
    }

    /** Binding: the QQ stand-in's error is ignored, WeChat is not installed, Alipay's stand-in refuses; nothing is bound. */
    @Test
    public void qqAndWeChatBindingStopAtTheStandIns() throws Exception {
        SettingActivity settings = settings("13800000208");
        TextView qq = settings.findViewById(R.id.setting_bind_qq);
        // Waiting for the unbound label first shows that the screen's binding info has loaded, so
        // the later equality check means something.
        assertTrue(until(() -> "未认证".contentEquals(qq.getText())));
        tap(settings, R.id.setting_change_qq);
        // Gives the first binding attempt time to run and end before the next tap.
        idle(300);
        tap(settings, R.id.setting_change_wx);
        assertEquals("您还未安装微信客户端！", toast());
        assertEquals("未认证", qq.getText().toString());
        // The server never recorded a binding for this user.
        assertNull(user.qqOpenid);
        tap(settings, R.id.setting_bind_zfb);
        // This refusal arrives later, as a toast, so it is polled for.
        assertTrue(until(() -> "授权取消".equals(toast())));
    }

    /** Bindings the server reports (put in its store, as the stand-ins bind none) are ended from their confirm dialogs. */
    @Test
    public void unbindQqAndWeChat() throws Exception {
        Store.User me = store.user(TestServers.logIn("13800000209"));
        // The backend's threads read the same Store, so the binding fields are written under its
        // lock, and before settings() so the screen's first load reports them.
        synchronized (store) {
            me.qqOpenid = "qq-openid-209";
            me.qqNickname = "Q友209";
            me.wxOpenid = "wx-openid-209";
            me.wxNickname = "微友209";
        }
        SettingActivity settings = settings("13800000209");
        TextView qq = settings.findViewById(R.id.setting_bind_qq);
        TextView wx = settings.findViewById(R.id.setting_bind_wx);
        // Both nicknames must show before either binding is ended.
        assertTrue(until(() -> "Q友209".contentEquals(qq.getText()) && "微友209".contentEquals(wx.getText())));
        tap(settings, R.id.setting_change_qq);
        assertTrue(clickText(settings.getSupportFragmentManager().findFragmentByTag("circleDialog").getView(), "确定"));
        assertTrue(until(() -> "未认证".contentEquals(qq.getText())));
        assertNull(me.qqOpenid);
        // Ending one binding leaves the other untouched.
        assertEquals("微友209", wx.getText().toString());
        tap(settings, R.id.setting_change_wx);
        assertTrue(clickText(settings.getSupportFragmentManager().findFragmentByTag("circleDialog").getView(), "确定"));
        assertTrue(until(() -> "未认证".contentEquals(wx.getText())));
        assertNull(me.wxOpenid);
    }
}
