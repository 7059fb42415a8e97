/*
 * Holds an account's proven balance and nonce as mutable properties.
 */
package org.lordator.light

/** An account's balance and nonce, proven against a checkpoint. */
data class AccountState(
    var balance: ULong,
    var nonce: ULong,
) {
    companion object
}
