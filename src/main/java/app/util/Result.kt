/*
 * Wraps one value that counts as a success unless it is a Failure, in which case toString
 * delegates to the Failure and exceptionOrNull returns its exception. A null value hashes to 0
 * through Kotlin's nullable hashCode.
 */
package app.util

import java.io.Serializable

class Result(val value: Any?) : Serializable {

    override fun equals(other: Any?): Boolean = other is Result && value == other.value

    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String =
        if (value is Failure) value.toString() else "Success($value)"
    companion object {
        fun exceptionOrNull(value: Any?): Throwable? =
            when (value) {
                is Failure -> value.exception
                else -> null
            }
    }
}
