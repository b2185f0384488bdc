package com.branetra.quiz

import com.branetra.ComposeUi.texts
import android.app.Activity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/** The quiz's questions as the backend replacement ships them. */
object Questions {
    private val all = JSONArray(File("stubs/stubserver/questions.json").readText())

    private fun byText(text: String) = (0 until all.length()).map { all.getJSONObject(it) }.first { it.getString("problemDescribe") == text }

    private fun byId(id: Long) = (0 until all.length()).map { all.getJSONObject(it) }.first { it.getLong("id") == id }

    private fun chooses(q: JSONObject) = (0 until q.getJSONArray("chooses").length()).map { q.getJSONArray("chooses").getJSONObject(it) }

    /** The texts to tap for a right (or a wrong) answer to the question shown as "n. text". */
    fun answerTexts(shown: String, right: Boolean): List<String> {
        val q = byText(shown.substringAfter(". ").removeSuffix("（多选）"))
        val correct = chooses(q).filter { it.getInt("correctFlag") == 1 }
        return if (right) correct.map { it.getString("answerDescribe") }
        else listOf(chooses(q).first { it.getInt("correctFlag") == 0 }.getString("answerDescribe"))
    }

    /** The questions on screen, in order. */
    fun shown(a: Activity) = texts(a).filter { Regex("^\\d+\\. ").containsMatchIn(it) }

    /** A backend Problem's problems answered: the first `right` ones rightly, the rest wrongly. */
    fun answered(problems: JSONArray, right: Int): JSONArray {
        val out = JSONArray()
        for (i in 0 until problems.length()) {
            val p = problems.getJSONObject(i)
            val q = byId(p.getLong("id"))
            val chooses = JSONArray()
            val wrong = chooses(q).first { it.getInt("correctFlag") == 0 }.getLong("id")
            for (c in chooses(q)) {
                val chosen = if (i < right) c.getInt("correctFlag") == 1 else c.getLong("id") == wrong
                chooses.put(JSONObject().put("id", c.getLong("id")).put("userChoice", if (chosen) 1 else 0))
            }
            out.put(JSONObject().put("id", p.getLong("id")).put("chooses", chooses))
        }
        return out
    }
}

/** Posts a JSON body as the logged-in user; returns the reply ({code,msg,data}). */
fun postJson(path: String, json: JSONObject): JSONObject {
    val request = okhttp3.Request.Builder().url(System.getProperty("tower.main_url") + "app" + path)
        .header("token", com.dalvanix.tower.tools.SPUtils.getInstance().getString("token"))
        .post(json.toString().toRequestBody("application/json".toMediaType())).build()
    okhttp3.OkHttpClient().newCall(request).execute().use { return JSONObject(it.body!!.string()) }
}

/** One round through the backend as the logged-in user: `right` of 5 answered rightly, in `seconds`. */
fun playRound(right: Int, seconds: Long = 20): JSONObject {
    val problem = com.branetra.backend("POST", "/activity/answer/start") as JSONObject
    val answer = JSONObject().put("answerTime", seconds).put("problems", Questions.answered(problem.getJSONArray("answerProblems"), right))
    return postJson("/activity/answer/submit/" + problem.getLong("id"), answer).getJSONObject("data")
}
