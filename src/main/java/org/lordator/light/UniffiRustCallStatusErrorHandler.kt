/*
 * Turns the error buffer of a failed call into an error value E.
 */
package org.lordator.light

public interface UniffiRustCallStatusErrorHandler<E> {
    public fun lift(error_buf: RustBuffer.ByValue): E
}
