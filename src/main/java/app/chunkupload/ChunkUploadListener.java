/*
 * Callbacks from a chunked upload: one per accepted block, then at most one failure or result
 * text.
 */
package app.chunkupload;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.multiblock.BlockException;

import app.stats.timing.TimingRecorder;

public interface ChunkUploadListener {

    void onBlockUploaded(@NonNull TimingRecorder block);

    void onFailure(@NonNull BlockException error);

    void onSuccess(@NonNull String result);
}
