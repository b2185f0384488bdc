package com.branetra.user

import android.content.Intent
import com.branetra.ComposeUi.waitFor
import com.branetra.R
import com.branetra.backend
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

/** A user's page (UserInfoActivity with UserInfoFragment): the profile, and following its user. */
@RunWith(RobolectricTestRunner::class)
class UserInfoTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    @Test
    fun aUsersPageShowsTheProfileAndFollowsTheUser() {
        val other = TestServers.logIn("13300000901")
        TestServers.logIn("13300000902")
        val screen = Robolectric.buildActivity(UserInfoActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            UserInfoActivity::class.java).putExtra("user_id", other.toLong())).setup().get()
        waitFor { "用户0901" in texts(screen) }
        screen.findViewById<android.view.View>(R.id.followButton).performClick()
        waitFor { "用户0901" in (backend("GET", "/follow/user") as JSONObject).getJSONArray("users").toString() }
    }
}
