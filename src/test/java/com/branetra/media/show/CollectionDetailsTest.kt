/*
 * Runs the show-collection screens against the test servers: ShowCollectionDetailsActivity, where
 * a collection is liked, collected and its post opened, and ShowMediaAndInfoActivity, which plays
 * a collection's posts beside the author's page. Collections are written straight into the store's
 * musters list and their posts added as contents that point back through musterId. Each screen is
 * built from the intent its caller recorded.
 */
package com.branetra.media.show

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.branetra.ComposeUi.waitFor
import com.branetra.R
import com.branetra.backend
import com.branetra.main.home.show.collection.ShowCollectionDetailsActivity
import com.branetra.map.Muster
import com.branetra.media.Views.tap
import com.branetra.media.Views.texts
import com.dalvanix.tower.TestServers
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A show collection's page (like, collect, its posts) and its posts played with the author's page beside. */
@RunWith(RobolectricTestRunner::class)
class CollectionDetailsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    @Before
    fun fresh() = TestServers.freshProcess()

    /** A collection of me with posts of those details. */
    private fun collection(me: String, id: String, title: String, vararg details: String): Muster {
        val store = TestServers.start().store()
        // The store is shared with the server threads, so the muster is added under its lock.
        synchronized(store) {
            store.musters.add(JSONObject(true).fluentPut("id", id).fluentPut("userId", me).fluentPut("title", title)
                .fluentPut("details", "简介$id").fluentPut("price", "0").fluentPut("type", "1").fluentPut("createTime", "2026-01-01 00:00:00")
                .fluentPut("sort", ArrayList<String>()))
        }
        // Each post names the collection in musterId, which is how it is counted among the
        // collection's posts.
        details.forEach {
            store.addContent(me, JSON.parseObject("{\"type\":\"1\",\"fileType\":\"2\",\"details\":\"$it\",\"musterId\":\"$id\",\"images\":[{\"url\":\"a.png\"}]}"))
        }
        // Only the id and the title are passed to the screen; the rest is loaded from the server.
        return Muster(id = id.toLong(), title = title)
    }

    /**
     * Builds the activity that the caller last started, typed as the expected class.
     */
    private fun <T : Activity> next(caller: Activity, type: Class<T>): T =
        Robolectric.buildActivity(type, shadowOf(caller).nextStartedActivity).setup().get()

    @Test
    fun aCollectionIsLikedCollectedAndPlayed() {
        val me = TestServers.logIn("13500004431")
        val muster = collection(me, "9004431", "旅行合集4431", "雪山4431", "草原4431")
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShowCollectionDetailsActivity.start(caller, muster)
        val screen = next(caller, ShowCollectionDetailsActivity::class.java)
        waitFor { "用户4431" in texts(screen) && "简介9004431" in texts(screen) && "雪山4431" in texts(screen) && "草原4431" in texts(screen) }
        // The like count starts at "0"; tapping it should show "1", which is then checked on the
        // server.
        tap(screen, "0")
        waitFor { "1" in texts(screen) }
        assertEquals(1, (backend("GET", "/muster/9004431") as org.json.JSONObject).getInt("likeNum"))
        tap(screen, "收藏")
        waitFor { "已收藏" in texts(screen) }
        // Adapter position 1 is clicked through its view holder, and the player that follows is
        // expected to show "雪山4431".
        screen.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val player = next(screen, ShowMediaAndInfoActivity::class.java)
        // The author's txId is fetched from the backend, so the expected "塔兮ID:" text matches the
        // server's value.
        waitFor { "雪山4431" in texts(player) && "塔兮ID:${(backend("GET", "/center/otherUser?id=$me") as org.json.JSONObject).getString("txId")}" in texts(player) }
    }

    @Test
    fun anEmptyCollectionShowsTheEmptyPage() {
        val me = TestServers.logIn("13500004432")
        collection(me, "9004432", "空合集4432")
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // 9004432 is the collection created just above, which has no posts, so the player should
        // show the empty page.
        ShowMediaAndInfoActivity.launchWithCollection(caller, mediaplayer.BundleUtils.createBundle(0, 0, 9004432, ArrayList()))
        val screen = next(caller, ShowMediaAndInfoActivity::class.java)
        waitFor { "暂无内容" in texts(screen) }
    }
}
