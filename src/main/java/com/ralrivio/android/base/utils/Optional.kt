package com.ralrivio.android.base.utils

import java.io.Serializable

/**
 * A held null is indistinguishable from absent. Serialization works only if the held value is
 * itself serializable.
 */
class Optional<T> private constructor(held: T?) : Serializable {

    private val held: T? = held


    /**
     * Returns true if this holder contains a (non-null) instance.
     */
    fun isPresent(): Boolean {
        return held != null
    }

    /**
     * Returns the contained instance, which must be present.  If the instance might be
     * absent, use [orNull] instead.
     *
     * @throws IllegalStateException if the instance is absent
     */
    fun getValue(): T {
        return held ?: throw IllegalStateException("Optional has no value")
    }

    /**
     * Returns the contained instance if it is present; `null` otherwise.  If the
     * instance is known to be present, use [getValue] instead.
     */

    fun orNull(): T? {
        return held
    }


    companion object {

        /**
         * Constructs an `Optional` of the specified reference, which may be null.
         */

        fun <T> fromNullable(value: T?): Optional<T> {
            return Optional(value)
        }

        /**
         * Constructs an `Optional` of the specified reference.
         */
        fun <T> of(value: T): Optional<T> {
            // Nothing rejects null here, so of(null) behaves exactly like absent().
            return Optional(value)
        }

        /**
         * Returns an `Optional` instance with no contained reference.
         */

        fun <T> absent(): Optional<T> {
            return Optional<T>(null)
        }
    }
}
