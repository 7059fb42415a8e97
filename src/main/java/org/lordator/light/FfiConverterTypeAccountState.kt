/*
 * Converts an AccountState to and from a byte buffer as two unsigned longs, balance then nonce.
 */
package org.lordator.light

import java.nio.ByteBuffer

public object FfiConverterTypeAccountState: FfiConverterRustBuffer<AccountState> {
    override fun read(buf: ByteBuffer): AccountState {
        return AccountState(
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    override fun allocationSize(value: AccountState) = (
            FfiConverterULong.allocationSize(value.`balance`) +
            FfiConverterULong.allocationSize(value.`nonce`)
    )

    override fun write(value: AccountState, buf: ByteBuffer) {
            FfiConverterULong.write(value.`balance`, buf)
            FfiConverterULong.write(value.`nonce`, buf)
    }
}
