/*
 * Implements BoostReporter by logging each result at verbose level under the tag
 * Boost.DefaultBoostReporter.
 */
package app.boost;

import app.log2.LogUtils2;

public class DefaultBoostReporter implements BoostReporter {
    @Override
    public void onWriteProfileResult(int result, String content, long startTime, long exeTime) {
        // Only the result code and the content string are formatted into the message.
        LogUtils2.formatVerbose("Boost.DefaultBoostReporter", "onWriteProfileResult: code:%d, throwable:%s", new Object[]{result, content});
    }

    @Override
    public void onCompileProfileResult(boolean succss, String content, long startTime, long exeTime) {
        LogUtils2.formatVerbose("Boost.DefaultBoostReporter", "onCompileProfileResult: sucss:%b, throwable:%s", new Object[]{succss, content});
    }
}
