/*
 * Creates a new ParamAdjustContainer from the stored Context each time it is invoked, so a caller
 * can build the view lazily through a Kotlin Function0.
 */
package com.brarelor.panel.resource;

import android.content.Context;

import com.brarelor.panel.view.paramadjust.ParamAdjustContainer;

import kotlin.jvm.functions.Function0;

public final class FlatResourceParamAdjustFactory implements Function0 {
    public final Context context;

    public FlatResourceParamAdjustFactory(Context context) {
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = FlatResourcePanel.NO_STATE;
        return new ParamAdjustContainer(this.context);
    }
}
