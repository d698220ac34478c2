package app.editor3;

import android.graphics.Matrix;

import com.bririlin.lorlatro.layers.LGLayer;
import com.bririlin.qieditorui.QIEditUIMode;

import menu.MenuView;

/**
 * Host for editor layers. It takes the loading callback, matrix, top bar, pop layer and listener,
 * enters and exits the edit, and exposes the menu view and UI mode.
 */
public interface LayerListenerHost {

    void onExit();

    void onDisplayMatrixChanged(Matrix matrix);

    void setLayerCallback(LayerCallback layerCallback);

    void onEnter(LGLayer layer);

    void setMenuTopBar(LayerSelection menuTopBar);

    void setLayerListener(LayerListener layerListener);

    MenuView getMenuView();

    QIEditUIMode getMode();

    void setPopLayer(LayerCallbackEx popLayer);

    /**
     * Gets cancel or complete from the listener set through setLayerListener.
     */
    interface LayerListener {
        void onCancel();

        void onComplete();
    }
}
