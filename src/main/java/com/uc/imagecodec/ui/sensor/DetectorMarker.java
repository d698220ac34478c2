/*
 * Empty final class; DetectorCallback's constructor takes one, always passed as null.
 */
package com.uc.imagecodec.ui.sensor;

public final class DetectorMarker {
}
