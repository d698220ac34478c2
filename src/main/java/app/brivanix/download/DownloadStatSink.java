/*
 * Declares one method that reports a model's download result for stats.
 */
package app.brivanix.download;

public interface DownloadStatSink {
    void reportResult(String modelName, DownloadResult result);
}
