/*
 * Checks SearchDebrisActivity, which searches the logged-in user's essays and posts. search()
 * types the keyword, fires the field's IME action and settles. The first test seeds essays for two
 * users plus an image post and expects only the user's own matches. The second test shows that a
 * finished search is stored and shown on a new screen, where tapping it runs the search again.
 */
package com.branetra.main.debris

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.branetra.ComposeUi.nextStarted
import com.branetra.ComposeUi.nodes
import com.branetra.ComposeUi.settle
import com.branetra.ComposeUi.tap
import com.branetra.ComposeUi.texts
import com.branetra.ComposeUi.type
import com.branetra.ShopSeed
import com.branetra.main.debris.search.SearchDebrisActivity
import com.branetra.waitShown
import com.dalvanix.tower.TestServers
import com.dalvanix.tower.activity.ImageActivity
import network.ApiClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Searching my essays and posts (SearchDebrisActivity): what is found, opening a post, the kept history. */
@RunWith(RobolectricTestRunner::class)
class SearchDebrisTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    private fun search(screen: SearchDebrisActivity, keyword: String) {
        type(screen, 0, keyword)
        // The search field is taken as the first node with an IME action; invoking it acts like
        // pressing the keyboard's search key.
        nodes(screen).first { it.config.getOrNull(SemanticsActions.OnImeAction) != null }.config[SemanticsActions.OnImeAction].action!!.invoke()
        settle()
    }

    @Test
    fun myEssaysAndPostsHoldingTheWordAreFoundAndAPostOpens() {
        TestServers.logIn("13400000821")
        // This essay belongs to another user, so its absence shows the results are limited to the
        // logged-in user.
        ApiClient.apiService.debrisSubmit("别人的海边")
        val me = TestServers.logIn("13400000822")
        ApiClient.apiService.debrisSubmit("海边的日落很美")
        ApiClient.apiService.debrisSubmit("山里的雨")
        // A type-1 post with an empty image URL is added directly to the store, and is expected to
        // be found with the label "随意秀".
        ShopSeed.store().addContent(me, com.alibaba.fastjson.JSON.parseObject(
            "{\"type\":\"1\",\"fileType\":\"2\",\"images\":[{\"url\":\"\"}],\"details\":\"海边散步\"}"))
        val screen = Robolectric.buildActivity(SearchDebrisActivity::class.java).setup().get()
        search(screen, "海边")
        waitShown(screen) { "海边的日落很美" in texts(screen) && "海边散步" in texts(screen) && "随意秀" in texts(screen) }
        assertFalse("别人的海边" in texts(screen) || "山里的雨" in texts(screen))
        tap(screen, "海边散步")
        // Waits until a start is queued before nextStarted consumes it, because opening the post
        // may be asynchronous.
        waitShown(screen) { org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(ImageActivity::class.java.name, nextStarted())
    }

    @Test
    fun aSearchIsKeptInTheHistoryAndRunsAgainFromIt() {
        TestServers.logIn("13400000823")
        ApiClient.apiService.debrisSubmit("读书笔记")
        val first = Robolectric.buildActivity(SearchDebrisActivity::class.java).setup().get()
        search(first, "读书")
        waitShown(first) { "读书笔记" in texts(first) }
        val again = Robolectric.buildActivity(SearchDebrisActivity::class.java).setup().get()
        // The new screen shows the stored keyword but no results until the keyword is tapped.
        waitShown(again) { "读书" in texts(again) && "读书笔记" !in texts(again) }
        tap(again, "读书")
        waitShown(again) { "读书笔记" in texts(again) }
    }
}
