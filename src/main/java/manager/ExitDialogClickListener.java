package manager;

import com.alrivik.feature.m3u8tomp4.ui.M3U8ManagerPresenter;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.prodialog.RemindDialog;

/**
 * Buttons of the "conversions still running, exit?" dialog of the m3u8 manager; the presenter
 * decides (see M3U8ManagerPresenter.onExitDialogClick).
 */
public final class ExitDialogClickListener implements DialogClickListener {
    private final M3U8ManagerPresenter presenter;
    private final RemindDialog dialog;
    private final boolean animation;

    public ExitDialogClickListener(M3U8ManagerPresenter presenter, RemindDialog dialog, boolean animation) {
        this.presenter = presenter;
        this.dialog = dialog;
        this.animation = animation;
    }

    @Override
    public boolean onDialogClick(ProDialog4 proDialog, int id, Object extra) {
        return M3U8ManagerPresenter.onExitDialogClick(presenter, dialog, animation, proDialog, id, extra);
    }
}
