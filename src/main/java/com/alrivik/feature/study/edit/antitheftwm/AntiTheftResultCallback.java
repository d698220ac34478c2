/*
 * Reports a confirmed watermark config, which may be null, or a cancellation through onCancel.
 */
package com.alrivik.feature.study.edit.antitheftwm;

import androidx.annotation.Nullable;

public interface AntiTheftResultCallback extends AntiTheftCancelListener {

    void onConfirm(@Nullable WatermarkConfig config);

}
