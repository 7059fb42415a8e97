/*
 * Moves a Kotlin value across the boundary: lift and lower convert to and from the type that JNA
 * passes, read and write use the big-endian wire format inside a buffer, and allocationSize tells
 * how many bytes write needs.
 */
package org.lordator.light

import java.nio.ByteBuffer

public interface FfiConverter<KotlinType, FfiType> {
    fun lift(value: FfiType): KotlinType

    fun lower(value: KotlinType): FfiType

    fun read(buf: ByteBuffer): KotlinType

    fun allocationSize(value: KotlinType): ULong

    fun write(value: KotlinType, buf: ByteBuffer)
}
