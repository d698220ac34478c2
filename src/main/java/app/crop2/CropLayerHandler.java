/*
 * Handles CropAction on main layers. Both handleSync and handleAsync export the crop source
 * editor's images as a task on the editor context's executor. They then pass a CropResult to the
 * caller's callback, or null if anything fails. canHandleSync and canHandleAsync accept only
 * CropAction, which is also the single entry in the declared action types. doAction and undoAction
 * do no crop work, and return false when they complete normally.
 */
package app.crop2;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.bririlin.lorlatro.layers.LGLayer;
import com.bririlin.lorlatro.layers.MainLayer;

import common.util.Assertions2;

import editor.Editor;
import editor.EditorContext;

import java.util.HashMap;

import layer.action.Action2;
import layer.action.ActionHandler;
import layer.action.BaseActionHandler;
import layer.export.LayerExporter;

import lorlatro.layer.RefCountedBitmap;

public class CropLayerHandler extends BaseActionHandler {
    /**
     * The one action type this handler claims; getActionTypes returns this same array, not a copy.
     */
    private final Class<? extends Action2>[] actionTypes = new Class[]{CropAction.class};
    /**
     * Supplies both the executor that runs the export and the config passed to LayerExporter.
     */
    private final EditorContext stateManager;
    /**
     * Editor whose layers are exported to build the crop result.
     */
    private final Editor cropSource;

    public CropLayerHandler(EditorContext stateManager, Editor cropSource) {
        this.stateManager = stateManager;
        this.cropSource = cropSource;
    }

    @Override
    public boolean doAction(LGLayer layer, Action2 action, ActionHandler.HandleResult result) {
        // The cast comes first, so a layer that is not a MainLayer fails with ClassCastException
        // before the action type is checked; the other overrides cast the same way.
        MainLayer mainLayer = (MainLayer) layer;
        if (action instanceof CropAction) {
            if ((CropResult) result != null) {
                throw null;
            }
            Assertions2.failWithMessage("prepare redo crop action error");
        }
        // Every action that is not a CropAction gets false here.
        return false;
    }

    @Override
    public boolean undoAction(LGLayer layer, Action2 action, ActionHandler.HandleResult result) {
        MainLayer mainLayer = (MainLayer) layer;
        if (action instanceof CropAction) {
            if ((CropResult) result != null) {
                throw null;
            }
            Assertions2.failWithMessage("prepare redo crop action error");
        }
        return false;
    }

    @NonNull
    @Override
    public Class<? extends Action2>[] getActionTypes() {
        return actionTypes;
    }

    @Override
    public boolean canHandleSync(LGLayer layer, Action2 action) {
        MainLayer mainLayer = (MainLayer) layer;
        // The answer depends on the action type alone; nothing about the layer's state is
        // consulted.
        return action instanceof CropAction;
    }

    @Override
    public boolean canHandleAsync(LGLayer layer, Action2 action) {
        MainLayer mainLayer = (MainLayer) layer;
        return action instanceof CropAction;
    }

    @Override
    public void handleSync(LGLayer layer, Action2 action, @NonNull ValueCallback callback) {
        // For any action other than CropAction this method returns without ever invoking the
        // callback.
        MainLayer mainLayer = (MainLayer) layer;
        if (action instanceof CropAction) {
            try {
                // The export runs inside the executor's task, so the callback is invoked from that
                // task rather than directly by this method, even on this sync path.
                stateManager.getExecutor().execute(() -> {
                    try {
                        HashMap<String, RefCountedBitmap> images =
                                LayerExporter.exportImages(cropSource, null, stateManager.getConfig());
                        callback.onReceiveValue(new CropResult(images));
                    } catch (Exception e) {
                        // An exception during the export is reported as a null value instead of
                        // escaping the executor task.
                        callback.onReceiveValue(null);
                    }
                });
            } catch (Exception e) {
                // Catches failures to submit the task, such as the executor rejecting it, and
                // reports them as null from this thread.
                callback.onReceiveValue(null);
            }
        }
    }

    @Override
    public void handleAsync(LGLayer layer, Action2 action, @NonNull ValueCallback callback) {
        // Same flow as handleSync: export on the executor, a CropResult on success, null on any
        // exception.
        MainLayer mainLayer = (MainLayer) layer;
        if (action instanceof CropAction) {
            try {
                stateManager.getExecutor().execute(() -> {
                    try {
                        HashMap<String, RefCountedBitmap> images =
                                LayerExporter.exportImages(cropSource, null, stateManager.getConfig());
                        callback.onReceiveValue(new CropResult(images));
                    } catch (Exception e) {
                        callback.onReceiveValue(null);
                    }
                });
            } catch (Exception e) {
                callback.onReceiveValue(null);
            }
        }
    }

    /**
     * Result type handed to the callback after a successful export; doAction and undoAction cast
     * their result argument to it.
     */
    private static class CropResult extends ActionHandler.HandleResult {
        public CropResult(HashMap<String, RefCountedBitmap> images) {
        }
    }
}
