/*
 * Converts a CertificateData to and from a byte buffer as the unsigned long iteration, then the
 * votes and the finals as sequences of signed votes, in this order for read and write alike.
 */
package org.lordator.light

import java.nio.ByteBuffer

public object FfiConverterTypeCertificateData: FfiConverterRustBuffer<CertificateData> {
    override fun read(buf: ByteBuffer): CertificateData {
        return CertificateData(
            FfiConverterULong.read(buf),
            FfiConverterSequenceTypeSignedVote.read(buf),
            FfiConverterSequenceTypeSignedVote.read(buf),
        )
    }

    override fun allocationSize(value: CertificateData) = (
            FfiConverterULong.allocationSize(value.`iteration`) +
            FfiConverterSequenceTypeSignedVote.allocationSize(value.`votes`) +
            FfiConverterSequenceTypeSignedVote.allocationSize(value.`finals`)
    )

    override fun write(value: CertificateData, buf: ByteBuffer) {
            FfiConverterULong.write(value.`iteration`, buf)
            FfiConverterSequenceTypeSignedVote.write(value.`votes`, buf)
            FfiConverterSequenceTypeSignedVote.write(value.`finals`, buf)
    }
}
