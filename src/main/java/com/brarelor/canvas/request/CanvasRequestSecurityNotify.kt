/*
 * Reports an empty string and null to the listener as the security result.
 */
package com.brarelor.canvas.request

internal fun notifyEmptySecurityResult(listener: CanvasImageRequestListener) {
    listener.onResult("", null)
}
