/*
 * Encodes a DevnetRoot into a byte buffer as its chain bytes followed by its member sequence, and
 * decodes it in that same order; allocationSize adds the two field sizes so a buffer can be sized
 * before write.
 */
package org.lordator.light

import java.nio.ByteBuffer

public object FfiConverterTypeDevnetRoot: FfiConverterRustBuffer<DevnetRoot> {
    override fun read(buf: ByteBuffer): DevnetRoot {
        return DevnetRoot(
            FfiConverterByteArray.read(buf),
            FfiConverterSequenceTypeMember.read(buf),
        )
    }

    override fun allocationSize(value: DevnetRoot) = (
            FfiConverterByteArray.allocationSize(value.`chain`) +
            FfiConverterSequenceTypeMember.allocationSize(value.`members`)
    )

    override fun write(value: DevnetRoot, buf: ByteBuffer) {
            // Order must mirror read: chain first, then members, or the reader would misalign
            // every later byte.
            FfiConverterByteArray.write(value.`chain`, buf)
            FfiConverterSequenceTypeMember.write(value.`members`, buf)
    }
}
