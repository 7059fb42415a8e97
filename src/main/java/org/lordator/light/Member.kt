/*
 * Holds one voter's position, public key and stake as mutable properties.
 */
package org.lordator.light

/** A voter: its position, public key and stake. */
data class Member(
    var voter: UShort,
    var `public`: ByteArray,
    var stake: ULong,
) {
    companion object
}
