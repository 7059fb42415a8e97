/*
 * Converts a Member to and from a byte buffer as voter (unsigned short), the `public` byte array,
 * then stake (unsigned long). read and write walk these fields in the same order, and
 * allocationSize totals them so the buffer can be sized first.
 */
package org.lordator.light

import java.nio.ByteBuffer

public object FfiConverterTypeMember: FfiConverterRustBuffer<Member> {
    override fun read(buf: ByteBuffer): Member {
        return Member(
            FfiConverterUShort.read(buf),
            FfiConverterByteArray.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    override fun allocationSize(value: Member) = (
            FfiConverterUShort.allocationSize(value.`voter`) +
            FfiConverterByteArray.allocationSize(value.`public`) +
            FfiConverterULong.allocationSize(value.`stake`)
    )

    override fun write(value: Member, buf: ByteBuffer) {
            FfiConverterUShort.write(value.`voter`, buf)
            FfiConverterByteArray.write(value.`public`, buf)
            FfiConverterULong.write(value.`stake`, buf)
    }
}
