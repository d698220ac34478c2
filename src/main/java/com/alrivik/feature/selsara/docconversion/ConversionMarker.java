/*
 * Empty final class with no fields, methods or behaviour.
 */
package com.alrivik.feature.selsara.docconversion;

public final class ConversionMarker {
}
