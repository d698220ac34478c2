/*
 * Callback for a combine run that adds progress and a success flag to MediaProcessorListener.
 */
package com.renvino.media.combine;

import com.renvino.media.codec.MediaProcessorListener;

public interface LLVOMediaCombinerListener extends MediaProcessorListener {
    void onProgress(int progress);

    void onCompleted(boolean success);
}
