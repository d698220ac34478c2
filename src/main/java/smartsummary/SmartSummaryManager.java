package smartsummary;

import com.alrivik.feature.webwindow.toolbox.model.SmartSummaryData;

/**
 * Holds the page snapshot (url, title, main document, icon, error code) of the page being
 * summarized; the "web.fetchWebContent" JS API answers the summary page from it. Null until a
 * snapshot is handed in.
 */
public class SmartSummaryManager {

    private static final class Holder {
        static final SmartSummaryManager INSTANCE = new SmartSummaryManager();
    }

    private volatile SmartSummaryData summaryData;

    public static SmartSummaryManager getInstance() {
        return Holder.INSTANCE;
    }

    public SmartSummaryData getSummaryData() {
        return summaryData;
    }

    public void setSummaryData(SmartSummaryData summaryData) {
        this.summaryData = summaryData;
    }
}
