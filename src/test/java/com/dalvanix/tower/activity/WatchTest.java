/*
 * Drives the screens for watching posts (image pager, video pager, player, topic page, user page,
 * image preview and share sheet) under Robolectric against the test servers. Posts are seeded
 * straight into the stub Store with post and video, then read back through the backend with get,
 * so each screen's intent carries the post as the backend returns it. The tests tap through the
 * screens and poll with until for what the backend records: likes, collections, follows, comments
 * and saved files. layOut gives list rows real child views to click, and surface hands a player
 * its drawing surface by hand. saveServed backs every save test: it serves random bytes from the
 * Store and waits for exactly one new file with those bytes in the download folder.
 */
package com.dalvanix.tower.activity;

import static com.dalvanix.tower.activity.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvanix.tower.R;
import com.dalvanix.tower.TestServers;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.widget.CommentDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Watching posts and acting on them: the image pager, like/collect/follow, a topic's page, share. */
@RunWith(RobolectricTestRunner.class)
public class WatchTest {
    /**
     * Starts the servers once; the helpers reach the same servers through start().
     */
    @BeforeClass
    public static void servers() throws Exception {
        TestServers.start();
    }

    @Before
    public void freshApp() throws Exception {
        // Before each test: app state is reset and the message service is bound again.
        TestServers.freshProcess();
        TestServers.bindMqttService();
        // The ijkplayer stand-in plays through Android's MediaPlayer: Robolectric's needs to know each clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** An image post of userId in topic "4", as the server holds it. */
    private static String post(String userId) throws Exception {
        // Seeds the post directly into the Store, so it exists without the publish screens;
        // returns the new content id.
        return TestServers.start().store().addContent(userId, JSON.parseObject(
                "{\"type\":\"1\",\"fileType\":\"2\",\"details\":\"p\",\"topics\":[\"4\"],\"images\":[{\"url\":\"a.png\",\"width\":10,\"height\":10}]}")).getString("id");
    }

    /** A video post of userId in topic "2", of type ("3": a service, which has a QR share). */
    private static String video(String userId, String type) throws Exception {
        // type and the video size go into the JSON as strings; the full-screen test expects
        // video_w to be the "720" set here.
        return TestServers.start().store().addContent(userId, JSON.parseObject(
                "{\"type\":\"" + type + "\",\"fileType\":\"1\",\"details\":\"v\",\"topics\":[\"2\"],\"video\":{\"url\":\"v.mp4\",\"furl\":\"f.png\",\"width\":\"720\",\"height\":\"1280\"}}")).getString("id");
    }

    /** GET of the backend's path as the logged-in user sees it. */
    private static JSONObject get(String path) throws Exception {
        // Sends the token SPUtils holds, so the answer is what the user logged in last sees; only
        // the data object is returned.
        Request request = new Request.Builder().url(System.getProperty("tower.main_url") + "app" + path)
                .header("token", SPUtils.getInstance().getString("token")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JSON.parseObject(response.body().string()).getJSONObject("data");
        }
    }

    private static ImageActivity openImage(String id, int type) throws Exception {
        // The intent carries the post as the backend returns it. With type 4 the pager pages on
        // through topic 4; the idle lets the screen's first requests start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)
                .putExtra("image_info", get("/content/" + id).toJSONString()).putExtra("type", type).putExtra("topicId", "4");
        ImageActivity image = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        idle(300);
        return image;
    }

    @Test
    public void imagePagerPagesOnThroughTheTopic() throws Exception {
        String author = TestServers.logIn("13700000200");
        post(author);
        post(author);
        // Page size 100 takes in every post in the topic, so the expected count is whatever the
        // server holds, not just the two posts added here.
        JSONArray topic = get("/topic/page?id=4&pageNum=1&pageSize=100").getJSONArray("contents");
        ImageActivity image = openImage(topic.getJSONObject(0).getString("id"), 4);
        ViewPager pager = image.findViewById(R.id.image_viewpager);
        // One pager page for each post in the topic.
        assertTrue(until(() -> pager.getAdapter().getCount() == topic.size()));
    }

    /** The topic's page opens its first video in PlayerActivity, which pages on through the topic. */
    @Test
    public void playerPagesOnThroughTheTopic() throws Exception {
        String author = TestServers.logIn("13700000240");
        video(author, "1");
        video(author, "1");
        // The expected row count comes from the server for the same reason: topic 2 may hold more
        // than the two videos added here.
        int all = get("/topic/page?id=2&pageNum=1&pageSize=100").getJSONArray("contents").size();
        TopicVideoActivity topic = Robolectric.buildActivity(TopicVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicVideoActivity.class).putExtra("topicId", "2")).setup().get();
        RecyclerView list = topic.findViewById(R.id.topic_video_recycler);
        assertTrue(until(() -> list.getAdapter().getItemCount() == all));
        // Lays the screen out so the recycler has a child view to click.
        layOut(topic.getWindow().getDecorView());
        list.getChildAt(0).performClick();
        // Waits until the row's tap has started the next screen before open reads that intent.
        assertTrue(until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        PlayerActivity player = open(PlayerActivity.class);
        RecyclerView pages = player.findViewById(R.id.player_recycler);
        assertTrue(until(() -> pages.getAdapter().getItemCount() == all));
    }

    /** A recommended video opened as the show tab opens it (type 1): VideoActivity pages on through /content/page. */
    @Test
    public void videoPagerPagesOnThroughTheRecommended() throws Exception {
        String author = TestServers.logIn("13700000250");
        video(author, "1");
        video(author, "1");
        // The id of the first recommended post; with type 1 VideoActivity must load more pages
        // from /content/page, so the page count grows past one.
        String id = get("/content/page?pageNum=1&pageSize=1").getJSONArray("contents").getJSONObject(0).getString("id");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("video_info", get("/content/" + id).toJSONString()).putExtra("type", 1);
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        ViewPager pager = video.findViewById(R.id.video_page);
        assertTrue(until(() -> pager.getAdapter().getCount() > 1));
    }

    /** A user page's background image opens in the image preview, which a tap closes. */
    @Test
    public void userBackgroundOpensInThePreview() throws Exception {
        String other = TestServers.logIn("13500001150");
        // The other user's background image is set in the Store before the viewer logs in and
        // fetches that profile.
        TestServers.start().store().user(other).mvFurl = "bg.png";
        TestServers.logIn("13500001151");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)
                .putExtra("user_info", get("/center/otherUser?id=" + other).toJSONString());
        UserInfoActivity user = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        idle(300);
        tap(user, R.id.preview_image);
        PreviewImageActivity preview = open(PreviewImageActivity.class);
        assertEquals("bg.png", preview.getIntent().getStringExtra("image"));
        View image = preview.findViewById(R.id.move_image);
        // A down and an up at the same point and time make a tap, which should close the preview.
        long now = android.os.SystemClock.uptimeMillis();
        image.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(preview.isFinishing());
    }

