/*
 * Converts a BlockData to and from a byte buffer as the unsigned long height, the parent and next
 * bytes, then the sequence of transactions, in this order for read and write alike.
 */
package org.lordator.light

import java.nio.ByteBuffer

public object FfiConverterTypeBlockData: FfiConverterRustBuffer<BlockData> {
    override fun read(buf: ByteBuffer): BlockData {
        return BlockData(
            FfiConverterULong.read(buf),
            FfiConverterByteArray.read(buf),
            FfiConverterByteArray.read(buf),
            FfiConverterSequenceByteArray.read(buf),
        )
    }

    override fun allocationSize(value: BlockData) = (
            FfiConverterULong.allocationSize(value.`height`) +
            FfiConverterByteArray.allocationSize(value.`parent`) +
            FfiConverterByteArray.allocationSize(value.`next`) +
            FfiConverterSequenceByteArray.allocationSize(value.`txs`)
    )

    override fun write(value: BlockData, buf: ByteBuffer) {
            FfiConverterULong.write(value.`height`, buf)
            FfiConverterByteArray.write(value.`parent`, buf)
            FfiConverterByteArray.write(value.`next`, buf)
            FfiConverterSequenceByteArray.write(value.`txs`, buf)
    }
}
