/*
 * Task that reports an upload record's file to a four-argument callback, passing true as the first
 * and third arguments and null as the second.
 */
package com.brarelor;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

import kotlin.jvm.functions.Function4;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class UploadRecordFileAction implements Function0 {
    public final Function4 callback;
    public final FileUploadRecord record;

    public UploadRecordFileAction(Function4 callback, FileUploadRecord record) {
        this.callback = callback;
        this.record = record;
    }

    @Override
    public final Object invoke() {
        Boolean success = Boolean.TRUE;
        FileUploadRecord record = this.record;
        // For example, a path of "  " counts as blank, so the callback gets null, while "/a.jpg"
        // becomes a File; the path is read a second time when the File is built.
        String filePath = record.getFilePath();
        // A missing or blank path is reported as no file
        File file = filePath == null || StringsKt.isBlank(filePath) ? null : new File(record.getFilePath());
        callback.invoke(success, null, success, file);
        return Unit.INSTANCE;
    }
}
