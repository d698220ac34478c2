/*
 * Interface implemented by PreviewRBEntryManager; it declares no methods.
 */
package com.alrivik.feature.study.main.rightbottomentry;

public interface PreviewRBEntryApi {
}
