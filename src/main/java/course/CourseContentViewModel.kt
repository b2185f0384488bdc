/*
 * Holds the state of one course detail page, keyed by collectId, which has to be set before any
 * load or action. Each request goes through courseRequest on viewModelScope, and its result block
 * writes the matching StateFlow. The course endpoint is called separately by loadCourse,
 * loadCollectionStatus and loadLikeStatus, each reading different fields of the same response. The
 * like and collect toggles change local state inside the result block rather than before the call.
 * refreshSignal fires only on the first course load.
 */
package course

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import utils.UserSession
import utils.showToast
import com.branetra.buy.CreateOrderBean
import com.branetra.buy.OrderItem
import com.branetra.course.content.EvaluationBean
import com.branetra.map.Muster
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import network.ApiClient
import network.addCart
import network.collectMuster
import network.course
import network.courseContents
import network.courseEvaluations
import network.courseRequest
import network.createOrder
import network.evaluationsOf
import network.likeMuster
import network.musterOf

/**
 * 小课详情：小课（价格、是否已买、已评价）、点赞与收藏状态、点赞数、目录与评价；购买、加入购物车。
 * 点赞、收藏、加入购物车要先登录，未登录时调用 onLogin。
 */
class CourseContentViewModel : ViewModel() {

    /**
     * Stays 0 until setCollectId runs, and every request in this class uses the current value.
     */
    var collectId = 0L
        private set

    /** 第一次读到小课时发出，页面此后才开始收集各状态 */
    private val _refreshSignal = MutableSharedFlow<Unit>(replay = 1)
    val refreshSignal: SharedFlow<Unit> = _refreshSignal

    /**
     * Public and mutable, unlike the other states; purchase reads its latest value.
     */
    val musterState = MutableStateFlow<Muster?>(null)
    private val _likeState = MutableStateFlow(0)
    val likeState: StateFlow<Int> = _likeState
    private val _collectionState = MutableStateFlow(0)
    val collectionState: StateFlow<Int> = _collectionState
    private val _countState = MutableStateFlow(0)
    val countState: StateFlow<Int> = _countState

    /** 目录：内容的文字 */
    val catalog = MutableStateFlow<List<String>?>(null)
    val reviews = MutableStateFlow<List<EvaluationBean>?>(null)

    fun setCollectId(id: Long) {
        collectId = id
    }

    fun loadCourse() {
        viewModelScope.courseRequest({ ApiClient.service.course(collectId) }) {
            val data = it.data ?: return@courseRequest
            musterState.value = musterOf(data)
            // replay = 1 keeps the first emission for collectors that subscribe later, and the
            // replayCache check stops later reloads from emitting again.
            if (_refreshSignal.replayCache.isEmpty()) _refreshSignal.tryEmit(Unit)
        }
        viewModelScope.courseRequest({ ApiClient.service.courseContents(collectId) }) { result ->
            @Suppress("UNCHECKED_CAST")
            val contents = result.data?.get("contents") as? List<Map<String, Any?>>
            // Each row prefers details, then title, else empty, so {title: "Intro"} gives "Intro";
            // a missing contents list gives an empty list rather than null.
            catalog.value = contents.orEmpty().map { c -> (c["details"] ?: c["title"] ?: "").toString() }
        }
    }

    fun loadReviews() {
        viewModelScope.courseRequest({ ApiClient.service.courseEvaluations(collectId) }) {
            reviews.value = evaluationsOf(it.data?.get("evaluations"))
        }
    }

    /** 我是否收藏了它 */
    fun loadCollectionStatus() {
        viewModelScope.courseRequest({ ApiClient.service.course(collectId) }) {
            // A missing or non-numeric collect field counts as 0.
            _collectionState.value = (it.data?.get("collect") as? Number)?.toInt() ?: 0
        }
    }

    /** 我是否点了赞，以及点赞数 */
    fun loadLikeStatus() {
        viewModelScope.courseRequest({ ApiClient.service.course(collectId) }) {
            // Missing or non-numeric like and likeNum fields both count as 0.
            _likeState.value = (it.data?.get("like") as? Number)?.toInt() ?: 0
            _countState.value = (it.data?.get("likeNum") as? Number)?.toInt() ?: 0
        }
    }

    fun toggleLike(onLogin: () -> Unit) {
        // Returns right after onLogin, so nothing is sent while logged out.
        if (UserSession.userInfo == null) return onLogin()
        // on is the target state: true when not liked yet.
        val on = _likeState.value == 0
        viewModelScope.courseRequest({ ApiClient.service.likeMuster(collectId, on) }) {
            _likeState.value = if (on) 1 else 0
            // The count moves by one without re-reading the server, e.g. 12 becomes 13 on liking
            // and 11 on unliking.
            _countState.value = _countState.value + if (on) 1 else -1
        }
    }

    fun toggleCollect(onLogin: () -> Unit) {
        if (UserSession.userInfo == null) return onLogin()
        val on = _collectionState.value == 0
        viewModelScope.courseRequest({ ApiClient.service.collectMuster(collectId, on) }) {
            _collectionState.value = if (on) 1 else 0
        }
    }

    fun addToCart(onLogin: () -> Unit) {
        if (UserSession.userInfo == null) return onLogin()
        viewModelScope.courseRequest({ ApiClient.service.addCart(collectId) }) { showToast("已加入购物车") }
    }

    /** 为这门小课下一个待支付订单，回调订单 id */
    fun purchase(onOrder: (Long) -> Unit) {
        // Does nothing until loadCourse has filled musterState.
        val muster = musterState.value ?: return
        // A null price is ordered as 0.0; the same price is passed for both leading amounts and
        // for the single order item.
        val price = muster.price ?: 0.0
        val order = CreateOrderBean(price, price, listOf(OrderItem(muster.id, price)))
        // onOrder runs only when the result carries data.
        viewModelScope.courseRequest({ ApiClient.service.createOrder(order) }) { result -> result.data?.let(onOrder) }
    }
}
