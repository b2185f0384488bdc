/*
 * Exercises the search screens and the list screens reached from settings and my page (blacklist,
 * feedback, fans, likes, follows, collections, labels, the QR card) against the local backend.
 * Each test seeds data either straight into the backend's store and feed, or through the app's
 * HTTP endpoints with post(). It then builds the activity with Robolectric and polls with Ui.until
 * while asynchronous replies fill the views. RecyclerViews are measured and laid out by row()
 * before their children are read. The label tests read the server's state back with direct GET
 * requests to confirm the app's changes arrived.
 */
package com.dalvanix.tower.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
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
import okhttp3.Response;

/** Search results and the settings lists (blacklist, feedback) against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class BrowseListsTest {
    @BeforeClass
    public static void servers() throws Exception {
        TestServers.start();
    }

    @Before
    public void fresh() throws Exception {
        // No store is kept between tests; each test fetches it from TestServers.start() where it
        // needs one.
        TestServers.freshProcess();
        TestServers.bindMqttService();
    }

    /**
     * RecyclerView creates its row views only during layout, so it is forced to a 480 by 800
     * layout before the i-th child is taken. The index counts laid-out children, so a row beyond
     * what fits in 800 pixels, or beyond the adapter's items, gives null.
     */
    private static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(i);
    }

    @Test
    public void contentSearchShowsTheMatchingPost() throws Exception {
        String me = TestServers.logIn("13700000301");
        // The content goes straight into the backend as user me, so the query below has exactly
        // one match.
        TestServers.start().store().addContent(me, JSON.parseObject(
                "{\"type\":\"1\",\"fileType\":\"2\",\"details\":\"紫藤花开browse3\",\"images\":[{\"url\":\"\"}]}"));
        ContentSearchActivity search = Robolectric.buildActivity(ContentSearchActivity.class).setup().get();
        // Lets the screen's startup requests finish before a query is typed.
        Ui.idle(300);
        EditText box = search.findViewById(R.id.content_et_search);
        box.setText("紫藤");
        // Runs the search the way the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.search_content_recycler);
        assertTrue(Ui.until(() -> results.getAdapter().getItemCount() == 1));
        assertEquals("紫藤花开browse3", ((TextView) row(results, 0).findViewById(R.id.search_content_describe)).getText().toString());
    }

    @Test
    public void searchFindsExpertsAndTopics() throws Exception {
        String me = TestServers.logIn("13500001152");
        stubserver.BackendServer backend = TestServers.start();
        // The nickname is set on the store's user record so the expert search can match it; the
        // topic is added under the same user.
        backend.store().user(me).nickname = "n9搜人";
        backend.feed().addTopic("n9搜题", null, me);
        ContentSearchActivity search = Robolectric.buildActivity(ContentSearchActivity.class).setup().get();
        Ui.idle(300);
        EditText box = search.findViewById(R.id.content_et_search);
        box.setText("n9搜");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView topics = search.findViewById(R.id.search_topic_recycler);
        assertTrue(Ui.until(() -> BrowseTabsTest.listed(topics).contains("n9搜题")));
        ((androidx.viewpager.widget.ViewPager) search.findViewById(R.id.content_search_pager)).setCurrentItem(2);
        Ui.idle(300);
        // The expert list is looked up afresh inside the lambda because the page may not exist
        // before it is shown.
        assertTrue(Ui.until(() -> BrowseTabsTest.listed(search.findViewById(R.id.search_expert_recycler)).contains("n9搜人")));
    }

    @Test
    public void searchWithNoMatchEmptiesTheResults() throws Exception {
        String me = TestServers.logIn("13500001140");
        TestServers.start().store().addContent(me, JSON.parseObject(
                "{\"type\":\"1\",\"fileType\":\"2\",\"details\":\"n8紫薇\",\"images\":[{\"url\":\"\"}]}"));
        ContentSearchActivity search = Robolectric.buildActivity(ContentSearchActivity.class).setup().get();
        Ui.idle(300);
        EditText box = search.findViewById(R.id.content_et_search);
        RecyclerView results = search.findViewById(R.id.search_content_recycler);
        box.setText("n8紫薇");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Reaching one result first shows that the later count of zero means the list was emptied,
        // not that it was never filled.
        assertTrue(Ui.until(() -> results.getAdapter().getItemCount() == 1));
        box.setText("n8无此物");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Ui.until(() -> results.getAdapter().getItemCount() == 0));
    }

    @Test
    public void blankSearchIsIgnored() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        io.objectbox.Box<com.dalvanix.tower.bean.HistorySearchBean> history =
                com.dalvanix.tower.tools.ObjectBox.get().boxFor(com.dalvanix.tower.bean.HistorySearchBean.class);
        // The history count is recorded before the search so the test holds whatever earlier tests
        // left in the box.
        long kept = history.count();
        EditText box = search.findViewById(R.id.et_search);
        // The box is empty, so this is a blank query.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Ui.idle(300);
        assertEquals(kept, history.count());
        // The selection fragment still filling the frame means no results fragment replaced it.
        assertTrue(search.getSupportFragmentManager().findFragmentById(R.id.search_frame) instanceof com.dalvanix.tower.fragment.SearchSelectFragment);
    }

    @Test
    public void searchHistoryIsKeptAndCleared() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.et_search);
        box.setText("browse3词");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Ui.idle(300);
        // After this tap the history section is visible again, with the saved query as its first
        // label.
        Ui.tap(search, R.id.search_delete_et);
        Ui.idle(300);
        android.view.ViewGroup labels = search.findViewById(R.id.history_label);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_record_linear).getVisibility());
        assertEquals("browse3词", ((TextView) labels.getChildAt(0)).getText().toString());
        Ui.tap(search, R.id.search_history_delete);
        assertEquals(View.GONE, search.findViewById(R.id.search_record_linear).getVisibility());
        // Deleting the history both hides the section and empties the HistorySearchBean box.
        assertEquals(0, com.dalvanix.tower.tools.ObjectBox.get().boxFor(com.dalvanix.tower.bean.HistorySearchBean.class).count());
    }

    @Test
    public void blacklistShowsTheBlockedUserAndUnblocks() throws Exception {
        // The other user logs in first so it exists; the second login's token is the one post()
        // sends, so the current user blocks the other.
        String other = TestServers.logIn("13700000303");
        TestServers.logIn("13700000302");
        post("/user/addBlacklist", "aimId", other);
        BlackListActivity screen = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.black_list_recycler);
        assertTrue(Ui.until(() -> list.getAdapter().getItemCount() == 1));
        // The expected name comes from the store because the backend assigns nicknames.
        String name = TestServers.start().store().user(other).nickname;
        assertEquals(name, ((TextView) row(list, 0).findViewById(R.id.black_name)).getText().toString());
        // Waits out the app's double-click guard window on the wall clock so the row click is not
        // dropped.
        Thread.sleep(510);
        row(list, 0).performClick();
        Ui.idle(300);
        // The dialog is taken as the last fragment in the manager, the one the row click added.
        Fragment dialog = screen.getSupportFragmentManager().getFragments().get(screen.getSupportFragmentManager().getFragments().size() - 1);
        ListView items = find(((DialogFragment) dialog).getDialog().getWindow().getDecorView(), ListView.class);
        // The list emptying afterwards is what shows that the choice at position 1 removed the
        // block.
        items.performItemClick(items.getChildAt(1), 1, 1);
        assertTrue(Ui.until(() -> list.getAdapter().getItemCount() == 0));
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        TestServers.logIn("13700000304");
        CoupleBackInfoActivity screen = Robolectric.buildActivity(CoupleBackInfoActivity.class).setup().get();
        Ui.tap(screen, R.id.commit);
        // An empty opinion is refused before anything is sent.
        assertEquals("请输入您的意见", Ui.toast());
        Ui.type(screen, R.id.et_code, "browse3 的意见");
        Ui.tap(screen, R.id.commit);
        stubserver.Feed feed = TestServers.start().feed();
        // The typed text must show up in the backend feed's reports.
        assertTrue(Ui.until(() -> feed.reports().toString().contains("browse3 的意见")));
        assertTrue(Ui.until(screen::isFinishing));
    }

    /** The logged-in user's POST, as the app sends it. */
    private static void post(String path, String key, String value) throws Exception {
        // The URL is tower.main_url plus app plus path, so path must begin with a slash; a type
        // field of 1 is always added. The token is whichever user logged in last, and the
        // assertion only checks that the reply text contains 200.
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(System.getProperty("tower.main_url") + "app" + path)
                .header("token", SPUtils.getInstance().getString("token"))
                .post(new FormBody.Builder().add(key, value).add("type", "1").build()).build()).execute()) {
            assertTrue(r.body().string().contains("200"));
        }
    }

    @Test
    public void newFanRaisesTheMainBadgeAndShowsInNotices() throws Exception {
        String me = TestServers.logIn("13700000305");
        TestServers.logIn("13700000306");
        // The last login, 306, follows 305, and then 305 logs back in to see the new fan.
        post("/user/follow", "id", me);
        String fan = TestServers.start().store().userByPhone("13700000306").nickname;
        TestServers.logIn("13700000305");
        // The main screen keeps the unread counts its badge and the circle tab show.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The new-fan count that the main screen stores under follow must reach exactly 1.
        assertTrue(Ui.until(() -> SPUtils.getInstance().getInt("follow", 0) == 1));
        ReceiveFansActivity notices = Robolectric.buildActivity(ReceiveFansActivity.class).setup().get();
        RecyclerView list = notices.findViewById(R.id.receive_fans_recycler);
        assertTrue(Ui.until(() -> list.getAdapter().getItemCount() == 1));
        assertEquals(fan, ((TextView) row(list, 0).findViewById(R.id.receive_fans_name)).getText().toString());
    }

    @Test
    public void likesIReceivedShowMyLikedPost() throws Exception {
        String fan = TestServers.logIn("13700000314");
        String me = TestServers.logIn("13700000313");
        stubserver.BackendServer backend = TestServers.start();
        String id = backend.store().addContent(me, JSON.parseObject(
                "{\"type\":\"1\",\"fileType\":\"2\",\"details\":\"被赞的browse3\",\"images\":[{\"url\":\"\"}]}")).getString("id");
        // The like is recorded straight in the backend's feed, with no request from the app.
        backend.feed().likeContent(backend.store().user(fan), id);
        AcquireZanActivity screen = Robolectric.buildActivity(AcquireZanActivity.class).setup().get();
        Ui.idle(300);
        Fragment contents = null;
        // The screen hosts several fragments; the loop keeps the last DZanCtFragment, and with
        // none, contents stays null and the next line throws.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.dalvanix.tower.fragment.DZanCtFragment) contents = f;
        }
        RecyclerView list = contents.getView().findViewById(R.id.d_zan_recycler);
        assertTrue(Ui.until(() -> list.getAdapter().getItemCount() == 1));
        assertEquals("被赞的browse3", ((TextView) row(list, 0).findViewById(R.id.zan_text)).getText().toString());
    }

    @Test
    public void myFollowsListTheUserIFollow() throws Exception {
        String other = TestServers.logIn("13700000308");
        TestServers.logIn("13700000307");
        post("/user/follow", "id", other);
        MyAttentionActivity screen = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.attention_recycler);
        assertTrue(Ui.until(() -> list.getAdapter().getItemCount() == 1));
        assertEquals(TestServers.start().store().user(other).nickname,
                ((TextView) row(list, 0).findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void scanningMyCardOpensMyPage() throws Exception {
        String me = TestServers.logIn("13700000309");
        String card;
        // The card text is whatever the backend's createQRCode reply holds in data.
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(System.getProperty("tower.main_url") + "app/user/createQRCode")
                .header("token", SPUtils.getInstance().getString("token")).build()).execute()) {
            card = JSON.parseObject(r.body().string()).getString("data");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.idle(600);
        Ui.tap(main, R.id.dd_sao);
        // The tap starts the scanner, and its Intent is taken so that results can be delivered
        // against it.
        android.content.Intent scan = Ui.nextStarted();
        // Delivers a scan result straight to the main screen without running the scanner; text the
        // app does not recognise comes back as a toast that quotes it.
        org.robolectric.Shadows.shadowOf(main).receiveResult(scan, android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("codedContent", "tower://card"));
        assertEquals("无效内容 ：tower://card", Ui.toast());
        org.robolectric.Shadows.shadowOf(main).receiveResult(scan, android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("codedContent", card));
        android.content.Intent[] next = new android.content.Intent[1];
        // A one-element array lets the lambda keep the first started Intent; once it is set, the
        // left side of || stops later polls from replacing it with null.
        assertTrue(Ui.until(() -> next[0] != null || (next[0] = Ui.nextStarted()) != null));
        assertEquals(UserInfoActivity.class.getName(), next[0].getComponent().getClassName());
        // The opened page must belong to the user whose card was scanned.
        assertEquals(me, JSON.parseObject(next[0].getStringExtra("user_info")).getString("id"));
    }

    @Test
    public void pickedPersonalLabelIsBound() throws Exception {
        TestServers.logIn("13700000311");
        PersonLabelActivity screen = Robolectric.buildActivity(PersonLabelActivity.class).setup().get();
        android.view.ViewGroup more = screen.findViewById(R.id.person_select_more);
        android.view.ViewGroup yet = screen.findViewById(R.id.person_select_yet);
        // Waits until the server's labels have been added as children.
        assertTrue(Ui.until(() -> more.getChildCount() > 0));
        String name = ((TextView) more.getChildAt(0)).getText().toString();
        more.getChildAt(0).performClick();
        Ui.idle(300);
        assertEquals(name, ((TextView) yet.getChildAt(0).findViewById(R.id.label_text)).getText().toString());
        String[] label = new String[1];
        // Polls GET /label until its sign array contains the picked name; an IOException becomes
        // an AssertionError because the lambda cannot throw checked exceptions.
        assertTrue(Ui.until(() -> {
            try (Response r = new OkHttpClient().newCall(new Request.Builder()
                    .url(System.getProperty("tower.main_url") + "app/label")
                    .header("token", SPUtils.getInstance().getString("token")).build()).execute()) {
                label[0] = r.body().string();
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            return JSON.parseObject(label[0]).getJSONObject("data").getJSONArray("sign").toString().contains(name);
        }));
    }

    /** My info's interest labels: the server's labels shown, one picked and one added reach the server. */
    @Test
    public void interestLabelsArePickedAndAdded() throws Exception {
        TestServers.logIn("13500001120");
        InterestLabelActivity screen = openInterestLabels();
        android.view.ViewGroup more = screen.findViewById(R.id.person_select_more);
        android.view.ViewGroup custom = screen.findViewById(R.id.person_select_custom);
        String name = ((TextView) more.getChildAt(0)).getText().toString();
        more.getChildAt(0).performClick();
        // The pick must reach the server's sign list.
        assertTrue(Ui.until(() -> interests().getJSONArray("sign").toString().contains(name)));
        // The last child of the custom group opens the input dialog that the next line takes.
        custom.getChildAt(custom.getChildCount() - 1).performClick();
        android.app.Dialog input = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.input_edit)).setText("n4自定");
        input.findViewById(R.id.input_confirm).performClick();
        assertTrue(Ui.until(() -> BrowseTabsTest.texts(custom).contains("n4自定")));
        // The added label must also reach the server's own list, my.
        assertTrue(interests().getJSONArray("my").toString().contains("n4自定"));
    }

    @Test
    public void noMoreThanThreeInterestLabels() throws Exception {
        TestServers.logIn("13500001121");
        InterestLabelActivity screen = openInterestLabels();
        android.view.ViewGroup more = screen.findViewById(R.id.person_select_more);
        // Picks four labels in a row; the fourth is refused with a toast.
        for (int i = 0; i < 4; i++) more.getChildAt(i).performClick();
        assertEquals("最多只能添加三个标签", Ui.toast());
        // Both the server and the picked-label group must end at three labels.
        assertTrue(Ui.until(() -> interests().getJSONArray("sign").size() == 3));
        assertEquals(3, ((android.view.ViewGroup) screen.findViewById(R.id.person_select_yet)).getChildCount());
    }

    /** InterestLabelActivity as my info's edit screen opens it. */
    private static InterestLabelActivity openInterestLabels() throws Exception {
        // Opens my info's edit screen and taps its interest entry.
        CompileInfoActivity info = Robolectric.buildActivity(CompileInfoActivity.class).setup().get();
        Ui.tap(info, R.id.compile_interest_label);
        // peekNextStartedActivity leaves the started Intent in the queue, so Ui.open can still
        // take it.
        assertTrue(Ui.until(() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        return Ui.open(InterestLabelActivity.class);
    }

    /** GET /interest as the logged-in user: {sign, sys, my}. */
    private static com.alibaba.fastjson.JSONObject interests() {
        // Wraps IOException in AssertionError so callers can use it inside until lambdas.
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(System.getProperty("tower.main_url") + "app/interest")
                .header("token", SPUtils.getInstance().getString("token")).build()).execute()) {
            return JSON.parseObject(r.body().string()).getJSONObject("data");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void myCollectionsShowTheCollectedPost() throws Exception {
        String me = TestServers.logIn("13700000312");
        stubserver.BackendServer backend = TestServers.start();
        String id = backend.store().addContent(me, JSON.parseObject(
                "{\"type\":\"1\",\"fileType\":\"2\",\"details\":\"收藏的browse3\",\"images\":[{\"url\":\"\"}]}")).getString("id");
        // The collection is recorded straight in the backend's feed.
        backend.feed().collectContent(backend.store().user(me), id);
        CollectActivity screen = Robolectric.buildActivity(CollectActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.collect_recycler);
        assertTrue(Ui.until(() -> list.getAdapter().getItemCount() == 1));
        assertEquals("收藏的browse3", ((TextView) row(list, 0).findViewById(R.id.collect_text)).getText().toString());
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return (T) root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
