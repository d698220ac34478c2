package com.alrivik.feature.qkasr;

// Owner that routes events between the attached components.
public interface QkASRComponentOwner {
}
