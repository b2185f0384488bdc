package network

import android.content.Context
import utils.UserSession
import utils.appContext
import com.dalvanix.tower.constant.Constants
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Publishing's requests, on the same backend and token as ApiClient (the Java publish screens' paths):
 * the friends to remind (/follow/user), the upload signature (/basic/signature) and the post
 * (POST /release/content, a JSON body). Blocking calls: callers run them on an IO thread.
 * A reply whose code is not 200 throws IOException with the server's msg.
 */
object PublishService {

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    /** The users I follow: [{id, nickname, headUrl}] */
    fun followUsers(): List<JSONObject> {
        val users = (call(get("/follow/user?pageNum=1&pageSize=1000")) as JSONObject).getJSONArray("users")
        return List(users.length()) { users.getJSONObject(it) }
    }

    /** The signature the upload needs */
    fun signature(): String = (call(get("/basic/signature")) as JSONObject).getString("signature")

    /** Posts one release (the JSON of a ReleaseBean); returns the content the server made */
    fun releaseContent(json: String): JSONObject? = call(
        builder("/release/content").post(json.toRequestBody("application/json; charset=utf-8".toMediaType())).build()
    ) as? JSONObject

    private fun token(): String =
        appContext().getSharedPreferences(UserSession.PREFS_NAME, Context.MODE_PRIVATE).getString("token", "").orEmpty()

    private fun builder(path: String) = Request.Builder()
        .url(Constants.MAIN_URL + "app" + path)
        .addHeader("DeviceType", "a")
        .addHeader("token", token())

    private fun get(path: String) = builder(path).get().build()

    private fun call(request: Request): Any? {
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            val reply = JSONObject(response.body!!.string())
            if (reply.optInt("code") != 200) throw IOException(reply.optString("msg"))
            return reply.opt("data")
        }
    }
}
