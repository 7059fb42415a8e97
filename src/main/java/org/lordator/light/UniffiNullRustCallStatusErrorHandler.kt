/*
 * Serves calls that declare no error type: any error buffer is freed and reported as an unexpected
 * InternalException.
 */
package org.lordator.light

public object UniffiNullRustCallStatusErrorHandler : UniffiRustCallStatusErrorHandler<InternalException> {
    override fun lift(error_buf: RustBuffer.ByValue): InternalException {
        RustBuffer.free(error_buf)
        return InternalException("Unexpected CALL_ERROR")
    }
}
