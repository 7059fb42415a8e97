/*
 * Converts a Verified record to and from a byte buffer as hash bytes, an unsigned long iteration,
 * then two unsigned ints, votes and finals. read and write must keep this exact order, and
 * allocationSize totals the four field sizes before a write.
 */
package org.lordator.light

import java.nio.ByteBuffer

public object FfiConverterTypeVerified: FfiConverterRustBuffer<Verified> {
    override fun read(buf: ByteBuffer): Verified {
        return Verified(
            FfiConverterByteArray.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterUInt.read(buf),
        )
    }

    override fun allocationSize(value: Verified) = (
            FfiConverterByteArray.allocationSize(value.`hash`) +
            FfiConverterULong.allocationSize(value.`iteration`) +
            FfiConverterUInt.allocationSize(value.`votes`) +
            FfiConverterUInt.allocationSize(value.`finals`)
    )

    override fun write(value: Verified, buf: ByteBuffer) {
            FfiConverterByteArray.write(value.`hash`, buf)
            FfiConverterULong.write(value.`iteration`, buf)
            // votes and finals share a type, so swapping these two lines would still compile yet
            // silently exchange the values on read.
            FfiConverterUInt.write(value.`votes`, buf)
            FfiConverterUInt.write(value.`finals`, buf)
    }
}
