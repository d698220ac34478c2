/*
 * Empty marker type that implements ExtraMarker and adds no fields or behaviour.
 */
package com.alrivik.brivanix.alinnkit.image;

import app.hostapi.ExtraMarker;

public class NoOpJsApiTag implements ExtraMarker {
}
