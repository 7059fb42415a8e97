/*
 * Runs a registered clean-up task once, either when clean is called or after the registered value
 * becomes unreachable, through java.lang.ref.Cleaner.
 */
package org.lordator.light

interface UniffiCleaner {
    fun interface Cleanable {
        fun clean()
    }

    fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable

    companion object {
        fun create(): UniffiCleaner = object : UniffiCleaner {
            private val cleaner = java.lang.ref.Cleaner.create()

            override fun register(value: Any, cleanUpTask: Runnable) = Cleanable(cleaner.register(value, cleanUpTask)::clean)
        }
    }
}
