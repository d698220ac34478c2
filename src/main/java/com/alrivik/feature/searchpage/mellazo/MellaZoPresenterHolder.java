/*
 * Wraps a QkEvoMellaZoPresenter in a final field behind the MellaZoPresenterHandle interface.
 */
package com.alrivik.feature.searchpage.mellazo;

public final class MellaZoPresenterHolder implements MellaZoPresenterHandle {
    public final QkEvoMellaZoPresenter presenter;

    public MellaZoPresenterHolder(QkEvoMellaZoPresenter presenter) {
        this.presenter = presenter;
    }
}
