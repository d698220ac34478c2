/*
 * Empty interface with no methods; it works only as a type tag.
 */
package com.alrivik.feature.webwindow;

public interface WebWindowMarker {}
