/*
 * Mutable record of a verified block's hash, iteration and vote tallies.
 */
package org.lordator.light

// A block whose certificate was verified under the pinned trust.
data class Verified(
    var hash: ByteArray,
    var iteration: ULong,
    var votes: UInt,
    var finals: UInt,
) {
    companion object
}
