package theme

/** 调用方按函数取的字号和圆角（同 AppTextSizes、AppShapes） */
fun appFontSizes(): TextSizes = AppTextSizes

fun appShapes() = AppShapes
