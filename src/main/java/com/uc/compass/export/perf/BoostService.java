package com.uc.compass.export.perf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Boosts a bundle before its app starts: the best manifest for the bundle is chosen and preheated by a
 * {@link BoostManifestTask} on a background thread.
 */
public class BoostService {

    private static final BoostService INSTANCE = new BoostService();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static BoostService getInstance() {
        return INSTANCE;
    }

    public void boostBundle(Boost.IBoostParams params) {
        if (params == null) {
            return;
        }
        executor.execute(new BoostManifestTask(params, params.getBundleName(), params.getMainResourceId()));
    }

    /** Reads the whole stream as UTF-8 text; the caller closes it. */
    public static String convertStreamToString(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = is.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
