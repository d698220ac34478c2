/*
 * Executes and reverts ApplyDocFilterAction on the editor's main layer in two phases. First,
 * handleSync or handleAsync renders a FilterRecorder through applyFilterAsync and
 * ResolveFilterTask, which deliver an ExecutionContext holding the doc and its bitmap, or null on
 * failure. Then doAction or undoAction takes that result, installs the binding and bitmap in the
 * editor, resizes the viewport to the bitmap, and stores the matching filter index in the action's
 * TransformState. A null result leaves the editor untouched and returns false.
 */
package app.docfilter;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.bririlin.lorlatro.layers.LGLayer;
import com.bririlin.lorlatro.layers.MainLayer;

import java.util.concurrent.Executor;

import layer.action.Action2;
import layer.action.ActionHandler;
import layer.action.BaseActionHandler;
import layer.action.ExecutionContext;

import editor.Editor;
import editor.EditorContext;

import imageedit.FilterRecorder;

import lorlatro.layer.LayerBinding;
import lorlatro.layer.RefCountedBitmap;

import imagecodec.BitmapDecoder;

public class FilterActionHandler extends BaseActionHandler {

    private final EditorContext host;
    private final Editor editor;
    /**
     * ApplyDocFilterAction is the only type listed, and getActionTypes returns this same array.
     */
    private final Class<? extends Action2>[] supportedActions = new Class[]{ApplyDocFilterAction.class};

    public FilterActionHandler(EditorContext host, Editor editor) {
        this.editor = editor;
        this.host = host;
    }

    /**
     * A null filter, or an executor that throws on execute, ends with the callback receiving null
     * synchronously on the calling thread. Otherwise ResolveFilterTask calls it later from the
     * executor.
     */
    public static void applyFilterAsync(Executor executor, Editor editor, FilterRecorder filter, BitmapDecoder bitmapDecoder, ValueCallback<ActionHandler.HandleResult> callback) {
        if (filter == null) {
            callback.onReceiveValue(null);
            return;
        }
        try {
            executor.execute(new ResolveFilterTask(editor, filter, bitmapDecoder, callback));
        } catch (Exception e) {
            callback.onReceiveValue(null);
        }
    }

    @Override
    public boolean doAction(LGLayer layer, Action2 action, ActionHandler.HandleResult executionContext) {
        // The layer must be a MainLayer, or this cast throws ClassCastException.
        MainLayer mainLayer = (MainLayer) layer;
        if (action instanceof ApplyDocFilterAction) {
            ApplyDocFilterAction applyDocFilterAction = (ApplyDocFilterAction) action;
            ExecutionContext result = (ExecutionContext) executionContext;
            if (result != null) {
                RefCountedBitmap bitmap = result.getBitmap();
                int width = bitmap.getBitmap().getWidth();
                int height = bitmap.getBitmap().getHeight();
                // The binding pairs the rendered doc with the bitmap's pixel size, so a 1200x800
                // render yields a 1200x800 binding and a 1200x800 viewport content size.
                LayerBinding replaceBinding = new LayerBinding(result.getDoc(), width, height);
                editor.setLayerBinding(replaceBinding, true);
                editor.putBitmap(result.getDoc().getKey(), bitmap);
                // This reference is released only after putBitmap has handed the bitmap to the
                // editor.
                bitmap.release();
                editor.getViewport().setContentSize(width, height);
                // The forward step records the target index, toIndex, through setRotation.
                applyDocFilterAction.getTransformState().setRotation(applyDocFilterAction.getToIndex());
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    @Override
    public boolean undoAction(LGLayer layer, Action2 action, ActionHandler.HandleResult executionContext) {
        MainLayer mainLayer = (MainLayer) layer;
        if (action instanceof ApplyDocFilterAction) {
            ApplyDocFilterAction applyDocFilterAction = (ApplyDocFilterAction) action;
            ExecutionContext result = (ExecutionContext) executionContext;
            if (result != null) {
                RefCountedBitmap bitmap = result.getBitmap();
                int width = bitmap.getBitmap().getWidth();
                int height = bitmap.getBitmap().getHeight();
                LayerBinding replaceBinding = new LayerBinding(result.getDoc(), width, height);
                editor.setLayerBinding(replaceBinding, true);
                editor.putBitmap(result.getDoc().getKey(), bitmap);
                bitmap.release();
                editor.getViewport().setContentSize(width, height);
                // Reverting repeats the steps of doAction but restores fromIndex.
                applyDocFilterAction.getTransformState().setRotation(applyDocFilterAction.getFromIndex());
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    @NonNull
    @Override
    public Class<? extends Action2>[] getActionTypes() {
        return supportedActions;
    }

    @Override
    public boolean canHandleSync(LGLayer layer, Action2 action) {
        MainLayer mainLayer = (MainLayer) layer;
        return action instanceof ApplyDocFilterAction;
    }

    @Override
    public boolean canHandleAsync(LGLayer layer, Action2 action) {
        MainLayer mainLayer = (MainLayer) layer;
        return action instanceof ApplyDocFilterAction;
    }

    @Override
    public void handleSync(LGLayer layer, Action2 action, @NonNull ValueCallback callback) {
        MainLayer mainLayer = (MainLayer) layer;
        if (action instanceof ApplyDocFilterAction) {
            ApplyDocFilterAction applyDocFilterAction = (ApplyDocFilterAction) action;
            FilterRecorder toDoc = applyDocFilterAction.getToDoc();
            // Renders the target doc, the one whose index doAction stores.
            applyFilterAsync(host.getExecutor(), editor, toDoc, host.getBitmapDecoder(), callback);
        } else {
            callback.onReceiveValue(null);
        }
    }

    @Override
    public void handleAsync(LGLayer layer, Action2 action, @NonNull ValueCallback callback) {
        MainLayer mainLayer = (MainLayer) layer;
        if (action instanceof ApplyDocFilterAction) {
            ApplyDocFilterAction applyDocFilterAction = (ApplyDocFilterAction) action;
            FilterRecorder doc = applyDocFilterAction.getFromDoc();
            // Renders the original doc, matching the fromIndex that undoAction restores.
            applyFilterAsync(host.getExecutor(), editor, doc, host.getBitmapDecoder(), callback);
        } else {
            callback.onReceiveValue(null);
        }
    }
}
