package com.veltatix.editor.caption.presenter;

import com.veltatix.editor.common.mvp.UndoRedoPresenter;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.EffectEditorManager;

import doodle.view.DoodleLogoView;

/**
 * Presenter of the caption editor's bottom bar. Edit and delete are offered only while a caption
 * is selected; the bar is told so after an add or edit and after each undo or redo step.
 */
public class CaptionFrontPresenter extends UndoRedoPresenter<DoodleLogoView> {

    @Override
    public void onUndoRedoApplied(Object value) {
        refreshAddState();
    }

    /** Enables edit and delete on the view when the editor has a selected caption. */
    public void refreshAddState() {
        ContainerEffectEditor editor = EffectEditorManager.getInstance().getEditor();
        boolean hasCaption = editor != null && editor.getCaption() != null;
        getView().setLoading(hasCaption);
    }
}
