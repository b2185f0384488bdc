package theme

/** 调用方按函数取的圆角（同 AppShapes） */
fun appShapes() = AppShapes
