/*
 * Connects the mosaic operation bar's undo and contrast-release events to the shared undo history
 * of the current editor. Each handler acts only when a current editor exists: it moves the history
 * for that editor's id, has the presenter reload its mosaic state, seeks the editor to position 0,
 * and then reports the step. The presenter is read before the editor check.
 */
package app.mosaic;

import com.veltatix.editor.mosaic.presenter.MosaicPresenter;
import com.veltatix.editor.view.OperationLayout;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.EffectEditorManager;

import app.tortarel.EditAnalytics;
import app.undo.EffectUndoManager;

class OperationListener implements OperationLayout.OperationListener {
    final MosaicMenuFragment menu;

    OperationListener(MosaicMenuFragment mosaicMenuFragment) {
        this.menu = mosaicMenuFragment;
    }

    @Override
    public void onUndoClick() {
        MosaicPresenter presenter = this.menu.presenter;
        ContainerEffectEditor editor = EffectEditorManager.getInstance().getCurrentEditor();
        if (editor != null) {
            EffectUndoManager.getInstance().undoMenu(editor.getId());
            presenter.loadMosaicState();
            EffectEditorManager.getInstance().seekEditor(editor, 0L);
            EditAnalytics.reportUndo("mosaic");
        }
    }

    @Override
    public void onRedoClick() {

    }

    @Override
    public void onContrastPress() {

    }

    /**
     * Steps the history forward through redoMenu and reports it as a redo, following the same
     * reload and seek order as undo.
     */
    @Override
    public void onContrastRelease() {
        MosaicPresenter presenter = this.menu.presenter;
        ContainerEffectEditor editor = EffectEditorManager.getInstance().getCurrentEditor();
        if (editor != null) {
            EffectUndoManager.getInstance().redoMenu(editor.getId());
            presenter.loadMosaicState();
            EffectEditorManager.getInstance().seekEditor(editor, 0L);
            EditAnalytics.reportRedo("mosaic");
        }
    }
}
