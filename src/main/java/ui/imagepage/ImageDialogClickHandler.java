/*
 * Dialog listener bound to one ImagePageMgrPresenter. The confirm button makes the presenter
 * finish its window with true, and any other button does nothing.
 */
package ui.imagepage;

import com.alrivik.feature.study.reorder.imagepage.ImagePageMgrPresenter;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

/**
 * 对话框点击处理, 点击确认按钮时通知页面
 */
public final class ImageDialogClickHandler implements DialogClickListener {

    public final ImagePageMgrPresenter imagePage;

    public ImageDialogClickHandler(ImagePageMgrPresenter page) {
        this.imagePage = page;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 dialog, int buttonId, Object extra) {
        ImagePageMgrPresenter presenter = imagePage;
        if (buttonId == ProDialog4.ID_BUTTON_CONFIRM) {
            presenter.finishWindow(true);
        }
        // Returns false for every button, whether or not the window was finished.
        return false;
    }
}
