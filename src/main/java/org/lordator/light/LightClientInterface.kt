/*
 * The calls a light client offers: apply verified data to move its head, query its state, save it,
 * and verify inclusion, balances and receipts against certificates.
 */
package org.lordator.light

interface LightClientInterface {
    fun applyBlock(block: BlockData, cert: CertificateData): Verified

    fun applyDescendants(target: ByteArray, descendants: List<BlockData>, cert: CertificateData): Verified

    fun applyHandover(block: BlockData, cert: CertificateData, period: ULong, next: List<Member>): Verified

    fun applyHeader(hash: ByteArray, cert: CertificateData): Verified

    fun committeePeriods(): ULong

    fun headHash(): ByteArray

    fun headIteration(): ULong

    fun save(): ByteArray

    fun verifyBalance(finality: FinalityProof, checkpointCert: ByteArray, `public`: ByteArray, accountProof: ByteArray): AccountState

    fun verifyBalanceJson(address: ByteArray, proofJson: ByteArray, checkpointJson: ByteArray, blockJson: ByteArray): AccountState

    fun verifyInclusion(tx: ByteArray, block: BlockData, cert: CertificateData): Verified

    fun verifyReceiptProof(finality: FinalityProof, checkpointCert: ByteArray, txHash: ByteArray, code: UByte, resultProof: ByteArray): Receipt
}
