/*
 * Covers the main screen's tab switching and its login gate. Each test opens MainActivity from a
 * fresh process, then taps tabs with a helper that sleeps on the real clock and then runs the
 * paused main looper. The result is read either from the fragment placed in main_frame or from the
 * next activity the app started. Tests that need a logged-in user call TestServers.logIn after
 * setup, which is why setup settles the logged-out answers first.
 */
package com.dalvanix.tower.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.tower.R;
import com.dalvanix.tower.TestServers;
import com.dalvanix.tower.fragment.DiandiFragment;
import com.dalvanix.tower.fragment.FuwuFragment;
import com.dalvanix.tower.fragment.TaQuanFragment;
import com.dalvanix.tower.fragment.XiuChangFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** The main screen's tabs and drawer; the circle and me tabs and the drawer's entries need login. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    private MainActivity main;

    @BeforeClass
    public static void servers() throws Exception {
        TestServers.start();
    }

    @Before
    public void open() throws Exception {
        TestServers.freshProcess();
        TestServers.bindMqttService();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(600);
        Ui.settle(); // the logged-out screen's answers (which clear the token) come before a test logs in
    }

    private static void idle(long millis) {
        // Moves the paused main looper's clock ahead by millis and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps a view, past the app's double-click window (MyUtils.isFastDoubleClick, on the wall clock). */
    static void waitPastDoubleClick() throws InterruptedException {
        // Blocks the test thread for real time only; the looper is run afterwards by tap.
        Thread.sleep(510);
    }

    /**
     * Idles 100 ms before the click so pending work is done, and 100 ms after it so the click's
     * posted work, such as a fragment swap, lands before the assertions.
     */
    private void tap(int id) throws InterruptedException {
        waitPastDoubleClick();
        idle(100);
        main.findViewById(id).performClick();
        idle(100);
    }

    private Fragment shown() {
        // The fragment currently in the main content container, or null if none is placed there.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    /** The next screen started, past the system's permission requests. */
    private String nextStarted() {
        Intent next;
        // Intents without a component, the permission requests, are skipped. Each read takes the
        // intent off the queue, so a later call sees only later starts, and null means the queue
        // is empty.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void showTabOpensTheShow() throws Exception {
        // The service tab is tapped first, so the show tab tap is a real switch back.
        tap(R.id.main_fw);
        tap(R.id.main_xc);
        assertTrue(shown() instanceof XiuChangFragment);
    }

    @Test
    public void serviceTabOpensTheStore() throws Exception {
        tap(R.id.main_fw);
        assertTrue(shown() instanceof FuwuFragment);
    }

    @Test
    public void circleAndMeTabsOpenTheLoginScreenWhenNoOneIsLoggedIn() throws Exception {
        tap(R.id.main_tq);
        assertEquals(CodeLoginActivity.class.getName(), nextStarted());
        tap(R.id.main_dd);
        assertEquals(CodeLoginActivity.class.getName(), nextStarted());
        // Both gated taps started the login screen and left the show tab's fragment in place.
        assertTrue(shown() instanceof XiuChangFragment);
    }

    @Test
    public void circleTabOpensTheCircleWhenLoggedIn() throws Exception {
        TestServers.logIn("13800000001");
        tap(R.id.main_tq);
        assertTrue(shown() instanceof TaQuanFragment);
        // Once logged in, the circle tab swaps fragments without starting any screen.
        assertNull(nextStarted());
    }

    /** A friend's video post in the circle's feed: a second after the list loads, it plays under its cover. */
    @Test
    public void circleFeedPlaysAFriendsVideo() throws Exception {
        // logIn returns the user's id; the friend's video post is stored under it before the
        // viewer logs in.
        String friend = TestServers.logIn("13100000100");
        TestServers.start().store().addContent(friend, com.alibaba.fastjson.JSON.parseObject(
                "{\"type\":\"1\",\"fileType\":\"1\",\"details\":\"v\",\"video\":{\"url\":\"v.mp4\",\"furl\":\"f.png\",\"width\":\"720\",\"height\":\"1280\"}}"));
        TestServers.logIn("13100000101");
        // The viewer follows the friend directly in the store, so the friend's post is in the
        // viewer's circle feed.
        TestServers.start().store().userByPhone("13100000101").follows.add(friend);
        // Every media source reports a 1000 ms duration and no preparation delay, so playback can
        // start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        tap(R.id.main_tq);
        RecyclerView list = main.findViewById(R.id.fragment_taquan_recycler);
        assertTrue(Ui.until(() -> list.getAdapter().getItemCount() > 0));
        // The 1100 ms covers the one-second delay before the first video plays.
        idle(1100);
        ViewGroup video = list.findViewById(R.id.video_relative);
        // The player's TextureView is the second child of the video container.
        TextureView surface = (TextureView) video.getChildAt(1);
        // Fires the surface callback by hand, as a ready surface would, with the video's 720 by
        // 1280 size.
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        idle(300);
        // The start icon is hidden once the video plays under its cover.
        assertEquals(View.GONE, video.findViewById(R.id.video_start).getVisibility());
    }

    @Test
    public void meTabOpensMyPageWhenLoggedIn() throws Exception {
        TestServers.logIn("13800000002");
        tap(R.id.main_dd);
        assertTrue(shown() instanceof DiandiFragment);
    }

    @Test
    public void drawerOpensFromMyPageOnceLoggedInAndLeadsToTheWallet() throws Exception {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Logged out, the left drawer cannot be opened.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.LEFT));
        TestServers.logIn("13800000003");
        tap(R.id.main_dd);
        // Showing my page while logged in unlocks the drawer.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.LEFT));
        main.openDrawer();
        tap(R.id.dd_money);
        assertEquals(MyWalletActivity.class.getName(), nextStarted());
    }

    /** My QR card from the drawer: the default avatar the server gives a new account loads, then the code shows. */
    @Test
    public void myCardFromTheDrawerShowsItsCode() throws Exception {
        TestServers.logIn("13100000200");
        tap(R.id.main_dd);
        // Waits until my page has saved the user's profile under user_info, which the card screen
        // reads.
        assertTrue(Ui.until(() -> !com.dalvanix.tower.tools.SPUtils.getInstance().getString("user_info", "").isEmpty()));
        main.openDrawer();
        tap(R.id.dd_info_card);
        MyInfoCardActivity card = Ui.open(MyInfoCardActivity.class);
        android.widget.ImageView code = card.findViewById(R.id.my_info_code);
        assertTrue(Ui.until(() -> code.getDrawable() instanceof android.graphics.drawable.BitmapDrawable)); // the code, not the shape placeholder
    }
}
