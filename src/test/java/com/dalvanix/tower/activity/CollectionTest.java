/*
 * Robolectric tests for collections. Each test logs a phone number in through TestServers and
 * seeds collections and posts, either through the backend HTTP API (newMuster, get) or straight
 * into the stub Store (newContent). It then drives the screens and checks both the views and the
 * Store. The servers are started once for the class; before each test the process is reset, the
 * MQTT service bound and the Store fetched for the checks. Static helpers lay RecyclerViews out at
 * a fixed size, find views by type, and click through the CircleDialog list or its confirm button;
 * muster looks a collection map up by id under the Store's lock.
 */
package com.dalvanix.tower.activity;

import static com.dalvanix.tower.activity.Ui.tap;
import static com.dalvanix.tower.activity.Ui.toast;
import static com.dalvanix.tower.activity.Ui.type;
import static com.dalvanix.tower.activity.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvanix.tower.R;
import com.dalvanix.tower.TestServers;
import com.dalvanix.tower.adapter.ContentManageAdpater;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.widget.CommentDialog;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.message.sdk.auth.Connection;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.Store;

/** Collections: made and kept from the creation centre, and their detail page. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
    /**
     * Reassigned before each test from TestServers.start().store(); tests read its musters,
     * contents and carts to check what the app sent.
     */
    private Store store;

    @BeforeClass
    public static void servers() throws Exception {
        // Starts the servers once for the class; fresh() calls start() again only to reach its
        // Store.
        TestServers.start();
    }

    @Before
    public void fresh() throws Exception {
        TestServers.freshProcess();
        TestServers.bindMqttService();
        // The Store is fetched after the reset and bind, so each test reads it from the state this
        // method leaves.
        store = TestServers.start().store();
    }

    /** The logged-in user's new collection, through the backend: its id. */
    static String newMuster(String title, String price, String type) throws Exception {
        // The body carries title, details (the title plus " details"), price, type and freeNum
        // fixed at "1". Price and type are strings: newMuster("Guitar", "10", "2") makes the
        // priced collection the detail-page test opens.
        JSONObject json = new JSONObject();
        json.put("title", title);
        json.put("details", title + " details");
        json.put("price", price);
        json.put("type", type);
        json.put("freeNum", "1");
        // The base URL comes from the tower.main_url property and the token from SPUtils, so the
        // collection belongs to whoever TestServers.logIn put there last; call it after logIn.
        Request request = new Request.Builder().url(System.getProperty("tower.main_url") + "app/muster")
                .header("token", SPUtils.getInstance().getString("token"))
                .post(RequestBody.create(MediaType.parse("application/json"), json.toJSONString())).build();
        // try-with-resources closes the response; the id is the "data" string of the JSON body,
        // and an IOException reaches the test.
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            return JSON.parseObject(r.body().string()).getString("data");
        }
    }

    /** An image post of user in collection musterId. */
    static String newContent(Store store, String user, String musterId, String details) {
        // type and fileType are "2", there is one image with an empty url, and musterId ties the
        // post to the collection; the Store's assigned id is returned.
        return store.addContent(user, JSON.parseObject("{\"type\":\"2\",\"fileType\":\"2\",\"images\":[{\"url\":\"\"}],"
                + "\"details\":\"" + details + "\",\"musterId\":\"" + musterId + "\"}")).getString("id");
    }

    /** The data of GET path as the logged-in user. */
    static JSONObject get(String path) {
        // path starts with a slash: "/muster/" + id becomes <main_url>app/muster/<id>. The result
        // is the body's "data" object, or null if it has none.
        Request request = new Request.Builder().url(System.getProperty("tower.main_url") + "app" + path)
                .header("token", SPUtils.getInstance().getString("token")).build();
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            return JSON.parseObject(r.body().string()).getJSONObject("data");
        } catch (java.io.IOException e) {
            // The IOException is wrapped unchecked so get can run inside until lambdas, as the
            // detail-page test does.
            throw new java.io.UncheckedIOException(e);
        }
    }

    static Map<String, Object> muster(Store store, String id) {
        // Holds the Store's lock while scanning. Returns the first map whose id equals id, or null
        // once none does, which deleteACollection relies on.
        synchronized (store) {
            for (Map<String, Object> m : store.musters) if (m.get("id").equals(id)) return m;
        }
        return null;
    }

    static View row(RecyclerView list, int i) {
        // An unlaid-out RecyclerView has no child rows; measuring and laying it out at a fixed
        // 480x800 creates them, so getChildAt(i) indexes the visible rows and is null past them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(i);
    }

    /** Picks item position of the CircleDialog list the screen shows last. */
    static void pickItem(FragmentActivity screen, int position) {
        Ui.idle(300);
        FragmentManager fm = screen.getSupportFragmentManager();
        // The dialog is taken to be the last fragment the manager holds, so it must be the newest
        // fragment added.
        DialogFragment dialog = (DialogFragment) fm.getFragments().get(fm.getFragments().size() - 1);
        // find walks the dialog window's views depth-first to the first ListView.
        ListView items = find(dialog.getDialog().getWindow().getDecorView(), ListView.class);
        // position serves as both the clicked position and the item id.
        items.performItemClick(items.getChildAt(position), position, position);
        Ui.idle(300);
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Pre-order search: the root itself wins, then each child subtree in index order; null
        // when nothing matches.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the positive button of the CircleDialog the screen shows. */
    static void confirm(FragmentActivity screen) {
        Ui.idle(300);
        // The dialog is looked up by the "circleDialog" tag; the assertion fails if no view with
        // the confirm text could be clicked.
        assertTrue(Ui.clickText(screen.getSupportFragmentManager().findFragmentByTag("circleDialog").getView(), "确定"));
    }

    private ManageCptActivity myCollections(String phone) throws Exception {
        // Logs in, builds the creation centre, taps its manage entry and returns the
        // ManageCptActivity that the tap started.
        TestServers.logIn(phone);
        CreationCentreActivity centre = Robolectric.buildActivity(CreationCentreActivity.class).setup().get();
        tap(centre, R.id.manage_cpt_linear);
        return Ui.open(ManageCptActivity.class);
    }

    @Test
    public void createACollectionWithACoverFromTheCreationCentre() throws Exception {
        ManageCptActivity mine = myCollections("13600000201");
        // The first tap on add_cp comes before any cover is picked and must only toast. A picker
        // result then supplies the cover, and the second tap saves.
        tap(mine, R.id.manage_cp_add);
        BuildCompilationsActivity build = Ui.open(BuildCompilationsActivity.class);
        type(build, R.id.cp_name, "Street dance");
        type(build, R.id.cp_introduce, "Moves");
        tap(build, R.id.add_cp);
        assertEquals("请选择合集封面", toast());
        // The cover is a temp .png holding a few bytes; its absolute path goes back as the single
        // selection under PictureConfig.EXTRA_RESULT_SELECTION.
        File cover = File.createTempFile("cover", ".png");
        Files.write(cover.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia picked = new LocalMedia();
        picked.setPath(cover.getAbsolutePath());
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(picked);
        // The picker screen is skipped: the result is handed straight to onActivityResult.
        build.onActivityResult(34, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, result));
        tap(build, R.id.add_cp);
        assertTrue(until(build::isFinishing));
        // The new collection is the Store's last muster. Its url must point at the local server
        // rather than at the temp file path.
        Map<String, Object> made = store.musters.get(store.musters.size() - 1);
        assertEquals("Street dance", made.get("title"));
        assertEquals("1", made.get("type"));
        assertTrue(String.valueOf(made.get("url")).startsWith("http://127.0.0.1"));
        // A second ManageCptActivity is built to check that the list reloads from the backend with
        // the one new collection.
        RecyclerView list = Robolectric.buildActivity(ManageCptActivity.class).setup().get().findViewById(R.id.manage_cp_recycler);
        assertTrue(until(() -> list.getAdapter().getItemCount() == 1));
        assertEquals("Street dance", ((TextView) row(list, 0).findViewById(R.id.cp_name)).getText().toString());
    }

    @Test
    public void editACollectionsSettingsKeepingItsCover() throws Exception {
        String me = TestServers.logIn("13600000202");
        String id = newMuster("Old name", "0", "1");
        // The cover URL is set directly in the Store, so the edit screen starts with a cover and
        // the test can check that saving keeps it.
        muster(store, id).put("url", "http://127.0.0.1/cover.png");
        ManageCptActivity mine = myCollections("13600000202");
        RecyclerView list = mine.findViewById(R.id.manage_cp_recycler);
        assertTrue(until(() -> list.getAdapter().getItemCount() == 1));
        Thread.sleep(510);
        row(list, 0).performClick();
        // In the row's dialog, item 1 opens the edit screen; the other tests use item 0 for
        // content management and item 2 for delete.
        pickItem(mine, 1);
        BuildCompilationsActivity edit = Ui.open(BuildCompilationsActivity.class);
        assertEquals("Old name", ((TextView) edit.findViewById(R.id.cp_name)).getText().toString());
        type(edit, R.id.cp_name, "New name");
        tap(edit, R.id.add_cp);
        assertTrue(until(() -> "New name".equals(muster(store, id).get("title"))));
        assertEquals("http://127.0.0.1/cover.png", muster(store, id).get("url"));
        // Saving updates the existing muster in place: this user still owns exactly one.
        assertEquals(1, store.musters.stream().filter(m -> me.equals(m.get("userId"))).count());
    }

    @Test
    public void reorderAndDeleteTheContentsOfACollection() throws Exception {
        String me = TestServers.logIn("13600000203");
        String id = newMuster("Mine", "0", "1");
        // Two posts are added in order, first then second, giving a grid of two to reorder.
        String first = newContent(store, me, id, "first");
        String second = newContent(store, me, id, "second");
        ManageCptActivity mine = myCollections("13600000203");
        RecyclerView list = mine.findViewById(R.id.manage_cp_recycler);
        assertTrue(until(() -> list.getAdapter().getItemCount() == 1));
        Thread.sleep(510);
        row(list, 0).performClick();
        pickItem(mine, 0);
        ContentManageActivity contents = Ui.open(ContentManageActivity.class);
        RecyclerView grid = contents.findViewById(R.id.manage_recycler);
        assertTrue(until(() -> grid.getAdapter().getItemCount() == 2));
        // what dragging the first onto the second does
        ((ContentManageAdpater) grid.getAdapter()).onItemMove(0, 1);
        tap(contents, R.id.cp_confirm);
        assertTrue(until(() -> "修改成功".equals(toast())));
        // After the move, the saved sort order is [second, first].
        assertEquals(List.of(second, first), muster(store, id).get("sort"));
        // Row 0 now shows second, so deleting it and confirming must remove second from the
        // Store's contents.
        row(grid, 0).findViewById(R.id.content_delete).performClick();
        confirm(contents);
        assertTrue(until(() -> grid.getAdapter().getItemCount() == 1));
        assertNull(store.contents.get(second));
    }

    @Test
    public void deleteACollection() throws Exception {
        TestServers.logIn("13600000204");
        String id = newMuster("Gone soon", "0", "1");
        ManageCptActivity mine = myCollections("13600000204");
        RecyclerView list = mine.findViewById(R.id.manage_cp_recycler);
        assertTrue(until(() -> list.getAdapter().getItemCount() == 1));
        Thread.sleep(510);
        row(list, 0).performClick();
        // Item 2 deletes the collection with no further confirm: the list empties and muster
        // returns null.
        pickItem(mine, 2);
        assertTrue(until(() -> list.getAdapter().getItemCount() == 0));
        assertNull(muster(store, id));
    }

    /** The detail page of someone's course collection: header, like, collect, comment, cart, chat. */
    @Test
    public void detailPageLikesCollectsCommentsAddsToTheCartAndChats() throws Exception {
        // The seller creates a course collection with price "10" and two posts. Logging in again
        // as another user makes the viewer someone other than the owner, and the buy bar and chat
        // target depend on that.
        String seller = TestServers.logIn("13600000205");
        String id = newMuster("Guitar", "10", "2");
        newContent(store, seller, id, "lesson 1");
        newContent(store, seller, id, "lesson 2");
        String me = TestServers.logIn("13600000206");
        CompilationsInfoActivity info = Robolectric.buildActivity(CompilationsInfoActivity.class,
                new Intent().putExtra("musterId", id)).setup().get();
        TextView price = info.findViewById(R.id.cpt_price);
        // Once loaded, the price view shows a fixed prefix followed by the price "10".
        assertTrue(until(() -> "塔币：10".equals(price.getText().toString())));
        assertEquals(View.VISIBLE, info.findViewById(R.id.cpt_buy_linear).getVisibility());
        tap(info, R.id.cpt_is_like);
        tap(info, R.id.cpt_is_collect);
        tap(info, R.id.add_cpt_cart);
        assertTrue(until(() -> "添加成功".equals(toast())));
        // Adding to the cart must leave a cart entry in the Store for this user and collection.
        assertTrue(until(() -> store.carts.stream().anyMatch(e -> me.equals(e.get("userId")) && id.equals(e.get("musterId")))));
        // like and collect are read back from the backend's copy of the muster for this user, not
        // from the buttons.
        assertTrue(until(() -> get("/muster/" + id).getBooleanValue("like") && get("/muster/" + id).getBooleanValue("collect")));
        tap(info, R.id.cpt_comment);
        // Tapping comment adds a CommentDialog under the tag "CommentFragment".
        assertTrue(info.getSupportFragmentManager().findFragmentByTag("CommentFragment") instanceof CommentDialog);
        // The user strip is tapped, the SDK connection is awaited, and the strip is tapped again.
        // The intent started after that must open TowerChatActivity addressed to the seller.
        tap(info, R.id.user_info_linear);
        assertTrue(until(() -> Connection.getInstance().isConnected()));
        tap(info, R.id.user_info_linear);
        Intent chat = Ui.nextStarted();
        assertEquals(TowerChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(seller, chat.getStringExtra("to_user"));
        // The SDK connection is unregistered at the end, as GroupTest does in its @After.
        Connection.getInstance().unRegister();
    }
}
