/*
 * The core's top-level calls: each parses a JSON document from the gateway in the native library
 * and returns it as a record; a document that does not parse throws LightException.Malformed.
 */
package org.lordator.light

/** The chain and first committee that a devnet gateway states in its committee document. */
@Throws(LightException::class)
fun parseDevnetCommittee(json: ByteArray): DevnetRoot {
    return FfiConverterTypeDevnetRoot.lift(
    uniffiRustCallWithError(LightException) { _status ->
    UniffiLib.INSTANCE.uniffi_osis_light_fn_func_parse_devnet_committee(
        FfiConverterByteArray.lower(json),_status)
}
    )
}

/** A block document, the Connect GetBlock answer, with its certificate if it has one. */
@Throws(LightException::class)
fun parseGatewayBlock(json: ByteArray): GatewayBlock {
    return FfiConverterTypeGatewayBlock.lift(
    uniffiRustCallWithError(LightException) { _status ->
    UniffiLib.INSTANCE.uniffi_osis_light_fn_func_parse_gateway_block(
        FfiConverterByteArray.lower(json),_status)
}
    )
}
