/*
 * Wraps a native light-client object held behind a JNA pointer and exposes its verification and
 * query calls to Kotlin. Each method converts its Kotlin arguments with FfiConverter objects and
 * runs the native function inside callWithPointer and uniffiRustCallWithError. It then converts
 * the returned value back into a Kotlin type. A shared call counter starts at 1 for the owner and
 * rises by one for each running call. Whichever of destroy or the last finishing call brings it to
 * zero runs the cleaner, which frees the native object. Calls started after that point fail with
 * IllegalStateException.
 */
package org.lordator.light

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class LightClient : Disposable, AutoCloseable, LightClientInterface {
    /**
     * Lets only the first destroy release the owner's count of 1, even when destroy or close is
     * called repeatedly or from several threads.
     */
    private val wasDestroyed = AtomicBoolean(false)
    /**
     * Holds 1 for the owner plus 1 per running callWithPointer. Example: the owner and two
     * concurrent calls give 3. After destroy and both calls return, it reaches 0 and the pointer
     * is freed.
     */
    private val callCounter = AtomicLong(1)

    /**
     * The cleanup action keeps its own reference to this same pointer value, so the free call does
     * not read this field.
     */
    protected val pointer: Pointer?

    protected val cleanable: UniffiCleaner.Cleanable

    constructor(pointer: Pointer) {
        this.pointer = pointer
        // Registers the free action with UniffiLib.CLEANER. The cleanable.clean() calls in destroy
        // and callWithPointer trigger it once the counter reaches zero.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * Creates an instance without a backing [Pointer].
     *
     * **WARNING: Any object instantiated with this constructor cannot be passed to an actual Rust-backed object.**
     * Calling any Rust-backed method on such an instance fails.
     */
    constructor(noPointer: NoPointer) {
        this.pointer = null
        // A null-pointer action is still registered so destroy can call clean() the same way. Its
        // run does nothing because of the null check.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(null))
    }

    /**
     * Calls the native constructor with the converted chain bytes, period length and first
     * committee, then passes the returned pointer to the primary constructor. A native error
     * throws LightException before any cleaner registration happens.
     */
    constructor(`chain`: kotlin.ByteArray, `periodLength`: kotlin.ULong, `firstCommittee`: List<Member>) :
        this(
        uniffiRustCallWithError(LightException) { _status ->
    UniffiLib.INSTANCE.uniffi_osis_light_fn_constructor_lightclient_new(
        FfiConverterByteArray.lower(`chain`),FfiConverterULong.lower(`periodLength`),FfiConverterSequenceTypeMember.lower(`firstCommittee`),_status)
}
    )

    override fun destroy() {
        // compareAndSet lets only the first call through, so later destroy calls do not decrement
        // again.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // If a call is still running, the counter stays above zero here, and that call's
                // finally block performs the clean instead.
                cleanable.clean()
            }
        }
    }

    /**
     * close only delegates to destroy, so the class can be used with Kotlin use blocks and
     * try-with-resources.
     */
    @Synchronized
    override fun close() {
        this.destroy()
    }

    internal inline fun<R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            // Zero means the owner's count is gone and no call holds the object, so the pointer
            // may already be freed.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Stops the c + 1 below from wrapping to a negative count.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The block gets the result of uniffiClonePointer, not the stored field. For a
            // NoPointer instance this throws from the !! after the counter was raised, and the
            // finally block still restores the count.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            // A null pointer means there is nothing native to free. Errors from the free call go
            // to the null handler rather than LightException.
            pointer?.let { ptr ->
                uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { status ->
                    UniffiLib.INSTANCE.uniffi_osis_light_fn_free_lightclient(ptr, status)
                }
            }
        }
    }

    fun uniffiClonePointer(): Pointer {
        // Asks the native side for a clone of the stored handle. Throws NullPointerException for
        // NoPointer instances.
        return uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { status ->
            UniffiLib.INSTANCE.uniffi_osis_light_fn_clone_lightclient(pointer!!, status)
        }
    }

    /**
     * Converts block and cert, calls the native function and converts the reply into Verified. A
     * native failure becomes LightException, and callWithPointer restores the counter either way.
     */
    @Throws(LightException::class)
    override fun applyBlock(block: BlockData, cert: CertificateData): Verified {
        return FfiConverterTypeVerified.lift(
    callWithPointer {
    uniffiRustCallWithError(LightException) { _status ->
    UniffiLib.INSTANCE.uniffi_osis_light_fn_method_lightclient_apply_block(
        it, FfiConverterTypeBlockData.lower(block), FfiConverterTypeCertificateData.lower(cert),_status)
}
    }
    )
    }
    

    /**
     * Sends the target bytes, the whole list of descendant blocks and one certificate in a single
     * native call.
     */
    @Throws(LightException::class)
    override fun applyDescendants(target: kotlin.ByteArray, descendants: List<BlockData>, cert: CertificateData): Verified {
        return FfiConverterTypeVerified.lift(
    callWithPointer {
    uniffiRustCallWithError(LightException) { _status ->
    UniffiLib.INSTANCE.uniffi_osis_light_fn_method_lightclient_apply_descendants(
        it, FfiConverterByteArray.lower(target), FfiConverterSequenceTypeBlockData.lower(descendants), FfiConverterTypeCertificateData.lower(cert),_status)
}
    }
    )
    }
    

    /**
     * Besides the block and certificate, passes the period number and the next committee's
     * members.
     */
    @Throws(LightException::class)
    override fun applyHandover(block: BlockData, cert: CertificateData, period: kotlin.ULong, next: List<Member>): Verified {
        return FfiConverterTypeVerified.lift(
    callWithPointer {
    uniffiRustCallWithError(LightException) { _status ->
    UniffiLib.INSTANCE.uniffi_osis_light_fn_method_lightclient_apply_handover(
        it, FfiConverterTypeBlockData.lower(block), FfiConverterTypeCertificateData.lower(cert), FfiConverterULong.lower(period), FfiConverterSequenceTypeMember.lower(next),_status)
}
    }
    )
    }
    

    /**
     * Sends only the hash bytes with the certificate, not a full block.
     */
    @Throws(LightException::class)
    override fun applyHeader(hash: kotlin.ByteArray, cert: CertificateData): Verified {
        return FfiConverterTypeVerified.lift(
    callWithPointer {
    uniffiRustCallWithError(LightException) { _status ->
    UniffiLib.INSTANCE.uniffi_osis_light_fn_method_lightclient_apply_header(
        it, FfiConverterByteArray.lower(hash), FfiConverterTypeCertificateData.lower(cert),_status)
}
    }
    )
    }
    

    /**
     * This query and the ones after it up to save use the null error handler, so they declare no
     * LightException.
     */
    override fun committeePeriods(): kotlin.ULong {
        return FfiConverterULong.lift(
    callWithPointer {
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { _status ->
    UniffiLib.INSTANCE.uniffi_osis_light_fn_method_lightclient_committee_periods(
        it,_status)
}
    }
    )
    }
    

    override fun headHash(): kotlin.ByteArray {
        return FfiConverterByteArray.lift(
    callWithPointer {
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { _status ->
    UniffiLib.INSTANCE.uniffi_osis_light_fn_method_lightclient_head_hash(
        it,_status)
}
    }
    )
    }
    

    override fun headIteration(): kotlin.ULong {
        return FfiConverterULong.lift(
    callWithPointer {
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { _status ->
    UniffiLib.INSTANCE.uniffi_osis_light_fn_method_lightclient_head_iteration(
        it,_status)
}
    }
    )
    }
    

    /**
     * Returns the native side's byte encoding. The companion's restore builds a new instance from
     * a byte array plus chain bytes.
     */
    override fun save(): kotlin.ByteArray {
        return FfiConverterByteArray.lift(
    callWithPointer {
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { _status ->
    UniffiLib.INSTANCE.uniffi_osis_light_fn_method_lightclient_save(
        it, _status)
}
    }
    )
    }
    
    /**
     * Passes the finality proof, checkpoint certificate bytes, public bytes and account proof to
     * the native side and converts the reply into AccountState.
     */
    @Throws(LightException::class)
    override fun verifyBalance(finality: FinalityProof, checkpointCert: kotlin.ByteArray, `public`: kotlin.ByteArray, accountProof: kotlin.ByteArray): AccountState {
        return FfiConverterTypeAccountState.lift(
    callWithPointer {
    uniffiRustCallWithError(LightException) { _status ->
    UniffiLib.INSTANCE.uniffi_osis_light_fn_method_lightclient_verify_balance(
        it, FfiConverterTypeFinalityProof.lower(finality), FfiConverterByteArray.lower(checkpointCert), FfiConverterByteArray.lower(`public`), FfiConverterByteArray.lower(accountProof),_status)
}
    }
    )
    }
    

    /**
     * Returns the same type as verifyBalance, but every input, including the address, goes across
     * as a raw byte array.
     */
    @Throws(LightException::class)
    override fun verifyBalanceJson(address: kotlin.ByteArray, proofJson: kotlin.ByteArray, checkpointJson: kotlin.ByteArray, blockJson: kotlin.ByteArray): AccountState {
        return FfiConverterTypeAccountState.lift(
    callWithPointer {
    uniffiRustCallWithError(LightException) { _status ->
    UniffiLib.INSTANCE.uniffi_osis_light_fn_method_lightclient_verify_balance_json(
        it, FfiConverterByteArray.lower(address), FfiConverterByteArray.lower(proofJson), FfiConverterByteArray.lower(checkpointJson), FfiConverterByteArray.lower(blockJson),_status)
}
    }
    )
    }
    

    @Throws(LightException::class)
    override fun verifyInclusion(tx: kotlin.ByteArray, block: BlockData, cert: CertificateData): Verified {
        return FfiConverterTypeVerified.lift(
    callWithPointer {
    uniffiRustCallWithError(LightException) { _status ->
    UniffiLib.INSTANCE.uniffi_osis_light_fn_method_lightclient_verify_inclusion(
        it, FfiConverterByteArray.lower(tx), FfiConverterTypeBlockData.lower(block), FfiConverterTypeCertificateData.lower(cert),_status)
}
    }
    )
    }
    

    @Throws(LightException::class)
    override fun verifyReceiptProof(finality: FinalityProof, checkpointCert: kotlin.ByteArray, txHash: kotlin.ByteArray, code: kotlin.UByte, resultProof: kotlin.ByteArray): Receipt {
        return FfiConverterTypeReceipt.lift(
    callWithPointer {
    uniffiRustCallWithError(LightException) { _status ->
    UniffiLib.INSTANCE.uniffi_osis_light_fn_method_lightclient_verify_receipt_proof(
        it, FfiConverterTypeFinalityProof.lower(finality), FfiConverterByteArray.lower(checkpointCert), FfiConverterByteArray.lower(txHash), FfiConverterUByte.lower(code), FfiConverterByteArray.lower(resultProof),_status)
}
    }
    )
    }

    companion object {
        /**
         * Unlike the constructors, restore turns the native pointer into an instance through
         * FfiConverterTypeLightClient. A native error throws LightException.
         */
        @Throws(LightException::class)
        fun `restore`(`bytes`: kotlin.ByteArray, `chain`: kotlin.ByteArray): LightClient {
            return FfiConverterTypeLightClient.lift(
            uniffiRustCallWithError(LightException) { _status ->
    UniffiLib.INSTANCE.uniffi_osis_light_fn_constructor_lightclient_restore(
        FfiConverterByteArray.lower(`bytes`),FfiConverterByteArray.lower(`chain`),_status)
}
    )
        }

    }
    
}
