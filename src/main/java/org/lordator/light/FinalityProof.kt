/*
 * Holds a hash, the certificate that finalizes it and the descendant blocks that lead to it.
 */
package org.lordator.light

/** A hash, the certificate and the descendants that tie the certificate to the hash. */
data class FinalityProof(
    var hash: ByteArray,
    var cert: CertificateData,
    var descendants: List<BlockData>,
) {
    companion object
}
