/*
 * Empty marker interface that declares no methods.
 */
package com.uc.mirror;

public interface MirrorMarker {}
