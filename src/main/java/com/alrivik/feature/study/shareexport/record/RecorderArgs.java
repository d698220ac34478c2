/*
 * Argument holder for the recorder constructor, which ignores it and declares nothing.
 */
package com.alrivik.feature.study.shareexport.record;

public final class RecorderArgs {
}
