/*
 * Blocking HTTP calls for the quiz, props, points and duel endpoints. Each public call goes
 * through get (query parameters), post (form body) or postJson (JSON body). All three start from
 * builder(), which adds a device type header and a token header. execute runs the call on the
 * caller's thread, requires an HTTP success status, decodes the response as BaseBean of the
 * endpoint's data type, and returns data only when the backend code is 200.
 */
package com.branetra.quiz

import android.content.Context
import utils.UserSession
import utils.appContext
import com.branetra.base.BaseBean
import com.branetra.quiz.integral.IntegralDetailsBean
import com.branetra.quiz.integral.IntegralGoodBean
import com.branetra.quiz.integral.IntegralRecordBean
import com.branetra.quiz.pk.CompetitorBean
import com.branetra.quiz.pk.PKDetailsBean
import com.branetra.quiz.pk.PKResultInfo
import com.branetra.quiz.pk.PKUserInfo
import com.branetra.quiz.props.PropsBean
import com.branetra.quiz.props.PropsScoreBean
import com.branetra.quiz.widget.EnterButtonInfo
import com.dalvanix.tower.constant.Constants
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * 有奖答题、道具、积分和 PK 的接口（与 ApiClient 同一个后台、同一个 token 请求头）。
 * 都是阻塞调用，调用方放在 IO 线程里；应答 code 不是 200 时抛出 QuizException（带后台的 msg）。
 */
object QuizApi {

    /**
     * It extends IOException, so a catch for IOException also catches backend rejections.
     * ViewModel.request tells this type apart to show the backend's message.
     */
    class QuizException(message: String) : IOException(message)

    /**
     * A client of this object's own, with 15-second connect and read timeouts.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    private val moshi = Moshi.Builder().build()

    /**
     * Builds List<type> for endpoints that return arrays. For example, PropsBean becomes
     * List<PropsBean>, which execute then wraps as BaseBean<List<PropsBean>>.
     */
    private fun listOf(type: Type): Type = Types.newParameterizedType(List::class.java, type)

    /** 答题入口：次数、时间、规则、邀请码 */
    fun enter(): QuizEnterBean = get("/activity/answer/enter", QuizEnterBean::class.java)

    /** 开始一轮答题，扣一次答题次数 */
    fun startAnswer(): Problem = post("/activity/answer/start", Problem::class.java)

    /** 交卷，得分和排名由后台算 */
    fun submitAnswer(id: Long, answer: AnswerBean): ScoreBean =
        postJson("/activity/answer/submit/$id", moshi.adapter(AnswerBean::class.java).toJson(answer), ScoreBean::class.java)

    /** 最近一轮的成绩 */
    fun lastScore(): ScoreBean = get("/activity/answer/score", ScoreBean::class.java)

    /** 今日排行 */
    fun ranking(): RankBean = get("/activity/answer/ranking", RankBean::class.java)

    /** 本周排行 */
    fun weekRank(): WeekRankBean = get("/activity/answer/weekRank", WeekRankBean::class.java)

    /** 我的道具 */
    fun props(): List<PropsBean> = get("/activity/props", listOf(PropsBean::class.java))

    /** 用道具时答的题 */
    fun propsProblem(answerId: Long, type: Int): ProblemBean =
        get("/activity/props/problem", ProblemBean::class.java, mapOf("answerId" to answerId, "type" to type))

    /** 用一个道具答题 */
    fun useProps(type: Int, body: UsePropsBody): PropsScoreBean =
        postJson("/activity/props/use?type=$type", moshi.adapter(UsePropsBody::class.java).toJson(body), PropsScoreBean::class.java)

    /** 积分、任务、邀请 */
    fun integralDetails(): IntegralDetailsBean = get("/activity/integral/details", IntegralDetailsBean::class.java)

    /** 积分明细 */
    fun integralRecords(): List<IntegralRecordBean> =
        get("/activity/integral/records", listOf(IntegralRecordBean::class.java))

