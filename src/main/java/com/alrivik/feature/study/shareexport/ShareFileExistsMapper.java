/*
 * An Rx step that passes on a present, existing file as an Optional and fails the stream
 * otherwise.
 */
package com.alrivik.feature.study.shareexport;

import util.optional.Optional;
import io.reactivex.functions.Function;

import java.io.File;

public final class ShareFileExistsMapper implements Function {
    public ShareFileExistsMapper() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        Optional optional = (Optional) obj;
        if (optional.isPresent()) {
            File file = (File) optional.get();
            if (file.exists()) {
                return Optional.of(file);
            }
            // The error message is "2" when the file is absent on disk and "1" when the Optional
            // is empty.
            throw new Exception("2");
        }
        throw new Exception("1");
    }
}
