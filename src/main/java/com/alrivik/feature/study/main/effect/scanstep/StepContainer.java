/*
 * Hosts at most one ScanStep view at a time, filling the container; showStep swaps steps and
 * clearStep empties it.
 */
package com.alrivik.feature.study.main.effect.scanstep;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.scan.vmodel.ExtendedViewModelHub;

import com.alrivik.feature.study.home.base.CameraFrameLayout;

import scan2.ViewProvider;

public class StepContainer extends CameraFrameLayout implements ViewProvider {

    private ScanStep currentStep;

    public StepContainer(@NonNull Context context, ExtendedViewModelHub viewModelHub) {
        super(context);
    }

    public void showStep(int tabId, @NonNull ScanStep step) {
        if (currentStep != null) {
            // Showing the step that is already current only notifies it again, without removing
            // and re-adding its view.
            if (currentStep == step) {
                currentStep.onStepShown(tabId);
                return;
            } else {
                // The previous step's view is detached first, so this class never keeps two step
                // views attached.
                removeView(currentStep.getView());
            }
        }

        currentStep = step;
        addView(currentStep.getView(), new FrameLayout.LayoutParams(-1, -1));
        currentStep.onStepShown(tabId);
    }

    public void clearStep() {
        if (currentStep != null) {
            removeView(currentStep.getView());
            currentStep = null;
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
