package app.mellazo.callback

import com.alrivik.feature.mellazo2.dialog.MellaZoPanelEvent

/**
 * The panel-event handler DialogCallbackHub starts with, before any setCallback: it drops the
 * event.
 */
class TransformListener : (MellaZoPanelEvent?) -> Unit {
    override fun invoke(event: MellaZoPanelEvent?) {
    }
}
