/*
 * Lists the two error categories that UHttpException.type can carry.
 */
package com.bririlin.browser.unet.api

enum class UHttpError {
    NETWORK_ERROR,
    UNKNOWN,
}
