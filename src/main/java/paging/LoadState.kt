/*
 * The states a list load can be in, and the wrapper handed to load-state listeners.
 */
package paging

/** 列表加载的状态：加载中、成功、失败 */
sealed class LoadState {
    object Loading : LoadState()
    object Success : LoadState()
    class Failure(val error: Throwable) : LoadState()
}

/** 交给加载状态监听的一次变化 */
class LoadResult(val result: LoadState)
