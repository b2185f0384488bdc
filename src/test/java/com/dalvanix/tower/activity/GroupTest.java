/*
 * Robolectric tests for group chats across the app, the message router and the backend Store.
 * Before each test, fans B and C and then me log in, B and C follow me, MainActivity is built, the
 * SDK connection is awaited, and B joins as a Paho client whose messages collect in received.
 * Screens are opened through start or next, which lay each window out at a fixed size and keep its
 * controller. logOut can then destroy them after unregistering the SDK and clearing ObjectBox.
 * Checks read the router's groups (groupNamed), the backend's circle records (backendGroup) and
 * B's received messages, and eventually polls the checks that ask the servers.
 */
package com.dalvanix.tower.activity;

import static com.dalvanix.tower.activity.Ui.clickText;
import static com.dalvanix.tower.activity.Ui.idle;
import static com.dalvanix.tower.activity.Ui.tap;
import static com.dalvanix.tower.activity.Ui.toast;
import static com.dalvanix.tower.activity.Ui.type;
import static com.dalvanix.tower.activity.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvanix.tower.R;
import com.dalvanix.tower.TestServers;
import com.dalvanix.tower.bean.TowerMessageBean;
import com.dalvanix.tower.bean.TowerMessageBean_;
import com.dalvanix.tower.tools.ObjectBox;
import com.message.sdk.auth.Connection;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Groups (塔圈): made from my fans on the circle tab, listed, chatted in, renamed, grown and
 * shrunk, deleted, and left by a member. The app's user is the SDK's; fan B is a plain Paho client
 * registered with the message router, fan C stays offline.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {
    private MainActivity main;
    /**
     * me, b and c hold the user ids that TestServers.logIn returns.
     */
    private String me;
    private String b;
    private String c;
    /**
     * Fan B's Paho client; it stays null if setup fails before it connects, which logOut checks.
     */
    private MqttClient other;
    /**
     * Every screen opened through start, destroyed in logOut even when the test fails.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Copy-on-write because messages may arrive on the client's callback thread while the test
     * streams over the list.
     */
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void servers() throws Exception {
        TestServers.start();
    }

    @Before
    public void logIn() throws Exception {
        TestServers.freshProcess();
        TestServers.bindMqttService();
        // B and C log in first to get their ids; me logs in last, so the app acts as me.
        b = TestServers.logIn("13500000301");
        c = TestServers.logIn("13500000302");
        me = TestServers.logIn("13500000300");
        // B and C follow me so both show among my fans in MyFansActivity.
        TestServers.start().store().user(b).follows.add(me);
        TestServers.start().store().user(c).follows.add(me);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(until(() -> Connection.getInstance().isConnected()));
        // B's client connects with a random client id and registers with the router, and its
        // incoming messages land in received.
        other = ChatTest.connect(UUID.randomUUID().toString(), b, received);
        ChatTest.register(other, b, received);
    }

    @After
    public void logOut() throws Exception {
        // ObjectBox is emptied so stored messages do not count toward the next test's message
        // total.
        Connection.getInstance().unRegister();
        Ui.settle();
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        ObjectBox.get().removeAllObjects();
        if (other == null) return; // the login failed: its error is the one to read
        // other may already be disconnected; close runs either way.
        if (other.isConnected()) other.disconnect();
        other.close();
    }

    private void publish(String topic, JSONObject json) throws Exception {
        // Sent with QoS 1 and not retained.
        other.publish(topic, json.toJSONString().getBytes(StandardCharsets.UTF_8), 1, false);
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // The controller is kept before the screen is used, so logOut still destroys it if a later
        // step fails.
        screens.add(controller);
        // Laying out the decor view at 480x1600 gives list rows real children for shown and pick
        // to search.
        layOut(controller.get());
        idle(300);
        return controller.get();
    }

    /** Opens the screen the app just started, keeping it to close after the test. */
    private <T extends Activity> T next(Class<T> screen) {
        Intent next = Ui.nextStarted();
        // Fails unless the started intent targets the expected class.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    private static void layOut(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 1600);
    }

    /** The view under root that shows text, or null. */
    private static View shown(View root, String text) {
        // contentEquals compares with whatever CharSequence the TextView holds; the search is
        // depth-first and returns the first match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String nickname(String phone) {
        // "用户" followed by the phone's last four digits, e.g. 13500000301 gives the name ending in
        // 0301.
        return "用户" + phone.substring(phone.length() - 4);
    }

    /** Ticks the box in the row of the user's name (MyFansActivity, GroupUsersActivity). */
    private static boolean pick(Activity screen, String name) throws InterruptedException {
        assertTrue(until(() -> {
            // Re-lays out the screen on each try, so rows that load later are measured before the
            // search.
            layOut(screen);
            return shown(screen.getWindow().getDecorView(), name) != null;
        }));
        // Climbs from the matched text up through its parents to the first one that contains
        // fans_user_check.
        View row = (View) shown(screen.getWindow().getDecorView(), name).getParent();
        while (row.findViewById(R.id.fans_user_check) == null) row = (View) row.getParent();
        CheckBox box = row.findViewById(R.id.fans_user_check);
        box.performClick();
        // Returns the state after the click, so callers assert that the user ended up ticked.
        return box.isChecked();
    }

    /** until, for checks that ask the servers. */
    private static boolean eventually(java.util.concurrent.Callable<Boolean> check) throws InterruptedException {
        // Any exception from the check becomes an AssertionError, which fails the test instead of
        // counting as false.
        return until(() -> {
            try {
                return check.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    private static JSONObject groupNamed(String title) throws Exception {
        // Matches titles among the router's current groups, so a renamed or dissolved group is no
        // longer found under its old title.
        for (JSONObject group : TestServers.router().groups()) {
            if (title.equals(group.getString("title"))) return group;
        }
        return null;
    }

    /** The name typed into the input dialog the app shows now, confirmed. */
    private static void answer(String text) {
        // Takes the latest dialog Robolectric recorded, so call it right after the tap that shows
        // the input dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.input_edit)).setText(text);
        dialog.findViewById(R.id.input_confirm).performClick();
        idle(100);
    }

    /** Makes a group of me and fan B from the circle tab's add button; returns the router's copy. */
    private JSONObject makeGroup(String title) throws Exception {
        // Switches to the circle tab and pager page 2, where the add button is.
        tap(main, R.id.main_tq);
        ((ViewPager) main.findViewById(R.id.tax_group_pager)).setCurrentItem(2);
        idle(100);
        tap(main, R.id.tq_dt_add);
        answer(title);
        MyFansActivity fans = next(MyFansActivity.class);
        // Only fan B is ticked, so the group holds me and B.
        assertTrue(pick(fans, nickname("13500000301")));
        tap(fans, R.id.fans_check_confirm);
        assertTrue(until(() -> fans.isFinishing()));
        // Read once MyFansActivity finishes; null if the router has no group with that title.
        return groupNamed(title);
    }

    /** The group chat, opened as the group list opens it. */
    private TowerChatActivity chatIn(JSONObject group) {
        // The extras are those the group list sends: the router's group JSON, its title and
        // is_group.
        Intent intent = new Intent(main, TowerChatActivity.class)
                .putExtra("group_info", group.toJSONString())
                .putExtra("group_name", group.getString("title"))
                .putExtra("is_group", true);
        return start(TowerChatActivity.class, intent);
    }

    private static JSONObject backendGroup(String groupId) throws Exception {
        // The backend Store's circle record under the router's group id, or null until the app
        // records it.
        return TestServers.start().store().groups.get(groupId);
    }

    private static List<String> members(JSONObject group) {
        // The router group's users as ids, e.g. me and b after makeGroup.
        return group.getJSONArray("users").toJavaList(String.class);
    }

    @Test
    public void aGroupMadeFromFansIsListedAndKnownToBothServers() throws Exception {
        tap(main, R.id.main_tq);
        ((ViewPager) main.findViewById(R.id.tax_group_pager)).setCurrentItem(2);
        idle(100);
        tap(main, R.id.tq_dt_add);
        answer("徒步队");
        MyFansActivity fans = next(MyFansActivity.class);
        // Confirming with nobody ticked only toasts; ticking B and confirming then creates the
        // group.
        tap(fans, R.id.fans_check_confirm);
        assertEquals("请选择更多群组好友", toast());
        assertTrue(pick(fans, nickname("13500000301")));
        tap(fans, R.id.fans_check_confirm);
        assertTrue(eventually(() -> groupNamed("徒步队") != null));
        JSONObject group = groupNamed("徒步队");
        assertEquals(me, group.getString("owner"));
        // Compared as sets, so the order of users is not checked.
        assertEquals(java.util.Set.of(me, b), new java.util.HashSet<>(members(group)));
        String groupId = group.getString("_id");
        // B, online through the Paho client, must receive a message whose content names the new
        // group's id.
        assertTrue(until(() -> received.stream().anyMatch(json -> json.getJSONObject("content") != null
                && groupId.equals(json.getJSONObject("content").getString("groupId")))));
        // The backend record, named after the title, is polled on its own apart from the router's
        // group.
        assertTrue(eventually(() -> backendGroup(groupId) != null));
        assertEquals("徒步队", backendGroup(groupId).getString("name"));
        assertTrue(until(() -> {
            layOut(main);
            return shown(main.getWindow().getDecorView(), "徒步队") != null;
        }));
    }

    @Test
    public void aGroupChatReachesTheMembersAndTheirAnswerShows() throws Exception {
        JSONObject group = makeGroup("读书会");
        String groupId = group.getString("_id");
        TowerChatActivity chat = chatIn(group);
        type(chat, R.id.edit_text, "今晚见");
        tap(chat, R.id.send);
        // B's client must receive the text as a group message.
        assertTrue(until(() -> received.stream().anyMatch(json -> json.getJSONObject("content") != null
                && "今晚见".equals(json.getJSONObject("content").getString("txt"))
                && "group".equals(json.getJSONObject("content").getString("sendType")))));
        // B answers by publishing a group text to /message/im/send, naming itself as both sendUser
        // and frU, with a random msgId.
        JSONObject content = new JSONObject();
        content.put("mode", "mode_im");
        content.put("sendType", "group");
        content.put("msgType", "txt");
        content.put("sendUser", b);
        content.put("groupId", groupId);
        content.put("txt", "好的");
        JSONObject json = new JSONObject();
        json.put("msgId", UUID.randomUUID().toString());
        json.put("frU", b);
        json.put("content", content);
        publish("/message/im/send", json);
        // ObjectBox must then hold two messages under the group's speak_id: mine and B's answer.
        assertTrue(until(() -> ObjectBox.get().boxFor(TowerMessageBean.class).query()
                .equal(TowerMessageBean_.speak_id, groupId, io.objectbox.query.QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().count() == 2));
        assertTrue(until(() -> {
            layOut(chat);
            return shown(chat.getWindow().getDecorView(), "好的") != null;
        }));
    }

    @Test
    public void theOwnerRenamesTheGroupAndAMemberChangeKeepsTheName() throws Exception {
        JSONObject group = makeGroup("旧名字");
        tap(chatIn(group), R.id.group_more);
        // group_more in the chat opens the group info screen.
        TowerGroupInfoActivity info = next(TowerGroupInfoActivity.class);
        tap(info, R.id.group_info_name);
        answer("新名字");
        assertTrue(until(() -> "修改成功".equals(toast())));
        // The rename shows in the info screen's header once the success toast appears.
        assertEquals("新名字", ((TextView) info.findViewById(R.id.group_name)).getText().toString());
        ViewGroup tabs = info.findViewById(R.id.group_users_layout);
        tabs.getChildAt(tabs.getChildCount() - 2).performClick(); // adding a fan next keeps the new name
        // Unlike next, this takes the started intent without checking its class.
        GroupUsersActivity users = start(GroupUsersActivity.class, Ui.nextStarted());
        assertTrue(pick(users, nickname("13500000302")));
        tap(users, R.id.check_confirm);
        assertTrue(until(users::isFinishing));
        // After C is added, the router knows the group only by the new name.
        assertNotNull(groupNamed("新名字"));
        assertNull(groupNamed("旧名字"));
    }

    @Test
    public void theOwnerAddsAFanAndRemovesHimAgain() throws Exception {
        JSONObject group = makeGroup("骑行队");
        String groupId = group.getString("_id");
        tap(chatIn(group), R.id.group_more);
        TowerGroupInfoActivity info = next(TowerGroupInfoActivity.class);
        ViewGroup tabs = info.findViewById(R.id.group_users_layout);
        // The first pass adds C and the second removes C, and both servers are checked after each.
        for (boolean adding : new boolean[]{true, false}) {
            // the owner's two buttons follow the members: add, then remove
            Ui.idle(100);
            tabs.getChildAt(tabs.getChildCount() - (adding ? 2 : 1)).performClick();
            Intent asked = Ui.nextStarted();
            GroupUsersActivity users = start(GroupUsersActivity.class, asked);
            assertEquals(adding ? "添加群员" : "删除群员", ((TextView) users.findViewById(R.id.title)).getText().toString());
            tap(users, R.id.check_confirm);
            // Confirming with nobody picked only toasts and does not finish the screen.
            assertEquals("请选择用户", toast());
            assertTrue(pick(users, nickname("13500000302")));
            tap(users, R.id.check_confirm);
            assertTrue(until(users::isFinishing));
            // The result that GroupUsersActivity set is delivered back to the info screen by hand,
            // with the intent that started it.
            ShadowActivity shadow = Shadows.shadowOf(users);
            Shadows.shadowOf(info).receiveResult(asked, shadow.getResultCode(), shadow.getResultIntent());
            idle(100);
            // The router's membership is checked at once; the backend's userIds is polled.
            assertEquals(adding, members(groupNamed("骑行队")).contains(c));
            assertTrue(eventually(() -> backendGroup(groupId) != null && adding == backendGroup(groupId).getJSONArray("userIds").contains(c)));
        }
    }

    @Test
    public void theOwnerDeletesTheGroup() throws Exception {
        JSONObject group = makeGroup("临时群");
        String groupId = group.getString("_id");
        tap(chatIn(group), R.id.group_more);
        TowerGroupInfoActivity info = next(TowerGroupInfoActivity.class);
        // For the owner, the bottom action carries the dissolve label; the member test sees the
        // leave label instead.
        assertEquals("解散塔圈", ((TextView) info.findViewById(R.id.dissolve_qt_text)).getText().toString());
        // The backend record is awaited first, so its later removal is a real change.
        assertTrue(eventually(() -> backendGroup(groupId) != null));
        tap(info, R.id.dissolve_qt_relative);
        assertTrue(clickText(info.getSupportFragmentManager().findFragmentByTag("circleDialog").getView(), "确定"));
        assertTrue(until(() -> "塔圈已解散".equals(toast())));
        // Dissolving removes the group from the router at once and, when polled, from the backend.
        assertNull(groupNamed("临时群"));
        assertTrue(eventually(() -> backendGroup(groupId) == null));
    }

    @Test
    public void aMemberCannotRenameTheGroupButLeavesIt() throws Exception {
        // B creates the group itself by publishing a createAndSave request on /message/im/group
        // whose users lists only me.
        JSONObject create = new JSONObject();
        JSONObject detail = new JSONObject();
        detail.put("title", "B的群");
        detail.put("users", new JSONArray(java.util.Arrays.asList(me)));
        JSONObject content = new JSONObject();
        content.put("mode", "mode_im");
        content.put("sendType", "group");
        content.put("createAndSave", detail);
        create.put("msgId", "g");
        create.put("content", content);
        publish("/message/im/group", create);
        assertTrue(eventually(() -> groupNamed("B的群") != null));
        // B's app records its group with the circle (/circle/insertGroup) as MyFansActivity does
        JSONObject record = new JSONObject();
        // The record goes straight into the backend Store under the router's id. userIds is copied
        // into an ArrayList, so the leave can remove me from it.
        record.put("groupId", groupNamed("B的群").getString("_id"));
        record.put("name", "B的群");
        record.put("owner", b);
        record.put("userIds", new JSONArray(new ArrayList<Object>(java.util.Arrays.asList(b, me))));
        TestServers.start().store().groups.put(record.getString("groupId"), record);
        tap(chatIn(groupNamed("B的群")), R.id.group_more);
        TowerGroupInfoActivity info = next(TowerGroupInfoActivity.class);
        // As a member, tapping the name only toasts.
        tap(info, R.id.group_info_name);
        assertEquals("您不是群主，无法修改", toast());
        assertEquals("删除并退出群组", ((TextView) info.findViewById(R.id.dissolve_qt_text)).getText().toString());
        tap(info, R.id.dissolve_qt_relative);
        assertTrue(clickText(info.getSupportFragmentManager().findFragmentByTag("circleDialog").getView(), "确定"));
        assertTrue(until(() -> "已退出".equals(toast())));
        // Leaving drops me from the router's group and, when polled, from the record object put
        // into the Store, which leaves [b].
        assertFalse(members(groupNamed("B的群")).contains(me));
        // the circle's record loses me alone
        assertTrue(until(() -> !record.getJSONArray("userIds").contains(me)));
        assertEquals(java.util.Arrays.asList(b), record.getJSONArray("userIds"));
    }
}
