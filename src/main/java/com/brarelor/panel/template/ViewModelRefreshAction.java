/*
 * Hands a call to disableCanvasEffect for the stored view model to
 * SuspendHelper.instance.runInMain, then returns Unit.
 */
package com.brarelor.panel.template;

import com.alrivik.feature.mellazo2.dialog.SuspendHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ViewModelRefreshAction implements Function0 {
    public final TemplateFlatViewModel viewModel;
    public ViewModelRefreshAction(TemplateFlatViewModel viewModel) { this.viewModel = viewModel; }
    @Override public final Object invoke() {
        TemplateFlatViewModel model = this.viewModel;
        // disableCanvasEffect is static and takes the model as its argument. The lambda returns
        // Unit to match the function type that runInMain takes.
        SuspendHelper.instance.runInMain(() -> { TemplateFlatViewModel.disableCanvasEffect(model); return Unit.INSTANCE; });
        return Unit.INSTANCE;
    }
}
