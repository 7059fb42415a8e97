/*
 * A failure of the binding itself rather than of a check: an unexpected status or a bad handle.
 */
package org.lordator.light

class InternalException(message: String) : kotlin.Exception(message)
