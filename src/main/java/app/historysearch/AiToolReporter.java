/*
 * Handles a search-history item's actions. For an item, loadImageFor first turns a recorded image
 * file into a base64 data URI when one exists, then runs a direct-link query for the item's query
 * text. It also opens the delete sheet and the confirmation dialogs, whose confirm clicks delete
 * items and report the deletion to HistoryStats. Base64 reads run on ThreadManager's executor and
 * are tracked in a CompositeDisposable that is cleared when the SearchView leaves the window. A
 * single delete goes showDeleteSheet, then onContextMenuItemClick for menu id 30018, then a dialog
 * wired to HistoryDeleteDialogListener; showClearDialog wires HistoryBatchDialogListener the same
 * way.
 */
package app.historysearch;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.bookmarkhis.history.search.SearchView;
import com.alrivik.feature.bookmarkhis.history.search.model.SearchHistoryViewData;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.contextmenu.ContextMenuAdapter;
import app.contextmenu.ContextMenuListener;
import app.contextmenu.ContextMenuManager;
import app.history.HistoryItem;
import app.history2.HistoryStats;
import io.reactivex.Observable;
import app.util5.StringUtils2;

import com.ui.edittext.ContextMenuItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.concurrent.TimeUnit;

import talvabex.SearchRequestManager;

public class AiToolReporter implements ContextMenuListener {
    private final SearchView searchView;
    private final Context context;
    /**
     * Holds the subscriptions of pending base64 reads so that a detach can cancel them; the code
     * shown clears it but never disposes it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public AiToolReporter(Context context, SearchView searchView) {
        this.context = context;
        this.searchView = searchView;
        // The listener is registered once per reporter and acts only on detach; attach needs no
        // work because the composite stays usable.
        searchView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View v) {
            }

            @Override
            public void onViewDetachedFromWindow(@NonNull View v) {
                // Clearing cancels pending image loads but keeps the composite usable, so image
                // loads started after the view is attached again still deliver.
                if (!disposables.isDisposed()) {
                    disposables.clear();
                }
            }
        });
    }

    public static boolean onDeleteItemDialogClick(AiToolReporter reporter, SearchHistoryViewData data,
                                                  ProDialog4 dialog, int buttonId, Object extra) {
        // Only the confirm button deletes; any other button id leaves the list as it is, and the
        // method returns false in every case.
        if (buttonId == ProDialog4.ID_BUTTON_CONFIRM) {
            reporter.searchView.deleteItem(data);
            HistoryStats.reportDeleteItem("search", false);
        }
        return false;
    }

    public static boolean onDeleteCheckedDialogClick(AiToolReporter reporter, boolean selectAll,
                                                     ProDialog4 dialog, int buttonId, Object extra) {
        if (buttonId == ProDialog4.ID_BUTTON_CONFIRM) {
            reporter.searchView.deleteCheckedItem();
            // Passes selectAll to the report as given, whereas the single-item path always reports
            // false.
            HistoryStats.reportDeleteItem("search", selectAll);
        }
        return false;
    }

    /**
     * Queries a direct link for the item's query text; InputHistoryValueCallback opens it (or the item itself when there is none).
     */
    private void loadItemImage(HistoryItem item) {
        String title = item.getQuery();
        SearchRequestManager.getInstance().queryDirectLink(title, null,
                new InputHistoryValueCallback(item));
    }

    public void loadImageFor(SearchHistoryViewData data) {
        if (data == null || data.getData() == null) {
            return;
        }
        HistoryItem item = data.getData();
        if (item == null) {
            return;
        }
        // With a non-blank base64 path, the direct-link query waits for the file read; otherwise
        // it starts at once.
        if (item.getImage() != null && StringUtils2.isNotBlank(item.getImage().getImageBase64Path())) {
            // Catches only failures raised while building or subscribing the chain; read errors
            // arrive later in the error handler of loadImageBase64.
            try {
                loadImageBase64(item);
            } catch (Exception e) {
            }
        } else {
            loadItemImage(item);
        }
    }

    private void loadImageBase64(HistoryItem item) {
        // The file is read on ThreadManager's executor, the value is delayed 50 ms, and the result
        // is handled on the main thread, where the item is updated.
        Observable<String> imageBase64 = Observable.fromCallable(new ImageBase64Reader(item))
                .subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                .delay(50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());
        Disposable subscribe = imageBase64
                .subscribe(path -> {
                    // Builds a data URI: with file type image/png and payload abc, the image gets
                    // data:image/png;base64,abc.
                    item.getImage().setImageBase64("data:" + item.getImage().getImageBase64FileType() + ";base64," +path);
                    loadItemImage(item);
                }, ex -> loadItemImage(item));
        // Tracking the subscription lets a detach cancel it before either callback runs.
        disposables.add(subscribe);
    }

    public boolean showDeleteSheet(SearchHistoryViewData data) {
        if (data != null && data.getData() != null) {
            ContextMenuAdapter adapter = ContextMenuManager.getInstance().getOrCreateAdapter(context);
            // The adapter comes from ContextMenuManager and may hold a previous menu's entries,
            // hence the clear before the single delete entry is added.
            adapter.clearItems();
            // 30018 must match the id tested in onContextMenuItemClick, and the tag carries the
            // view data back there.
            adapter.addTextItem(ResourceUtil.getString(R.string.delete_history_item), 30018);
            adapter.setTag(data);
            ContextMenuManager.getInstance().show(context, this);
        }
        // Returns true even when nothing is shown because data or its item is null.
        return true;
    }

    public void showClearDialog(final boolean clearAll, final boolean unselectAllItem, int itemCount) {
        ProDialog3 proDialog = new ProDialog3(context, false, false);
        // For a partial delete the count fills the title format, so itemCount 3 gives the delete
        // text formatted with 3; clearing all uses a fixed title and puts the count in the tip
        // instead.
        String titleText = clearAll ? ResourceUtil.getString(R.string.text_history_clear_search_record) : String.format(ResourceUtil.getString(R.string.text_history_delete_text), itemCount);
        proDialog.setTitleText(titleText);
        proDialog.setDialogType(1);
        if (clearAll) {
            proDialog.showTips(String.format(ResourceUtil.getString(R.string.delete_search_history_dialog_tip_by_all), itemCount));
        } else {
            proDialog.showTips(ResourceUtil.getString(R.string.delete_history_dialog_tip));
        }
        proDialog
                .setOnClickListener(new HistoryBatchDialogListener(this, unselectAllItem));
        // When unselectAllItem is false, any dismissal unselects every item; when it is true,
        // dismissing leaves the selection as it is.
        proDialog.setOnDismissListener(dialog -> {
            if (!unselectAllItem) {
                searchView.unSelectAll();
            }
        });
        proDialog.show();
    }

    @Override
    public void onContextMenuShow() {
    }

    @Override
    public void onContextMenuHide() {
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem menuItem, Object tagObject) {
        if (!(tagObject instanceof SearchHistoryViewData)) {
            return;
        }
        if (menuItem.getId() == 30018) {
            SearchHistoryViewData data = (SearchHistoryViewData) tagObject;
            ProDialog3 proDialog = new ProDialog3(context, false, false);
            // The title reuses the batch delete text with a count of 1.
            String titleText = String.format(ResourceUtil.getString(R.string.text_history_delete_text), 1);
            proDialog.setTitleText(titleText);
            proDialog.setDialogType(1);
            proDialog.showTips(ResourceUtil.getString(R.string.delete_history_dialog_tip));
            proDialog.setOnClickListener(new HistoryDeleteDialogListener(this, data));
            proDialog.show();
        }
    }
}
