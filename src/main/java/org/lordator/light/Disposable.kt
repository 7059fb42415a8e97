/*
 * An object that holds a native resource until destroy releases it.
 */
package org.lordator.light

interface Disposable {
    fun destroy()
}