    /** Robolectric has no display to make a view's surface: hands one over as the system would. */
    private static void surface(android.view.TextureView texture) {
        // Calls the texture view's own listener with a new SurfaceTexture of 720 by 1280, as the
        // system would; the view must already have its listener set.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 720, 1280);
        idle(300);
    }

    /** The video's full-screen button: TowerVideoPlayerActivity plays the shared player, pauses on a tap, and hands back. */
    @Test
    public void fullScreenPlaysTheSamePlayer() throws Exception {
        String id = video(TestServers.logIn("13500001130"), "1");
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("video_info", get("/content/" + id).toJSONString()).putExtra("type", 1)).setup().get();
        idle(300);
        surface(video.findViewById(R.id.player_texture));
        tap(video, R.id.video_full_screen);
        // The full-screen screen is started for a result; peek reads its intent without taking it
        // off the queue.
        Intent full = shadowOf(video).peekNextStartedActivityForResult().intent;
        assertEquals("720", full.getStringExtra("video_w"));
        // The landscape qualifier applies to screens built after this call.
        RuntimeEnvironment.setQualifiers("+land"); // the portrait video fills the landscape screen's height
        org.robolectric.android.controller.ActivityController<TowerVideoPlayerActivity> screen = Robolectric.buildActivity(TowerVideoPlayerActivity.class, full).setup();
        TowerVideoPlayerActivity player = screen.get();
        idle(300);
        // In landscape the player view is as tall as the screen.
        assertEquals(player.getResources().getDisplayMetrics().heightPixels, player.findViewById(R.id.tower_player).getLayoutParams().height);
        surface(player.findViewById(R.id.tower_player));
        surface(player.findViewById(R.id.tower_player)); // made again, as on coming back from the background
        com.dalvanix.tower.tools.MediaPlayerTool shared = com.dalvanix.tower.tools.MediaPlayerTool.getInstance();
        // Playing state is read from the MediaPlayerTool instance that both screens share.
        assertTrue(shared.getiMediaPlayer().isPlaying());
        tap(player, R.id.player_image_start);
        assertTrue(!shared.getiMediaPlayer().isPlaying());
        tap(player, R.id.back);
        // Back finishes the full-screen screen with VIDEO_FULL_CODE as its result code.
        assertEquals(VideoActivity.VIDEO_FULL_CODE, shadowOf(player).getResultCode());
        assertTrue(player.isFinishing());
        // The text is cleared after destroy and the looper runs again; a progress update still
        // scheduled would write a time back into it.
        screen.pause().stop().destroy();
        idle(50);
        TextView time = player.findViewById(R.id.player_text_time);
        time.setText("");
        Thread.sleep(50);
        idle(50);
        assertEquals("", time.getText().toString()); // the progress ticks end with the screen
    }

    @Test
    public void likeCollectFollowAndUndoReachTheServer() throws Exception {
        String author = TestServers.logIn("13700000210");
        String id = post(author);
        TestServers.logIn("13700000211");
        ImageActivity image = openImage(id, 1);
        // Like, collect, follow, then like again: the second like undoes the first, so the server
        // should end with no like, one collection and a follow of the author.
        tap(image, R.id.image_is_like);
        tap(image, R.id.image_is_collect);
        tap(image, R.id.image_care_for);
        tap(image, R.id.image_is_like);
        // The collect count is checked at once, without waiting for the server.
        assertEquals("1", ((TextView) image.findViewById(R.id.image_collect_count)).getText().toString());
        // Polls the backend, and a failed request counts as not done yet.
        assertTrue(until(() -> {
            try {
                JSONObject c = get("/content/" + id);
                return !c.getBooleanValue("like") && c.getIntValue("collectNum") == 1 && c.getJSONObject("user").getBooleanValue("follow");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    /** A comment with an @-mention of a user I follow, then a reply to it (without the mention), from the comment dialog. */
    @Test
    public void commentMentionAndReplyReachTheServer() throws Exception {
        String author = TestServers.logIn("13700000260");
        String id = post(author);
        TestServers.logIn("13700000261");
        ImageActivity image = openImage(id, 1);
        // Following the author first gives the mention list exactly one followed user.
        tap(image, R.id.image_care_for);
        tap(image, R.id.image_comment);
        // The comment dialog is looked up by its fragment tag.
        CommentDialog comments = (CommentDialog) image.getSupportFragmentManager().findFragmentByTag("CommentFragment");
        comments.getView().findViewById(R.id.dialog_send_comment).performClick();
        // The send dialog that dialog_send_comment opened is the latest dialog; about_sb opens the
        // list of followed users to mention.
        Dialog send = ShadowDialog.getLatestDialog();
        ((TextView) send.findViewById(R.id.edit_send_comment)).setText("hi");
        send.findViewById(R.id.about_sb).performClick();
        RecyclerView followed = send.findViewById(R.id.popup_recycler);
        assertTrue(until(() -> followed.getAdapter().getItemCount() == 1));
        layOut(send.getWindow().getDecorView());
        followed.getChildAt(0).performClick();
        send.findViewById(R.id.txt_send_comment).performClick();
        RecyclerView list = comments.getView().findViewById(R.id.fragment_comment_recycler);
        assertTrue(until(() -> list.getAdapter().getItemCount() == 2)); // the comment and the list's footer
        // The post's first comment lists the mentioned author in remindUsers.
        JSONObject comment = get("/content/comment?id=" + id + "&pageNum=1&pageSize=10").getJSONArray("comments").getJSONObject(0);
        assertEquals(author, comment.getJSONArray("remindUsers").getJSONObject(0).getString("id"));
        // Laying out the comment dialog gives the comment row a view; tapping it opens a fresh
        // send dialog for a reply.
        layOut(comments.getDialog().getWindow().getDecorView());
        list.getChildAt(0).performClick();
        send = ShadowDialog.getLatestDialog();
        ((TextView) send.findViewById(R.id.edit_send_comment)).setText("re");
        send.findViewById(R.id.txt_send_comment).performClick();
        assertTrue(until(() -> {
            try {
                // Replies are read through the comment's own id.
                JSONArray replies = get("/comment?id=" + comment.getString("id") + "&pageNum=1&pageSize=10").getJSONArray("comments");
                return replies.size() == 1 && replies.getJSONObject(0).getJSONArray("remindUsers").isEmpty(); // the reply carries no old @
            } catch (Exception e) {
                return false;
            }
        }));
    }

    /** The author's page opened from the post's head: their profile, and following them from there. */
    @Test
    public void userPageShowsTheAuthorAndFollows() throws Exception {
        String author = TestServers.logIn("13700000270");
        String id = post(author);
        TestServers.logIn("13700000271");
        ImageActivity image = openImage(id, 1);
        tap(image, R.id.image_head);
        // Waits for the head's tap to start the user page before open reads its intent.
        assertTrue(until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        UserInfoActivity user = open(UserInfoActivity.class);
        layOut(user.getWindow().getDecorView());
        // The name shown is the author's nickname as the Store holds it.
        assertEquals(TestServers.start().store().user(author).nickname,
                ((TextView) user.findViewById(R.id.user_info_name)).getText().toString());
        // A plain click, without tap's pause; the viewer's follow set in the Store must then gain
        // the author.
        user.findViewById(R.id.user_info_add_gz).performClick();
        stubserver.Store.User me = TestServers.start().store().userByPhone("13700000271");
        assertTrue(until(() -> me.follows.contains(author)));
    }

    /** The video pager's share, QR image: ShareCodeActivity opens on the code the server made for the content. */
    @Test
    public void shareQrImageShowsTheServersCode() throws Exception {
        // Type 3 gives the post a QR share.
        String id = video(TestServers.logIn("13700000280"), "3");
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("video_info", get("/content/" + id).toJSONString()).putExtra("type", 1)).setup().get();
        idle(300);
        tap(video, R.id.player_share_video);
        // content_share in the share dialog starts ShareCodeActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.content_share).performClick();
        assertTrue(until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        ShareCodeActivity code = open(ShareCodeActivity.class);
        // The code encodes the same content link that the scanner in the evaluation test reads.
        assertTrue(code.getIntent().getStringExtra("code_url").startsWith("tower://content?contentId="));
        assertNotNull(((ImageView) code.findViewById(R.id.share_info_code)).getDrawable());
    }

    /**
     * Measures and lays out the tree at exactly 480 by 800 pixels so each RecyclerView creates
     * child views; without it getChildAt(0) returns null and the click fails.
     */
    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    @Test
    public void topicPageListsItsPostsAndFollows() throws Exception {
        post(TestServers.logIn("13700000220"));
        // The topic's name is passed in the intent, and the screen's title must show that extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicVideoActivity.class)
                .putExtra("topicId", "4").putExtra("topic_name", "需求");
        TopicVideoActivity topic = Robolectric.buildActivity(TopicVideoActivity.class, intent).setup().get();
        RecyclerView list = topic.findViewById(R.id.topic_video_recycler);
        assertTrue(until(() -> list.getAdapter().getItemCount() > 0));
        assertEquals("需求", ((TextView) topic.findViewById(R.id.topic_video_name)).getText().toString());
        // The follow button's text changes only once the reply arrives; the backend must then
        // report the topic as followed.
        tap(topic, R.id.topic_video_follow);
        assertTrue(until(() -> "已关注".contentEquals(((TextView) topic.findViewById(R.id.topic_video_follow)).getText())));
        assertTrue(get("/topic/4").getBooleanValue("follow"));
    }

    @Test
    public void shareCopiesTheLink() throws Exception {
        String id = post(TestServers.logIn("13700000230"));
        ImageActivity image = openImage(id, 1);
        tap(image, R.id.image_share_video);
        ShadowDialog.getLatestDialog().findViewById(R.id.copy_link).performClick();
        ClipboardManager clip = (ClipboardManager) image.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy link puts the post's image url on the clipboard, here a.png as post seeds it.
        assertEquals("a.png", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", toast());
    }

    /** Save in the image pager's share: Aria fetches the served image into the download folder. */
    @Test
    public void saveWritesTheServedImage() throws Exception {
        saveServedImage(TestServers.logIn("13200000101"));
    }

    /** A video screen left open below also hears of the finished save: it has no save dialog to close. */
    @Test
    public void saveWithTheVideoPagerOpenBelow() throws Exception {
        // A player screen is built and left open below the image screen; the save must still end
        // with one new file.
        String me = TestServers.logIn("13200000102");
        Robolectric.buildActivity(PlayerActivity.class, new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("video_info", get("/content/" + video(me, "1")).toJSONString())).setup();
        saveServedImage(me);
    }

    /** Follow in the player: the server holds the follow (PlayerFollowListener, behind the login gate). */
    @Test
    public void playerFollowReachesTheServer() throws Exception {
        String author = TestServers.logIn("13100000104");
        String id = video(author, "1");
        TestServers.logIn("13100000105");
        stubserver.Store.User me = TestServers.start().store().userByPhone("13100000105");
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("video_info", get("/content/" + id).toJSONString())).setup().get();
        idle(300);
        // The button text changes at once, while the follow in the Store is polled for.
        tap(player, R.id.player_care_for);
        assertEquals("已关注", ((TextView) player.findViewById(R.id.player_care_for)).getText().toString());
        assertTrue(until(() -> me.follows.contains(author)));
    }

    /** Save in the player's share sheet: Aria fetches the served video into the download folder. */
    @Test
    public void playerSaveWritesTheServedVideo() throws Exception {
        // Each save test serves a different file name, as the download folder keeps earlier tests'
        // files.
        saveServed(TestServers.logIn("13100000102"), "saved2.mp4", PlayerActivity.class);
    }

    /** Save in the video pager's share sheet (TowerVideoView): the same, with no screen to say when it is done. */
    @Test
    public void videoPagerSaveWritesTheServedVideo() throws Exception {
        saveServed(TestServers.logIn("13100000103"), "saved3.mp4", VideoActivity.class);
    }

    private static void saveServedImage(String me) throws Exception {
        saveServed(me, "saved1.jpg", ImageActivity.class);
    }

    /** Saves the served file from screen's share sheet: an image post's image, or a video post's video. */
    private static void saveServed(String me, String file, Class<? extends android.app.Activity> screen) throws Exception {
        // Grants network and storage permissions so no system permission request interrupts the
        // save.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The folder must exist before its free space can be registered.
        File folder = new File(MyUtils.downloadPath);
        folder.mkdirs();
        // Aria checks the free space, which Robolectric reports as none until it is told.
        ShadowStatFs.registerStats(folder, 1000, 1000, 1000);
        // The folder's path is fixed when the app's classes load, so earlier tests' saves are there too.
        java.util.List<String> before = java.util.Arrays.asList(folder.list());
        // Random with seed 1 gives the same 1000 bytes in every run; the saved file is compared
        // with them byte for byte.
        byte[] bytes = new byte[1000];
        new java.util.Random(1).nextBytes(bytes);
        // Files are put under the Store's monitor; the url below points the app at the backend's
        // vod path for this file name.
        synchronized (TestServers.start().store()) {
            TestServers.start().store().files.put(file, bytes);
        }
        String url = System.getProperty("tower.main_url") + "vod/" + file;
        // An image post for the image pager; any other screen gets a video post whose video is the
        // served file.
        if (screen == ImageActivity.class) {
            String id = TestServers.start().store().addContent(me, JSON.parseObject(
                    "{\"type\":\"1\",\"fileType\":\"2\",\"details\":\"p\",\"topics\":[\"4\"],\"images\":[{\"url\":\""
                            + url + "\",\"width\":10,\"height\":10}]}")).getString("id");
            tap(openImage(id, 1), R.id.image_share_video);
        } else {
            String id = TestServers.start().store().addContent(me, JSON.parseObject(
                    "{\"type\":\"1\",\"fileType\":\"1\",\"details\":\"v\",\"video\":{\"url\":\"" + url + "\",\"furl\":\"f.png\"}}")).getString("id");
            android.app.Activity video = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra("video_info", get("/content/" + id).toJSONString())).setup().get();
            idle(300);
            tap(video, R.id.player_share_video);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.download_video).performClick();
        // Only the image and player screens wait for the success toast; VideoActivity gives no
        // such sign, so for it only the file is awaited.
        if (screen != VideoActivity.class) assertTrue(until(() -> "保存成功".equals(toast())));
        // The extension with its dot, for example .mp4 from saved2.mp4.
        String ext = file.substring(file.lastIndexOf('.'));
        assertTrue(until(() -> {
            // Only files missing from before and with this extension count; exactly one must exist
            // and match the served bytes, and a read failure counts as not done.
            File[] saved = folder.listFiles((dir, name) -> name.endsWith(ext) && !before.contains(name));
            try {
                return saved.length == 1 && java.util.Arrays.equals(bytes, java.nio.file.Files.readAllBytes(saved[0].toPath()));
            } catch (java.io.IOException e) {
                return false;
            }
        }));
    }
}
