/*
 * Wraps an OfficeFileParser path callback so that each path result is first written to the log and
 * then passed on unchanged to the wrapped callback.
 */
package com.alrivik.office;

import com.uc.sdk.ulog.ULog;

class FileParserCallbackLogger implements OfficeFileParser.PathCallback {
    final OfficeFileParser.PathCallback delegate;

    FileParserCallbackLogger(OfficeFileParser parser, OfficeFileParser.PathCallback callback) {
        this.delegate = callback;
    }

    @Override
    public void onPathResult(String path, boolean success) {
        ULog.i("OfficeFileParser", "getCommonPath onReceiveValue=" + path);
        this.delegate.onPathResult(path, success);
    }
}
