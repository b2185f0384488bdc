/*
 * A Robolectric test of a user's page, opened with the other user's numeric id in "user_id". It
 * follows that user and polls the backend until the follow is stored. It then opens the toolbar's
 * more menu and recreates the activity, and confirms blocking through the recreated screen. The
 * view helpers come from the media package, not from ComposeUi, because this page is made of
 * Views.
 */
package com.branetra.user

import android.content.Intent
import com.branetra.ComposeUi.waitFor
import com.branetra.R
import com.branetra.backend
import com.branetra.media.Views.tap
import com.branetra.media.Views.texts
import com.dalvanix.tower.TestServers
import org.json.JSONObject
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** A user's page (UserInfoActivity with UserInfoFragment): the profile, following and blocking its user. */
@RunWith(RobolectricTestRunner::class)
class UserInfoTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    @Test
    fun aUsersPageShowsTheProfileFollowsAndBlocksTheUser() {
        // Only the other user's id is kept; the second login makes 13300000902 the viewer.
        val other = TestServers.logIn("13300000901")
        TestServers.logIn("13300000902")
        // The id is passed as a Long, because logIn returns the id as a String.
        val controller = Robolectric.buildActivity(UserInfoActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            UserInfoActivity::class.java).putExtra("user_id", other.toLong())).setup()
        val screen = controller.get()
        waitFor { "用户0901" in texts(screen) }
        screen.findViewById<android.view.View>(R.id.followButton).performClick()
        // Polls the backend because the follow request finishes asynchronously; the check matches
        // the nickname anywhere in the list's JSON text.
        waitFor { "用户0901" in (backend("GET", "/follow/user") as JSONObject).getJSONArray("users").toString() }

        // The more menu is opened by running the toolbar item's action, with no tap on a view.
        screen.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.user_more, 0)
        waitFor { "拉黑" in texts(screen) }
        controller.recreate() // the open "more" dialog comes back with the screen, as on a rotation
        // controller.get() now returns the recreated activity, so the tap reaches the dialog
        // restored with it.
        tap(controller.get(), "拉黑")
        waitFor { ShadowToast.getTextOfLatestToast() == "已拉黑" }
    }
}