    /** 可兑换的奖品 */
    fun goods(): List<IntegralGoodBean> = get("/activity/integral/goods", listOf(IntegralGoodBean::class.java))

    /** 用积分兑换奖品 */
    fun exchange(id: Long): Any? = post("/activity/integral/exchange", Any::class.java, mapOf("id" to id))

    /** 填写好友的邀请码 */
    fun bindInvite(code: String): Any? = post("/activity/invite/bind", Any::class.java, mapOf("code" to code))

    /** 活动入口浮标 */
    fun floatButton(): EnterButtonInfo = get("/activity/float", EnterButtonInfo::class.java)

    /** PK 说明、我的积分和战绩 */
    fun duelDetails(): PKDetailsBean = get("/activity/duel/details", PKDetailsBean::class.java)

    /** 匹配对手 */
    fun duelMatch(): CompetitorBean = post("/activity/duel/match", CompetitorBean::class.java)

    /** 开始与对手 PK，扣除 PK 积分 */
    fun duelStart(competitorUserId: Long): Problem =
        post("/activity/duel/start", Problem::class.java, mapOf("competitorUserId" to competitorUserId))

    /** 交卷，胜负由后台算 */
    fun duelSubmit(id: Long, answer: AnswerBean): PKResultInfo =
        postJson("/activity/duel/submit/$id", moshi.adapter(AnswerBean::class.java).toJson(answer), PKResultInfo::class.java)

    /** PK 排行 */
    fun duelRanking(): List<PKUserInfo> = get("/activity/duel/ranking", listOf(PKUserInfo::class.java))

    /**
     * The token is read from shared preferences on every request, so a new login is used without
     * rebuilding anything. A missing token sends an empty header.
     */
    private fun token(): String =
        appContext().getSharedPreferences(UserSession.PREFS_NAME, Context.MODE_PRIVATE).getString("token", "").orEmpty()

    private fun builder(): Request.Builder = Request.Builder().addHeader("DeviceType", "a").addHeader("token", token())

    /**
     * Every path starts with "/", so "/activity/float" becomes MAIN_URL followed by
     * "app/activity/float".
     */
    private fun url(path: String) = Constants.MAIN_URL + "app" + path

    private fun <T> get(path: String, type: Type, params: Map<String, Any> = emptyMap()): T {
        val url = url(path).toHttpUrl().newBuilder()
        // Values are sent as text. For example, answerId 5 and type 2 become answerId=5&type=2,
        // with the builder handling the encoding.
        params.forEach { (k, v) -> url.addQueryParameter(k, v.toString()) }
        return execute(builder().url(url.build()).get().build(), type)
    }

    private fun <T> post(path: String, type: Type, params: Map<String, Any> = emptyMap()): T {
        // With no parameters, an empty form body is still sent as a POST.
        val form = FormBody.Builder()
        params.forEach { (k, v) -> form.add(k, v.toString()) }
        return execute(builder().url(url(path)).post(form.build()).build(), type)
    }

    private fun <T> postJson(path: String, json: String, type: Type): T {
        // The body is sent exactly as given. submitAnswer, useProps and duelSubmit serialize it
        // with Moshi first.
        val body: RequestBody = json.toRequestBody("application/json;charset=utf-8".toMediaType())
        return execute(builder().url(url(path)).post(body).build(), type)
    }

    private fun <T> execute(request: Request, dataType: Type): T {
        // use closes the response on every path, including the throws below.
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            // Parameterizing BaseBean with the endpoint's type makes Moshi decode data as that
            // type, for example BaseBean<ScoreBean>.
            val type = Types.newParameterizedType(BaseBean::class.java, dataType)
            val bean = moshi.adapter<BaseBean<T>>(type).fromJson(response.body!!.string())
                ?: throw IOException("empty response")
            // When the backend sends no msg, a generic failure text is used instead.
            if (bean.code != 200) throw QuizException(bean.msg ?: "请求失败")
            // The cast is unchecked. data is returned as Moshi decoded it.
            @Suppress("UNCHECKED_CAST")
            return bean.data as T
        }
    }
}
