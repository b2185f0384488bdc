/*
 * Holds cart state as separate flows, and update keeps them consistent: it writes isSelected on
 * every item, the selected id set, the all-selected flag and the total. load, select, toggleAll
 * and count changes all end in update, so any new mutation should too. Counts default to 1 and are
 * stored only once changed.
 */
package cart

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.branetra.buy.CartBean
import com.branetra.buy.CreateOrderBean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import network.ApiClient
import network.cart
import network.courseRequest
import network.createOrder

/**
 * 购物车：选择（单个、全选）、每项的份数与所选的合计；提交后得到订单 id。
 * 每项的 isSelected 与 selectedIds 一起更新。
 */
class CartViewModel : ViewModel() {

    private val _items = MutableStateFlow<List<CartBean>>(emptyList())
    val items: StateFlow<List<CartBean>> = _items

    private val _selectedIds = MutableStateFlow<Set<Long>>(emptySet())
    val selectedIds: StateFlow<Set<Long>> = _selectedIds

    private val _allSelected = MutableStateFlow(false)
    val allSelected: StateFlow<Boolean> = _allSelected

    private val _total = MutableStateFlow(0.0)
    val total: StateFlow<Double> = _total

    /** 每项的份数（默认 1） */
    private val _counts = MutableStateFlow<Map<Long, Int>>(emptyMap())
    val counts: StateFlow<Map<Long, Int>> = _counts

    fun load() {
        viewModelScope.courseRequest({ ApiClient.service.cart() }) { result ->
            val list = result.data?.get("carts").orEmpty()
            // After a reload, only selections and counts for ids still in the cart are kept, so
            // removed items cannot stay selected or counted.
            val kept = _selectedIds.value.filter { id -> list.any { it.id == id } }.toSet()
            list.forEach { it.isSelected = it.id in kept }
            _items.value = list
            _counts.value = _counts.value.filterKeys { id -> list.any { it.id == id } }
            update(kept)
        }
    }

    fun select(item: CartBean) {
        val ids = _selectedIds.value
        update(if (item.id in ids) ids - item.id else ids + item.id)
    }

    fun toggleAll() {
        // Acts as a toggle: if everything is selected it clears the selection, otherwise it
        // selects every current item.
        update(if (_allSelected.value) emptySet() else _items.value.map { it.id }.toSet())
    }

    fun increment(id: Long) = setCount(id, countOf(id) + 1)

    fun decrement(id: Long) = setCount(id, countOf(id) - 1)

    /** 第 index 项的份数回到 1 */
    fun changeQuantity(index: Int, item: CartBean) {
        // Acts only if the index still points at the same item, so a stale index after a reload
        // changes nothing.
        if (_items.value.getOrNull(index)?.id == item.id) setCount(item.id, 1)
    }

    fun countOf(id: Long) = _counts.value[id] ?: 1

    /** 下单，成功后回调订单 id */
    fun submit(order: CreateOrderBean, onOrder: (Long) -> Unit) {
        viewModelScope.courseRequest({ ApiClient.service.createOrder(order) }) { result -> result.data?.let(onOrder) }
    }

    private fun setCount(id: Long, count: Int) {
        // Counts below 1 are ignored, so decrementing at 1 leaves the count at 1.
        if (count < 1) return
        _counts.value = _counts.value + (id to count)
        update(_selectedIds.value)
    }

    private fun update(ids: Set<Long>) {
        _items.value.forEach { it.isSelected = it.id in ids }
        _selectedIds.value = ids
        // An empty cart is never all selected.
        _allSelected.value = _items.value.isNotEmpty() && ids.size == _items.value.size
        // Sums price times count over the selected items; a null price counts as 0. For example,
        // 10.0 at 2 plus 5.0 at 1 gives 25.0.
        _total.value = _items.value.filter { it.id in ids }.sumOf { (it.muster.price ?: 0.0) * countOf(it.id) }
    }
}
