/*
 * Draws a tappable five-star bar whose lit stars come from the score the caller passes in. A tap
 * only reports the new score through onScoreChanged; the bar redraws when the caller passes that
 * score back.
 */
package rating

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 五颗星的评分条，每颗 2 分（满分 10）。点第 i 颗星得 2i 分；再点当前最后一颗亮着的星则熄灭它。
 */
@Composable
fun ImageClickScoreBar(score: Int, title: String, onScoreChanged: (Int) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, modifier = Modifier.padding(end = 16.dp))
        for (i in 1..5) {
            // Star i is lit when score >= 2i, so an odd score such as 5 lights only stars 1 and 2.
            val value = i * 2
            Text(
                text = if (score >= value) "★" else "☆",
                color = if (score >= value) Color(0xFFFFB400) else Color.Gray,
                fontSize = 24.sp,
                modifier = Modifier
                    .semantics { contentDescription = "star$i" }
                    .clickable { onScoreChanged(if (score == value) value - 2 else value) }
                    .padding(horizontal = 4.dp)
            )
        }
        Text("${score}分", modifier = Modifier.padding(start = 10.dp))
    }
}
