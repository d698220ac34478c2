/*
 * Empty marker interface; MellaZoPresenterHolder implements it to carry a presenter.
 */
package com.alrivik.feature.searchpage.mellazo;

public interface MellaZoPresenterHandle {
}
