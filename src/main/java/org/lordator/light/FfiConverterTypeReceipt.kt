/*
 * Converts a Receipt to and from a byte buffer as an unsigned int index followed by a boolean
 * accepted flag; read and write use this same order, and allocationSize sums the two field sizes.
 */
package org.lordator.light

import java.nio.ByteBuffer

public object FfiConverterTypeReceipt: FfiConverterRustBuffer<Receipt> {
    override fun read(buf: ByteBuffer): Receipt {
        return Receipt(
            FfiConverterUInt.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: Receipt) = (
            FfiConverterUInt.allocationSize(value.`index`) +
            FfiConverterBoolean.allocationSize(value.`accepted`)
    )

    override fun write(value: Receipt, buf: ByteBuffer) {
            FfiConverterUInt.write(value.`index`, buf)
            FfiConverterBoolean.write(value.`accepted`, buf)
    }
}
