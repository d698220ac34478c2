package app.mellazo.callback;

import app.functions.BooleanCallback;

import com.alrivik.feature.mellazo2.dialog.MellaZoPanelEvent;

import kotlin.Unit;

/** Accepts an {@link MellaZoPanelEvent} and does nothing with it. */
public final class MellazoDialogHandler implements BooleanCallback {
    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        // Throws ClassCastException if obj is not an MellaZoPanelEvent. Otherwise always returns
        // Unit.
        MellaZoPanelEvent event = (MellaZoPanelEvent) obj;
        return unit;
    }
}
