/*
 * Mirrors the status structure the native side fills after a call, with error_buf laid out after
 * the code byte.
 */
package org.lordator.light

import com.sun.jna.Structure

// Status of a Rust call: 0 = success, 1 = error (details in error_buf), 2 = panic.
@Structure.FieldOrder("code", "error_buf")
public open class UniffiRustCallStatus : Structure() {
    @JvmField
    public var code: Byte = 0

    @JvmField
    public var error_buf: RustBuffer.ByValue = RustBuffer.ByValue()

    public class ByValue :
        UniffiRustCallStatus(),
        Structure.ByValue

    /**
     * A code outside 0 to 2 makes all three flags false.
     */
    val isSuccess: Boolean
        get() = code == 0.toByte()

    val isError: Boolean
        get() = code == 1.toByte()

    val isPanic: Boolean
        get() = code == 2.toByte()

    companion object {
        // Builds a by-value status holding errorBuf as given, not a copy of it.
        public fun create(
            code: Byte,
            errorBuf: RustBuffer.ByValue,
        ): UniffiRustCallStatus.ByValue {
            val callStatus = UniffiRustCallStatus.ByValue()
            callStatus.code = code
            callStatus.error_buf = errorBuf
            return callStatus
        }
    }
}
