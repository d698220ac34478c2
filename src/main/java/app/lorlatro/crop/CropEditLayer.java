/*
 * Crop-mode editor layer whose Layer and LayerListenerHost callbacks are mostly empty or return
 * fixed values: no menu view, display rect or matrix, no refresh needed, shown in the main view,
 * undo and redo enabled, mode CROP. It keeps only the view and the session given to bindSource;
 * the asset loader, editor context and layer binding are not stored. onEnter is the one method
 * that does work, on the view and the session.
 */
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

import com.bririlin.qieditorui.business.asset.AssetLoader;

import app.editor3.LayerCallback;
import app.editor3.LayerCallbackEx;
import app.editor3.Layer;
import app.editor3.LayerListenerHost;
import app.editor3.LayerSelection;

import menu.MenuView;

import lorlatro.layer.LayerBinding;

public class CropEditLayer implements Layer, LayerListenerHost {
    private final QIView iv;
    private TransformState session;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CropEditLayer(QIView iv, AssetLoader lorlatro, EditorContext editorContext) {
        this.iv = iv;
    }

    @Override
    public void onExit() {

    }

    @Override
    public boolean needsRefresh() {
        return false;
    }

    @Override
    public RectF getDisplayRect() {
        // Returns null rather than an empty rect, as getDisplayMatrix and getMenuView also return
        // null, so callers must check.
        return null;
    }

    @Override
    public Matrix getDisplayMatrix() {
        return null;
    }

    @Override
    public boolean isShownInMainView() {
        return true;
    }

    @Override
    public void onDisplayMatrixChanged(Matrix matrix) {

    }

    @Override
    public void setLayerCallback(LayerCallback layerCallback) {

    }

    /**
     * Must be called before onEnter, since onEnter dereferences the stored session.
     */
    @Override
    public void bindSource(TransformState session, LayerBinding layerBinding) {
        this.session = session;
    }

    /**
     * Always ends by throwing, so nothing placed after these calls runs and callers of onEnter never
     * see a normal return.
     */
    @Override
    public void onEnter(LGLayer currentLayer) {
        // The view's main tool is created before the session is read, so an unbound session fails
        // only after the tool already exists.
        iv.createMainTool();
        session.getMainImage();
        throw null;
    }

    @Override
    public boolean isUndoRedoEnabled() {
        return true;
    }

    @Override
    public void setMenuTopBar(LayerSelection layerSelection) {

    }

    @Override
    public void setLayerListener(LayerListenerHost.LayerListener layerListener) {

    }

    @Override
    public MenuView getMenuView() {
        return null;
    }

    @Override
    public QIEditUIMode getMode() {
        return QIEditUIMode.CROP;
    }

    @Override
    public void setPopLayer(LayerCallbackEx layerCallbackEx) {

    }
}
