/*
 * RxJava mapper that turns an Optional file into an Optional of the held FileData2 with its path
 * set to the file's absolute path, or into an empty Optional when no file is present.
 */
package com.alrivik.feature.study.shareexport;

import java.io.File;

import io.reactivex.functions.Function;
import util.optional.Optional;

public final class CameraShareFileMapper
implements Function {
    public final CameraJsapiShareExportHandler.FileData2 exportData;

    public CameraShareFileMapper(CameraJsapiShareExportHandler.FileData2 fileData2) {
        this.exportData = fileData2;
    }

    @Override
    public final Object apply(Object value) {
        Optional optional = (Optional)value;
        Optional result;
        if (optional.isPresent()) {
            String absolutePath = ((File)optional.get()).getAbsolutePath();
            CameraJsapiShareExportHandler.FileData2 fileData2 = this.exportData;
            // The held object itself is changed and returned, so each present value overwrites the
            // path of the same instance.
            fileData2.path = absolutePath;
            result = Optional.of(fileData2);
        } else {
            result = Optional.ofNullable(null);
        }
        return result;
    }
}
