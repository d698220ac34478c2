package dongfeng;

import app.navi3.MonitorUrlProcessor;
import app.util5.StringUtils2;

/**
 * Base of the dongfeng monitor reporters: a report URL is sent with a plain GET (retried by
 * {@link MonitorUrlProcessor#requestWithRetry}), and a landing URL gets its macros filled in before it
 * is opened.
 */
public abstract class ReportHandler extends MonitorUrlProcessor {

    /** The landing URL with its device macros filled in; "" for a blank URL. */
    protected String buildTargetUrl(String url) {
        return resolveUrl(url);
    }

    /** Sends the report synchronously; whether it went through. A blank URL is not sent. */
    protected boolean sendReport(String url) {
        if (StringUtils2.isBlank(url)) {
            return false;
        }
        return requestWithRetry(url);
    }
}
