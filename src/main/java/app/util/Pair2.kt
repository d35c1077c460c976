/*
 * A serialisable pair of two nullable values that compares both elements with ==. Its hash is 31
 * times the first element's hash plus the second's, with null counting as 0, so Pair2(null, null)
 * hashes to 0.
 */
package app.util

import java.io.Serializable

class Pair2(val first: Any?, val second: Any?) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Pair2) return false
        if (first != other.first) return false
        if (second != other.second) return false
        return true
    }

    override fun hashCode(): Int {
        var result = first?.hashCode() ?: 0
        result = 31 * result + (second?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "($first, $second)"
    }

}
