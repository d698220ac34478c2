package fetch;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.util.Pair;

import com.airbnb.lottie.network.FileExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Disk cache of one animation URL for {@link NetworkFetcher}: a download is written to a temp file
 * first and only becomes the cached file once it parsed (commitTempFile).
 */
class NetworkCache {

    private final Context appContext;
    private final String url;

    NetworkCache(Context appContext, String url) {
        this.appContext = appContext;
        this.url = url;
    }

    /**
     * The cached file of this URL (json first, then zip) with its type, or null if none is stored.
     */
    @Nullable
    @WorkerThread
    Pair<FileExtension, InputStream> load() {
        File file = new File(appContext.getCacheDir(), filename(FileExtension.JSON, false));
        FileExtension extension = FileExtension.JSON;
        if (!file.exists()) {
            file = new File(appContext.getCacheDir(), filename(FileExtension.ZIP, false));
            extension = FileExtension.ZIP;
        }
        if (!file.exists()) {
            return null;
        }
        try {
            return new Pair<FileExtension, InputStream>(extension, new FileInputStream(file));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Copies the stream into this URL's temp file of the given type and returns that file.
     */
    @WorkerThread
    File writeTempFile(InputStream stream, FileExtension extension) throws IOException {
        File file = new File(appContext.getCacheDir(), filename(extension, true));
        OutputStream output = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.flush();
        } finally {
            output.close();
            stream.close();
        }
        return file;
    }

    /**
     * Turns the temp file of the given type into the cached file that load() finds.
     */
    @WorkerThread
    void commitTempFile(FileExtension extension) {
        File temp = new File(appContext.getCacheDir(), filename(extension, true));
        File target = new File(appContext.getCacheDir(), filename(extension, false));
        if (!temp.renameTo(target)) {
            temp.delete();
        }
    }

    private String filename(FileExtension extension, boolean isTemp) {
        return "lottie_cache_" + url.replaceAll("\\W+", "") + (isTemp ? extension.tempExtension() : extension.extension);
    }
}
