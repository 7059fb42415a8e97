/*
 * Holds a block as the gateway sends it: height, hash and the certificate if it has one.
 */
package org.lordator.light

/** A gateway's block: its height, hash and optional certificate. */
data class GatewayBlock(
    var height: ULong,
    var hash: ByteArray,
    var certificate: CertificateData?,
) {
    companion object
}
