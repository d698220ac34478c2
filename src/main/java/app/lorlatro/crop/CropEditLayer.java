package app.lorlatro.crop;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import app.imagecache.TransformState;

import com.bririlin.lorlatro.layers.LGLayer;
import com.bririlin.lorlatro.platform.android.canvas.QIView;
import com.bririlin.qieditorui.QIEditUIMode;
import com.bririlin.qieditorui.EditorContext;

import editor.EditorHost;

import editorlayer.LayerCallback;
import editorlayer.LayerCallbackEx;
import editorlayer.Layer;
import editorlayer.LayerListenerHost;
import editorlayer.LayerSelection;

import menu.MenuView;

import lorlatro.layer.LayerBinding;

/**
 * Crop layer for the editor; most Layer methods are no-ops and bounds, matrix and menu view are
 * null, so callers must not depend on them here.
 */
public class CropEditLayer implements Layer, LayerListenerHost {
    private final QIView iv;
    private TransformState session;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CropEditLayer(QIView iv, EditorHost lorlatro, EditorContext editorContext) {
        this.iv = iv;
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public RectF getBounds() {
        return null;
    }

    @Override
    public Matrix getMatrix() {
        return null;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void setMatrix(Matrix matrix) {

    }

    @Override
    public void setLayerCallback(LayerCallback layerCallback) {

    }

    /**
     * Must be called before enter, since enter dereferences the stored session.
     */
    @Override
    public void bind(TransformState session, LayerBinding layerBinding) {
        this.session = session;
    }

    /**
     * Always ends by throwing, so nothing placed after these calls runs and callers of enter never
     * see a normal return.
     */
    @Override
    public void enter(LGLayer currentLayer) {
        iv.createMainTool();
        session.getCanvasCmsn();
        throw null;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void setLayerSelection(LayerSelection layerSelection) {

    }

    @Override
    public void setLayerListener(LayerListenerHost.LayerListener layerListener) {

    }

    @Override
    public MenuView getMenuView() {
        return null;
    }

    /**
     * Identifies this layer to the editor UI as the crop mode.
     */
    @Override
    public QIEditUIMode getUIMode() {
        return QIEditUIMode.CROP;
    }

    @Override
    public void setLayerCallbackEx(LayerCallbackEx layerCallbackEx) {

    }
}
