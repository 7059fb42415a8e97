/*
 * Declares a singleton object with no members, state or behavior.
 */
package org.lordator.light

object NoPointer
