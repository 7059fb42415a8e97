/*
 * Passes a LightClient across the boundary as a JNA Pointer: lower takes the client's pointer via
 * uniffiClonePointer, lift wraps a pointer in a new LightClient, and read and write carry the
 * pointer's raw address as a single long.
 */
package org.lordator.light

import com.sun.jna.Pointer

import java.nio.ByteBuffer

public object FfiConverterTypeLightClient: FfiConverter<LightClient, Pointer> {
    override fun lower(value: LightClient): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): LightClient {
        return LightClient(value)
    }

    override fun read(buf: ByteBuffer): LightClient {
        // Pointers are read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: LightClient) = 8uL

    override fun write(value: LightClient, buf: ByteBuffer) {
        // Pointers are written as 8 bytes.
        buf.putLong(Pointer.nativeValue(this.lower(value)))
    }
}
