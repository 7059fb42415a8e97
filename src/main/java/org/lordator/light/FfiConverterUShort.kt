/*
 * Passes a UShort as the same 16 bits in a Short; 2 bytes in a buffer.
 */
package org.lordator.light

import java.nio.ByteBuffer

public object FfiConverterUShort: FfiConverter<UShort, Short> {
    override fun lift(value: Short): UShort = value.toUShort()

    override fun lower(value: UShort): Short = value.toShort()

    override fun read(buf: ByteBuffer): UShort = lift(buf.getShort())

    override fun allocationSize(value: UShort) = 2UL

    override fun write(value: UShort, buf: ByteBuffer) {
        buf.putShort(lower(value))
    }
}
