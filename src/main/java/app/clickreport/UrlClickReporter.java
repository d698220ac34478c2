package app.clickreport;

import linkreport.LinkUrlReporter;

/**
 * Reports a url the user clicked on the home navigation (the cell's link, with its host) through the link report.
 */
public final class UrlClickReporter {
    private UrlClickReporter() {
    }

    public static void report(String url) {
        LinkUrlReporter.report(url, "navigation_click");
    }
}
