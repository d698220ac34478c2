package apputil;

import com.alrivik.feature.navigation.view.WidgetInfo;

import app.sync.SyncLogger;

/**
 * Sync helpers for navigation folders.
 */
public final class FolderSyncUtils {

    private FolderSyncUtils() {
    }

    /**
     * Flags a folder entry as changed so the next navigation sync uploads it (its position or
     * contents changed); anything that is not a folder is left alone.
     */
    public static void syncFolder(WidgetInfo folder) {
        if (folder == null || !folder.isFolder()) {
            return;
        }
        folder.setModified(true);
        SyncLogger.log("本地导航数据，文件夹待同步 title = " + folder.getTitle() + ", syncId = " + folder.getSyncId());
    }
}
