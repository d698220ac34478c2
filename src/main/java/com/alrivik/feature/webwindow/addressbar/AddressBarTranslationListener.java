/*
 * Forwards each value a BounceAnimator reports to the held AddressBar as its vertical translation,
 * so the bar moves by that many pixels.
 */
package com.alrivik.feature.webwindow.addressbar;

import app.animation.BounceAnimator;

class AddressBarTranslationListener implements BounceAnimator.ValueListener {
	final AddressBar addressBar;

	AddressBarTranslationListener(final AddressBar addressBar) {
		this.addressBar = addressBar;
	}

	@Override
	public void onValue(final int value) {
		addressBar.setTranslationY(value);
	}
}
