/*
 * Implements the Lottie model's update listener and holds the toolbar operation passed to its
 * constructor; it declares no methods of its own.
 */
package app.toolbar.lottie;

import com.alrivik.feature.webwindow.toolbar.lottie.HomeToolBarLottieModel;
import com.alrivik.feature.webwindow.toolbar.lottie.HomeToolBarOperation;

public final class ToolbarLottieAdapter implements HomeToolBarLottieModel.UpdateListener {
    public final HomeToolBarOperation lottieModel;

    public ToolbarLottieAdapter(HomeToolBarOperation lottieModel) {
        this.lottieModel = lottieModel;
    }
}
