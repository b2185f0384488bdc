/*
 * Test fixtures for the shop screens. Courses go straight into the stub server's Store, and orders
 * go through its HTTP API as the logged-in user. Helpers find a visible TextView or tap text
 * inside the latest Compose dialog. Reads and writes of the store are wrapped in synchronized on
 * the store.
 */
package com.branetra

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.alibaba.fastjson.JSONObject
import com.dalvanix.tower.TestServers
import org.robolectric.shadows.ShadowDialog
import stubserver.Store
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/** Courses, orders and dialogs for the tests of the course, cart, order and wallet screens. */
object ShopSeed {
    /**
     * Shared by every test in the JVM, so course ids never repeat: the first call yields 1160001
     * and the next 1160002.
     */
    private val next = AtomicInteger(1)

    fun store(): Store = TestServers.start().store()

    /** A course (collection of type 2) of sellerId at price: its id. */
    fun course(sellerId: String, title: String, price: Int): String {
        // The true flag makes fastjson keep the keys in insertion order.
        val m = JSONObject(true)
        m["id"] = (1160000 + next.getAndIncrement()).toString()
        m["userId"] = sellerId
        m["title"] = title
        m["details"] = "$title details"
        // Price and type are stored as strings; for example, price 10 becomes "10".
        m["price"] = price.toString()
        m["type"] = "2"
        m["freeNum"] = "1"
        m["createTime"] = "2026-01-01 10:00:00"
        m["sort"] = ArrayList<String>()
        synchronized(store()) { store().musters.add(m) }
        return m["id"] as String
    }

    /** A content of sellerId in course musterId, set in classification classify (e.g. "音乐"): its id. */
    fun lesson(sellerId: String, musterId: String, details: String, classify: String = ""): String =
        store().addContent(sellerId, com.alibaba.fastjson.JSON.parseObject("{\"type\":\"2\",\"fileType\":\"2\",\"images\":[{\"url\":\"\"}]," +
            "\"details\":\"$details\",\"musterId\":\"$musterId\",\"set\":{\"classifys\":[\"$classify\"]}}")).getString("id")

    /** The visible TextView under root whose text is text. */
    fun textView(root: View, text: String): android.widget.TextView? {
        // isShown also requires every ancestor to be visible; children are searched depth-first,
        // and the first match in child order wins.
        if (root is android.widget.TextView && root.text.toString() == text && root.isShown) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) textView(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** An unpaid order of the logged-in user for these courses: its id. */
    fun order(vararg musterIds: String): String {
        // For ids a and b the body is {"orderItems":[{"musterId":"a"},{"musterId":"b"}]}.
        val body = "{\"orderItems\":[" + musterIds.joinToString(",") { "{\"musterId\":\"$it\"}" } + "]}"
        val request = okhttp3.Request.Builder().url(System.getProperty("tower.main_url") + "app/order")
            .header("token", com.dalvanix.tower.tools.SPUtils.getInstance().getString("token"))
            .post(body.toRequestBody("application/json".toMediaType())).build()
        // getString throws if the reply has no data field, which fails the test at the seeding
        // step.
        okhttp3.OkHttpClient().newCall(request).execute().use { return org.json.JSONObject(it.body!!.string()).getString("data") }
    }

    /**
     * Throws NoSuchElementException when no stored order has this id.
     */
    fun orderStatus(id: String): String = synchronized(store()) { store().orders.first { it["id"] == id }["orderStatus"] as String }

    /** Taps the clickable node holding text in the latest Compose dialog. */
    fun tapInDialog(text: String) {
        ComposeUi.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        // The dialog has its own Compose root in its own window, so the activity's tree from
        // ComposeUi.nodes would not contain its buttons; the first RootForTest found depth-first
        // is used.
        fun root(v: View): RootForTest? = v as? RootForTest
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }
        val owner = root(dialog.window!!.decorView)!!.semanticsOwner
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        var node: SemanticsNode? = all(owner.unmergedRootSemanticsNode)
            .first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        // A text node may carry no click action itself, so the walk climbs to the nearest ancestor
        // that has one.
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        ComposeUi.settle()
    }
}
