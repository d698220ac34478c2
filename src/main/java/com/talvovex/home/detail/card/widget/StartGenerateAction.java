/*
 * Starts generation for a template picture view when invoked. It reads the view's referFileItem at
 * call time, not at construction, so it passes the current item to startGenerate, then returns
 * Unit.
 */
package com.talvovex.home.detail.card.widget;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StartGenerateAction implements Function0<Unit> {
    public final ASDetailTemplatePicView picView;

    public StartGenerateAction(ASDetailTemplatePicView aSDetailTemplatePicView) {
        this.picView = aSDetailTemplatePicView;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        ASDetailTemplatePicView aSDetailTemplatePicView = this.picView;
        aSDetailTemplatePicView.startGenerate(aSDetailTemplatePicView.referFileItem);
        return Unit.INSTANCE;
    }
}
