/*
 * Holds the pinned trust constants and builds the light client from them, preferring stored
 * progress whenever the client accepts it. The genesis and voter keys are hex strings that hex
 * turns into bytes before use.
 */
package org.lordator.light

/**
 * The pinned wiring: the genesis, the period length and the voter set,
 * as public keys with their positions and stakes.
 */
internal object LightTrust {
    const val GENESIS = "ed317068051f74841adf688e08134f018a183f274dad4e2d35fa95a165636fd9"
    const val PERIOD_LENGTH = 6000L
    val VOTERS: List<String> = listOf(
        "c7a39ef1a7cb87b6e2b850f739b0d7d2aa4162faaa5e5a021bd0536af1aee67e",
        "a4d75c4993df63d423aa2b7496927c93825e1952d38735f3c072c6ce6d3c5974",
        "d30e3ea99d2a694e0916b7029eabac23b4a0d1717ffb4ae5f2134b13b5f24cc6",
        "20cbd7f2242222238f16e464eccb6f5f32a640da83dbe933559073a63bda7b76",
        "ec6453d185dfcb739cc8306651435274a32b03fc1c28dda09c351771ce3ff034",
        "34dd804f3b183e4a93ab27204cab833aa95ba5f52f9cd381f6701ca8987ebed6",
        "2796733f8f24f0ddbb8663f5c996c3faf5f083a327a52d901c1c1f346cd35c7e",
    )

    /**
     * Two characters are decoded per byte, so an odd trailing character is ignored, and a non-hex
     * pair makes toInt throw.
     */
    fun hex(s: String): ByteArray = ByteArray(s.length / 2) {
        s.substring(it * 2, it * 2 + 2).toInt(16).toByte()
    }

    /**
     * A fresh client on the pinned wiring, or the restored one whenever the
     * client accepts the stored progress. Stored progress the client refuses
     * is discarded: the node starts over from the pinned wiring rather than
     * erroring out.
     */
    fun client(saved: ByteArray?): LightClient {
        val genesis = hex(GENESIS)
        if (saved != null) {
            try {
                // Only LightException is caught, so any other restore failure reaches the caller.
                return LightClient.restore(saved, genesis)
            } catch (_: LightException) {
            }
        }
        // Each voter takes its list index as its position and a stake of 1, so all voters weigh
        // equally.
        return LightClient(
            genesis,
            PERIOD_LENGTH.toULong(),
            VOTERS.mapIndexed { index, key -> Member(index.toUShort(), hex(key), 1UL) },
        )
    }
}
