/*
 * Pages through the evaluations of one content id and rescales each raw item's score in the
 * transform passed to pages.
 */
package evaluation

import com.branetra.course.content.EvaluationBean
import network.pages

/**
 * 一条我能内容收到的评价，新的在前（与 Java 端同一接口 /evaluate/page）。
 * Java 端评的是 0 到 5 颗星，这里的分数是十分制（两分一颗星）。
 */
class EvaluationRepository(private val contentId: Long) {
    fun evaluations() = pages("/evaluate/page", "evaluates", EvaluationBean::class.java, mapOf("id" to contentId)) {
        // A missing or non-numeric score becomes 0; 3.5 becomes 7, and 2.25 doubles to 4.5, which
        // Math.round takes up to 5.
        it["score"] = Math.round(((it["score"] as? Number)?.toDouble() ?: 0.0) * 2).toInt()
        it
    }
}
