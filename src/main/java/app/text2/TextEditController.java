/*
 * Edits one text layer at a time inside an editor session and records the changes for undo. A
 * layer is chosen with selectLayer or replaceLayer, and replaceLayer also starts an action
 * assembly on the recorder. addText, setTextColor and finishEditing change the layer, mark its id
 * dirty and record actions, while commitTextUpdate turns a snapshot from captureSnapshot into one
 * text-update action. save commits the assembly and dispatches the combined action; release either
 * commits or discards it unless save has already run.
 */
package app.text2;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import common.util.MatrixPool;
import common.util.RectPool;

import com.bririlin.lorlatro.layers.LGLayer;
import com.bririlin.lorlatro.layers.PreComposeLayer;
import com.bririlin.lorlatro.layers.TextLayer;
import com.bririlin.lorlatro.platform.android.canvas.QIView;

import java.util.HashSet;

import layer.action.ActionDispatcher;
import layer.action.ActionRecorder;
import action.ChangeColorAction;
import layer.action.CompositeAction;
import action.LayerPositionAction;
import lorlatro.layer.Releasable;
import editor.Editor;

public class TextEditController implements Releasable {
    /**
     * Ids of layers created through addText in this session; finishEditing uses it to tell new
     * layers from existing ones.
     */
    private final HashSet<String> addedLayerIds;
    @Nullable
    private TextLayer currentLayer;
    /**
     * Ids of layers changed in this session; release checks whether it is empty to choose between
     * committing and discarding.
     */
    private final HashSet<String> dirtyLayerIds;
    private final Editor editor;
    private final TextLayer.Tag measurer;
    private final ActionDispatcher renderer;
    private final ActionRecorder stateListener;
    /**
     * Text and bounds captured by captureSnapshot, consumed and cleared by commitTextUpdate.
     */
    private TextSnapshot pendingSnapshot;
    /**
     * Set by save and not cleared here, so after a save, later save calls return without invoking
     * their callback and release neither commits nor discards.
     */
    private boolean committing;
    private final QIView view;

    public TextEditController(QIView view, Editor editor, ActionDispatcher doc, ActionRecorder stateListener) {
        this.dirtyLayerIds = new HashSet<>();
        this.addedLayerIds = new HashSet<>();
        this.measurer = new TextMeasurer();
        this.committing = false;
        this.view = view;
        this.editor = editor;
        this.renderer = doc;
        this.stateListener = stateListener;
    }

    @Override
    public void release() {
        this.currentLayer = null;
        // With no dirty layers the assembly is committed; with any dirty id it is discarded.
        if (!this.committing) {
            if (this.dirtyLayerIds.isEmpty()) {
                this.stateListener.commitAssembly();
            } else {
                this.stateListener.discardAssembly();
            }
        }
    }

    public void save(ValueCallback<Boolean> callback) {
        if (this.committing) {
            return;
        }
        this.committing = true;
        CompositeAction combinedAction = this.stateListener.commitAssembly();
        // A null result means there is nothing to dispatch, so the callback reports success at
        // once.
        if (combinedAction == null) {
            callback.onReceiveValue(true);
            return;
        }
        // The combined action goes to the dispatcher's undoAction; once it reports back, the view
        // is redrawn and the result is passed on.
        this.renderer.undoAction(combinedAction, null, (ValueCallback<Boolean>) succeeded -> {
            this.view.invalidate();
            callback.onReceiveValue(succeeded);
        });
    }

