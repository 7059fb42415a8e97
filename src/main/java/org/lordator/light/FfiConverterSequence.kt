/*
 * Converts a list as a 4-byte Int count followed by each item in the item converter's format; the
 * objects below bind it to the item types that cross the boundary.
 */
package org.lordator.light

import java.nio.ByteBuffer

public open class FfiConverterSequence<T>(private val item: FfiConverter<T, *>) : FfiConverterRustBuffer<List<T>> {
    override fun read(buf: ByteBuffer): List<T> {
        return List(buf.getInt()) { item.read(buf) }
    }

    override fun allocationSize(value: List<T>): ULong {
        return 4UL + value.sumOf { item.allocationSize(it) }
    }

    override fun write(value: List<T>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { item.write(it, buf) }
    }
}

public object FfiConverterSequenceByteArray : FfiConverterSequence<ByteArray>(FfiConverterByteArray)

public object FfiConverterSequenceTypeBlockData : FfiConverterSequence<BlockData>(FfiConverterTypeBlockData)

public object FfiConverterSequenceTypeMember : FfiConverterSequence<Member>(FfiConverterTypeMember)

public object FfiConverterSequenceTypeSignedVote : FfiConverterSequence<SignedVote>(FfiConverterTypeSignedVote)
