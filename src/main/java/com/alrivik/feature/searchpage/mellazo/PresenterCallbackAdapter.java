/*
 * Style-click listener that keeps the MellaZoPopupWindow it was built with in a final field.
 */
package com.alrivik.feature.searchpage.mellazo;

public final class PresenterCallbackAdapter implements MellaZoStyleAdapter.OnStyleClickListener {
    public final MellaZoPopupWindow popupWindow;

    public PresenterCallbackAdapter(MellaZoPopupWindow mellaZoPopupWindow) {
        this.popupWindow = mellaZoPopupWindow;
    }
}