    public void addText(String text, float textSize, float x, float y, int textColor) {
        // Needs a layer from selectLayer or replaceLayer first; otherwise nothing happens.
        if (this.currentLayer == null) {
            return;
        }
        PreComposeLayer rootLayer = this.editor.getRootLayer();
        rootLayer.addChild(this.currentLayer, -1);
        // Map the on-screen text size into the layer's coordinate space.
        Matrix matrix = this.editor.getLayerMatrix(this.currentLayer);
        Matrix inverse = new Matrix(matrix);
        inverse.invert(inverse);
        float[] points = {0.0f, 0.0f, textSize, 0.0f, textSize, textSize, 0.0f, textSize};
        inverse.mapPoints(points);
        // The size is the length of the square's top edge after inverse mapping, from corner (0,0)
        // to (size,0). With a uniform 2x scale and size 40, the mapped corners are (0,0) and
        // (20,0), giving 20. That is the mapped side itself.
        float currentTextSize2 = (float) Math.sqrt(((points[2] - points[0]) * (points[2] - points[0])) + ((points[3] - points[1]) * (points[3] - points[1])));
        // The bounds come from measuring the text at the mapped size, so they are in layer units
        // as well.
        RectF bounds = ((TextMeasurer) this.measurer).measure(text, currentTextSize2);
        this.currentLayer.setText(text, currentTextSize2, bounds);
        this.currentLayer.setTextColor(textColor);
        // Negative infinity in either coordinate means no position is given, and the layer keeps
        // its transform. Otherwise the screen point is mapped into layer space and the text is
        // centered on it: with bounds of 100x40 and a mapped point of (300,200), the translation
        // is (250,180).
        if (x != Float.NEGATIVE_INFINITY && y != Float.NEGATIVE_INFINITY) {
            Matrix matrix2 = this.editor.getLayerMatrix(this.currentLayer);
            Matrix inverse2 = new Matrix(matrix2);
            inverse2.invert(inverse2);
            float[] points2 = {x, y};
            inverse2.mapPoints(points2);
            // This new matrix holds only the translation, so any earlier transform of the layer is
            // replaced.
            Matrix textMatrix = new Matrix();
            textMatrix.postTranslate(points2[0] - (bounds.width() / 2.0f), points2[1] - (bounds.height() / 2.0f));
            this.currentLayer.setTransform(textMatrix, null);
        }
        // The id is marked as both added and dirty; finishEditing later clears the dirty mark for
        // added layers.
        this.addedLayerIds.add(this.currentLayer.getUniqueId());
        this.dirtyLayerIds.add(this.currentLayer.getUniqueId());
        // The action stores the root's id, the layer's index in the root and the layer's
        // transform, so redo can rebuild the same placement.
        AddTextAction action = new AddTextAction(this.currentLayer, rootLayer.getUniqueId(), rootLayer.indexOfChild(this.currentLayer), text, textColor, currentTextSize2, bounds, this.currentLayer.getTransform());
        this.stateListener.recordAction(action);
        this.view.invalidate();
    }

    public void refresh() {
        this.view.refreshSelection();
    }

    public void commitTextUpdate() {
        TextLayer textLayer = this.currentLayer;
        if (textLayer == null) {
            return;
        }
        TextSnapshot textSnapshot = this.pendingSnapshot;
        // Without a prior captureSnapshot nothing is recorded. The snapshot is cleared either way,
        // so each capture yields at most one action.
        if (textSnapshot != null) {
            UpdateTextAction action = new UpdateTextAction(textLayer.getUniqueId(), textSnapshot.text, textSnapshot.bounds, this.currentLayer.getText(), this.currentLayer.getBounds());
            this.stateListener.recordAction(action);
        }
        this.pendingSnapshot = null;
    }

    public String getText() {
        TextLayer textLayer = this.currentLayer;
        if (textLayer == null) {
            return null;
        }
        return textLayer.getText();
    }

    public int getTextColor() {
        TextLayer textLayer = this.currentLayer;
        if (textLayer == null) {
            return 0;
        }
        return textLayer.getTextColor();
    }

    public TextLayer getCurrentLayer() {
        return this.currentLayer;
    }

    public boolean hitTest(float sceneX, float sceneY) {
        PreComposeLayer layer = this.editor.getRootLayer();
        // The root's bounds are mapped into scene space, and the pooled rect and matrix are
        // returned to their pools before the result is returned.
        Matrix matrix = this.editor.obtainLayerMatrix(layer);
        RectF layerBounds = RectPool.obtainRectF();
        layerBounds.set(layer.getBounds());
        matrix.mapRect(layerBounds);
        boolean containsXY = layerBounds.contains(sceneX, sceneY);
        RectPool.recycleRectF(layerBounds);
        MatrixPool.recycle(matrix);
        return containsXY;
    }

