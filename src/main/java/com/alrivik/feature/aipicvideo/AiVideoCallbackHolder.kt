/*
 * Keeps one process-wide BooleanCallback for panel events; setCallBack replaces it, and the field
 * stays uninitialised until first set.
 */
package com.alrivik.feature.aipicvideo

import app.functions.BooleanCallback
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelEvent

object AiVideoCallbackHolder {
    private lateinit var callBack: BooleanCallback<in MellaZoPanelEvent, Unit>

    fun setCallBack(callBack: BooleanCallback<in MellaZoPanelEvent, Unit>) {
        this.callBack = callBack
    }
}
