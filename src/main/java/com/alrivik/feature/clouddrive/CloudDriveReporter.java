/*
 * Tracks users who become SUPER_VIP during the session and adds play and save counts to their stat
 * parameters. recordHistory keeps the last ten videos played while isSvipOrZVip is false. On a
 * change from a known non-SUPER_VIP type to SUPER_VIP, reportVideoAnalysis sets the active flag
 * and reports that history. Once the flag is set, appendPlayParams and appendSaveParams tag events
 * and number them, and a save is linked to its history entry by video URL.
 */
package com.alrivik.feature.clouddrive;

import com.alrivik.feature.clouddrive.member.MemberModel;

import app.util5.StringUtils2;
import urlutil.UrlUtils;

import java.util.HashMap;
import java.util.LinkedList;

public class CloudDriveReporter {

    /**
     * Set by reportVideoAnalysis; nothing here clears it, so it stays set for the instance's
     * lifetime.
     */
    private boolean svipActive = false;
    private int saveCount = 0;
    private int playCount = 0;

    /**
     * Oldest record first, at most ten records; recordHistory and reportVideoAnalysis guard it
     * with this instance's lock.
     */
    private final LinkedList<PlayRecord> recentHistory = new LinkedList<>();

    private static class SvipStatsHolder {
        static CloudDriveReporter INSTANCE = new CloudDriveReporter();
    }

    public static CloudDriveReporter getInstance() {
        return SvipStatsHolder.INSTANCE;
    }

    public void appendPlayParams(HashMap<String, String> params) {
        if (svipActive) {
            params.put("new_svip", "1");
            // Only plays whose b_type is 100001 are counted; the counter starts at 0, so the first
            // counted play reports 1.
            if (String.valueOf(100001).equals(params.get("b_type"))) {
                CloudDriveReporter reporter = SvipStatsHolder.INSTANCE;
                int count = reporter.svipActive ? (++reporter.playCount) : -1;
                params.put("new_svip_play", String.valueOf(count));
            }
        }
    }

    public void appendSaveParams(String videoUrl, HashMap<String, String> params) {
        if (svipActive) {
            params.put("new_svip", "1");
            CloudDriveReporter reporter = SvipStatsHolder.INSTANCE;
            int count = reporter.svipActive ? (++reporter.saveCount) : -1;
            params.put("new_svip_save", String.valueOf(count));
            // Scans from the newest record back and stops at the first URL match, so svindex
            // counts from the end. With 10 records, a match at index 9 gives 1 and a match at
            // index 7 gives 3. No match leaves svid and svindex unset.
            LinkedList<PlayRecord> list = recentHistory;
            int size = list.size();
            for (int i = size - 1; i >= 0; i--) {
                PlayRecord record = list.get(i);
                if (videoUrl != null && videoUrl.equals(PlayRecord.getVideoUrl(record))) {
                    params.put("svid", PlayRecord.getVid(record));
                    int index = size - i;
                    params.put("svindex", String.valueOf(index));
                    break;
                }
            }
        }
    }

    public synchronized void recordHistory(String pageUrl, String videoUrl, String vid) {
        boolean svip = MemberModel.getInstance().isSvipOrZVip();
        if (svip) {
            return;
        }
        PlayRecord record = new PlayRecord(pageUrl, videoUrl, vid);
        LinkedList<PlayRecord> list = recentHistory;
        list.addLast(record);
        int historySize = 10;
        // Drops the oldest entries until only the ten newest remain.
        while (list.size() > historySize) {
            list.pollFirst();
        }
    }


    private class PlayRecord {
        private String pageUrl;
        private String videoUrl;
        private String vid;

        public PlayRecord(String pageUrl, String videoUrl, String vid) {
            this.pageUrl = pageUrl;
            this.videoUrl = videoUrl;
            this.vid = vid;
        }

        static String getPageUrl(PlayRecord o) {
            return o.pageUrl;
        }
        static String getVid(PlayRecord o) {
            return o.vid;
        }
        static String getVideoUrl(PlayRecord o) {
            return o.videoUrl;
        }
    }
    
    public void reportVideoAnalysis(String oldMemberType, String newMemberType) {
        String superVip = "SUPER_VIP";
        // Fires only on a change into SUPER_VIP from a different known type; an old type of
        // UNKNOWN is skipped.
        if (superVip.equals(newMemberType) && !superVip.equals(oldMemberType) && !"UNKNOWN".equals(oldMemberType)) {
            svipActive = true;
            synchronized (this) {
                PlayRecord o = recentHistory.peekLast();
                if (o == null) {
                    return;
                }
                String pageUrl = PlayRecord.getPageUrl(o);
                String videoUrl = PlayRecord.getVideoUrl(o);
                String vid = PlayRecord.getVid(o);
                StringBuilder vids = new StringBuilder();
                LinkedList<PlayRecord> list = recentHistory;
                int size = list.size();
                // vids lists the older records newest first, each followed by |. History a, b, c
                // reports vid c and vids b|a|. A single record yields an empty string, so vids is
                // left out.
                for (int i = size - 2; i >= 0; i--) {    // except last
                    PlayRecord record = list.get(i);
                    String id = PlayRecord.getVid(record);
                    vids.append(id);
                    vids.append("|");
                }

                String event = "clouddrive_new_svip_videos";
                HashMap<String, String> params = new HashMap<>();
                params.put("ev_ac", "cloud_analysis");
                params.put("videourl", videoUrl);
                params.put("pageurl", pageUrl);
                params.put("p_ho", UrlUtils.getHost3(pageUrl));
                params.put("vid", vid);
                String vidsReport = vids.toString();
                if (StringUtils2.isNotBlank(vidsReport)) {
                    params.put("vids", vidsReport);
                }
                CloudDriveStats.reportStat(event, null, params);
            }
        }
    }
}
