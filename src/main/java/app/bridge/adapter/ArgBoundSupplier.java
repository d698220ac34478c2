package app.bridge.adapter;

import kotlin.jvm.functions.Function0;

import support.AiPickSupport;

/**
 * Function0 that defers MellaZoPhotoViewerHelper.compute until invoked, with the helper and request
 * fixed at construction.
 */
class ArgBoundSupplier implements Function0 {
    private final MellaZoPhotoViewerHelper owner;
    private final AiPickSupport request;

    public ArgBoundSupplier(MellaZoPhotoViewerHelper mellaZoPhotoViewerHelper, AiPickSupport aiPickSupport) {
        this.owner = mellaZoPhotoViewerHelper;
        this.request = aiPickSupport;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        return MellaZoPhotoViewerHelper.compute(this.owner, this.request);
    }
}
