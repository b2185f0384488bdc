/*
 * Derives the logged-in user on every read from the shared preferences file, preferring the cached
 * profile JSON and falling back to a bean built from the stored id, head and token. The user is
 * not held in memory, so writes made elsewhere to the file show on the next read. Publish topics
 * and collections live in per-slot in-memory maps and are lost with the process.
 */
package utils

import android.content.Context
import android.content.SharedPreferences
import com.branetra.main.debris.UserInfoBean
import com.branetra.main.debris.UserInfoBeanJsonAdapter
import com.branetra.main.home.TopicBean
import com.branetra.map.Muster
import com.squareup.moshi.Moshi

/**
 * 登录会话：读 Java 登录写下的同一份偏好（com.dalvanix.tower.tools.SPUtils 的文件）。
 * token 为空即未登录；用户取 "user_info"（/center/oneself 的原始 JSON），没有时用 me_id、me_head。
 * 另存发布时选中的话题和合集（按槽位：0 随意秀，1 小课），只在内存里。
 */
object UserSession {

    /** 与 SPUtils 共用的偏好文件名 */
    const val PREFS_NAME = "tower_sp"

    /**
     * A getter, so each access fetches the preferences again rather than holding one instance.
     */
    private val prefs: SharedPreferences
        get() = appContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private val topics = HashMap<Int, TopicBean?>()
    private val musters = HashMap<Int, Muster?>()

    /** 当前登录用户，未登录为 null */
    @get:JvmName("userInfoValue")
    val userInfo: UserInfoBean?
        get() {
            val token = prefs.getString("token", "").orEmpty()
            // An empty or missing token means logged out, even if user_info is still stored.
            if (token.isEmpty()) return null
            val json = prefs.getString("user_info", "").orEmpty()
            if (json.isNotEmpty()) {
                try {
                    // A null parse result and a thrown exception both fall through to the me_id
                    // path.
                    UserInfoBeanJsonAdapter(Moshi.Builder().build()).fromJson(json)?.let { return it }
                } catch (e: Exception) {
                    // 缓存的资料读不出时退回到 me_id
                }
            }
            // A missing or non-numeric me_id yields null, so a token without an id still counts as
            // logged out.
            val id = prefs.getString("me_id", "").orEmpty().toLongOrNull() ?: return null
            return UserInfoBean(id = id, headUrl = prefs.getString("me_head", null), token = token)
        }

    /**
     * These aliases all run the same getter, so each one reads the preferences again.
     */
    val user: UserInfoBean? get() = userInfo

    fun userInfo(): UserInfoBean? = userInfo

    fun getUserInfo(): UserInfoBean? = userInfo

    fun currentUser(): UserInfoBean? = userInfo

    fun getCurrentUser(): UserInfoBean? = userInfo

    val currentUserId: Long? get() = userInfo?.id

    fun setPublishTopic(slot: Int, topic: TopicBean?) {
        topics[slot] = topic
    }

    fun getTopicBean(slot: Int): TopicBean? = topics[slot]

    fun getMuster(slot: Int): Muster? = musters[slot]

    /** 重新开始录制前清掉该槽位的合集，话题换成给定的 */
    fun resetRecordState(slot: Int, topic: TopicBean?) {
        // A null topic is stored as an explicit entry; getTopicBean returns null for it and for an
        // absent slot alike.
        topics[slot] = topic
        musters.remove(slot)
    }
}
