/*
 * Holds shared state that decides where dispatch sends a string. While useDefaultCallback is true,
 * the string goes to the default callback; otherwise it goes to the custom one. The setters
 * replace either callback or the flag, and reset sets the flag back to true and replaces both
 * callbacks.
 */
package com.alrivik.feature.aipicvideo

import app.functions.BooleanCallback

/**
 * Routes a query to the default callback or to the custom one; the default callback is used initially
 */
object AiVideoCallbackRouter {
    private var callback: BooleanCallback<in String?, Unit> = NoOpStringActionOne()
    private var useDefaultCallback = true

    private var defaultCallback: BooleanCallback<in String?, Unit> = NoOpStringActionTwo()

    fun setDefaultCallback(callback: BooleanCallback<in String?, Unit>) {
        this.defaultCallback = callback
    }

    fun setCallback(callback: BooleanCallback<in String?, Unit>) {
        this.callback = callback
    }

    fun isUseDefaultCallback(): Boolean {
        return useDefaultCallback
    }

    fun setUseDefaultCallback(useDefaultCallback: Boolean) {
        this.useDefaultCallback = useDefaultCallback
    }

    fun reset() {
        useDefaultCallback = true
        callback = NoOpStringActionThree()
        defaultCallback = NoOpStringActionFour()
    }

    /**
     * The flag is read on each call, so calling setUseDefaultCallback(false) first sends later
     * strings to whatever setCallback stored.
     */
    fun dispatch(string: String?) {
        if (useDefaultCallback) {
            defaultCallback.invoke(string)
        } else {
            callback.invoke(string)
        }
    }
}
