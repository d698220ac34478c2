/*
 * Success or failure notification for a model operation, carrying no payload.
 */
package com.alrivik.feature.study.main.practice.model;

public interface ModelCallback {
    void onSuccess();

    void onFailure();
}
