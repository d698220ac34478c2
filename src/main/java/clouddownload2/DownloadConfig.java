package clouddownload2;

import purchase.CacheSettings;

public class DownloadConfig {
    /**
     * A string, not a number; "0" is the starting value.
     */
    public String speedLimit = "0";  // 初始化为 0
    public CacheSettings cacheSettings = new CacheSettings();  // 初始化 CacheSettings
    public boolean cacheEnabled = false;  // 默认设置 cacheEnabled 为 false
}
