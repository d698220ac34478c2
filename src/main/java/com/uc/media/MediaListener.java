package com.uc.media;

/**
 * Marker interface with no methods.
 */
public interface MediaListener {}
