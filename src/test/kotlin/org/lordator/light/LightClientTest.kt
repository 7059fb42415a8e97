/*
 * Drives LightClient against an in-process Gateway devnet. The test builds blocks, hashes them as
 * the devnet does and has the devnet sign certificates over those hashes, then checks the accepted
 * results and the exact LightException variant for each refusal. Certificates always reach the
 * client through parseGatewayBlock, so that parser runs on every call. JUnit makes a new instance
 * for each test, so every test starts from a fresh client pinned to the devnet's chain and first
 * committee.
 */
package org.lordator.light

import gateway.Gateway
import java.nio.ByteBuffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class LightClientTest {
    private val devnet = Gateway()
    private val root = parseDevnetCommittee(devnet.committee().toByteArray())
    private val client = LightClient(root.chain, 6000UL, root.members)

    // The devnet's certificate, read as the app reads one: through a gateway block document.
    private fun cert(hash: ByteArray, iteration: Long, signers: Int = 4) = parseGatewayBlock(
        """{"height":"1","hash":"${Gateway.hex(hash)}","certificate":${devnet.certificate(hash, iteration, signers)}}""".toByteArray(),
    ).certificate!!

    private fun block(height: Long, parent: ByteArray, vararg txs: ByteArray, next: ByteArray = ByteArray(0)) =
        BlockData(height.toULong(), parent, next, txs.toList())

    /**
     * Recomputes the hash from height, parent, next and transactions, in that order, so that
     * certificates can be signed over blocks the test made up.
     */
    private fun hash(b: BlockData) = Gateway.blockHash(b.height.toLong(), b.parent, b.next, *b.txs.toTypedArray())

    @Test
    fun appliesHeaderSavesRestoresAndCloses() {
        val hash = devnet.hash(3)
        val verified = client.applyHeader(hash, cert(hash, 3))
        assertEquals(Triple(3UL, 4U, 4U), Triple(verified.iteration, verified.votes, verified.finals))
        // An older certificate does not move the head: applying iteration 2 after 3 leaves
        // headHash at the hash of block 3.
        client.applyHeader(devnet.hash(2), cert(devnet.hash(2), 2))
        assertArrayEquals(hash, client.headHash())
        assertEquals(3UL, client.headIteration())
        val saved = client.save()
        assertEquals(3UL, LightClient.restore(saved, root.chain).headIteration())
        // A snapshot restores only under the chain it was saved with, and cut to 20 bytes it is
        // Malformed.
        assertThrows(LightException.Chain::class.java) { LightClient.restore(saved, ByteArray(32)) }
        assertThrows(LightException.Malformed::class.java) { LightClient.restore(saved.copyOf(20), root.chain) }
        client.close()
        assertThrows(IllegalStateException::class.java) { client.headIteration() }
    }

    @Test
    fun appliesBlocksAndChecksInclusion() {
        val tx = "pay 5".toByteArray()
        val b = block(11, devnet.hash(10), tx)
        assertArrayEquals(hash(b), client.applyBlock(b, cert(hash(b), 11)).hash)
        // This uses the same certificate, but the block lacks the transaction, so its hash differs
        // from the signed one.
        assertThrows(LightException.Certificate::class.java) { client.applyBlock(block(11, devnet.hash(10)), cert(hash(b), 11)) }
        assertEquals(11UL, client.verifyInclusion(tx, b, cert(hash(b), 11)).iteration)
        assertThrows(LightException.NotIncluded::class.java) { client.verifyInclusion("pay 6".toByteArray(), b, cert(hash(b), 11)) }
    }

    @Test
    fun appliesDescendantsThatChainToTheTarget() {
        val target = devnet.hash(10)
        val first = block(11, target)
        val second = block(12, hash(first))
        // The certificate signs only the last descendant. Each block's parent is the one before
        // it, down to target, and the result names the target.
        assertArrayEquals(target, client.applyDescendants(target, listOf(first, second), cert(hash(second), 12)).hash)
        val unlinked = block(12, target)
        // A second block whose parent is the target instead of the first block breaks the link,
        // which gives a Proof error.
        assertThrows(LightException.Proof::class.java) { client.applyDescendants(target, listOf(first, unlinked), cert(hash(unlinked), 12)) }
    }

    @Test
    fun handsOverToTheNextCommittee() {
        val later = devnet.hash(5)
        assertThrows(LightException.Handover::class.java) { client.applyHeader(later, cert(later, 6000)) }
        // The next-committee hash is SHA-256 over each member written as 42 bytes: a 2-byte voter,
        // the public key and an 8-byte stake, which leaves 32 bytes for the key.
        val next = Gateway.sha256(*root.members.map {
            ByteBuffer.allocate(42).putShort(it.voter.toShort()).put(it.public).putLong(it.stake.toLong()).array()
        }.toTypedArray())
        val b = block(5999, devnet.hash(10), next = next)
        // With one committee period so far, a handover for period 2 is refused. Period 1 is
        // accepted and raises committeePeriods to 2, after which iteration 6000 applies.
        assertThrows(LightException.Handover::class.java) { client.applyHandover(b, cert(hash(b), 5999), 2UL, root.members) }
        assertEquals(1UL, client.committeePeriods())
        client.applyHandover(b, cert(hash(b), 5999), 1UL, root.members)
        assertEquals(2UL, client.committeePeriods())
        assertEquals(6000UL, client.applyHeader(later, cert(later, 6000)).iteration)
    }

    @Test
    fun refusesWeakCertificatesAndBadDocuments() {
        val hash = devnet.hash(4)
        val weak = cert(hash, 4, signers = 2)
        assertThrows(LightException.Certificate::class.java) {
            // Two signers listed twice make four entries but still fail, so repeated voters are
            // not counted again. Three of four signers pass.
            client.applyHeader(hash, weak.copy(votes = weak.votes + weak.votes, finals = weak.finals + weak.finals))
        }
        assertThrows(LightException.Certificate::class.java) { client.applyHeader(hash, cert(hash, 4).copy(iteration = 5UL)) }
        assertEquals(3U, client.applyHeader(hash, cert(hash, 4, signers = 3)).votes)
        assertThrows(LightException.Malformed::class.java) { parseGatewayBlock("""{"height":4}""".toByteArray()) }
    }

    @Test
    fun verifiesBalancesAndReceipts() {
        val address = devnet.addresses[1]
        val proof = devnet.accountProof(Gateway.hex(address)).toByteArray()
        val checkpoint = devnet.checkpoint(9).toByteArray()
        val state = client.verifyBalanceJson(address, proof, checkpoint, devnet.block(9).toByteArray())
        assertEquals(AccountState(250UL, 0UL), state)
        // The account proof belongs to checkpoint 9, so checkpoint 8 does not verify it.
        assertThrows(LightException.Proof::class.java) {
            client.verifyBalanceJson(address, proof, devnet.checkpoint(8).toByteArray(), devnet.block(8).toByteArray())
        }
        val finality = FinalityProof(devnet.hash(9), cert(devnet.hash(9), 9), listOf())
        assertEquals(state, client.verifyBalance(finality, checkpoint, address, proof))
        assertThrows(LightException.NotIncluded::class.java) { client.verifyBalance(finality, checkpoint, devnet.addresses[0], proof) }

        val paid = Gateway.sha256("pay 5".toByteArray())
        val refused = Gateway.sha256("pay 6".toByteArray())
        // Each leaf hashes a zero byte, the transaction hash and its result code. The root hashes
        // a one byte with both leaves, so each proof needs only the other leaf.
        val leaves = listOf(Gateway.sha256(byteArrayOf(0), paid, byteArrayOf(0)), Gateway.sha256(byteArrayOf(0), refused, byteArrayOf(5)))
        val results = Gateway.sha256(byteArrayOf(1), leaves[0], leaves[1])
        val signed = devnet.certificate(devnet.checkpointHash(9, devnet.hash(9), devnet.accountRoot(), results), 9, 4)
        val receipts = """{"height":"9","accountRoot":"${Gateway.hex(devnet.accountRoot())}","resultRoot":"${Gateway.hex(results)}","certificate":$signed}""".toByteArray()
        fun proofOf(index: Int) = """{"index":$index,"siblings":["${Gateway.hex(leaves[1 - index])}"]}""".toByteArray()
        assertEquals(Receipt(0U, true), client.verifyReceiptProof(finality, receipts, paid, 0U, proofOf(0)))
        assertEquals(Receipt(1U, false), client.verifyReceiptProof(finality, receipts, refused, 5U, proofOf(1)))
        // Claiming code 0 for the refused transaction changes its leaf, so the proof no longer
        // reaches the signed root.
        assertThrows(LightException.NotIncluded::class.java) { client.verifyReceiptProof(finality, receipts, refused, 0U, proofOf(1)) }
    }
}
