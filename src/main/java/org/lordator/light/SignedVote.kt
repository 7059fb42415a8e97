/*
 * Holds one voter's position and signature as mutable properties.
 */
package org.lordator.light

/** One voter's signature on a vote or a final. */
data class SignedVote(
    var voter: UShort,
    var signature: ByteArray,
) {
    companion object
}
