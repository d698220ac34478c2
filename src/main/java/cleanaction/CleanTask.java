package cleanaction;

import app.cache.cleaner.QuarkCleanerManager;

import com.alrivik.feature.cleaner.data.CleanerExpandedData;
import com.alrivik.feature.cleaner.quarkinfopage.CleanQuarkInfoWindow;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Background part of the "start clean task" message of the app-data cleaning page: scans the app's
 * data again and shows the new result on the window on the UI thread.
 */
public final class CleanTask implements Runnable {
    private final CleanQuarkInfoWindow window;

    public CleanTask(CleanQuarkInfoWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        final CleanerExpandedData data = QuarkCleanerManager.getInstance().scanAll();
        if (data == null) {
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
            @Override
            public void run() {
                window.refreshData(data);
            }
        });
    }
}
