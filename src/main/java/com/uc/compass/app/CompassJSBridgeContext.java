/*
 * Holds the Android Context and WebCompass container that a JS bridge handler receives. Both are
 * fixed at construction, so handlers read them through IJSBridgeContext and cannot replace them.
 */
package com.uc.compass.app;

import android.content.Context;

import com.uc.compass.export.WebCompass;
import com.uc.compass.jsbridge.IJSBridgeContext;

public class CompassJSBridgeContext implements IJSBridgeContext {
	private final Context context;
	private final WebCompass.IContainer container;
	
	public CompassJSBridgeContext(Context context, WebCompass.IContainer container) {
		this.context = context;
		this.container = container;
	}

	@Override
	public WebCompass.IContainer getContainer() {
		return container;
	}

	@Override
	public Context getContext() {
		return context;
	}

}
