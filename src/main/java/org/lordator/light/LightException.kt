/*
 * The core's errors, one variant per LightError tag; only Malformed carries a reason. The
 * companion turns an error buffer from the native side into the matching variant.
 */
package org.lordator.light

sealed class LightException : kotlin.Exception() {
    class Malformed(val reason: String) : LightException() {
        override val message: String
            get() = "reason=$reason"
    }

    class Certificate : LightException()

    class NotIncluded : LightException()

    class Transaction : LightException()

    class Handover : LightException()

    class Proof : LightException()

    class Chain : LightException()

    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<LightException> {
        override fun lift(error_buf: RustBuffer.ByValue): LightException = FfiConverterTypeLightError.lift(error_buf)
    }
}
