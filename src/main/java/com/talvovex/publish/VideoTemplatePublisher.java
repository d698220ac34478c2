/*
 * Turns task JSON into a video template and exports it through AiVideoTemplateExporter, passing
 * the exporter's events on to an optional caller callback. parseTemplate builds a template from
 * the first entry of the pags array and returns null on any failure. publish overwrites the
 * exporter field on each call, and the wrapped callbacks read that field when they fire.
 */
package com.talvovex.publish;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplate;
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplatePublishData;
import com.alrivik.feature.videotemplate.export.AiVideoTemplateExporter;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoTemplatePublisher {

    private AiVideoTemplateExporter exporter;

    public static AiVideoTemplate parseTemplate(String taskContent) {
        try {
            JSONObject json = new JSONObject(taskContent);
            JSONArray pags = json.optJSONArray("pags");
            // optJSONArray gives null when pags is missing, and getJSONObject throws when the
            // array is empty; both end in the catch and yield null.
            JSONObject pag = pags.getJSONObject(0);
            AiVideoTemplatePublishData publishData = AiVideoTemplatePublishData.fromJson(pag.toString());
            if (publishData == null) {
                return null;
            }
            return publishData.buildVideoTemplate();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns false for a null template, when the exporter's start returns nonzero or throws; the
     * exporter is kept in a field so callbacks can release it.
     */
    public boolean publish(@Nullable AiVideoTemplate videoTemplate, @Nullable String taskId, AiVideoTemplateExporter.ExportCallback2 callback) {
        // A null template returns before any exporter is created, which leaves the field
        // unchanged.
        if (videoTemplate == null) {
            return false;
        }
        try {
            exporter = new AiVideoTemplateExporter();
            exporter.setCallback(new AiVideoTemplateExporter.ExportCallback2() {
                @Override
                public void onStart() {
                    // Each forwarded event tolerates a null caller callback; the export still runs
                    // and still releases its exporter.
                    if (callback != null) {
                        callback.onStart();
                    }
                }

                @Override
                public void onProgress(int percentage) {
                    if (callback != null) {
                        callback.onProgress(percentage);
                    }
                }

                @Override
                public void onFail(int code, @Nullable String description) {
                    // Release comes before the caller is told, so the caller's failure handler
                    // runs with the exporter already released.
                    exporter.release();
                    if (callback != null) {
                        callback.onFail(code, description);
                    }
                }

                @Override
                public void onSuccess(@NonNull String path) {
                    // The exporter is released once the export ends, whether by success,
                    // failure or cancel.
                    exporter.release();
                    if (callback != null) {
                        callback.onSuccess(path);
                    }
                }

                @Override
                public void onCancel() {
                    exporter.release();
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });
            int startedTemplate = exporter.start(videoTemplate, taskId, "publish");
            return startedTemplate == 0;
        } catch (Throwable ignore) {
            return false;
        }
    }

}
