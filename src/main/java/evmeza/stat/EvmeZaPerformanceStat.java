/*
 * Collects the timings, size and outcome of one export and upload, then sends them as a single
 * custom StatAgent event under the Page_external_web page.
 */
package evmeza.stat;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class EvmeZaPerformanceStat {
    /**
     * Uses the evmeza category, unlike the webview_tools events in EvmeZaStatEvents.
     */
    public static StatEvent performanceEvent = StatEvent.create("Page_external_web", "evmeza_performance",
            SpmUtils.withPrefixAndTwoParts("9132271", "0", "0"), "evmeza");

    public String url;
    public String title;
    public boolean pdf = false;
    public boolean split = false;
    private String pos;
    public long startTime = 0;
    /**
     * Left at -1 when never set, this makes export_cost negative; for example, -1 minus a
     * startTime of 0 reports -1.
     */
    public long endTime = -1;
    public long uploadStartTime = 0;
    public long uploadEndTime = -1;
    public long size = 0;
    public boolean success;
    public String message;


    private boolean reported = false;

    /**
     * The reported guard makes only the first call send anything, so pos is stored from that call
     * alone.
     */
    public void report(String pos) {
        if (reported) {
            return;
        }
        reported = true;
        this.pos = pos;
        HashMap<String, String> param = new HashMap<>();
        param.put("url", url);
        param.put("title", title);
        param.put("pdf", String.valueOf(pdf));
        param.put("spilt", String.valueOf(split));
        param.put("pos", this.pos);
        param.put("export_cost", String.valueOf(endTime - startTime));
        param.put("upload_cost", String.valueOf(uploadEndTime - uploadStartTime));
        // Integer division by 1024 truncates, so a size of 1536 is reported as 1.
        param.put("size", String.valueOf(size / 1024));
        param.put("success", String.valueOf(success));
        // String.valueOf turns a null message into the text "null" rather than leaving the value
        // missing.
        param.put("msg", String.valueOf(message));
        StatAgent.onCustomEvent(19999, performanceEvent, param);
    }
}
