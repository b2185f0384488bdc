/*
 * Checks what each of the main screen's tabs lists. Tests seed content into the backend store, and
 * follows through its HTTP API, then start MainActivity and poll laid-out lists for the expected
 * text. The texts and listed helpers are shared with BrowseListsTest. Two helpers reach private
 * fields by reflection: client() swaps OkHttpUtils' shared client to simulate having no network,
 * and lastClick() reads MyUtils's lastClickTime to report what the double-click guard saw.
 */
package com.dalvanix.tower.activity;

import static com.dalvanix.tower.activity.Ui.idle;
import static com.dalvanix.tower.activity.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvanix.tower.R;
import com.dalvanix.tower.TestServers;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What the main screen's four tabs list: the show's feed and talents, the store, the circle, my page. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTabsTest {
    /**
     * The activity built by the latest start(); a test that calls start() twice gets a new one
     * each time.
     */
    private MainActivity main;

    @BeforeClass
    public static void servers() throws Exception {
        TestServers.start();
    }

    @Before
    public void open() throws Exception {
        TestServers.freshProcess();
        TestServers.bindMqttService();
    }

    private void start() {
        // Lets the new screen's first requests run before a test taps or reads anything.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(600);
    }

    /** Adds a text content of userId with details, in talent category 1. */
    static JSONObject post(String userId, String details) throws Exception {
        // fluentPut adds details to the parsed template and returns that same object, which is
        // then stored as userId's content.
        return TestServers.start().store().addContent(userId, JSON.parseObject(
                "{type:'1',fileType:'2',images:[{url:'a.png',width:'9',height:'9'}],topics:[],set:{classifys:['1']}}").fluentPut("details", details));
    }

    /** The texts of every TextView under view. */
    static List<String> texts(View view) {
        // Depth-first in child order, with a view's own text before its children's; duplicates and
        // empty strings are kept.
        List<String> all = new ArrayList<>();
        if (view instanceof TextView) all.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all;
    }

    /** The texts a list shows once laid out. */
    static List<String> listed(RecyclerView list) {
        // A 4000-pixel height makes far more rows bind than row()'s 800, so longer lists can be
        // searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return texts(list);
    }

    private static boolean shows(View view, String text) {
        // Substring match, so a prefix such as a label before a name still counts.
        for (String t : texts(view)) if (t.contains(text)) return true;
        return false;
    }

    private static boolean lists(RecyclerView list, String text) {
        // Relaid out on every poll, since newly arrived adapter data gets row views only after a
        // layout.
        listed(list);
        return shows(list, text);
    }

    /** Follows id as token's user, through the backend. */
    private static void follow(String token, String id) throws Exception {
        okhttp3.Request request = new okhttp3.Request.Builder().url(System.getProperty("tower.main_url") + "app/user/follow")
                .header("token", token).post(new okhttp3.FormBody.Builder().add("id", id).build()).build();
        // The response is closed without being checked; later assertions show whether the follow
        // took.
        new okhttp3.OkHttpClient().newCall(request).execute().close();
    }

    /** When the double-click guard (MyUtils.isFastDoubleClick) last let a tap through. */
    private static long lastClick() throws Exception {
        java.lang.reflect.Field last = com.dalvanix.tower.tools.MyUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The field is static, so it is read with a null instance.
        return last.getLong(null);
    }

    /** Sets the app's HTTP client (returning the one it had): offline() fails every request, as with no network. */
    private static okhttp3.OkHttpClient client(okhttp3.OkHttpClient client) throws Exception {
        java.lang.reflect.Field field = OkHttpUtils.class.getDeclaredField("mOkHttpClient");
        field.setAccessible(true);
        okhttp3.OkHttpClient old = (okhttp3.OkHttpClient) field.get(OkHttpUtils.getInstance());
        // The caller must restore the returned client, as the offline test does in finally, or
        // later requests in the same run also fail.
        field.set(OkHttpUtils.getInstance(), client);
        return old;
    }

    private static okhttp3.OkHttpClient offline() {
        // The interceptor throws before any connection is attempted, so every request fails with
        // an IOException.
        return new okhttp3.OkHttpClient.Builder().addInterceptor(chain -> {
            throw new java.io.IOException("offline");
        }).build();
    }

    @Test
    public void showTabListsTheFeedAndShowsItsFirstPageFromTheCacheOffline() throws Exception {
        String me = TestServers.logIn("13700000100");
        post(me, "b1 feed item");
        // the same user as last time: MainActivity wipes ObjectBox when another user signs in
        com.dalvanix.tower.tools.SPUtils.getInstance().put("lastUserId", me);
        start();
        assertTrue(until(() -> lists(main.findViewById(R.id.xj_rec_recyclerv), "b1 feed item")));
        okhttp3.OkHttpClient online = client(offline());
        try {
            start();
            // The second start is offline and no polling is done, so the item must already be
            // there, from the first start's cache.
            assertTrue(lists(main.findViewById(R.id.xj_rec_recyclerv), "b1 feed item"));
            // The failed refresh still reports the network error by toast.
            assertTrue(until(() -> "网络异常".equals(Ui.toast())));
        } finally {
            client(online);
        }
    }

    @Test
    public void talentsListACategorysRankingAndTakeAReward() throws Exception {
        String talent = TestServers.logIn("13700000101");
        post(talent, "b1 talent item");
        String name = TestServers.start().store().user(talent).nickname;
        TestServers.logIn("13700000102");
        start();
        Ui.tap(main, R.id.xc_daren);
        // The category tabs appear first, and then the seeded talent's name in the ranking.
        assertTrue(until(() -> shows(main.findViewById(R.id.daren_sliding), "美食")));
        assertTrue(until(() -> lists(main.findViewById(R.id.xj_expert_recyclerv), name)));
        // reward whoever is first in category 1
        Ui.tap(main, R.id.daren_ds_one);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.input_edit)).setText("5");
        dialog.findViewById(R.id.input_confirm).performClick();
        assertTrue(until(() -> "打赏成功".equals(Ui.toast())));
    }

    @Test
    public void rewardOfNothingIsRefused() throws Exception {
        post(TestServers.logIn("13500001141"), "n8 talent item");
        TestServers.logIn("13500001142");
        start();
        Ui.tap(main, R.id.xc_daren);
        TextView first = main.findViewById(R.id.daren_name_one);
        // Waits until the first ranked name is filled in and is not the placeholder text, so the
        // reward targets a real talent.
        assertTrue(until(() -> first.length() > 0 && !"待晋级".contentEquals(first.getText())));
        Ui.tap(main, R.id.daren_ds_one);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.input_edit)).setText("0");
        dialog.findViewById(R.id.input_confirm).performClick();
        // An amount of 0 is refused with a toast.
        assertTrue(until(() -> "打赏金额无效".equals(Ui.toast())));
    }

    @Test
    public void serviceTabListsGoodsByRecommendationTopicAndSearch() throws Exception {
        String me = TestServers.logIn("13700000103");
        TestServers.start().store().addContent(me, JSON.parseObject(
                "{type:'3',fileType:'2',images:[{url:'a.png',width:'9',height:'9'}],topics:['3'],set:{classifys:['1']},details:'b1 service'}"));
        start();
        Ui.tap(main, R.id.main_fw);
        RecyclerView recommend = main.findViewById(R.id.goods_recyclerv);
        // The recommendation page lists category names.
        assertTrue(until(() -> lists(recommend, "美食")));
        androidx.viewpager.widget.ViewPager pager = main.findViewById(R.id.store_viewpager);
        pager.setCurrentItem(2);
        idle(300);
        // The fragment at page 2 holds the seeded service item.
        Fragment service = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        RecyclerView goods = service.getView().findViewById(R.id.goods_recyclerv);
        assertTrue(until(() -> lists(goods, "b1 service")));
        service.getView().findViewById(R.id.select_topic_relative).performClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView topics = popup.getContentView().findViewById(R.id.popup_recycler);
        assertTrue(until(() -> lists(topics, "服务")));
        // Taps the row at the position where the topic's text appears among the collected texts.
        topics.getChildAt(texts(topics).indexOf("服务")).performClick();
        assertTrue(until(() -> lists(goods, "b1 service")));
        // After the topic is picked, the list still shows the item and the header names the topic.
        assertEquals("服务", ((TextView) service.getView().findViewById(R.id.topic_name)).getText().toString());

        Ui.tap(main, R.id.fuwu_search);
        FuWuSearchActivity search = Ui.open(FuWuSearchActivity.class);
        Ui.type(search, R.id.et_search, "b1 serv");
        ((TextView) search.findViewById(R.id.et_search)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertTrue(until(() -> lists(search.findViewById(R.id.fuwu_recycler), "b1 service")));
    }

    @Test
    public void circleTabListsFriendsPostsAndFriends() throws Exception {
        String friend = TestServers.logIn("13700000104");
        // The friend's token is saved before the next login replaces the stored one.
        String friendToken = com.dalvanix.tower.tools.SPUtils.getInstance().getString("token");
        post(friend, "b1 friend post");
        String name = TestServers.start().store().user(friend).nickname;
        String me = TestServers.logIn("13700000105");
        follow(com.dalvanix.tower.tools.SPUtils.getInstance().getString("token"), friend);
        // Each user follows the other, so the friend appears in the circle lists.
        follow(friendToken, me);
        start();
        Ui.tap(main, R.id.main_tq);
        assertTrue(until(() -> lists(main.findViewById(R.id.fragment_taquan_recycler), "b1 friend post")));
        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.tax_group_pager)).setCurrentItem(3);
        idle(300);
        assertTrue(until(() -> lists(main.findViewById(R.id.tq_friend_recycler), name)));
    }

    @Test
    public void meTabShowsMyProfileAndPostsAndOpensEditing() throws Exception {
        String me = TestServers.logIn("13700000106");
        post(me, "b1 my post");
        String txId = TestServers.start().store().user(me).txId;
        start();
        Ui.tap(main, R.id.main_dd);
        RecyclerView page = main.findViewById(R.id.dd_recycler);
        assertTrue(until(() -> lists(page, "b1 my post")));
        // The profile header shows the backend-assigned txId behind a fixed prefix.
        assertTrue(until(() -> lists(page, "塔兮ID：" + txId)));
        // the header that shows my profile (a header bound before my profile came has no listeners yet)
        View header = null;
        // Keeps the last child whose texts include the profile line, which is the header bound
        // after the profile arrived.
        for (int i = 0; i < page.getChildCount(); i++) {
            if (texts(page.getChildAt(i)).contains("塔兮ID：" + txId)) header = page.getChildAt(i);
        }
        // past the double-click guard's window (MyUtils.isFastDoubleClick), on the wall clock and Robolectric's
        Thread.sleep(510);
        idle(510);
        // Recorded so the failure message below can show how far the guard's timestamp moved
        // during the click.
        long before = lastClick();
        boolean clicked = header.findViewById(R.id.dd_edit_info).performClick();
        // what the guards saw, should this fail again in the whole suite (it has, now and then)
        assertEquals("clicked=" + clicked + " token=" + com.dalvanix.tower.tools.SPUtils.getInstance().getString("token")
                        + " guard moved " + (lastClick() - before) + " ms (0: taken for a double click)",
                CompileInfoActivity.class.getName(), Ui.nextStartedName());
    }
}
