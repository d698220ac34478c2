/*
 * Receives a finished Bitmap and reports a type code; cancelling arrives through the inherited
 * onCancel.
 */
package com.alrivik.feature.study.edit.antitheftwm;

import android.graphics.Bitmap;

public interface AntiTheftBitmapCallback extends AntiTheftCancelListener {

    void onBitmapReady(Bitmap bitmap);

    int getType();
}
