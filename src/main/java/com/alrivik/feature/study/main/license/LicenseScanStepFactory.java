/*
 * Builds a licence scan step handler. It turns each configured scan step into a view step, adds
 * the steps to the given collector in config order, and passes the collector together with a
 * processing task for the licence type into the handler.
 */
package com.alrivik.feature.study.main.license;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.effect.scanstep.ScanStep;
import com.alrivik.feature.study.main.license.edit.LicenseProcessTask;
import com.alrivik.feature.study.main.license.model.LicenseScanStepDefaultHandler;
import com.alrivik.feature.study.main.license.model.LicenseTabCallback;

import app.scan.vmodel.ExtendedViewModelHub;

import steps.StepCollector;

public class LicenseScanStepFactory {

    @NonNull
    public static LicenseScanStepDefaultHandler createScanStepHandler(
            Context context,
            LicenseType licenseType,
            ExtendedViewModelHub hub,
            StepCollector stepCollector,
            LicenseTabCallback tabCallback,
            LicenseScanStepDefaultHandler.ResultCallback resultCallback
    ) {
        LicenseProcessTask task = new LicenseProcessTask(licenseType);
        // Each config's view factory creates the step from a context that wraps the config. Steps
        // are added in config order, which is the order the handler receives them in.
        for (LicenseType.ScanStepConfig step : licenseType.getSteps().getConfigs()) {
            stepCollector.add(step.getViewFactory().createStep(new ScanStep.ScanStepContext(context, step)));
        }
        LicenseScanStepDefaultHandler handler = new LicenseScanStepDefaultHandler(
                licenseType,
                hub,
                stepCollector,
                task,
                tabCallback,
                resultCallback
        );
        return handler;
    }
}
