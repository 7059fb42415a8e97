/*
 * Holds a devnet's chain bytes and its committee as mutable properties.
 */
package org.lordator.light

/** A devnet's chain and its first committee, as the gateway states them. */
data class DevnetRoot(
    var chain: ByteArray,
    var members: List<Member>,
) {
    companion object
}
