/*
 * Reports an empty string and null to the listener immediately.
 */
package com.brarelor.canvas.request

internal suspend fun runSecurityCheck(
    listener: CanvasImageRequestListener
) {
    listener.onResult("", null)
}
