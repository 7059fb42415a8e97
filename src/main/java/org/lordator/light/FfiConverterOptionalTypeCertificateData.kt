/*
 * Converts an optional CertificateData as one byte, 0 for none or 1 for some, followed by the
 * certificate when there is one.
 */
package org.lordator.light

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeCertificateData: FfiConverterRustBuffer<CertificateData?> {
    override fun read(buf: ByteBuffer): CertificateData? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeCertificateData.read(buf)
    }

    override fun allocationSize(value: CertificateData?): ULong {
        return 1UL + (value?.let { FfiConverterTypeCertificateData.allocationSize(it) } ?: 0UL)
    }

    override fun write(value: CertificateData?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeCertificateData.write(value, buf)
        }
    }
}
