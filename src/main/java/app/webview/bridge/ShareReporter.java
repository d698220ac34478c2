/*
 * Reporting contract for share statistics covering errors, share events, results, clicks and
 * exposures. Each report is tagged with a URL, a title and a map of extra fields.
 */
package app.webview.bridge;

import java.util.Map;

public interface ShareReporter {

    void reportError(String errorName, String url, String paramNotFound, String title, String scene, String extra, Map<String, String> extraInfo, boolean plugin, boolean isC);

    void reportShareEvent(String behavior, String channel, String url, String title, String from, String scene, Map<String, String> extraInfo);

    void reportResult(String channel, int result, String url, String title, String message, String scene, String time, Map<String, String> extraInfo);

    void reportClick(String type, int channel, String url, String title, String scene, Map<String, String> extraInfo);

    void reportExposure(String scene, String url, String title, Map<String, String> extraInfo);
}
