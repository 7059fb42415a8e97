/*
 * Converts a FinalityProof to and from a byte buffer as three consecutive fields: hash bytes,
 * certificate data, then the sequence of descendant block data. read consumes them in that order
 * and write emits them in the same order, so the two must change together; allocationSize sums the
 * per-field sizes so the buffer can be sized before writing.
 */
package org.lordator.light

import java.nio.ByteBuffer

public object FfiConverterTypeFinalityProof: FfiConverterRustBuffer<FinalityProof> {
    override fun read(buf: ByteBuffer): FinalityProof {
        return FinalityProof(
            FfiConverterByteArray.read(buf),
            FfiConverterTypeCertificateData.read(buf),
            FfiConverterSequenceTypeBlockData.read(buf),
        )
    }

    override fun allocationSize(value: FinalityProof) = (
            FfiConverterByteArray.allocationSize(value.`hash`) +
            FfiConverterTypeCertificateData.allocationSize(value.`cert`) +
            FfiConverterSequenceTypeBlockData.allocationSize(value.`descendants`)
    )

    override fun write(value: FinalityProof, buf: ByteBuffer) {
            FfiConverterByteArray.write(value.`hash`, buf)
            FfiConverterTypeCertificateData.write(value.`cert`, buf)
            FfiConverterSequenceTypeBlockData.write(value.`descendants`, buf)
    }
}
