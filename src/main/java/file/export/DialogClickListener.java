/*
 * Routes clicks on the confirmation dialog to ExportDirPresenter.handleDialogClick, passing the
 * stored presenter and the action to run on confirm. It returns false for every button.
 */
package file.export;

import com.alrivik.ui.prodialog.ProDialog4;

public final class DialogClickListener implements com.alrivik.ui.prodialog.DialogClickListener {
    public final Runnable confirmAction;
    public final ExportDirPresenter presenter;

    public DialogClickListener(ExportDirPresenter exportDirPresenter, Runnable runnable) {
        this.presenter = exportDirPresenter;
        this.confirmAction = runnable;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog4, int buttonId, Object obj) {
        ExportDirPresenter.handleDialogClick(this.presenter, this.confirmAction, proDialog4, buttonId, obj);
        return false;
    }
}
