package com.uc.webkit;

/**
 * Marker type with no members; createHandle may return null.
 */
public interface ResponseHandle {

}
