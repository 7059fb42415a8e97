/*
 * Holds a certificate's iteration with its signed votes and finals as mutable properties.
 */
package org.lordator.light

/** A certificate: the iteration, the votes and the finals over one hash. */
data class CertificateData(
    var iteration: ULong,
    var votes: List<SignedVote>,
    var finals: List<SignedVote>,
) {
    companion object
}
