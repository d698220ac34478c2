/*
 * A Runnable that passes a file path and a conversion-opening task to
 * DocConversionDeepHandler.runWithMembership, along with a fresh TaskCallback on every run.
 */
package com.alrivik.feature.deeplink.handler;

import com.alrivik.feature.selsara.docconversion.ConvertParams;

import callback5.TaskCallback;

public final class DocConversionTask2 implements Runnable {
    public final String filePath;
    public final ConvertParams converter;

    public DocConversionTask2(String str, ConvertParams convertParams) {
        this.filePath = str;
        this.converter = convertParams;
    }

    @Override
    public final void run() {
        // The wrapped task only sends OPEN_DOC_CONVERSION with the same parameters.
        DocConversionDispatchTask retryTask = new DocConversionDispatchTask(this.converter);
        DocConversionDeepHandler.runWithMembership(this.filePath, retryTask, new TaskCallback());
    }
}
