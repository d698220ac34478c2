/*
 * Factory that builds a RenderDelegate whose five render hooks each forward their two arguments,
 * together with the captured controller, to the matching static render method on
 * BrareLorMainViewControllerV2.
 */
package com.brarelor;

import com.bririlin.kmp_ai_studio.image_editor.render.RenderDelegate;

import kotlin.jvm.functions.Function0;

public final class RenderDelegateFactory implements Function0 {
    public final BrareLorMainViewControllerV2 controller;

    public RenderDelegateFactory(BrareLorMainViewControllerV2 controller) {
        this.controller = controller;
    }

    @Override
    public final Object invoke() {
        BrareLorMainViewControllerV2 controller = this.controller;
        // The lambdas are passed by position as image, filter, layout, mosaic and layers;
        // reordering them would route each hook to the wrong renderer.
        return new RenderDelegate((given0, given1) -> BrareLorMainViewControllerV2.renderImage(controller, given0, given1),
                (given0, given1) -> BrareLorMainViewControllerV2.renderFilter(controller, given0, given1),
                (given0, given1) -> BrareLorMainViewControllerV2.renderLayout(controller, given0, given1),
                (given0, given1) -> BrareLorMainViewControllerV2.renderMosaic(controller, given0, given1),
                (given0, given1) -> BrareLorMainViewControllerV2.renderLayers(controller, given0, given1));
    }
}
