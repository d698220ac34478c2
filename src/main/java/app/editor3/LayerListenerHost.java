package app.editor3;

import android.graphics.Matrix;

import com.bririlin.lorlatro.layers.LGLayer;
import com.bririlin.qieditorui.QIEditUIMode;

import menu.MenuView;

/**
 * Host for editor layers. It takes layers, matrix, handlers and tool mode, and exposes the menu
 * document and UI mode.
 */
public interface LayerListenerHost {

    void clear();

    void setMatrix(Matrix matrix);

    void setEventHandler(LayerCallback layerCallback);

    void addLayer(LGLayer layer);

    void setCallback(LayerHandler layerHandler);

    void setOverlay(LayerListener layerListener);

    MenuView getDocument();

    QIEditUIMode getUiMode();

    void setToolMode(LayerCallbackEx layerCallbackEx);

    /**
     * Gets cancel or complete from the overlay set through setOverlay.
     */
    interface LayerListener {
        void onCancel();

        void onComplete();
    }
}
