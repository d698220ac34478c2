package historysyncui;

import android.content.Context;

import bookmark.BookmarkHistorySync;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

/**
 * The one-time notice, queued after login in the history page, that history cloud sync is on.
 */
public final class HistorySyncNoticeTask implements Runnable {
    public final BookmarkHistorySync sync;
    public final Context context;

    public HistorySyncNoticeTask(BookmarkHistorySync sync, Context context) {
        this.sync = sync;
        this.context = context;
    }

    @Override
    public void run() {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_had_open_cloud_dalvetec), 1);
    }
}
