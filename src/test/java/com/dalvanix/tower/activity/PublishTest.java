/*
 * Drives the post-publishing screens under Robolectric against the stub servers, then checks what
 * the server's Store recorded. Each test logs in, builds ReleaseVideoActivity from an intent
 * carrying a format and a media path, opens child screens by tapping, and hands their results back
 * with back() before it taps publish. Before each test, fresh() resets process state,
 * PictureSelector's click guard and the recorder singleton; after each test, noPlace() clears the
 * fake location. The array helpers read server data straight over HTTP from the URL in the
 * tower.main_url system property, so assertions can compare the screens with the server's own
 * answers.
 */
package com.dalvanix.tower.activity;

import static com.dalvanix.tower.activity.Ui.tap;
import static com.dalvanix.tower.activity.Ui.toast;
import static com.dalvanix.tower.activity.Ui.type;
import static com.dalvanix.tower.activity.Ui.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.dalvanix.tower.R;
import com.dalvanix.tower.ShadowRecorder;
import com.dalvanix.tower.TestServers;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.qcloud.xiaoshipin.videorecord.TCVideoRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.Store;

/** Publishing a post: media, topic, mentions, place, settings, collection; recording; notes. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    /**
     * The stub server's in-memory data, fetched again before every test; tests seed follows
     * through it and read posts, files and notes from it.
     */
    private Store store;

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once before any test in the class; fresh() calls start() again only to reach its
        // store.
        TestServers.start();
    }

    @Before
    public void fresh() throws Exception {
        // The process reset comes first so the picker reset and the store lookup act on the new
        // process state.
        TestServers.freshProcess();
        freshPicker();
        store = TestServers.start().store();
    }

    /**
     * PictureSelector's own double-click guard (DoubleUtils, on the clock of the last test) outlives
     * a test as MyUtils' does: a new process starts without its last tap, and without a recorder.
     */
    static void freshPicker() throws Exception {
        // The field is static, so it is read and written with a null target; zero means no earlier
        // tap, so a test's first tap is never dropped as a double click of the previous test's
        // last one.
        java.lang.reflect.Field last = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        // so is the recorder singleton, with its handler on the last test's looper and any take it left running
        java.lang.reflect.Field recorder = com.tencent.ugc.TXUGCRecord.class.getDeclaredField("sInstance");
        recorder.setAccessible(true);
        recorder.set(null, null);
    }

    @After
    public void noPlace() {
        // Without this, the test location set by one test would still answer location requests in
        // the next.
        AMapLocationClient.clearTestLocation();
    }

    /** A file as the album or the recorder hands it over. */
    static String media(String suffix) throws Exception {
        // A folder of its own: the publish task deletes the folder of an edited video.
        File file = File.createTempFile("media", suffix, Files.createTempDirectory("album").toFile());
        // Seven fixed bytes, so the file is not empty and the store has real content to compare
        // after an upload.
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        return file.getAbsolutePath();
    }

    /** What PictureSelector (the album behind Matisse) answers with the file picked. */
    static Intent picked(String path) {
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(media);
        // The selection travels under PictureConfig.EXTRA_RESULT_SELECTION as a list of one
        // LocalMedia whose only field set is its path.
        return new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, list);
    }

    /** Hands the result the child screen set back to the screen that started it. */
    static void back(Activity caller, Activity child) {
        // The first idle lets the child's setResult and finish settle; the second lets the
        // caller's onActivityResult work run before the test reads its views.
        Ui.idle(100);
        // The child's own starting intent stands in as the request, and its result code and data
        // are replayed on the caller.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Ui.idle(100);
    }

    static ReleaseVideoActivity release(Intent intent) {
        // The caller's intent carries only extras, so its class is set here; setup() takes the
        // screen through create, start and resume.
        return Robolectric.buildActivity(ReleaseVideoActivity.class, intent.setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), ReleaseVideoActivity.class)).setup().get();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The next screen started, once one is. */
    static Intent started() throws InterruptedException {
        // A one-slot array, because the lambda cannot assign a local; once an intent is caught it
        // is kept, so later polls do not consume another started screen.
        Intent[] next = new Intent[1];
        assertTrue(until(() -> next[0] != null || (next[0] = Ui.nextStarted()) != null));
        return next[0];
    }

    /** The server's classes (GET /classify/list). */
    static JSONArray classes() throws Exception {
        return array("/classify/list");
    }

    /** The data array of GET path. */
    static JSONArray array(String path) throws Exception {
        // The URL is main_url, then "app", then path, so a path such as "/classify/list" must
        // start with a slash.
        Request request = new Request.Builder().url(System.getProperty("tower.main_url") + "app" + path).build();
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            // Only the reply's "data" array is kept; try-with-resources closes the response even
            // if parsing throws.
            return JSON.parseObject(r.body().string()).getJSONArray("data");
        }
    }

    /** The newest content of user, once the server holds one. */
    private JSONObject posted(String user) throws InterruptedException {
        // Waits for the first stored content; the last element is taken as the newest, so this
        // relies on the store appending in order.
        assertTrue(until(() -> !store.contentsOf(user).isEmpty()));
        List<JSONObject> mine = store.contentsOf(user);
        return mine.get(mine.size() - 1);
    }

    @Test
    public void publishAnImagePostWithTopicMentionPlaceClassAndScene() throws Exception {
        // The friend logs in first and me second, so the session the screens use belongs to me.
        String friend = TestServers.logIn("13500002201");
        String me = TestServers.logIn("13500002202");
        // With exactly one followed user, the mention list further down is expected to hold a
        // single row.
        store.user(me).follows.add(friend);
        // The new topic is added under the id of the first top-level topic the server lists.
        String topic = TestServers.start().feed().addTopic("Pubdance", array("/topic/list").getJSONObject(0).getString("id"), null).getString("id");
        // The address asserted later puts longitude before latitude, then the place name.
        AMapLocationClient.setTestLocation(31.2304, 121.4737, "People's Square");
        // Format 2 with an imagePath makes this an image post; the server later reports fileType
        // "2".
        ReleaseVideoActivity release = release(new Intent().putExtra("format", 2).putExtra("imagePath", media(".png")));

        tap(release, R.id.release_topic);
        TopicActivity topics = Ui.open(TopicActivity.class);
        type(topics, R.id.et_search, "pubdan");
        RecyclerView found = topics.findViewById(R.id.topic_search_recycler);
        // The partial, lower-case query "pubdan" must match the new topic and nothing else.
        assertTrue(until(() -> found.getAdapter().getItemCount() == 1));
        assertEquals(array("/topic/search?name=pubdan").getJSONObject(0).getString("contentNum"),
                ((TextView) CollectionTest.row(found, 0).findViewById(R.id.search_topic_number)).getText().toString());
        CollectionTest.row(found, 0).performClick();
        back(release, topics);
        assertEquals("#Pubdance", text(release, R.id.release_topic_text));

        tap(release, R.id.release_about_who);
        AboutSomeBodyActivity about = Ui.open(AboutSomeBodyActivity.class);
        RecyclerView follows = about.findViewById(R.id.about_user_recycler);
        assertTrue(until(() -> follows.getAdapter().getItemCount() == 1));
        CollectionTest.row(follows, 0).performClick();
        tap(about, R.id.release_setting_confirm);
        back(release, about);
        assertEquals(store.user(friend).nickname, text(release, R.id.about_sb_text));

        tap(release, R.id.release_place);
        TowerMapActivity map = Ui.open(TowerMapActivity.class);
        tap(map, R.id.map_my_location);
        tap(map, R.id.confirm_send);
        back(release, map);
        assertEquals("People's Square", text(release, R.id.release_place_name));

        tap(release, R.id.release_setting_more);
        ReleaseMoreSettingActivity settings = Ui.open(ReleaseMoreSettingActivity.class);
        ViewGroup classes = settings.findViewById(R.id.release_setting_class);
        ViewGroup scenes = settings.findViewById(R.id.release_setting_scene);
        // The class row needs more than one child because its last child is the adder for a custom
        // class.
        assertTrue(until(() -> classes.getChildCount() > 1 && scenes.getChildCount() > 0));
        int count = classes.getChildCount();
        // Clicking the adder opens an input dialog, picked up as the latest dialog shown.
        classes.getChildAt(count - 1).performClick();
        Dialog custom = ShadowDialog.getLatestDialog();
        ((TextView) custom.findViewById(R.id.input_edit)).setText("Pubclass");
        custom.findViewById(R.id.input_confirm).performClick();
        // The adder stays last, so the new class lands at index count - 1; with 4 children, for
        // example, the adder sits at 3, and after adding there are 5 with the new class at 3.
        assertTrue(until(() -> classes.getChildCount() == count + 1));
        classes.getChildAt(count - 1).performClick();
        ViewGroup firstScenes = scenes.getChildAt(0).findViewById(R.id.scene_label);
        firstScenes.getChildAt(0).performClick();
        // The clicked scene label's tag is the id the server later receives as the post's first
        // scene.
        String scene = (String) firstScenes.getChildAt(0).getTag();
        tap(settings, R.id.release_setting_confirm);
        back(release, settings);

        type(release, R.id.et_describe, "Morning practice");
        tap(release, R.id.xj_release_video);
        JSONObject post = posted(me);
        assertEquals("Morning practice", post.getString("details"));
        assertEquals("2", post.getString("fileType"));
        assertTrue(store.files.containsKey(post.getJSONArray("images").getJSONObject(0).getString("fileId")));
        assertEquals(List.of(topic), post.getJSONArray("topics").toJavaList(String.class));
        assertEquals(List.of(friend), post.getJSONArray("users").toJavaList(String.class));
        // Matches the test location set earlier: longitude 121.4737, then latitude 31.2304, then
        // the name.
        assertEquals("121.4737,31.2304,People's Square", post.getString("address"));
        assertEquals(scene, post.getJSONObject("set").getJSONArray("scenes").getString(0));
        // The chips are the server's classes plus the adder, so the server list's index count - 1
        // is the class just made.
        JSONObject made = classes().getJSONObject(count - 1);
        assertEquals("Pubclass", made.getString("name"));
        assertEquals(made.getString("id"), post.getJSONObject("set").getJSONArray("classifys").getString(0));
        // A successful publish starts MainActivity.
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void publishACourseVideoIntoOneOfMyCollections() throws Exception {
        String me = TestServers.logIn("13500002203");
        // A collection owned by me, the only one the collection picker should list.
        String muster = CollectionTest.newMuster("Guitar basics", "5", "2");
        ReleaseVideoActivity release = release(new Intent().putExtra("format", 1)
                .putExtra("video_path", media(".mp4")).putExtra("no_edited", true));
        tap(release, R.id.release_video_course);
        // A course post with no collection chosen is refused with a toast, and nothing reaches the
        // server.
        tap(release, R.id.xj_release_video);
        assertEquals("请选择一个合集", toast());
        tap(release, R.id.release_add_cp);
        CompilationsReleaseActivity pick = Ui.open(CompilationsReleaseActivity.class);
        RecyclerView list = pick.findViewById(R.id.compilations_directory);
        assertTrue(until(() -> list.getAdapter().getItemCount() == 1));
        CollectionTest.row(list, 0).performClick();
        tap(pick, R.id.cp_confirm);
        back(release, pick);
        assertEquals("Guitar basics", text(release, R.id.release_cp_name));
        tap(release, R.id.xj_release_video);
        JSONObject post = posted(me);
        // The course flag reaches the server as type "2", with the chosen collection as musterId.
        assertEquals("2", post.getString("type"));
        assertEquals(muster, post.getString("musterId"));
        assertTrue(store.files.containsKey(post.getJSONObject("video").getString("fileId")));
    }

    @Test
    public void removingThePictureInPreviewLeavesNothingToPublishUntilOneIsPicked() throws Exception {
        TestServers.logIn("13500002204");
        ReleaseVideoActivity release = release(new Intent().putExtra("format", 2).putExtra("imagePath", media(".png")));
        RecyclerView grid = release.findViewById(R.id.release_preview_recycler);
        // Waits past the app's double-click window so the click on the cell is not ignored.
        Thread.sleep(510);
        CollectionTest.row(grid, 0).findViewById(R.id.release_image).performClick();
        ReleasePreviewActivity preview = Ui.open(ReleasePreviewActivity.class);
        assertEquals("1/1", text(preview, R.id.pic_count));
        tap(preview, R.id.pic_delete);
        // Answers the delete prompt with its first item, after which the preview finishes.
        CollectionTest.pickItem(preview, 0);
        assertTrue(preview.isFinishing());
        back(release, preview);
        // One cell is left after the only picture is removed; clicking it starts the picker, so it
        // is the add cell, not a picture.
        assertEquals(1, grid.getAdapter().getItemCount());
        tap(release, R.id.xj_release_video);
        assertEquals("请添加图片", toast());
        Thread.sleep(510);
        CollectionTest.row(grid, 0).findViewById(R.id.release_image).performClick();
        // The started picker intent is used as the request, and the picker's answer comes back
        // with RESULT_OK and one new file.
        shadowOf(release).receiveResult(started(), Activity.RESULT_OK, picked(media(".png")));
        // After the pick, the grid holds the picture plus the add cell.
        assertEquals(2, grid.getAdapter().getItemCount());

        // A second screen checks the same path for a video post.
        ReleaseVideoActivity video = release(new Intent().putExtra("format", 1)
                .putExtra("video_path", media(".mp4")).putExtra("no_edited", true));
        tap(video, R.id.release_video_relative);
        ReleasePreviewActivity videoPreview = Ui.open(ReleasePreviewActivity.class);
        tap(videoPreview, R.id.pic_delete);
        CollectionTest.pickItem(videoPreview, 0);
        back(video, videoPreview);
        tap(video, R.id.xj_release_video);
        // With the video deleted in preview, publishing is refused with its own toast.
        assertEquals("请添加视频", toast());
    }

    @Test
    public void aVideoThatCannotBeUploadedIsNotPublished() throws Exception {
        String me = TestServers.logIn("13500002209");
        ReleaseVideoActivity release = release(new Intent().putExtra("format", 1)
                .putExtra("video_path", new File(Files.createTempDirectory("gone").toFile(), "gone.mp4").getPath()).putExtra("no_edited", true));
        tap(release, R.id.xj_release_video);
        assertTrue(until(() -> "发布异常".equals(toast())));
        // Gives any late upload or post time to land before the test checks that nothing was
        // stored.
        Ui.idle(300);
        // Nothing may be posted, and no screen may be started.
        assertTrue(store.contentsOf(me).isEmpty());
        assertEquals(null, Ui.nextStartedName());
    }

    @Test
    public void recordFromTheMainScreenThenPublishTheVideo() throws Exception {
        // Binds the message service before MainActivity is built; unRegister at the end releases
        // its connection.
        TestServers.bindMqttService();
        String me = TestServers.logIn("13500002205");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the main screen finish its startup work before the tap.
        Ui.idle(600);
        tap(main, R.id.main_xj);
        TCVideoRecordActivity recorder = Ui.open(TCVideoRecordActivity.class);
        View buttons = recorder.getWindow().getDecorView();
        // The same button is found by its text and clicked twice: once to start recording and,
        // after a short idle, once to stop.
        assertTrue(Ui.clickText(buttons, "录制"));
        Ui.idle(300);
        assertTrue(Ui.clickText(buttons, "录制"));
        Ui.idle(100);
        ReleaseVideoActivity release = Ui.open(ReleaseVideoActivity.class);
        // Reads the recording before publishing, since the publish task may delete the folder of
        // an edited video.
        byte[] recorded = Files.readAllBytes(new File(release.getIntent().getStringExtra("video_path")).toPath());
        tap(release, R.id.xj_release_video);
        JSONObject post = posted(me);
        assertEquals("1", post.getString("fileType"));
        // The server must hold exactly the recorded bytes under the post's video file id.
        assertArrayEquals(recorded, store.files.get(post.getJSONObject("video").getString("fileId")));
        com.message.sdk.auth.Connection.getInstance().unRegister();
    }

    @Test
    public void createATopicWhilePublishing() throws Exception {
        TestServers.logIn("13500002206");
        ReleaseVideoActivity release = release(new Intent().putExtra("format", 2).putExtra("imagePath", media(".png")));
        tap(release, R.id.release_topic);
        TopicActivity topics = Ui.open(TopicActivity.class);
        ViewPager pager = topics.findViewById(R.id.topic_content_viewPager);
        assertTrue(until(() -> pager.getAdapter() != null));
        // The add button is tapped on the pager's second page.
        pager.setCurrentItem(1);
        tap(topics, R.id.add_topic);
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.input_edit)).setText("Pubjazz");
        input.findViewById(R.id.input_confirm).performClick();
        assertTrue(until(topics::isFinishing));
        back(release, topics);
        assertEquals("#Pubjazz", text(release, R.id.release_topic_text));
        // The new topic is expected as the last child of the second top-level topic, which matches
        // the page it was created on.
        String parent = array("/topic/list").getJSONObject(1).getString("id");
        JSONArray children = array("/topic/list?id=" + parent);
        assertEquals("Pubjazz", children.getJSONObject(children.size() - 1).getString("name"));
    }

    @Test
    @Config(shadows = ShadowRecorder.class)
    public void textAndVoiceNotes() throws Exception {
        TestServers.bindMqttService();
        String me = TestServers.logIn("13500002207");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.idle(600);
        // Opens the notes tab; the send-note menu's first item leads to a text note and its second
        // to a voice note.
        tap(main, R.id.main_dd);
        tap(main, R.id.dd_send_note);
        CollectionTest.pickItem(main, 0);
        SuiXinTextActivity text = Ui.open(SuiXinTextActivity.class);
        tap(text, R.id.sx_confirm_send);
        // An empty text note is refused with a toast before anything is sent.
        assertEquals("请输入语录", toast());
        type(text, R.id.sx_edit, "Stay curious");
        tap(text, R.id.sx_confirm_send);
        assertTrue(until(text::isFinishing));
        assertEquals("发表成功", toast());
        // On success the text screen finishes with result code 17.
        assertEquals(17, shadowOf(text).getResultCode());

        tap(main, R.id.dd_send_note);
        CollectionTest.pickItem(main, 1);
        SuiXinRecordActivity voice = Ui.open(SuiXinRecordActivity.class);
        tap(voice, R.id.sx_voice_confirm);
        assertEquals("请先录一段音", toast());
        // The first confirm runs before the audio permission is granted and is refused; the grant
        // comes only after it.
        shadowOf(voice.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        View hold = voice.findViewById(R.id.dd_voice_record);
        // Down, then 2.1 s of looper time, then an up event stamped 3000 ms: a held press that
        // makes one recording through ShadowRecorder.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Ui.idle(2100);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 0, 0, 0));
        tap(voice, R.id.sx_voice_confirm);
        assertTrue(until(voice::isFinishing));
        List<JSONObject> notes = new ArrayList<>();
        // Locks the store while copying its notes, because the server thread adds to the same
        // list.
        synchronized (store) {
            for (JSONObject n : store.notes) if (me.equals(n.getString("userId"))) notes.add(n);
        }
        // The text note is stored first and the voice note second, in the order they were sent.
        assertEquals("Stay curious", notes.get(0).getString("details"));
        assertEquals("1", notes.get(1).getString("fileType"));
        // The uploaded voice file must be byte for byte ShadowRecorder.SOUND.
        assertArrayEquals(ShadowRecorder.SOUND, store.files.get(notes.get(1).getString("fileId")));
        com.message.sdk.auth.Connection.getInstance().unRegister();
    }

    @Test
    public void theFilterHandsItsPicksToTheResultsScreen() throws Exception {
        TestServers.logIn("13500002208");
        DianDiFilterActivity filter = Robolectric.buildActivity(DianDiFilterActivity.class).setup().get();
        // Picks one filter option, then confirms.
        tap(filter, R.id.release_video_need);
        tap(filter, R.id.filter_confirm);
        ContentFiltrateActivity results = Ui.open(ContentFiltrateActivity.class);
        // The results screen receives type "3" and an empty scenes string, since no scene was
        // chosen.
        assertEquals("3", results.getIntent().getStringExtra("type"));
        assertEquals("", results.getIntent().getStringExtra("scenes"));
    }
}
