/*
 * Runs MainActivity under Robolectric against a local devnet gateway and checks the report text it
 * shows. Each test builds its own Gateway, serves it on a port, and launches through Launch.start
 * with that URL and the hex of the devnet's first address. Launch.start waits until the report has
 * left its idle or checking text, so each assertion sees the final report. The server is stopped
 * after each test.
 */
package org.lordator.lightapp

import gateway.Gateway
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val devnet = Gateway()
    /**
     * Port 0 lets the system choose a free port, so url is built from the port the server actually
     * bound.
     */
    private val server = devnet.serve(0)
    private val url = "http://127.0.0.1:${server.address.port}"
    private val address = Gateway.hex(devnet.addresses[0])

    private fun report(gateway: String, address: String, devnet: Boolean, tap: Boolean) =
        Launch.report(Launch.start(gateway, address, devnet, tap))

    @After
    fun stop() = server.stop(0)

    @Test
    fun checksByItselfOnThePinnedVoters() {
        // With no tap, the launch still runs a check because a gateway is given and devnet is
        // false; the head, block 10, has no certificate, so the report moves on to older blocks.
        assertEquals(
            "Block 10 has no verified certificate yet, trying older blocks.\n" +
                "NOT VERIFIED: no certified block found near height 10.\n" +
                "BALANCE NOT VERIFIED: The balance could not be verified against the voters' signatures.\n",
            report(url, address, devnet = false, tap = false),
        )
    }

    @Test
    fun trustsTheDevnetCommitteeOnATap() {
        // Block 9 is the newest block with a certificate; its four votes, four finals and
        // iteration 9 come from the devnet's four signers, and 1000 with nonce 3 are the first
        // account's values.
        assertEquals(
            "Block 10 has no verified certificate yet, trying older blocks.\n" +
                "FINAL: block 9 is final.\n" +
                "  4 votes, 4 finals, iteration 9\n" +
                "  hash ${Gateway.hex(devnet.hash(9))}\n" +
                "BALANCE VERIFIED: 1000 (nonce 3)\n" +
                "  proven from the voters' signatures, not taken from the gateway.\n",
            report(url, address, devnet = true, tap = true),
        )
    }

    @Test
    fun asksForAFullAddress() {
        // Dropping one hex digit leaves 63 characters.
        assertTrue(report(url, address.dropLast(1), devnet = true, tap = true).endsWith("\nEnter an address to verify a balance.\n"))
    }

    @Test
    fun reportsAGatewayThatAnswers404() {
        // The extra path segment makes the status request miss, and the stub answers 404.
        assertEquals("FAILED: gateway answered 404 for /api/v1/status", report("$url/missing", address, devnet = false, tap = false))
    }
}
