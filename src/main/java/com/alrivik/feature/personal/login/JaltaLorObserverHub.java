package com.alrivik.feature.personal.login;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the outcome of a login or a phone binding to every registered {@link JaltaLorObserver}. Observers may
 * unregister themselves while being notified.
 */
public final class JaltaLorObserverHub {

    private static final JaltaLorObserverHub INSTANCE = new JaltaLorObserverHub();

    private final CopyOnWriteArrayList<JaltaLorObserver> observers = new CopyOnWriteArrayList<>();

    private JaltaLorObserverHub() {
    }

    public static JaltaLorObserverHub getInstance() {
        return INSTANCE;
    }

    public static void register(JaltaLorObserver observer) {
        if (observer != null) {
            INSTANCE.observers.addIfAbsent(observer);
        }
    }

    public static void unregister(JaltaLorObserver observer) {
        if (observer != null) {
            INSTANCE.observers.remove(observer);
        }
    }

    /** Drops every registered observer, for when the login flow is abandoned. */
    public void reset() {
        observers.clear();
    }

    public void onSuccess(String loginType, boolean hasPhone) {
        for (JaltaLorObserver observer : observers) {
            observer.onSuccess(loginType, hasPhone);
        }
    }

    public void notifyLogin(String loginType, boolean hasPhone) {
        onSuccess(loginType, hasPhone);
    }

    public void onFailure(String loginType) {
        for (JaltaLorObserver observer : observers) {
            observer.onFailure(loginType);
        }
    }

    public void onCancel() {
        for (JaltaLorObserver observer : observers) {
            observer.onCancel();
        }
    }

    public void notifyBindStart() {
        for (JaltaLorObserver observer : observers) {
            observer.onBindMobileStart();
        }
    }

    public void onBindMobileSuccess() {
        for (JaltaLorObserver observer : observers) {
            observer.onBindMobileSuccess();
        }
    }

    public void notifyBindDone() {
        onBindMobileSuccess();
    }

    public void onBindMobileFailure() {
        for (JaltaLorObserver observer : observers) {
            observer.onBindMobileFailure();
        }
    }

    public void onBindMobileCancel() {
        for (JaltaLorObserver observer : observers) {
            observer.onBindMobileCancel();
        }
    }

    public void notifyBindConflict() {
        for (JaltaLorObserver observer : observers) {
            observer.onBindConflict();
        }
    }
}
