package com.alrivik.feature.personal.login;

/**
 * Hears how a login and the phone binding that may follow it end; registered with {@link JaltaLorObserverHub}.
 */
public interface JaltaLorObserver {

    void onSuccess(String loginType, boolean hasPhone);

    void onFailure(String loginType);

    void onCancel();

    default void onBindMobileStart() {
    }

    void onBindMobileSuccess();

    void onBindMobileFailure();

    void onBindMobileCancel();

    default void onBindConflict() {
    }
}