    public void selectLayer(LGLayer layer) {
        // Selecting the current layer again keeps it, and null creates a fresh TextLayer. Any
        // other layer must be a TextLayer or the cast throws.
        if (this.currentLayer == null || this.currentLayer != layer) {
            LGLayer newLayer = layer == null ? new TextLayer() : layer;
            this.currentLayer = (TextLayer) newLayer;
        }
    }

    public void replaceLayer(LGLayer layer) {
        LGLayer currentLayer = layer == null ? new TextLayer() : layer;
        // Unlike selectLayer, this always starts a new action assembly on the recorder, even for
        // the same layer.
        this.stateListener.startAssembly();
        this.currentLayer = (TextLayer) currentLayer;
    }

    public boolean releaseLayer(LGLayer layer) {
        if (this.currentLayer != layer) {
            return false;
        }
        this.currentLayer = null;
        return true;
    }

    public boolean finishEditing(LGLayer layer) {
        boolean inCurrent = this.currentLayer == layer;
        if (!inCurrent) {
            return false;
        }
        // Passing null while no layer is current returns true and does nothing else.
        if (layer != null) {
            // A layer added in this session loses its dirty mark when editing finishes; an
            // existing layer gains one.
            if (this.addedLayerIds.contains(layer.getUniqueId())) {
                this.dirtyLayerIds.remove(layer.getUniqueId());
            } else {
                this.dirtyLayerIds.add(layer.getUniqueId());
            }
            PreComposeLayer parent = this.currentLayer.getParent();
            // The position is captured before removal and is recorded only if the layer had a
            // parent and the editor actually removed it.
            LayerPositionAction action = parent == null ? null : new LayerPositionAction(this.currentLayer, parent.getUniqueId(), parent.indexOfChild(this.currentLayer));
            if (action != null && this.editor.removeLayer(this.currentLayer)) {
                this.stateListener.recordAction(action);
                this.view.invalidate();
            }
        }
        this.currentLayer = null;
        return true;
    }

    public boolean markEdited(LGLayer layer) {
        boolean inCurrent = this.currentLayer == layer;
        if (!inCurrent) {
            return false;
        }
        this.dirtyLayerIds.add(layer.getUniqueId());
        return true;
    }

    public void redrawLayer() {
        this.view.centerOnLayer(this.currentLayer);
    }

    public void captureSnapshot() {
        TextLayer textLayer = this.currentLayer;
        if (textLayer == null) {
            return;
        }
        this.pendingSnapshot = new TextSnapshot(textLayer.getText(), this.currentLayer.getBounds());
    }

    public void setText(String text) {
        TextLayer textLayer = this.currentLayer;
        if (textLayer == null) {
            return;
        }
        float textSize = textLayer.getTextSize();
        // No action is recorded here; the change becomes undoable only through captureSnapshot and
        // commitTextUpdate. The bounds are re-measured at the layer's current size.
        this.dirtyLayerIds.add(this.currentLayer.getUniqueId());
        this.currentLayer.setText(text, textSize, ((TextMeasurer) this.measurer).measure(text, textSize));
        this.view.invalidate();
    }

    public void setTextColor(int newColor) {
        if (this.currentLayer == null) {
            return;
        }
        int oldColor = getTextColor();
        // Setting the same color records nothing and does not mark the layer dirty.
        if (oldColor == newColor) {
            return;
        }
        this.currentLayer.setTextColor(newColor);
        this.dirtyLayerIds.add(this.currentLayer.getUniqueId());
        ChangeColorAction action = new ChangeColorAction(this.currentLayer.getUniqueId(), oldColor, newColor);
        this.stateListener.recordAction(action);
        this.view.invalidate();
    }

    private static class TextSnapshot {
        final RectF bounds;
        final String text;

        public TextSnapshot(String text, RectF bounds) {
            this.text = text;
            this.bounds = new RectF(bounds);
        }
    }
}
