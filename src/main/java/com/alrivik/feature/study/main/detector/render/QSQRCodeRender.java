/*
 * RenderTarget implementation that draws nothing: attachTo and setIsEnable do nothing,
 * onDetectResult returns false for every input, and getView returns the view itself.
 */
package com.alrivik.feature.study.main.detector.render;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bririlin.elvelia.jni.QSMetaData;

public class QSQRCodeRender extends FrameLayout implements RenderTarget {

    public QSQRCodeRender(@NonNull Context context) {
        super(context);
    }

    @Override
    public void attachTo(ViewGroup viewGroup) {

    }

    @Override
    public boolean onDetectResult(QSMetaData data) {
        return false;
    }


    public View getView() {
        return this;
    }

    public void setIsEnable(boolean enable) {

    }
}
