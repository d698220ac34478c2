/*
 * Abstract View that stores an anchor view for subclasses and accepts bar-margin callbacks from a
 * measuring parent without acting on them; subclasses override these hooks to respond.
 */
package com.alrivik.feature.study.home.base;

import android.content.Context;
import android.view.View;

import app.scan.step.ScanStepClipListener;

import java.util.Map;

public abstract class CameraViewStub extends View implements ScanStepClipListener {
    protected View anchorView;

    public CameraViewStub(Context context) {
        super(context);
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> barMargins) {

    }

    @Override
    public void onBarMarginsApplied(Map<Object, Integer> barMargins) {

    }
}
