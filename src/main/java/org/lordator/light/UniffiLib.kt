/*
 * Declares every native entry point of the osis_light library as a JNA Library interface and loads
 * it once, on first use, after version and checksum checks. The lightclient functions create,
 * clone, call and free a native object addressed by a Pointer; top-level functions and methods
 * pass serialized values in RustBuffer; the rustbuffer functions manage those buffers; and one
 * rust_future group per result type drives asynchronous results. Most calls end with a
 * UniffiRustCallStatus that the native side fills and the caller must check before trusting the
 * return value.
 */
package org.lordator.light

import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer

internal interface UniffiLib : Library {
    companion object {
        /**
         * Runs on first access and is kept only once it succeeds: the library is first loaded
         * through IntegrityCheckingUniffiLib for the checks, then loaded again through this
         * interface. If a check throws, nothing is stored, the exception reaches the caller, and
         * the next access to INSTANCE tries again.
         */
        internal val INSTANCE: UniffiLib by lazy {
            Native.load<IntegrityCheckingUniffiLib>(findLibraryName("osis_light"), IntegrityCheckingUniffiLib::class.java)
                .also { lib: IntegrityCheckingUniffiLib ->
                    uniffiCheckContractApiVersion(lib)
                    // Both checks finish before the second load, so INSTANCE is never set for a
                    // library that fails them.
                    uniffiCheckApiChecksums(lib)
                }
            // This last expression becomes INSTANCE; the handle from the first load is not kept.
            Native.load<UniffiLib>(findLibraryName("osis_light"), UniffiLib::class.java)
        }

        // The Cleaner for the whole library
        internal val CLEANER: UniffiCleaner by lazy {
            // Created on its own first access, independently of INSTANCE.
            UniffiCleaner.create()
        }
    }

    /**
     * Returns a second Pointer to the same native object; each pointer from here or from a
     * constructor needs its own free call.
     */
    fun uniffi_osis_light_fn_clone_lightclient(`ptr`: Pointer?, uniffi_out_err: UniffiRustCallStatus): Pointer

