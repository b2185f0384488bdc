package utils

/** dp 转 px（函数形式） */
fun dp(value: Int): Int = DimenUtils.dp(value)
