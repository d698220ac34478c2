/*
 * Read-only view of one product or component upgrade result, built from a server reply and passed
 * to listeners and the downloader.
 */
package com.uc.upgrade.entry;

import java.util.Map;

public interface IUpgradeResponse {

    boolean hasNewVersion();

    boolean isCutPeak();

    int getPublishType();

    String getName();

    // 版本号
    String getVersion();

    // 更新的下载路径
    String getDownloadUrl();

    // 大小
    int getSize();

    String getMd5();

    // 更新的文描
    String getUpgradeNotice();

    Map<String, String> getCustomKeyValues();

    String getCustomValueByKey(String key);
}
