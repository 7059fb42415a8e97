/*
 * Holds a proven receipt's index and whether its transaction was accepted.
 */
package org.lordator.light

/** A receipt proven against a checkpoint: its index and whether the transaction was accepted. */
data class Receipt(
    var index: UInt,
    var accepted: Boolean,
) {
    companion object
}
