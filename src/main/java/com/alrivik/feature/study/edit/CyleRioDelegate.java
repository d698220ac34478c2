package com.alrivik.feature.study.edit;

/**
 * Declares no methods.
 */
public interface CyleRioDelegate {
}
