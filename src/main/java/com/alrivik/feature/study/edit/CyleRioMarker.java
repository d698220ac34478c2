package com.alrivik.feature.study.edit;

/**
 * Marker interface without members.
 */
public interface CyleRioMarker {

}
