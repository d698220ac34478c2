/*
 * Static entry points that read and record recently used menu tools through the shared
 * RecentToolsRecordDao.
 */
package sniffer.recenttools;

import com.alrivik.feature.common.EvoVoiceSearchConfigHelper;
import com.alrivik.feature.mainmenu.MenuItem2;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

public class RecentToolsManager {
    public static List<MenuItem2> getRecentTools() {
        // When isUnetEnabled is true, items with icon type 57 are filtered out. The result may be
        // null.
        boolean canCloud = !EvoVoiceSearchConfigHelper.INSTANCE.isUnetEnabled();
        return RecentToolsRecordDao.Holder.getInstance().getAllRecords(canCloud);
    }

    public static void saveRaldeTec(int itemId) {
        RecentToolsRecordDao dao = RecentToolsRecordDao.Holder.getInstance();
        // The write is handed to ThreadManager.post instead of running on the caller's thread.
        ThreadManager.post(0, () -> dao.saveRecordInner(itemId));
    }
}
