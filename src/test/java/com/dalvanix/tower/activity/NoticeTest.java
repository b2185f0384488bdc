/*
 * Checks the notice screens and the fans list from the receiving user's side. Each test logs in as
 * the receiver and, where needed, creates a post. It then logs in as another user who acts on it,
 * through direct HTTP calls to the backend or the feed's addComment, and logs back in as the
 * receiver. Finally it opens the screen and polls its RecyclerView until the expected rows arrive.
 * BrowseTabsTest.listed gives the texts shown in a list, so the action text and the actor's
 * nickname can be matched. Since logIn overwrites the saved token, the order of logins decides
 * whose token each call carries.
 */
package com.dalvanix.tower.activity;

import static com.dalvanix.tower.activity.BrowseTabsTest.listed;
import static com.dalvanix.tower.activity.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvanix.tower.R;
import com.dalvanix.tower.TestServers;
import com.dalvanix.tower.tools.SPUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.BackendServer;

/** The notices I receive (comments and @, collects, likes on my collections and topics) and my fans. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    @BeforeClass
    public static void servers() throws Exception {
        TestServers.start();
    }

    @Before
    public void fresh() throws Exception {
        TestServers.freshProcess();
        TestServers.bindMqttService();
    }

    /** An image post of userId, as the server holds it. */
    private static String post(String userId) throws Exception {
        // addContent returns the stored post as JSON; only its id is kept.
        return TestServers.start().store().addContent(userId, JSON.parseObject(
                "{\"type\":\"1\",\"fileType\":\"2\",\"details\":\"n\",\"images\":[{\"url\":\"a.png\",\"width\":10,\"height\":10}]}")).getString("id");
    }

    /** A call to the backend as the user of token; body is a form (key, value ...) or, alone, JSON. */
    private static JSONObject call(String method, String path, String token, String... body) throws Exception {
        // With no body the request stays null, for GET-style calls. One string is sent as JSON,
        // and more are read as key, value pairs; for example ("id", x) posts the form id=x. An odd
        // count above one runs past the array's end.
        RequestBody request = null;
        if (body.length == 1) {
            request = RequestBody.create(body[0], MediaType.get("application/json"));
        } else if (body.length > 1) {
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i < body.length; i += 2) form.add(body[i], body[i + 1]);
            request = form.build();
        }
        // The URL is main_url, then "app", then path, so path starts with a slash; for example
        // "/content/collect" becomes main_url + "app/content/collect".
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("tower.main_url") + "app" + path)
                .header("token", token).method(method, request).build()).execute()) {
            JSONObject answer = JSON.parseObject(r.body().string());
            // Checks the code field inside the JSON answer, not the HTTP status; on failure the
            // message shows the whole answer.
            assertEquals(answer.toJSONString(), 200, answer.getIntValue("code"));
            return answer;
        }
    }

    private static String token() {
        // The token of whoever logged in last, since each logIn replaces it.
        return SPUtils.getInstance().getString("token");
    }

    @Test
    public void commentsAndMentionsIReceivedOpenThePost() throws Exception {
        String me = TestServers.logIn("13500001101");
        String id = post(me);
        BackendServer backend = TestServers.start();
        String fan = TestServers.logIn("13500001102");
        // The comment mentions me, so the receiver gets two notices, a comment and an @, hence the
        // count of 2 below.
        backend.feed().addComment(backend.store().user(fan), "c" + id, null, "n1 @me", List.of(me));
        TestServers.logIn("13500001101");
        ReceiveCommentActivity screen = Robolectric.buildActivity(ReceiveCommentActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.receive_comment_recycler);
        assertTrue(until(() -> list.getAdapter().getItemCount() == 2));
        List<String> shown = listed(list);
        assertTrue(shown.toString(), shown.contains("评论了你") && shown.contains("@了你"));
        assertTrue(shown.contains(backend.store().user(fan).nickname));
        Ui.idle(510); // past the double-click guard's window, on Robolectric's clock
        list.getChildAt(0).performClick();
        String[] next = new String[1];
        // A one-element array holds the result, since the lambda can only capture effectively
        // final variables. Once an intent is found it is kept, because each read consumes the
        // queue.
        assertTrue(until(() -> next[0] != null || (next[0] = Ui.nextStartedName()) != null));
        assertEquals(ImageActivity.class.getName(), next[0]);
    }

    @Test
    public void collectsIReceivedShowWhoCollected() throws Exception {
        String me = TestServers.logIn("13500001103");
        String id = post(me);
        String fan = TestServers.logIn("13500001104");
        // token() is now the collector's, since they logged in last.
        call("POST", "/content/collect", token(), "id", id);
        TestServers.logIn("13500001103");
        ReceiveNewAboutActivity screen = Robolectric.buildActivity(ReceiveNewAboutActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.receive_new_recycler);
        assertTrue(until(() -> list.getAdapter().getItemCount() == 1));
        List<String> shown = listed(list);
        assertTrue(shown.toString(), shown.contains("收藏了你的内容") && shown.contains(TestServers.start().store().user(fan).nickname));
    }

    @Test
    public void likesIReceivedOnMyCollectionsAndTopics() throws Exception {
        TestServers.logIn("13500001105");
        String mine = token();
        // The collection call answers with the new id as data itself, while the topic call below
        // nests it in an object.
        String muster = call("POST", "/muster", mine, "{\"title\":\"n3合集\",\"url\":\"m.png\"}").getString("data");
        String topic = call("POST", "/topic", mine, "name", "n3话题").getJSONObject("data").getString("id");
        TestServers.logIn("13500001106");
        call("POST", "/muster/like", token(), "id", muster);
        call("POST", "/topic/like", token(), "id", topic);
        TestServers.logIn("13500001105");
        AcquireZanActivity screen = Robolectric.buildActivity(AcquireZanActivity.class).setup().get();
        androidx.viewpager.widget.ViewPager pager = screen.findViewById(R.id.zan_pager);
        // Moves the pager, then idles 300 ms so the pages holding the collection and topic lists
        // have views to search.
        pager.setCurrentItem(2);
        Ui.idle(300);
        RecyclerView musters = null, topics = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.dalvanix.tower.fragment.DZanCpFragment) musters = f.getView().findViewById(R.id.d_zan_recycler);
            if (f instanceof com.dalvanix.tower.fragment.DZanTopicFragment) topics = f.getView().findViewById(R.id.d_zan_recycler);
        }
        // The lists are copied to final locals so the polling lambdas can capture them.
        RecyclerView m = musters, t = topics;
        assertTrue(until(() -> listed(m).contains("n3合集")));
        assertTrue(until(() -> listed(t).contains("n3话题")));
    }

    @Test
    public void myFansListTheFanAndOpenTheirPage() throws Exception {
        String me = TestServers.logIn("13500001107");
        String fan = TestServers.logIn("13500001108");
        call("POST", "/user/follow", token(), "id", me);
        TestServers.logIn("13500001107");
        MyFansActivity screen = Robolectric.buildActivity(MyFansActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.fans_recycler);
        assertTrue(until(() -> list.getAdapter().getItemCount() == 1));
        assertTrue(listed(list).contains(TestServers.start().store().user(fan).nickname));
        Ui.idle(510); // past the double-click guard's window, on Robolectric's clock
        list.getChildAt(0).performClick();
        android.content.Intent[] next = new android.content.Intent[1];
        // Same holder pattern as in the comments test, but the whole intent is kept so its extra
        // can be read.
        assertTrue(until(() -> next[0] != null || (next[0] = Ui.nextStarted()) != null));
        assertEquals(UserInfoActivity.class.getName(), next[0].getComponent().getClassName());
        // The opened page was given the fan's profile as user_info JSON, with the fan's id.
        assertEquals(fan, JSON.parseObject(next[0].getStringExtra("user_info")).getString("id"));
    }

    @Test
    public void likesIReceivedShowWhoLiked() throws Exception {
        String me = TestServers.logIn("13500001109");
        String id = post(me);
        String fan = TestServers.logIn("13500001110");
        call("POST", "/content/like", token(), "id", id);
        TestServers.logIn("13500001109");
        ReceiveZanActivity screen = Robolectric.buildActivity(ReceiveZanActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.receive_zan_recycler);
        // Only one like was made, so exactly one row is expected, naming the user who liked.
        assertTrue(until(() -> list.getAdapter().getItemCount() == 1));
        assertTrue(listed(list).contains(TestServers.start().store().user(fan).nickname));
    }
}
