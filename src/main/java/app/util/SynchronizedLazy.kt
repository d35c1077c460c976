/*
 * Computes a value on first access and caches it, using double-checked locking on this instance.
 * The volatile field lets initialised reads skip the lock. Under the lock, the field is read again
 * so that only one thread runs the initializer. The initializer is then cleared to drop anything
 * it captured.
 */
package app.util

import java.io.Serializable

class SynchronizedLazy(var initializer: (() -> Any?)?) : Lazy<Any?>, Serializable {
    @Volatile var _value: Any? = UninitializedValue
    val lock: Any = this

    override val value: Any?
        get() {
            val _v1 = _value
            if (_v1 !== UninitializedValue) {
                return _v1
            }
            return synchronized(lock) {
                val _v2 = _value
                if (_v2 !== UninitializedValue) {
                    _v2
                } else {
                    // If the initializer throws, the field keeps its uninitialised sentinel and
                    // the initializer is kept, so the next access tries again.
                    val typedValue = initializer!!()
                    _value = typedValue
                    initializer = null
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = _value !== UninitializedValue

    /**
     * Reading the value here never triggers initialisation, because isInitialized is checked
     * first.
     */
    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

}
