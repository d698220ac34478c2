/*
 * Confirmation-dialog listener for deleting one item. Pressing the yes button shows a loading
 * toast and asks ASHomeModelAdapter to delete a note whose id list holds only the item's title,
 * and DeleteCallback handles the reply. Any other button does nothing, and every path returns
 * false.
 */
package app.template;

import android.webkit.ValueCallback;

import com.talvovex.home.ASHomeModelAdapter;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.toast.ToastManager;

import java.util.ArrayList;

import app.card.factory.ItemModel;

public final class DeleteDialogListener implements DialogClickListener {
    public final DetailPresenter presenter;
    public final ItemModel item;
    public final ValueCallback callback;

    public DeleteDialogListener(DetailPresenter presenter, ItemModel item, ValueCallback callback) {
        this.presenter = presenter;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 dialog, int buttonId, Object extra) {
        DetailPresenter presenter = this.presenter;
        if (buttonId == ProDialog4.ID_BUTTON_YES) {
            ArrayList<String> ids = new ArrayList<>();
            ItemModel item = this.item;
            // The title serves as the note id here and again as the id in DeleteCallback's event,
            // so both uses rely on the same value.
            ids.add(item.getTitle());
            // DeleteCallback dismisses this loading toast on both success and failure.
            ToastManager.getInstance().showLoadingToast("正在删除", -1);
            ASHomeModelAdapter.deleteNote(ids, new DeleteCallback(presenter, item, this.callback));
            return false;
        }

        return false;
    }
}
