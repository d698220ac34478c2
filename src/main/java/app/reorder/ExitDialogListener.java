/*
 * Handles the exit-confirmation dialog shown by ReorderPresenter.onBackPressed. Only the yes
 * button acts: it closes the window via finish(true), which reports a cancel. Every click returns
 * false.
 */
package app.reorder;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.prodialog.ProDialog4;

public final class ExitDialogListener implements DialogClickListener {
    public final ReorderPresenter presenter;

    public ExitDialogListener(ReorderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onDialogClick(ProDialog4 dialog, int id, Object data) {
        ReorderPresenter presenter = this.presenter;

        if (id == ProDialog.ID_BUTTON_YES) {
            presenter.finish(true);
        }

        return false;
    }
}
