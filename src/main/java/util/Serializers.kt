package util

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * JSON of the beans passed between screens as strings (Moshi with the beans' generated adapters).
 */
object Serializers {

    val moshi: Moshi = Moshi.Builder().build()

    /** A list of beans as a JSON array; the element type is taken from the first element. */
    fun toJson(list: List<Any>): String {
        if (list.isEmpty()) return "[]"
        val type = Types.newParameterizedType(List::class.java, list.first().javaClass)
        return moshi.adapter<List<Any>>(type).toJson(list)
    }

    fun <T> fromJson(json: String, elementType: Type): List<T> =
        moshi.adapter<List<T>>(Types.newParameterizedType(List::class.java, elementType)).fromJson(json).orEmpty()
}
