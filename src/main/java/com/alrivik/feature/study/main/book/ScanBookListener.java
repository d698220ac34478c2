/*
 * Declares ScanBookListener, an interface with no methods.
 */
package com.alrivik.feature.study.main.book;

public interface ScanBookListener {
}
