/*
 * Callback that builds an LLVOFilter for an integer id; LLVOInternal holds one globally.
 */
package com.renvino.media;

public interface LLVOFilterGenerateAdapter {
    LLVOFilter create(int id);
}
