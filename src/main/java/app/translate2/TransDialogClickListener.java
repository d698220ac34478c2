/*
 * Dialog click listener that forwards every click on a ProDialog4 to
 * TransResultPresenter.onExitDialogResult. It passes the dialog, button index and extra, plus the
 * presenter and reTranslate flag bound at construction.
 */
package app.translate2;

import com.alrivik.feature.study.main.translation.TransResultPresenter;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class TransDialogClickListener implements DialogClickListener {
    public final TransResultPresenter presenter;
    public final boolean reTranslate;

    public TransDialogClickListener(final TransResultPresenter presenter, final boolean reTranslate) {
        this.presenter = presenter;
        this.reTranslate = reTranslate;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 dialog, int which, Object extra) {
        TransResultPresenter.onExitDialogResult(presenter, reTranslate, dialog, which, extra);
        // False is returned for every click, whatever onExitDialogResult did.
        return false;
    }
}
