package com.renvino.media.codec;

import com.renvino.media.transcode.LLVOTranscoderListener;

/**
 * The codec layer's transcoder listener (progress, completion, error code): the same callbacks as
 * the public LLVOTranscoderListener, which the internal transcoder forwards them to.
 */
public interface TranscoderListener extends LLVOTranscoderListener {
}
