/*
 * Runnable that ExportGuidePdfWaterDialog posts to its loading view once the Lottie composition
 * has loaded; on that view's thread it installs the composition and starts the looping playback
 * through the dialog's static accessor.
 */
package ui.camera.guide;

import com.airbnb.lottie.LottieComposition;

public final class PdfWaterCompositionApplier implements Runnable {
    public final ExportGuidePdfWaterDialog owner;
    public final LottieComposition composition;

    public PdfWaterCompositionApplier(ExportGuidePdfWaterDialog owner, LottieComposition composition) {
        this.owner = owner;
        this.composition = composition;
    }

    @Override
    public final void run() {
        ExportGuidePdfWaterDialog dialog = this.owner;
        ExportGuidePdfWaterDialog.getLoadingView(dialog).setComposition(this.composition);
        ExportGuidePdfWaterDialog.getLoadingView(dialog).playAnimation();
    }
}
