package com.uc.mirror;

/**
 * Told once when a projection service has finished initialising, with whether it succeeded.
 */
public interface InitCallback {
    void onInitComplete(boolean success);
}
