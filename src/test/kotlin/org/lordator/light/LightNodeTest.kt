/*
 * Runs LightNode against a devnet Gateway served over HTTP on loopback. It checks the status that
 * verify returns, that progress is saved to a store file and resumed from it, and the
 * plain-language LightNodeException message for each failed check. A node is built from a client
 * or null, a store file or null, and a function from height to block bytes. The server is stopped
 * after each test.
 */
package org.lordator.light

import gateway.Gateway
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class LightNodeTest {
    private val devnet = Gateway()
    /**
     * Port 0 lets the system choose a free port; url reads the port actually bound.
     */
    private val server = devnet.serve(0)
    private val url = "http://127.0.0.1:${server.address.port}"
    private val root = parseDevnetCommittee(URL("$url/api/v1/committee").readBytes())

    private fun devnetClient() = LightClient(root.chain, 6000UL, root.members)

    // A store that no rename can replace: an existing directory.
    private val directory = Files.createTempDirectory("light").toFile().apply { deleteOnExit(); File("$path.tmp").deleteOnExit() }

    private fun message(call: () -> Unit) = assertThrows(LightNodeException::class.java) { call() }.message

    @After
    fun stop() = server.stop(0)

    @Test
    fun verifiesBlocksAndResumesFromTheStore() {
        // The temp file is deleted at once, so the store starts out absent.
        val store = File.createTempFile("light", ".state").apply { delete(); deleteOnExit() }
        val node = LightNode(devnetClient(), store, LightNode.gateway(url))
        assertEquals(LightStatus(9, Gateway.hex(devnet.hash(9)), 9, 4, 4), node.verify(9))
        // A client restored from the saved bytes resumes at iteration 9.
        assertEquals(9L, LightNode(LightClient.restore(store.readBytes(), root.chain), store, LightNode.gateway(url)).headIteration)
        // Progress on another chain than the pinned one is discarded.
        assertEquals(0L, LightNode(store, LightNode.gateway(url)).headIteration)
        // A save that fails is reported, not passed over.
        assertThrows(IOException::class.java) { LightNode(devnetClient(), directory, LightNode.gateway(url)).verify(9) }

        assertEquals("This block has no direct finality certificate. Check a later certified block.", message { node.verify(10) })
        assertEquals("The gateway could not return a block for that height.", message { node.verify(11) })
        // Answers each height with the block one below it, so the height check fails.
        val shifted = LightNode(devnetClient(), null) { height -> devnet.block(height - 1).toByteArray() }
        assertEquals("The gateway returned a different height.", message { shifted.verify(5) })
        assertEquals("The finality certificate did not verify against the pinned voters.", message { LightNode(null, LightNode.gateway(url)).verify(9) })
    }

    @Test
    fun provesABalance() {
        val rest = { path: String -> URL(url + path).readBytes() }
        val node = LightNode(devnetClient(), null, LightNode.gateway(url))
        // Proving a balance also moves the head to iteration 9.
        assertEquals(AccountState(1000UL, 3UL), node.verifyBalance(devnet.addresses[0], rest))
        assertEquals(9L, node.headIteration)
        assertThrows(IOException::class.java) { LightNode(devnetClient(), directory, LightNode.gateway(url)).verifyBalance(devnet.addresses[0], rest) }
        assertEquals("The balance could not be verified against the voters' signatures.", message { LightNode(null, LightNode.gateway(url)).verifyBalance(devnet.addresses[0], rest) })
    }
}
