/*
 * Common entry each handler implements to receive the editor's watermark config or a cancel.
 */
package com.alrivik.feature.study.edit.antitheftwm.handler;

import com.alrivik.feature.study.edit.antitheftwm.WatermarkConfig;

public interface ResultHandler {
    void handleResult(WatermarkConfig watermarkConfig, boolean cancel);
}
