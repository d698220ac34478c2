/*
 * Marker interface that adds nothing to LayerHitTester; MainLayout implements it.
 */
package com.bririlin.lorlatro.platform.android.canvas;

import lorlatro.layer.LayerHitTester;

public interface CanvasSurface extends LayerHitTester {

}
