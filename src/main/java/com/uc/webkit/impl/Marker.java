/*
 * Empty interface with no methods or constants for types to implement.
 */
package com.uc.webkit.impl;

public interface Marker {}
