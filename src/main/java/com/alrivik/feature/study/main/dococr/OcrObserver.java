/*
 * Interface that declares no methods of its own.
 */
package com.alrivik.feature.study.main.dococr;

public interface OcrObserver {
}
