/*
 * Blur-screen presenter that adds analytics on top of BlurContract.BlurPresenter: save or close,
 * undo and redo each run the inherited step first and then report a "blur" event, and an applied
 * undo or redo makes the view refresh its blur state.
 */
package com.veltatix.editor.virtual.presenter;

import app.tortarel.EditAnalytics;
import com.veltatix.editor.virtual.interf.BlurContract;

public class BlurPresenter extends BlurContract.BlurPresenter {
    @Override
    public void onUndoRedoApplied(Object obj) {
        getView().refreshBlurState();
    }

    @Override
    public void cacheProject(boolean isSave) {
        super.cacheProject(isSave);
        if (isSave) {
            EditAnalytics.reportSave("blur");
        } else {
            EditAnalytics.reportClose("blur");
        }
    }

    @Override
    public void redo() {
        super.redo();
        EditAnalytics.reportRedo("blur");
    }

    @Override
    public void undo() {
        super.undo();
        EditAnalytics.reportUndo("blur");
    }
}
