/*
 * Single OkHttp client and Moshi instance behind every backend call. request builds a Request
 * under Constants.MAIN_URL + "app" with the device-type and token headers, putting parameters in
 * the query for GET and in a JSON or form body otherwise. execute runs that request synchronously
 * and reads the body as a BaseBean wrapping the given data type. The Service methods and the
 * extension functions elsewhere all go through execute, which never checks BaseBean.code, so each
 * caller does.
 */
package network

import android.content.Context
import utils.UserSession
import utils.appContext
import com.branetra.base.BaseBean
import com.branetra.login.InterestBean
import com.branetra.main.debris.UserInfoBean
import com.branetra.main.home.ChannelBean
import com.dalvanix.tower.constant.Constants
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 网络请求：与 Java 端（TowerHttpUtils）同一个后台、同一个地址设置（Constants.MAIN_URL + "app"）
 * 和同一个 token 请求头（登录会话里的 token）。应答是 {code,msg,data}，读成 BaseBean。
 * 除 logout 外都是阻塞调用，调用方放在 IO 线程里。
 */
object ApiClient {

    /**
     * Shared by every request. Connecting and each read may take 15 seconds before the call fails
     * with an IOException.
     */
    internal val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    /**
     * Built with no extra adapters, so an Any or Map data type is read as plain maps, lists,
     * strings, Doubles and Booleans.
     */
    internal val moshi = Moshi.Builder().build()

    /** 各组接口（调用方用的名字不同，是同一个实现） */
    val apiService = Service()
    /**
     * apiService, service, service() and journal() all return this one Service instance.
     */
    val service = apiService

    fun service(): Service = apiService

    fun journal(): Service = apiService

    /** 退出登录，调用方 await() */
    fun logout(): Call = client.newCall(request("/basic/logout", "POST", emptyMap()))

    /**
     * Only this module can construct a Service; everyone else reaches it through ApiClient.
     */
    class Service internal constructor() {

        /** 发布一条文字随笔 */
        fun debrisSubmit(text: String): BaseBean<Any?> =
            execute("/note", "POST", mapOf("fileType" to "2", "details" to text), Any::class.java, json = true)

        /** 评价小课合集，magnitude 为分数 */
        fun evaluationCourse(musterId: Long, content: String, magnitude: Int): BaseBean<Any?> =
            execute("/muster/evaluation", "POST",
                mapOf("musterId" to musterId, "content" to content, "magnitude" to magnitude), Any::class.java)

        /** 频道列表，type 1 为已订阅的 */
        fun channels(type: Int): BaseBean<List<ChannelBean>?> =
            execute("/channel/list", "GET", mapOf("type" to type),
                Types.newParameterizedType(List::class.java, ChannelBean::class.java))

        /** 用户的昵称、头像（与 Java 的 /center/otherUser 同一接口） */
        fun getUserBasic(userId: Long): BaseBean<UserInfoBean?> =
            execute("/center/otherUser", "GET", mapOf("id" to userId), UserInfoBean::class.java)

        /** 设置登录密码（与 Java ChangePasswordActivity 同一接口） */
        fun setPassword(password: String): BaseBean<Any?> =
            execute("/user/setPassword", "POST", mapOf("password" to password), Any::class.java)

        /**
         * 兴趣标签（与 Java InterestLabelActivity 同一接口）：sys 为可选的，sign 为已选的，my 为自建的
         */
        fun interests(): BaseBean<Map<String, List<InterestBean>>?> =
            execute("/interest", "GET", emptyMap(),
                Types.newParameterizedType(Map::class.java, String::class.java,
                    Types.newParameterizedType(List::class.java, InterestBean::class.java)))

        /** 选中一个兴趣标签 */
        fun bindInterest(id: Long): BaseBean<Any?> =
            execute("/interest/bind", "POST", mapOf("id" to id), Any::class.java)

        /** 取消一个兴趣标签 */
        fun cancelInterest(id: Long): BaseBean<Any?> =
            execute("/interest/cancel", "POST", mapOf("id" to id), Any::class.java)
    }

    /**
     * The token is read from preferences on every request, so a new login takes effect on the next
     * call. A missing token sends an empty header.
     */
    private fun token(): String =
        appContext().getSharedPreferences(UserSession.PREFS_NAME, Context.MODE_PRIVATE).getString("token", "").orEmpty()

    /** GET 的参数放在查询串里，其余作表单提交 */
    internal fun request(path: String, method: String, params: Map<String, Any>, json: Boolean = false): Request {
        val builder = Request.Builder()
            .addHeader("DeviceType", "a")
            .addHeader("token", token())
        // path is appended as is and needs its leading slash: "/note" becomes MAIN_URL +
        // "app/note".
        val url = Constants.MAIN_URL + "app" + path
        if (method == "GET") {
            val httpUrl = url.toHttpUrl().newBuilder()
            // Values are sent with toString, so 1L becomes "1" and 0.5 becomes "0.5".
            params.forEach { (k, v) -> httpUrl.addQueryParameter(k, v.toString()) }
            builder.url(httpUrl.build()).get()
        } else if (json) {
            // JSON keeps value types, so fileType "2" stays a string. The json flag is ignored for
            // GET.
            val body = moshi.adapter<Map<String, Any>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))
                .toJson(params).toRequestBody("application/json; charset=utf-8".toMediaType())
            builder.url(url).method(method, body)
        } else {
            // A form body is used for POST and DELETE alike; logout's empty map sends an empty
            // form.
            val form = FormBody.Builder()
            params.forEach { (k, v) -> form.add(k, v.toString()) }
            builder.url(url).method(method, form.build())
        }
        return builder.build()
    }

    /** 同步请求，json 为真时以 JSON 提交（与 Java 的 PostString 相同） */
    internal fun <T> execute(path: String, method: String, params: Map<String, Any>, dataType: Type, json: Boolean = false): BaseBean<T> {
        // use closes the response even when the status check or parsing throws.
        client.newCall(request(path, method, params, json)).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            // A non-2xx status throws before any parsing. Otherwise the body is read as
            // BaseBean<dataType>, for example BaseBean<List<ChannelBean>> for channels. T is never
            // checked against dataType.
            val type = Types.newParameterizedType(BaseBean::class.java, dataType)
            return moshi.adapter<BaseBean<T>>(type).fromJson(response.body!!.string())
                ?: throw IOException("empty response")
        }
    }
}

/** 挂起等待请求完成 */
suspend fun Call.await(): Response = suspendCancellableCoroutine { cont ->
    cont.invokeOnCancellation { cancel() }
    // Cancelling the coroutine cancels the call. The Response comes back unclosed, so the caller
    // owns its body.
    enqueue(object : Callback {
        override fun onResponse(call: Call, response: Response) = cont.resume(response)

        // Network failures resume with the IOException. An HTTP error status still arrives through
        // onResponse.
        override fun onFailure(call: Call, e: IOException) = cont.resumeWithException(e)
    })
}
