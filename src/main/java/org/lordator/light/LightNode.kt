/*
 * Keeps a light client synced by fetching blocks, having the client check their finality
 * certificates or balance proofs, and saving the client's state after each success. Construction
 * restores the client from the store file when that file exists. verify and verifyBalance share
 * that client under one lock, so checks and saves never interleave. Bytes from fetch or rest are
 * parsed and checked by the client, then returned as a LightStatus or AccountState, and client
 * failures are rethrown as LightNodeException messages. The companion builds a fetch function that
 * POSTs Connect JSON to a gateway.
 */
package org.lordator.light

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import java.nio.file.StandardCopyOption

/**
 * A light node that keeps itself synced without trusting the server.
 * It fetches finality certificates, has the client check them, and
 * persists what it has verified.
 */
class LightNode internal constructor(
    private val client: LightClient,
    private val store: File?,
    private val fetch: (height: Long) -> ByteArray,
) {
    /**
     * `store`: where to persist verified progress between runs (null = memory
     * only). `fetch(height)`: download the ConnectRPC JSON for `GetBlock` at
     * that height and return its bytes; transport and any proxy are the
     * caller's business.
     */
    constructor(store: File? = null, fetch: (height: Long) -> ByteArray) : this(
        LightTrust.client(store?.takeIf { it.exists() }?.readBytes()),
        store,
        fetch,
    )

    /** A node on the given client whose fetch returns no block bytes. */
    internal constructor(client: LightClient, store: File? = null) : this(client, store, { ByteArray(0) })

    /** The head iteration already verified. */
    val headIteration: Long @Synchronized get() = client.headIteration().toLong()

    /** Verify one block's finality certificate and persist the new state. */
    @Synchronized
    fun verify(height: Long): LightStatus {
        val block = parseGatewayBlock(fetch(height))
        // The heights are compared as ULong, so a gateway that answers for another height is
        // rejected before its certificate reaches the client.
        if (block.height != height.toULong()) throw LightNodeException("The gateway returned a different height.")
        // A block without its own certificate cannot be checked here, so the caller must pick a
        // later certified height.
        val certificate = block.certificate
            ?: throw LightNodeException("This block has no direct finality certificate. Check a later certified block.")
        // Only a LightException from the client is mapped to the pinned-voters message, and other
        // exceptions pass through unchanged.
        val verified = try {
            client.applyHeader(block.hash, certificate)
        } catch (_: LightException) {
            throw LightNodeException("The finality certificate did not verify against the pinned voters.")
        }
        // State is saved only after the client accepts the certificate. It is written first to a
        // sibling .tmp file and then renamed over the store; a rename that fails is thrown.
        store?.let { target ->
            val tmp = File(target.path + ".tmp")
            tmp.writeBytes(client.save())
            Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.ATOMIC_MOVE)
        }
        // The hash becomes lowercase hex with two digits per byte, so bytes 0x0A, 0xFF give
        // "0aff".
        return LightStatus(
            height = height,
            hash = block.hash.joinToString("") { "%02x".format(it) },
            iteration = verified.iteration.toLong(),
            votes = verified.votes.toInt(),
            finals = verified.finals.toInt(),
        )
    }

    /**
     * Verify an account's balance proof against the voters' signatures and
     * persist the new state.
     */
    @Synchronized
    fun verifyBalance(address: ByteArray, rest: (path: String) -> ByteArray): AccountState {
        // The address is hex-encoded into the proof path the same way block hashes are.
        val balanceJson = rest("/api/v1/proofs/accounts/${address.joinToString("") { "%02x".format(it) }}")
        // The regex takes the height from the raw JSON, quoted or bare, with an optional space
        // after the colon, so "height": "42" yields 42. The checkpoint and block are then fetched
        // at that same height.
        val height = Regex("\"height\": ?\"?([0-9]+)").find(balanceJson.toString(Charsets.UTF_8))?.groupValues?.get(1)
            ?: throw LightNodeException("The gateway sent no proof height.")
        val checkpointJson = rest("/api/v1/proofs/checkpoint/$height")
        val blockJson = rest("/api/v1/blocks/$height")
        return try {
            // The save sits inside the try, so the store is written only after verification
            // succeeds, and a LightException from save is mapped to the same message.
            val verified = client.verifyBalanceJson(address, balanceJson, checkpointJson, blockJson)
            store?.let { target ->
                val tmp = File(target.path + ".tmp")
                tmp.writeBytes(client.save())
                Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.ATOMIC_MOVE)
            }
            verified
        } catch (_: LightException) {
            throw LightNodeException("The balance could not be verified against the voters' signatures.")
        }
    }

    companion object {
        /**
         * The Connect `GetBlock` POST against a gateway, capped at 1 MiB.
         * `baseUrl` is the gateway root; trailing slashes are dropped.
         */
        fun gateway(baseUrl: String): (height: Long) -> ByteArray = { height ->
            val connection = URL(
                baseUrl.trimEnd('/') + "/osis.v1.ChainService/GetBlock",
            ).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.connectTimeout = 15_000
                connection.readTimeout = 15_000
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.setRequestProperty("Connect-Protocol-Version", "1")
                connection.outputStream.use {
                    it.write("""{"height":"$height"}""".toByteArray())
                }
                // A non-200 status is rejected before any body is read.
                if (connection.responseCode != 200) throw LightNodeException(
                    "The gateway could not return a block for that height.",
                )
                // Reading one byte past the cap (1,048,577 bytes) separates a body of exactly
                // 1,048,576 bytes, which is accepted, from a larger one, which is rejected.
                val body = connection.inputStream.use { it.readNBytes((1 shl 20) + 1) }
                if (body.size > 1 shl 20) throw LightNodeException("The gateway response is too large.")
                body
            } finally {
                // The finally block disconnects on success and on every thrown error.
                connection.disconnect()
            }
        }
    }
}
