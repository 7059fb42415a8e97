/*
 * Carries LightNode's plain-language messages for a check that could not be completed.
 */
package org.lordator.light

class LightNodeException(message: String) : kotlin.Exception(message)
