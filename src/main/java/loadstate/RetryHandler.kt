package loadstate

/**
 * 分页列表的页脚（加载中、失败重试），同 footer.FooterAdapter
 */
class RetryHandler(retry: () -> Unit) : footer.FooterAdapter(retry)
