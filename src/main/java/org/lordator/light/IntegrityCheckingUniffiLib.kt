/*
 * The few entry points that tell which contract and API the loaded library was built for, and the
 * checks that refuse a library that does not match these bindings.
 */
package org.lordator.light

import com.sun.jna.Library

/**
 * Each method is bound by JNA to the library export of the same name. The first returns the
 * contract version; each of the other sixteen returns a Short checksum for one API function,
 * method or constructor, and uniffiCheckApiChecksums compares them.
 */
internal interface IntegrityCheckingUniffiLib : Library {
    fun ffi_osis_light_uniffi_contract_version(): Int

    fun uniffi_osis_light_checksum_func_parse_devnet_committee(): Short

    fun uniffi_osis_light_checksum_func_parse_gateway_block(): Short

    fun uniffi_osis_light_checksum_method_lightclient_apply_block(): Short

    fun uniffi_osis_light_checksum_method_lightclient_apply_descendants(): Short

    fun uniffi_osis_light_checksum_method_lightclient_apply_handover(): Short

    fun uniffi_osis_light_checksum_method_lightclient_apply_header(): Short

    fun uniffi_osis_light_checksum_method_lightclient_committee_periods(): Short

    fun uniffi_osis_light_checksum_method_lightclient_head_hash(): Short

    fun uniffi_osis_light_checksum_method_lightclient_head_iteration(): Short

    fun uniffi_osis_light_checksum_method_lightclient_save(): Short

    fun uniffi_osis_light_checksum_method_lightclient_verify_balance(): Short

    fun uniffi_osis_light_checksum_method_lightclient_verify_balance_json(): Short

    fun uniffi_osis_light_checksum_method_lightclient_verify_inclusion(): Short

    fun uniffi_osis_light_checksum_method_lightclient_verify_receipt_proof(): Short

    fun uniffi_osis_light_checksum_constructor_lightclient_new(): Short

    fun uniffi_osis_light_checksum_constructor_lightclient_restore(): Short
}

/**
 * Returns the component name unchanged; no platform prefix, suffix or path is added here.
 */
internal fun findLibraryName(componentName: String): String = componentName

/**
 * Any contract version other than the expected one throws RuntimeException, so a library whose
 * scaffolding does not match these bindings is refused as a whole.
 */
internal fun uniffiCheckContractApiVersion(lib: IntegrityCheckingUniffiLib) {
    // The version of the contract between these bindings and the library's scaffolding.
    if (lib.ffi_osis_light_uniffi_contract_version() != 29) {
        throw RuntimeException("UniFFI contract version mismatch: try cleaning and rebuilding your project")
    }
}

/**
 * Each pair holds the checksum the library reports and the value these bindings expect for the
 * same entry point. When an entry point is added to the interface above, a pair for it must be
 * added here as well.
 */
internal fun uniffiCheckApiChecksums(lib: IntegrityCheckingUniffiLib) {
    val checksums = listOf(
        lib.uniffi_osis_light_checksum_func_parse_devnet_committee() to 4721,
        lib.uniffi_osis_light_checksum_func_parse_gateway_block() to 20613,
        lib.uniffi_osis_light_checksum_method_lightclient_apply_block() to 11498,
        lib.uniffi_osis_light_checksum_method_lightclient_apply_descendants() to 30215,
        lib.uniffi_osis_light_checksum_method_lightclient_apply_handover() to 8842,
        lib.uniffi_osis_light_checksum_method_lightclient_apply_header() to 26017,
        lib.uniffi_osis_light_checksum_method_lightclient_committee_periods() to 15370,
        lib.uniffi_osis_light_checksum_method_lightclient_head_hash() to 9126,
        lib.uniffi_osis_light_checksum_method_lightclient_head_iteration() to 31742,
        lib.uniffi_osis_light_checksum_method_lightclient_save() to 2289,
        lib.uniffi_osis_light_checksum_method_lightclient_verify_balance() to 18055,
        lib.uniffi_osis_light_checksum_method_lightclient_verify_balance_json() to 24519,
        lib.uniffi_osis_light_checksum_method_lightclient_verify_inclusion() to 6634,
        lib.uniffi_osis_light_checksum_method_lightclient_verify_receipt_proof() to 13907,
        lib.uniffi_osis_light_checksum_constructor_lightclient_new() to 27351,
        lib.uniffi_osis_light_checksum_constructor_lightclient_restore() to 1580,
    )
    // The expected Ints are narrowed with toShort to compare them with the reported Shorts; all
    // sixteen are below 32768, so 31742 stays 31742. A mismatch in any one entry fails the whole
    // check, and the message does not say which entry differed.
    if (checksums.any { (got, want) -> got != want.toShort() }) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
}
