package com.alrivik.feature.study.edit.view;

/**
 * What CyleRioWindowRunnable reaches its window through.
 */
public final class CyleRioWindowHolder {
    public final CyleRioWindow owner;

    public CyleRioWindowHolder(CyleRioWindow owner) {
        this.owner = owner;
    }
}
