package com.alrivik.feature.study.userop;

/**
 * Marker interface with no members.
 */
public interface CheckInObserver {
}
