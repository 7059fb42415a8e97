/*
 * Holds a block's height, parent hash, next-committee hash and transactions as mutable properties.
 */
package org.lordator.light

/** A block: its height, its parent's hash, the next committee's hash and its transactions. */
data class BlockData(
    var height: ULong,
    var parent: ByteArray,
    var next: ByteArray,
    var txs: List<ByteArray>,
) {
    companion object
}
