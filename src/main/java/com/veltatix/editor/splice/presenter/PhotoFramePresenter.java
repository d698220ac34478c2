/*
 * Presenter for the frame settings of a splice editor: margin, padding and corner radius. It
 * locates the splice editor either as the current editor or as that editor's direct parent. After
 * undo or redo it pushes the editor's limits and current values to the view. reportFrameParams
 * sends padding, margin and corner radius as a "frame" tracking event. Undo and redo run the
 * inherited behaviour first and then send an analytics report.
 */
package com.veltatix.editor.splice.presenter;

import app.tortarel.EditAnalytics;
import cb.EditorIdentity;
import com.veltatix.editor.EditorBridgeManager;
import com.veltatix.editor.splice.intef.PhotoFrameContract;
import com.veltatix.engine.bean.SpliceInfo;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.core.SpliceEditor;

import java.util.HashMap;

public class PhotoFramePresenter extends PhotoFrameContract.PhotoFramePresenter {

    @Override
    public void onUndoRedoApplied(Object buriedPointParam) {
        // If no splice editor is found, or it has no splice info, the view's frame controls are
        // left unchanged.
        SpliceEditor spliceEditor = getCurrentFrameEffect();
        if (spliceEditor != null) {
            SpliceInfo spliceInfo = spliceEditor.getSpliceInfo();
            if (spliceInfo != null) {
                getView().updateFrameParams(spliceInfo.getMaxMargin(), spliceInfo.getMargin()
                        , spliceInfo.getMaxPadding(), spliceInfo.getPadding()
                        , spliceInfo.getMaxCornerRadius(), spliceInfo.getCornerRadius());
            }
        }
    }

    @Override
    public void undo() {
        super.undo();
        EditAnalytics.reportRedo("frame");
    }

    @Override
    public void redo() {
        super.redo();
        EditAnalytics.reportUndo("frame");
    }

    public void reportFrameParams() {
        HashMap<String, String> arrayMap = new HashMap<>();
        SpliceInfo spliceInfo = null;
        // Reads the resolved editor rather than calling getCurrentFrameEffect, so nothing is
        // tracked unless the resolved editor is itself a SpliceEditor with splice info.
        ContainerEffectEditor containerEffectEditor = EffectEditorManager.getInstance().getResolvedEditor();
        if (containerEffectEditor instanceof SpliceEditor) {
            spliceInfo = ((SpliceEditor) containerEffectEditor).getSpliceInfo();
        }
        if (spliceInfo != null) {
            arrayMap.put("in", String.valueOf(spliceInfo.getPadding()));
            arrayMap.put("out", String.valueOf(spliceInfo.getMargin()));
            arrayMap.put("circle", String.valueOf(spliceInfo.getCornerRadius()));
            EditorBridgeManager.getInstance().trackEventMap("frame", arrayMap);
        }
    }


    public SpliceEditor getCurrentFrameEffect() {
        Object editor = EffectEditorManager.getInstance().getCurrentEditor();
        if (editor instanceof SpliceEditor) {
            return ((SpliceEditor) editor);
        } else if (editor != null) {
            String parentId = ((EditorIdentity) editor).getParentId();
            editor = EffectEditorManager.getInstance().findEditorById(parentId);
            if (editor instanceof SpliceEditor) {
                return ((SpliceEditor) editor);
            }
        }
        return null;
    }
}
