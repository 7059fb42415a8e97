/*
 * Native code calls back through this with the data it was given and a poll result.
 */
package org.lordator.light

import com.sun.jna.Callback

// Callback pointer for rust future continuations
internal interface UniffiRustFutureContinuationCallback : Callback {
    fun callback(
        `data`: Long,
        `pollResult`: Byte,
    )
}
