package utils

/** 以异常的消息提示 */
fun showToast(e: Throwable) = DimenUtils.showToast(e.message ?: e.toString())
