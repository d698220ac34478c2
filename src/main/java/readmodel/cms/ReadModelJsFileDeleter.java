/*
 * Deletes the data.json file under the unpacked lottie directory of a ReadModelPelreTo when run on
 * a worker; an IOException from the delete is dropped.
 */
package readmodel.cms;

import java.io.File;
import java.io.IOException;

import fileutil.FileHelper;

public final class ReadModelJsFileDeleter implements Runnable {
    public final ReadModelPelreTo config;

    public ReadModelJsFileDeleter(ReadModelPelreTo readModelPelreTo) {
        this.config = readModelPelreTo;
    }

    @Override
    public final void run() {
        ReadModelPelreTo readModelPelreTo = this.config;
        try {
            // The path is read when run, not when the deleter is built.
            File file = new File(ReadModelPelreTo.getDataJsonPath(readModelPelreTo));
            FileHelper.delete(file);
        } catch (IOException unused) {
        }
    }
}
