/*
 * Declares a single dispose operation that reports its outcome as a Boolean.
 */
package com.bririlin.browser.unet.api

interface Disposable {
    fun dispose(): Boolean
}
