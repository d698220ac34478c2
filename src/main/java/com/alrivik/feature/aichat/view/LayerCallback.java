/*
 * Empty marker interface that declares no methods for implementers.
 */
package com.alrivik.feature.aichat.view;

public interface LayerCallback {
}
