package contentoptions

import text.toPlainText

/**
 * Text helpers for the content and comment views.
 */
object TextUtils {

    /**
     * Stored comment content as it is shown: the same plain text as a first-level comment's.
     */
    @JvmStatic
    fun format(content: String): String {
        return content.toPlainText()
    }
}
