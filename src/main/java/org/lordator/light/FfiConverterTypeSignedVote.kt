/*
 * Converts a SignedVote to and from a byte buffer as the voter number (unsigned short) followed by
 * the signature bytes; read and write share this order, and allocationSize adds both sizes for
 * sizing the buffer.
 */
package org.lordator.light

import java.nio.ByteBuffer

public object FfiConverterTypeSignedVote: FfiConverterRustBuffer<SignedVote> {
    override fun read(buf: ByteBuffer): SignedVote {
        return SignedVote(
            FfiConverterUShort.read(buf),
            FfiConverterByteArray.read(buf),
        )
    }

    override fun allocationSize(value: SignedVote) = (
            FfiConverterUShort.allocationSize(value.`voter`) +
            FfiConverterByteArray.allocationSize(value.`signature`)
    )

    override fun write(value: SignedVote, buf: ByteBuffer) {
            FfiConverterUShort.write(value.`voter`, buf)
            FfiConverterByteArray.write(value.`signature`, buf)
    }
}
