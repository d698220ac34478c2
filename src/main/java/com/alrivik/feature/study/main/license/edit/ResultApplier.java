/*
 * Process step that copies a detection result into the chain's global LicensePageInfo. It turns
 * the result's four corners into the transform, stores the result and sets selectedType to 1, then
 * passes the pair on unchanged. If the value is not a Pair whose first element is a
 * SmartDetResult, the casts throw ClassCastException.
 */
package com.alrivik.feature.study.main.license.edit;

import android.util.Pair;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;

import app.scan.detect.SmartDetResult;

public final class ResultApplier implements ProcessChainBuilder.ProcessFunction {
    @Override
    public final Object apply(IProcessNode.NodeContext context, Object value) {
        Pair pair = (Pair) value;
        ((LicenseCardEditData.LicensePageInfo) context.global).transform = ((SmartDetResult) pair.first).toFourCorners();
        ((LicenseCardEditData.LicensePageInfo) context.global).setDetectResult((SmartDetResult) pair.first);
        ((LicenseCardEditData.LicensePageInfo) context.global).selectedType = 1;
        return pair;
    }
}
