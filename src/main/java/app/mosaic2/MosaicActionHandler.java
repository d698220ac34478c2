/*
 * Carries out and reverts the two mosaic action types against editor layers. Applying publishes
 * the bitmap held in the handle result and inserts the recorded mosaic layer into its target
 * composition; undoing removes that layer again. Restoring sets an image layer's transform and
 * tiles to either the new state or the prior overlay state stored in the action. Only apply
 * actions take the sync path: handleSync starts the filter run, and doAction expects the handle
 * result to be an ExecutionContext holding the source and its output bitmap.
 */
package app.mosaic2;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import app.docfilter.FilterActionHandler;

import common.util.Assertions2;

import com.bririlin.lorlatro.layers.ImageLayer2;
import com.bririlin.lorlatro.layers.LGLayer;
import com.bririlin.lorlatro.layers.PreComposeLayer;

import layer.action.Action2;
import layer.action.ActionHandler;
import layer.action.BaseActionHandler;
import layer.action.ExecutionContext;

import editor.Editor;
import editor.EditorContext;

public class MosaicActionHandler extends BaseActionHandler {
    private final Editor editor;
    private final EditorContext env;
    /**
     * The same two classes that doAction and undoAction branch on; any other action type is
     * answered with false.
     */
    private final Class<? extends Action2>[] actionTypes = new Class[]{ApplyMosaicAction.class, RestoreMosaicAction.class};


    public MosaicActionHandler(EditorContext env, Editor editor) {
        this.env = env;
        this.editor = editor;
    }


    @Override
    public boolean doAction(LGLayer qiLayer, Action2 action, ActionHandler.HandleResult handleResult) {
        boolean ret = true;
        ImageLayer2 layer = (ImageLayer2) qiLayer;

        if (action instanceof ApplyMosaicAction) {
            ApplyMosaicAction mosaicAction = (ApplyMosaicAction) action;

            // Without the sync step's result there is no bitmap to publish, so the action fails.
            ExecutionContext ctx = (ExecutionContext) handleResult;
            if (ctx == null) {
                return false;
            }

            String targetId = mosaicAction.getTargetId();
            // The composition is looked up by id on every call rather than held by the action, so
            // a target that is gone or is not a PreComposeLayer makes the action fail.
            LGLayer target = editor.findLayer(targetId);
            if (!(target instanceof PreComposeLayer)) {
                return false;
            }

            PreComposeLayer composition = (PreComposeLayer) target;
            ImageLayer2 mosaic = (ImageLayer2) mosaicAction.getLayer();
            ImageLayer2 newLayer = mosaic;
            if (newLayer == null) {
                Assertions2.failWithMessage("invalid mosaic layer");
                return false;
            }

            // update
            editor.putBitmap(ctx.getSource().getId(),ctx.getBitmap());
            ctx.getBitmap().release();
            // Reinserts at the index recorded when the layer was first added, which restores its
            // stacking position.
            composition.addChild(newLayer, mosaicAction.getIndex());

        } else if (action instanceof RestoreMosaicAction) {
            RestoreMosaicAction restoreAction = (RestoreMosaicAction) action;
            // Redo applies the new state: the matrix, tiles and bounds captured for the updated
            // mosaic.
            layer.setTransform(restoreAction.getMatrix(), null);
            layer.updateTiles(restoreAction.getLayers(), restoreAction.getBounds());
        } else {
            ret = false;
        }

        return ret;
    }

    @Override
    public boolean undoAction(LGLayer qiLayer, Action2 action, ActionHandler.HandleResult handleResult) {
        boolean ret = true;
        ImageLayer2 layer = (ImageLayer2) qiLayer;

        if (action instanceof ApplyMosaicAction) {
            ApplyMosaicAction mosaicAction = (ApplyMosaicAction) action;

            String targetId = mosaicAction.getTargetId();
            LGLayer target = editor.findLayer(targetId);
            if (!(target instanceof PreComposeLayer)) {
                return false;
            }
            PreComposeLayer composition = (PreComposeLayer) target;
            // delete added layer;
            ImageLayer2 mosaic = (ImageLayer2) mosaicAction.getLayer();
            if (mosaic == null) {
                Assertions2.failWithMessage("invalid mosaic layer");
                return false;
            }
            // Undo only detaches the layer object; the same instance is added back by a later
            // doAction.
            composition.removeChild(mosaic);
        } else if (action instanceof RestoreMosaicAction) {
            RestoreMosaicAction restoreAction = (RestoreMosaicAction) action;
            // Undo applies the overlay values, which MosaicTool fills from the layer's transform,
            // tiles and bounds before it changes them.
            layer.setTransform(restoreAction.getOverlayMatrix(), null);
            layer.updateTiles(restoreAction.getOverlayLayers(), restoreAction.getOverlayBounds());
        } else {
            ret = false;
        }
        return ret;
    }

    @NonNull
    @Override
    public Class<? extends Action2>[] getActionTypes() {
        return actionTypes;
    }

    @Override
    public boolean canHandleSync(LGLayer qiLayer, Action2 action) {
        ImageLayer2 layer = (ImageLayer2) qiLayer;
        // Restore actions answer false here and never reach handleSync.
        return (action instanceof ApplyMosaicAction);
    }

    @Override
    public boolean canHandleAsync(LGLayer qiLayer, Action2 action) {
        ImageLayer2 layer = (ImageLayer2) qiLayer;
        return false;
    }

    @Override
    public void handleSync(LGLayer qiLayer, Action2 action, @NonNull ValueCallback callback) {
        ImageLayer2 layer = (ImageLayer2) qiLayer;
        // Runs the filter for the action's recorder on the context's executor, and the callback
        // receives the result. For any other action type the callback is never invoked.
        if(action instanceof ApplyMosaicAction){
            FilterActionHandler.applyFilterAsync(env.getExecutor(),editor,((ApplyMosaicAction) action).getSource(),env.getBitmapDecoder(),callback);
        }
    }


}
