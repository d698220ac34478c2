package com.alrivik.feature.study.userop;

/**
 * Told when the check-in page reports the check-in finished.
 */
public interface CheckInObserver {
    default void onCheckInFinished() {
    }
}
