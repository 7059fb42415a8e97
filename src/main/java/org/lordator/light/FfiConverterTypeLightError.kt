/*
 * Encodes LightException values as a 4-byte Int tag followed by the variant's fields, and decodes
 * them back. Tags 1 to 7 map to Malformed, Certificate, NotIncluded, Transaction, Handover, Proof
 * and Chain in that order; only Malformed carries data, its reason string. read, allocationSize
 * and write must agree on this mapping, since a tag written by one side is interpreted by the
 * other.
 */
package org.lordator.light

import java.nio.ByteBuffer

public object FfiConverterTypeLightError : FfiConverterRustBuffer<LightException> {
    override fun read(buf: ByteBuffer): LightException {
        
            // The tag is read first and selects the variant; any value outside 1..7 throws a
            // RuntimeException rather than falling back to a default, so a mismatched tag fails
            // loudly.
            return when(buf.getInt()) {
            // Malformed is the only variant whose payload follows the tag: its reason string is
            // read straight after the Int.
            1 -> LightException.Malformed(
                FfiConverterString.read(buf),
                )
            2 -> LightException.Certificate()
            3 -> LightException.NotIncluded()
            4 -> LightException.Transaction()
            5 -> LightException.Handover()
            6 -> LightException.Proof()
            7 -> LightException.Chain()
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
        
    }

    /**
     * Size is the 4-byte tag plus the field payload; for example, every variant except Malformed
     * needs exactly 4 bytes, while Malformed needs 4 plus whatever the string converter reports
     * for its reason.
     */
    override fun allocationSize(value: LightException): ULong {
        return when(value) {
            is LightException.Malformed -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4uL
                + FfiConverterString.allocationSize(value.reason)
            )
            is LightException.Certificate -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4uL
            )
            is LightException.NotIncluded -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4uL
            )
            is LightException.Transaction -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4uL
            )
            is LightException.Handover -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4uL
            )
            is LightException.Proof -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4uL
            )
            is LightException.Chain -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4uL
            )
        }
    }

    override fun write(value: LightException, buf: ByteBuffer) {
        when(value) {
            is LightException.Malformed -> {
                // Tag 1 must match the read mapping; the reason string follows immediately, in the
                // same order read expects.
                buf.putInt(1)
                FfiConverterString.write(value.reason, buf)
                Unit
            }
            is LightException.Certificate -> {
                buf.putInt(2)
                Unit
            }
            is LightException.NotIncluded -> {
                buf.putInt(3)
                Unit
            }
            is LightException.Transaction -> {
                buf.putInt(4)
                Unit
            }
            is LightException.Handover -> {
                buf.putInt(5)
                Unit
            }
            is LightException.Proof -> {
                buf.putInt(6)
                Unit
            }
            is LightException.Chain -> {
                buf.putInt(7)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }

}
