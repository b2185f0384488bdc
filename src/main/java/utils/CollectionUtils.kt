/*
 * Copies lists into new ArrayLists.
 */
package utils

object CollectionUtils {
    /**
     * A null list gives a new, empty ArrayList.
     */
    fun <T> toArrayList(list: List<T>?): ArrayList<T> = ArrayList(list ?: emptyList())
}

/**
 * This always makes a new copy, even when the receiver is already an ArrayList.
 */
fun <T> List<T>.toArrayList(): ArrayList<T> = ArrayList(this)
