/*
 * Runnable that ShareExportDialog posts to its loading view once the Lottie composition has
 * loaded; on that view's thread it sets the composition and starts playback through the dialog's
 * static accessor.
 */
package ui.camera.guide;

import com.airbnb.lottie.LottieComposition;

public final class ExportCompositionApplier implements Runnable {
    public final ShareExportDialog owner;
    public final LottieComposition composition;

    public ExportCompositionApplier(ShareExportDialog owner, LottieComposition composition) {
        this.owner = owner;
        this.composition = composition;
    }

    @Override
    public final void run() {
        ShareExportDialog dialog = this.owner;
        ShareExportDialog.getLoadingView(dialog).setComposition(this.composition);
        ShareExportDialog.getLoadingView(dialog).playAnimation();
    }
}
