package app.download.stats;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveStats;

import java.util.HashMap;

/**
 * Sends download-manager filter events with the user parameters from CloudDriveStats merged in
 * first.
 */
public class CloudDriveStatReporter {

    /**
     * Reports the m3u8-to-mp4 filter event.
     */
    public static void reportFilterByM3u8ToMp4() {
        HashMap hashMap = new HashMap();
        hashMap.putAll(CloudDriveStats.createUserParams());
        StatAgent.statClick(DownloadManageStats.filterByM3u8ToMp4, hashMap);
    }

    /**
     * Reports the top menu event with the chosen filter.
     */
    public static void reportTopMenuFilter(String fileFilter) {
        // The user params go in first, so a filter_by key among them is overwritten by the chosen
        // filter.
        HashMap hashMap = new HashMap();
        hashMap.putAll(CloudDriveStats.createUserParams());
        hashMap.put("filter_by", fileFilter);
        StatAgent.statClick(DownloadManageStats.topMenu, hashMap);
    }

    /**
     * Reports the filter together with the number of download tasks.
     */
    public static void reportFilterCount(String fileFilter, int count) {
        // The count is sent as a string, for example 12 becomes "12", and this is an exposure
        // event, not a click.
        HashMap hashMap = new HashMap();
        hashMap.putAll(CloudDriveStats.createUserParams());
        hashMap.put("filter_by", fileFilter);
        hashMap.put("download_task_count", count + "");
        StatAgent.statExposure(DownloadManageStats.filterBy, hashMap);
    }

}
