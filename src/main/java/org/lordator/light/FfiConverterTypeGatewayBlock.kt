/*
 * Converts a GatewayBlock to and from a byte buffer as an unsigned long height, the hash bytes,
 * then the optional certificate data. read and write walk the fields in this same order, and
 * allocationSize totals the three sizes so the buffer can be sized first.
 */
package org.lordator.light

import java.nio.ByteBuffer

public object FfiConverterTypeGatewayBlock: FfiConverterRustBuffer<GatewayBlock> {
    override fun read(buf: ByteBuffer): GatewayBlock {
        return GatewayBlock(
            FfiConverterULong.read(buf),
            FfiConverterByteArray.read(buf),
            FfiConverterOptionalTypeCertificateData.read(buf),
        )
    }

    override fun allocationSize(value: GatewayBlock) = (
            FfiConverterULong.allocationSize(value.`height`) +
            FfiConverterByteArray.allocationSize(value.`hash`) +
            FfiConverterOptionalTypeCertificateData.allocationSize(value.`certificate`)
    )

    override fun write(value: GatewayBlock, buf: ByteBuffer) {
            FfiConverterULong.write(value.`height`, buf)
            FfiConverterByteArray.write(value.`hash`, buf)
            // The certificate goes through the optional converter and comes last, which is where
            // read expects it.
            FfiConverterOptionalTypeCertificateData.write(value.`certificate`, buf)
    }
}
