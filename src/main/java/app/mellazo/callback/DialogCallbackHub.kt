/*
 * Keeps one replaceable global handler: dispatch passes each panel event, null included, to
 * whichever handler setCallback last installed.
 */
package app.mellazo.callback

import com.alrivik.feature.mellazo2.dialog.MellaZoPanelEvent

object DialogCallbackHub {
    private var callback: (MellaZoPanelEvent?) -> Unit = TransformListener()

    fun dispatch(event: MellaZoPanelEvent?) {
        callback.invoke(event)
    }

    fun setCallback(callBack: (MellaZoPanelEvent?) -> Unit) {
        callback = callBack
    }
}
