package utils

/** 去掉输入里的空白字符（空格、换行等） */
fun sanitize(input: String): String = input.filterNot { it.isWhitespace() }
