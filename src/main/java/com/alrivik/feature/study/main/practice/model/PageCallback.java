/*
 * Single notification that a page has completed, carrying no result.
 */
package com.alrivik.feature.study.main.practice.model;

public interface PageCallback {
    void onComplete();
}
