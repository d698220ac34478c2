/*
 * Tracks live filter previews on the main layer and turns them into one undoable step. The first
 * recordChange of a session saves the current index, doc, draw binding and a retained bitmap in
 * PendingState, and every call then shows the new preview. release commits an ApplyDocFilterAction
 * from that saved state to the current state, while cancelPending puts the saved state back on
 * screen. Both release the retained bitmap and clear the pending state, and both do nothing until
 * onLayerChanged has set a layer.
 */
package app.docfilter;

import app.imagecache.TransformState;

import common.util.Assertions2;

import com.bririlin.lorlatro.layers.LGLayer;
import com.bririlin.lorlatro.layers.MainLayer;
import com.bririlin.lorlatro.platform.android.canvas.QIView;

import layer.action.ActionRecorder;

import editor.Editor;

import imageedit.FilterRecorder;

import lorlatro.layer.BaseLayerHandler;
import lorlatro.layer.LayerBinding;
import lorlatro.layer.RefCountedBitmap;

public class FilterPreviewController extends BaseLayerHandler {

    private static class PendingState {
        private int filterIndex;
        private RefCountedBitmap bitmap;
        private LayerBinding snapshot;
        private FilterRecorder doc;
    }

    private final TransformState filterManager;
    private final ActionRecorder listener;
    private MainLayer layer;
    private PendingState pending;

    public FilterPreviewController(
            QIView view,
            Editor editor,
            TransformState filterManager,
            ActionRecorder listener
    ) {
        super(view, editor);
        this.filterManager = filterManager;
        this.listener = listener;
    }

    private void applyPreview(LayerBinding layerBinding, RefCountedBitmap bitmap, int filterIndex) {
        FilterRecorder data = layerBinding.getLayer();
        // The filter index is kept in TransformState through setRotation and the doc through
        // setMaskImage; invalidate then redraws the view with the new binding and bitmap.
        filterManager.setRotation(filterIndex);
        filterManager.setMaskImage(data);
        editor.setLayerBinding(layerBinding, true);
        editor.putBitmap(data.getKey(), bitmap);
        view.invalidate();
    }

    @Override
    public void release() {
        if (layer == null) {
            return;
        }
        if (pending != null) {
            // Several previews collapse into one action: starting at index 0 and previewing 2 and
            // then 5 records 0->5, because the to side is read from the current TransformState.
            ApplyDocFilterAction action = new ApplyDocFilterAction(
                    layer.getUniqueId(), filterManager, pending.filterIndex, pending.doc, filterManager.getRotation(), filterManager.getMaskImage()
            );
            listener.recordAction(action);
            if (pending != null && pending.bitmap != null) {
                pending.bitmap.release();
            }
            pending = null;
        }
    }

    public void cancelPending() {
        if (layer == null) {
            return;
        }
        if (pending != null) {
            // The saved state is reapplied only when the shown index differs from the saved one.
            if (pending.filterIndex != filterManager.getRotation()) {
                applyPreview(pending.snapshot, pending.bitmap, pending.filterIndex);
            }
            if (pending != null && pending.bitmap != null) {
                pending.bitmap.release();
            }
            pending = null;
        }
    }

    public void onLayerChanged(LGLayer layer) {
        // The layer is read from editor.getMainLayer, not from the argument.
        this.layer = editor.getMainLayer();
    }

    public void recordChange(LayerBinding showingBinding, RefCountedBitmap showingBitmap, int newFilterIndex) {
        int filterIndex = filterManager.getRotation();
        FilterRecorder filterDoc = filterManager.getMaskImage();
        if (pending == null) {
            pending = new PendingState();
            pending.filterIndex = filterIndex;
            pending.doc = filterDoc;
            // onLayerChanged must have set layer before this call, or this dereference throws
            // NullPointerException.
            pending.snapshot = layer.getDrawParams();
            LayerBinding oldBinding = pending.snapshot;
            RefCountedBitmap oldBitmap = editor.findBitmap(oldBinding.getLayer());
            if (oldBitmap == null) {
                Assertions2.failWithMessage("get current showing bitmap error");
            } else {
                // Retained so cancelPending can still restore this bitmap; release and
                // cancelPending each release it once.
                oldBitmap.retain();
                pending.bitmap = oldBitmap;
            }
        }
        applyPreview(showingBinding, showingBitmap, newFilterIndex);
    }
}
