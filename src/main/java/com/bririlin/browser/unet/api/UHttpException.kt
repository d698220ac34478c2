/*
 * Carries a mutable message, numeric code and error type; the secondary constructor sets all
 * three, with the code defaulting to 0.
 */
package com.bririlin.browser.unet.api

open class UHttpException() : Exception() {

    override var message: String? = null

    open var code: Int = 0

    open var type: UHttpError? = null

    constructor(msg: String, type: UHttpError, code: Int = 0) : this() {
        this.message = msg
        this.type = type
        this.code = code
    }

}
