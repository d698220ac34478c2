/*
 * RxJava mapping step that decodes the Base64 text given at construction and writes those bytes
 * into the File held by the incoming Optional, then passes that same Optional on.
 */
package image.export;

import android.util.Base64;

import app.fileio2.FileUtils2;

import java.io.File;

import io.reactivex.functions.Function;
import util.optional.Optional;

public final class Base64FileWriter implements Function {

    public final String base64Data;

    public Base64FileWriter(String data) {
        this.base64Data = data;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        Optional optional = (Optional) obj;
        // Flag 0 is Base64.DEFAULT; a null or zero-length decode fails the step with "2" before
        // any file is touched.
        byte[] content = Base64.decode(base64Data, 0);
        if (content == null || content.length == 0) {
            throw new Exception("2");
        }
        File file = (File) optional.get();
        // A write that reports failure and a file missing afterwards both fail with "2".
        if (!FileUtils2.writeBytes(file, content, 0, content.length) || !file.exists()) {
            throw new Exception("2");
        }
        return optional;
    }
}
