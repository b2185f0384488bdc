/*
 * Drives two build-time-woven gates through Robolectric against the test servers. A like tapped
 * while logged out must start the code login screen instead of counting, and a like tapped while
 * logged in must raise the count without starting any screen. A second search tap made right after
 * the first must be dropped, so only one search screen starts. Each test begins from a fresh
 * process with the MQTT service bound.
 */
package com.dalvanix.tower.activity;

import static com.dalvanix.tower.activity.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dalvanix.tower.R;
import com.dalvanix.tower.TestServers;
import com.dalvanix.tower.tools.SPUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The gate on actions woven at build time (ajc): ImagePagerAdapter's like button (@LoginIntercept)
 * and the show tab's search button (@BanMoreClick). The pre-woven gate (MainActivity's tabs) is in MainTabsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginGateTest {
    @BeforeClass
    public static void servers() throws Exception {
        TestServers.start();
    }

    @Before
    public void freshApp() throws Exception {
        TestServers.freshProcess();
        TestServers.bindMqttService();
    }

    /** An image post opened as the app opens one (image_info), and a tap on its like button. */
    private ImageActivity likeAnImage() throws Exception {
        // The post's likeNum is 3, so a like that goes through should show 4 in
        // likeGoesThroughWhenLoggedIn.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)
                .putExtra("image_info", "{\"id\":\"c1\",\"likeNum\":3,\"images\":[{\"url\":\"a.png\",\"width\":10,\"height\":10}]}");
        ImageActivity image = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        // Runs 300 ms of the main looper's posted work, so the post's views are bound before the
        // like is tapped.
        idle(300);
        tap(image, R.id.image_is_like);
        return image;
    }

    @Test
    public void likeOpensTheLoginScreenWhenLoggedOut() throws Exception {
        likeAnImage();
        assertEquals(CodeLoginActivity.class.getName(), nextStartedName());
    }

    @Test
    public void likeGoesThroughWhenLoggedIn() throws Exception {
        TestServers.logIn("13800000401");
        ImageActivity image = likeAnImage();
        // Null means the gate let the like through without starting any screen, and the count went
        // from 3 to 4.
        assertNull(nextStartedName());
        assertEquals("4", ((TextView) image.findViewById(R.id.image_like_count)).getText().toString());
    }

    @Test
    public void secondSearchTapWithinTheWindowIsDropped() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(600);
        // The first tap goes through the shared helper; the second is a bare performClick made at
        // once, so it lands inside the double-click window.
        tap(main, R.id.xc_search);
        main.findViewById(R.id.xc_search).performClick();
        assertEquals(ContentSearchActivity.class.getName(), nextStartedName());
        // Only one search screen was queued, so the dropped second tap left nothing more to read.
        assertNull(nextStartedName());
    }
}
