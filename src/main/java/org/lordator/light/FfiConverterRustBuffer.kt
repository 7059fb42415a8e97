/*
 * A converter whose values cross in a RustBuffer, read and written big-endian: lower writes the value into a buffer that the
 * native side allocates and then owns; lift reads a returned buffer whole and frees it.
 */
package org.lordator.light

import java.nio.ByteOrder

public interface FfiConverterRustBuffer<KotlinType> : FfiConverter<KotlinType, RustBuffer.ByValue> {
    override fun lift(value: RustBuffer.ByValue): KotlinType {
        try {
            val buf = value.data!!.getByteBuffer(0, value.len).order(ByteOrder.BIG_ENDIAN)
            val item = read(buf)
            if (buf.hasRemaining()) throw RuntimeException("junk remaining in buffer after lifting")
            return item
        } finally {
            RustBuffer.free(value)
        }
    }

    override fun lower(value: KotlinType): RustBuffer.ByValue {
        val rbuf = RustBuffer.alloc(allocationSize(value))
        val buf = rbuf.data!!.getByteBuffer(0, rbuf.capacity).order(ByteOrder.BIG_ENDIAN)
        write(value, buf)
        rbuf.len = buf.position().toLong()
        return rbuf
    }
}
