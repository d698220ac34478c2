/*
 * Reports a dl_no_space statistics event to StatAgent under the given page, converting each byte
 * count to whole megabytes.
 */
package app.video;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public final class NoSpaceStatTask implements Runnable {
    public final long totalSize;
    public final long downloadSize;
    public final long availSize;
    public final long totalSpace;
    public final String statPage;

    @Override
    public final void run() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "dl_no_space");
        // Integer division truncates: 1,572,864 bytes / 1024 / 1024 gives 1, so any size under 1
        // MB reports as 0.
        params.put("total_size_m", String.valueOf(this.totalSize / 1024L / 1024L));
        // dl_size_m is left out when downloadSize is zero or negative, while the other three sizes
        // are always sent.
        if (this.downloadSize > 0L) {
            params.put("dl_size_m", String.valueOf(this.downloadSize / 1024L / 1024L));
        }

        params.put("avail_space_m", String.valueOf(this.availSize / 1024L / 1024L));
        params.put("total_space_m", String.valueOf(this.totalSpace / 1024L / 1024L));
        StatAgent.onEvent(this.statPage, params);
    }

    public NoSpaceStatTask(long totalSize, long downloadSize, long availSize, long totalSpace, String statPage) {
        this.totalSize = totalSize;
        this.downloadSize = downloadSize;
        this.availSize = availSize;
        this.totalSpace = totalSpace;
        this.statPage = statPage;
    }
}
