// Stand-in for the app-layer bridge runtime (not served by any registry): keeps the shared worker manifest as a
// plain file, doing the file work on the worker handler it is given.
package com.uc.application.pelvedor.manifest;

import android.os.Handler;

import app.callback6.IntCallback;
import app.manifest.ManifestHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class DefaultManifestHandler implements ManifestHandler {
    private static final String VERSION_SUFFIX = ".version";

    private final Handler handler;
    private volatile IntCallback manifestListener;

    public DefaultManifestHandler() {
        this(null);
    }

    public DefaultManifestHandler(Handler handler) {
        this.handler = handler;
    }

    public void setManifestListener(IntCallback listener) {
        this.manifestListener = listener;
    }

    /** Hands the manifest text (empty when there is none) to the callback. */
    public Object readManifest(final String path, final android.webkit.ValueCallback callback) {
        run(new Runnable() {
            @Override
            public void run() {
                String text = readText(new File(path));
                if (callback != null) {
                    callback.onReceiveValue(text == null ? "" : text);
                }
            }
        });
        return null;
    }

    /** Stores the worker config as the manifest, remembering the bundle version it came from. */
    public void writeManifest(final String path, final String version, final String workerConfig) {
        run(new Runnable() {
            @Override
            public void run() {
                boolean ok = writeText(new File(path), workerConfig)
                        && writeText(new File(path + VERSION_SUFFIX), version == null ? "" : version);
                notifyListener(ok ? 1 : 0);
            }
        });
    }

    /** Drops the manifest when the version is empty or is the one stored. */
    public Object removeManifest(final String path, final String version, final String bundleName) {
        run(new Runnable() {
            @Override
            public void run() {
                File versionFile = new File(path + VERSION_SUFFIX);
                String stored = readText(versionFile);
                if (version == null || version.isEmpty() || version.equals(stored)) {
                    boolean removed = new File(path).delete();
                    versionFile.delete();
                    if (removed) {
                        notifyListener(0);
                    }
                }
            }
        });
        return null;
    }

    private void notifyListener(int value) {
        IntCallback listener = manifestListener;
        if (listener != null) {
            listener.accept(value);
        }
    }

    private void run(Runnable task) {
        if (handler == null || !handler.post(task)) {
            task.run();
        }
    }

    private static String readText(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean writeText(File file, String text) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
