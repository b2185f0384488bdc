package text

import androidx.core.text.HtmlCompat

/**
 * Comment content as plain text: markup tags are dropped and entities such as &amp; decoded.
 */
fun String.toPlainText(): String {
    return HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
}
