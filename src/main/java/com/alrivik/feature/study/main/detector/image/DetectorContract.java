/*
 * An empty interface that MeltaBexDetector implements; it declares no methods.
 */
package com.alrivik.feature.study.main.detector.image;

public interface DetectorContract {
}
