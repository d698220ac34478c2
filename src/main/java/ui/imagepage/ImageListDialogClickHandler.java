/*
 * Dialog listener holding a presenter and a list of items. On any button click it forwards both,
 * along with the dialog, button id and extra, to the static
 * ImagePageMgrPresenter.onDeleteConfirmed.
 */
package ui.imagepage;

import com.alrivik.feature.study.reorder.imagepage.ImagePageMgrPresenter;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

import java.util.List;

public final class ImageListDialogClickHandler implements DialogClickListener {

    public final ImagePageMgrPresenter imagePage;

    public final List items;

    public ImageListDialogClickHandler(ImagePageMgrPresenter page, List list) {
        this.imagePage = page;
        this.items = list;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 dialog, int buttonId, Object extra) {
        // No button filtering happens here, so onDeleteConfirmed receives every click's id and
        // must decide for itself; the handler returns false regardless.
        ImagePageMgrPresenter.onDeleteConfirmed(imagePage, items, dialog, buttonId, extra);
        return false;
    }
}
