package clouddownload2;

import purchase.CacheSettings;

public class DownloadConfig {
    /**
     * A string, not a number; "0" is the starting value.
     */
    public String speedLimit = "0";  // 初始化为 0
    public CacheSettings cacheSettings = new CacheSettings();  // 初始化 CacheSettings
    public boolean cacheEnabled = false;  // 默认设置 cacheEnabled 为 false
    /** The cloud drive type the prediction answers ("drive_type"). */
    public String driveType;
    /** True when the file can be played at once: play_info.playable or resource_info.download_task_finish is 1. */
    public boolean playable;
    /** The user's remaining save-to quotas that come with the prediction ("member_info"). */
    public MemberInfo memberInfo = new MemberInfo();

    public static class MemberInfo {
        /** -1 until the answer tells it, as MemberModel.getVideoSaveToRemains. */
        public int videoSaveToRemains = -1;
        public int fileSaveToRemains = -1;
    }
}
