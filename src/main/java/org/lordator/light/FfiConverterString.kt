/*
 * Converts a String as a 4-byte Int length followed by its UTF-8 bytes.
 */
package org.lordator.light

import java.nio.ByteBuffer

public object FfiConverterString: FfiConverterRustBuffer<String> {
    override fun read(buf: ByteBuffer): String {
        return FfiConverterByteArray.read(buf).toString(Charsets.UTF_8)
    }

    override fun allocationSize(value: String) = FfiConverterByteArray.allocationSize(value.toByteArray(Charsets.UTF_8))

    override fun write(value: String, buf: ByteBuffer) {
        FfiConverterByteArray.write(value.toByteArray(Charsets.UTF_8), buf)
    }
}
