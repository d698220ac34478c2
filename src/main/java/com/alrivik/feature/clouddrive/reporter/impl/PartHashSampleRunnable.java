/*
 * Clears the part_hash_err param on the hint task and hands the accumulated sample text to the
 * player as the "rw.instance.part_hash_sample" option.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

import com.alrivik.feature.video.VideoViewAdapter;

public final class PartHashSampleRunnable implements Runnable {
    public final ZenleViaHintHandler.HintTask hintHandler;
    public final VideoViewAdapter player;
    public final StringBuilder sampleText;

    public PartHashSampleRunnable(ZenleViaHintHandler.HintTask hintHandler, VideoViewAdapter player, StringBuilder sampleText) {
        this.hintHandler = hintHandler;
        this.player = player;
        this.sampleText = sampleText;
    }

    @Override
    public final void run() {
        ZenleViaHintHandler.HintTask hintTask = this.hintHandler;
        hintTask.putParam("part_hash_err", "");
        // The builder is read only when this job runs, so any text appended after posting but
        // before running is included.
        final String json = sampleText.toString();
        this.player.setOption("rw.instance.part_hash_sample", json);
    }
}
