/*
 * Runs one native call with a fresh status and checks the status before the result is used: an
 * error becomes the handler's exception, a panic or an unknown code an InternalException.
 */
package org.lordator.light

internal inline fun <U, E : Exception> uniffiRustCallWithError(errorHandler: UniffiRustCallStatusErrorHandler<E>, callback: (UniffiRustCallStatus) -> U): U {
    val status = UniffiRustCallStatus()
    val returnValue = callback(status)
    uniffiCheckCallStatus(errorHandler, status)
    return returnValue
}

internal fun <E : Exception> uniffiCheckCallStatus(errorHandler: UniffiRustCallStatusErrorHandler<E>, status: UniffiRustCallStatus) {
    if (status.isError) throw errorHandler.lift(status.error_buf)
    if (status.isPanic) throw InternalException("Rust panic")
    if (!status.isSuccess) throw InternalException("Unknown rust call status: ${status.code}")
}
