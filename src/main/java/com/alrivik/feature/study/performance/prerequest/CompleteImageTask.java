/*
 * Runnable that starts background topic detection on a bitmap and sends the results to a
 * TopicPrefetchStat$2 callback built from the topic and the target size.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;

import java.util.HashMap;

public final class CompleteImageTask implements Runnable {

    public final HashMap statMap;

    public final Bitmap bitmap;

    public final int targetSize;

    public final String topic;

    public CompleteImageTask(HashMap statMap, Bitmap bitmap, int targetSize, String topic) {
        this.statMap = statMap;
        this.bitmap = bitmap;
        this.targetSize = targetSize;
        this.topic = topic;
    }

    @Override
    public final void run() {
        float size = targetSize;
        // The origin path is passed only when the stat map exists and its "correct" entry is the
        // string "true"; in every other case detection gets null.
        String originPath = statMap != null && "true".equals(statMap.get("correct"))
                ? (String) statMap.get("originPath") : null;
        // Inside DetectImageTask, the key "cd_topic_complete_image_enable" with default "0" gates
        // the work: unless it reads "1", the callback gets null.
        TopicPrefetchLauncher.detectInBackground(bitmap, originPath, 204800L, 720, "cd_topic_complete_image_enable", "0",
                new TopicPrefetchStat$2(topic, null, 0.0F, size));
    }
}
