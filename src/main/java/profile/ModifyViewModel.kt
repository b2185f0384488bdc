/*
 * Loads and edits the user's profile and interests, and loads the area tree for a picker. Every
 * request goes through call. call runs a block on IO that returns an error message or null, then
 * on the main thread either shows the message or runs done. Profile edits post one field and
 * replace the profile map with the server's reply. Interest toggles update the chosen list locally
 * once the server accepts them.
 */
package profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import utils.logException
import utils.showToast
import com.branetra.login.InterestBean
import com.branetra.user.modify.AreaBean
import com.squareup.moshi.Types
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient

/**
 * 编辑我的资料：昵称、签名、生日、地区（/user/info）和兴趣（/interest）
 */
class ModifyViewModel : ViewModel() {
    /**
     * Fields from the latest /user/info reply; empty until the first reply arrives.
     */
    private val _profile = MutableStateFlow<Map<String, Any?>>(emptyMap())
    val profile: StateFlow<Map<String, Any?>> = _profile
    private val _interests = MutableStateFlow<Map<String, List<InterestBean>>>(emptyMap())
    /** sys 为可选的，sign 为已选的 */
    val interests: StateFlow<Map<String, List<InterestBean>>> = _interests

    init {
        // The profile and the interests load in separate coroutines started at creation.
        call({ save(ApiClient.execute("/user/info", "GET", emptyMap(), Map::class.java)) })
        loadInterests()
    }

    fun updateNickname(nickname: String, done: () -> Unit) = update("nickname", nickname, done)

    /**
     * The signature is stored under the key autograph.
     */
    fun updateSignature(signature: String, done: () -> Unit) = update("autograph", signature, done)

    fun updateBirthday(birthday: String) = update("birthday", birthday) {}

    /**
     * The area is sent under the key address.
     */
    fun updateArea(area: String) = update("address", area) {}

    private fun update(key: String, value: String, done: () -> Unit) =
        call({ save(ApiClient.execute("/user/info", "POST", mapOf(key to value), Map::class.java)) }, done)

    private fun save(response: com.branetra.base.BaseBean<Map<String, Any?>?>): String? {
        // A failed reply returns its msg as the error and leaves the profile unchanged.
        if (response.code != 200) return response.msg
        response.data?.let { _profile.value = it }
        return null
    }

    private fun loadInterests() = call({
        val response = ApiClient.service.interests()
        response.data?.let { _interests.value = it }
        // msg is returned only on failure, but data is applied whenever it is present, even on a
        // failed reply.
        response.msg.takeIf { response.code != 200 }
    })

    /** 选中或取消一个兴趣 */
    fun toggleInterest(interest: InterestBean) = call({
        // Whether the interest is already in the chosen list decides between cancelling and
        // binding it.
        val chosen = _interests.value["sign"].orEmpty().any { it.id == interest.id }
        val response = if (chosen) ApiClient.service.cancelInterest(interest.id) else ApiClient.service.bindInterest(interest.id)
        if (response.code != 200) return@call response.msg
        // Removes the interest, then adds it back at the end if it was not chosen. For example,
        // with [1, 2] chosen, toggling 2 gives [1] and toggling 3 gives [1, 2, 3].
        val sign = _interests.value["sign"].orEmpty().filter { it.id != interest.id } + if (chosen) emptyList() else listOf(interest)
        // Replaces only the sign entry and keeps the other keys.
        _interests.value = _interests.value + ("sign" to sign)
        null
    })

    /** 省、各省的市、各市的区，取到后在主线程交给 onLoaded */
    fun loadAreas(onLoaded: (List<AreaBean>, List<List<AreaBean>>, List<List<List<AreaBean>>>) -> Unit) {
        // The block sets this on IO and done reads it after withContext returns, so done sees the
        // loaded provinces.
        var provinces = emptyList<AreaBean>()
        call({
            val response = ApiClient.execute<List<AreaBean>?>("/area", "GET", emptyMap(),
                Types.newParameterizedType(List::class.java, AreaBean::class.java))
            provinces = response.data.orEmpty()
            response.msg.takeIf { response.code != 200 }
        }) {
            // Builds the three picker levels by index: province i's cities sit at [i] and city j's
            // districts at [i][j]. A missing areas list gives an empty level.
            onLoaded(provinces, provinces.map { it.areas.orEmpty() }, provinces.map { p -> p.areas.orEmpty().map { it.areas.orEmpty() } })
        }
    }

    /** block 在 IO 线程里请求，返回要提示的错误信息；没有错误时在主线程调用 done */
    private fun call(block: () -> String?, done: () -> Unit = {}) {
        viewModelScope.launch {
            try {
                val error = withContext(Dispatchers.IO) { block() }
                // done runs only when the block returned null.
                if (error == null) done() else showToast(error)
            } catch (e: Exception) {
                // Exceptions are only logged; the user sees no toast.
                logException(e)
            }
        }
    }
}