    fun uniffi_osis_light_fn_constructor_lightclient_new(`chain`: RustBuffer.ByValue, `periodLength`: Long, `firstCommittee`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Pointer

    fun uniffi_osis_light_fn_constructor_lightclient_restore(`bytes`: RustBuffer.ByValue, `chain`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Pointer

    fun uniffi_osis_light_fn_free_lightclient(`ptr`: Pointer?, uniffi_out_err: UniffiRustCallStatus): Unit

    /**
     * Top-level functions take no object pointer. Their RustBuffer arguments carry serialized
     * values, and the returned RustBuffer holds a serialized result that the caller reads and then
     * passes to ffi_osis_light_rustbuffer_free.
     */
    fun uniffi_osis_light_fn_func_checkpoint_hash(`chain`: RustBuffer.ByValue, `height`: Long, `block`: RustBuffer.ByValue, `accountRoot`: RustBuffer.ByValue, `resultRoot`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_osis_light_fn_func_parse_devnet_committee(`json`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_osis_light_fn_func_parse_gateway_block(`json`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_osis_light_fn_func_verify_account_proof(`accountRoot`: RustBuffer.ByValue, `address`: RustBuffer.ByValue, `proof`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    /**
     * code is a Kotlin Byte, so 200 is held here as -56; the same eight bits reach the native
     * side.
     */
    fun uniffi_osis_light_fn_func_verify_receipt(`resultRoot`: RustBuffer.ByValue, `txHash`: RustBuffer.ByValue, `code`: Byte, `proof`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    /**
     * Methods take the object Pointer first, so it must not yet have gone through
     * ffi_osis_light_fn_free_lightclient.
     */
    fun uniffi_osis_light_fn_method_lightclient_apply_block(`ptr`: Pointer?, `block`: RustBuffer.ByValue, `cert`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_osis_light_fn_method_lightclient_apply_descendants(`ptr`: Pointer?, `target`: RustBuffer.ByValue, `descendants`: RustBuffer.ByValue, `cert`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_osis_light_fn_method_lightclient_apply_handover(`ptr`: Pointer?, `block`: RustBuffer.ByValue, `cert`: RustBuffer.ByValue, `period`: Long, `next`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_osis_light_fn_method_lightclient_apply_header(`ptr`: Pointer?, `hash`: RustBuffer.ByValue, `cert`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    /**
     * committee_periods and head_iteration return a bare Long, so there is no buffer to free, but
     * the status still has to be checked.
     */
    fun uniffi_osis_light_fn_method_lightclient_committee_periods(`ptr`: Pointer?, uniffi_out_err: UniffiRustCallStatus): Long

    fun uniffi_osis_light_fn_method_lightclient_head_hash(`ptr`: Pointer?, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_osis_light_fn_method_lightclient_head_iteration(`ptr`: Pointer?, uniffi_out_err: UniffiRustCallStatus): Long

    fun uniffi_osis_light_fn_method_lightclient_save(`ptr`: Pointer?, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_osis_light_fn_method_lightclient_verify_balance(`ptr`: Pointer?, `finality`: RustBuffer.ByValue, `checkpointCert`: RustBuffer.ByValue, `address`: RustBuffer.ByValue, `accountProof`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_osis_light_fn_method_lightclient_verify_balance_json(`ptr`: Pointer?, `address`: RustBuffer.ByValue, `proofJson`: RustBuffer.ByValue, `checkpointJson`: RustBuffer.ByValue, `blockJson`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_osis_light_fn_method_lightclient_verify_inclusion(`ptr`: Pointer?, `tx`: RustBuffer.ByValue, `block`: RustBuffer.ByValue, `cert`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_osis_light_fn_method_lightclient_verify_receipt_proof(`ptr`: Pointer?, `finality`: RustBuffer.ByValue, `checkpointCert`: RustBuffer.ByValue, `txHash`: RustBuffer.ByValue, `code`: Byte, `resultProof`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    /**
     * alloc, from_bytes and reserve each return a buffer that must reach
     * ffi_osis_light_rustbuffer_free exactly once.
     */
    fun ffi_osis_light_rustbuffer_alloc(`size`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    /**
     * Copies the memory described by ForeignBytes into a new native buffer.
     */
    fun ffi_osis_light_rustbuffer_from_bytes(`bytes`: ForeignBytes.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun ffi_osis_light_rustbuffer_free(`buf`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    /**
     * Takes buf by value and returns the buffer to use from then on, with room for at least
     * additional more bytes.
     */
    fun ffi_osis_light_rustbuffer_reserve(`buf`: RustBuffer.ByValue, `additional`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    /**
     * Each rust_future group serves one result type. poll registers callback, which the native
     * side calls with callbackData and a poll result; once that result says ready, complete
     * returns the value and fills the status. free releases the handle and comes last, after which
     * the handle must not be used again.
     */
    fun ffi_osis_light_rust_future_poll_u8(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    /**
     * cancel stops the future early but does not release its handle; free is still needed.
     */
    fun ffi_osis_light_rust_future_cancel_u8(`handle`: Long): Unit

    fun ffi_osis_light_rust_future_free_u8(`handle`: Long): Unit

    /**
     * u8 and i8 both come back as Byte, so an unsigned 255 reads here as -1; the u16, u32 and u64
     * groups do the same with Short, Int and Long.
     */
    fun ffi_osis_light_rust_future_complete_u8(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Byte

    fun ffi_osis_light_rust_future_poll_i8(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_osis_light_rust_future_cancel_i8(`handle`: Long): Unit

    fun ffi_osis_light_rust_future_free_i8(`handle`: Long): Unit

    fun ffi_osis_light_rust_future_complete_i8(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Byte

    fun ffi_osis_light_rust_future_poll_u16(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_osis_light_rust_future_cancel_u16(`handle`: Long): Unit

    fun ffi_osis_light_rust_future_free_u16(`handle`: Long): Unit

    fun ffi_osis_light_rust_future_complete_u16(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Short

    fun ffi_osis_light_rust_future_poll_i16(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_osis_light_rust_future_cancel_i16(`handle`: Long): Unit

    fun ffi_osis_light_rust_future_free_i16(`handle`: Long): Unit

    fun ffi_osis_light_rust_future_complete_i16(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Short

    fun ffi_osis_light_rust_future_poll_u32(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_osis_light_rust_future_cancel_u32(`handle`: Long): Unit

    fun ffi_osis_light_rust_future_free_u32(`handle`: Long): Unit

    fun ffi_osis_light_rust_future_complete_u32(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Int

    fun ffi_osis_light_rust_future_poll_i32(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_osis_light_rust_future_cancel_i32(`handle`: Long): Unit

    fun ffi_osis_light_rust_future_free_i32(`handle`: Long): Unit

    fun ffi_osis_light_rust_future_complete_i32(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Int

    fun ffi_osis_light_rust_future_poll_u64(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_osis_light_rust_future_cancel_u64(`handle`: Long): Unit

    fun ffi_osis_light_rust_future_free_u64(`handle`: Long): Unit

    fun ffi_osis_light_rust_future_complete_u64(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Long

    fun ffi_osis_light_rust_future_poll_i64(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_osis_light_rust_future_cancel_i64(`handle`: Long): Unit

    fun ffi_osis_light_rust_future_free_i64(`handle`: Long): Unit

    fun ffi_osis_light_rust_future_complete_i64(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Long

    fun ffi_osis_light_rust_future_poll_f32(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_osis_light_rust_future_cancel_f32(`handle`: Long): Unit

    fun ffi_osis_light_rust_future_free_f32(`handle`: Long): Unit

    fun ffi_osis_light_rust_future_complete_f32(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Float

    fun ffi_osis_light_rust_future_poll_f64(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_osis_light_rust_future_cancel_f64(`handle`: Long): Unit

    fun ffi_osis_light_rust_future_free_f64(`handle`: Long): Unit

    fun ffi_osis_light_rust_future_complete_f64(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Double

    fun ffi_osis_light_rust_future_poll_pointer(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_osis_light_rust_future_cancel_pointer(`handle`: Long): Unit

    fun ffi_osis_light_rust_future_free_pointer(`handle`: Long): Unit

    fun ffi_osis_light_rust_future_complete_pointer(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Pointer?

    fun ffi_osis_light_rust_future_poll_rust_buffer(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_osis_light_rust_future_cancel_rust_buffer(`handle`: Long): Unit

    fun ffi_osis_light_rust_future_free_rust_buffer(`handle`: Long): Unit

    /**
     * A buffer returned by complete is owned by the caller and goes to
     * ffi_osis_light_rustbuffer_free after it is read.
     */
    fun ffi_osis_light_rust_future_complete_rust_buffer(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun ffi_osis_light_rust_future_poll_void(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_osis_light_rust_future_cancel_void(`handle`: Long): Unit

    fun ffi_osis_light_rust_future_free_void(`handle`: Long): Unit

    /**
     * The void group's complete returns nothing; the status it fills is its only output.
     */
    fun ffi_osis_light_rust_future_complete_void(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
}
