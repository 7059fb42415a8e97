package org.lordator.light

/** The verified sync state after one block. */
data class LightStatus(val height: Long, val hash: String, val iteration: Long, val votes: Int, val finals: Int)
