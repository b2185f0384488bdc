// Stands in for the LazyListScope.items/itemsIndexed extensions that paging-compose had before 3.2
// (the served 3.4.0 dropped them); same signatures, over LazyPagingItems' itemCount/itemKey.
package androidx.paging.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable

fun <T : Any> LazyListScope.items(
    items: LazyPagingItems<T>,
    key: ((item: T) -> Any)? = null,
    itemContent: @Composable LazyItemScope.(value: T?) -> Unit
) {
    // When no key is given, itemKey still returns index-based placeholder keys. The pre-3.2
    // paging-compose items passed a null key to LazyListScope in that case.
    items(count = items.itemCount, key = items.itemKey(key)) { index ->
        itemContent(items[index])
    }
}

fun <T : Any> LazyListScope.itemsIndexed(
    items: LazyPagingItems<T>,
    key: ((index: Int, item: T) -> Any)? = null,
    itemContent: @Composable LazyItemScope.(index: Int, value: T?) -> Unit
) {
    items(count = items.itemCount, key = if (key == null) null else { index ->
        items.peek(index)?.let { key(index, it) } ?: PagingPlaceholderKey(index)
    }) { index ->
        itemContent(index, items[index])
    }
}

private data class PagingPlaceholderKey(val index: Int)
