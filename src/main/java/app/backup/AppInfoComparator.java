/*
 * Orders backup app entries newest first by comparing last-update times in reverse; Long.compare
 * avoids the overflow of subtracting longs.
 */
package app.backup;

import com.alrivik.feature.clouddrive.backup.model.CDBackupAppInfo;

import java.util.Comparator;

/**
 * @brief 应用信息比较器：按最后更新时间降序排序
 */
public final class AppInfoComparator implements Comparator<CDBackupAppInfo> {

    @Override
    public final int compare(CDBackupAppInfo appInfo1, CDBackupAppInfo appInfo2) {
        return Long.compare(appInfo2.getLastUpdateTime(), appInfo1.getLastUpdateTime());
    }
}
