package theme

/** 同 fontSizes（属性与函数两种写法都有调用） */
val appFontSizes = FontSizes

fun appFontSizes() = FontSizes
