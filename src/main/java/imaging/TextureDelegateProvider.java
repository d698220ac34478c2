package imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import imageloader.TransformListener;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Holds the image loader behind the Flutter texture images: decodes files, http responses,
 * streams and content uris on worker threads, scaled down to about the target size (rotated by the
 * given orientation for uris), and hands each bitmap to its callback on the main thread.
 */
public final class TextureDelegateProvider {

    private static final TextureDelegateProvider INSTANCE = new TextureDelegateProvider();

    private final TransformListener delegate = new BitmapLoader();

    private TextureDelegateProvider() {
    }

    public static TextureDelegateProvider getInstance() {
        return INSTANCE;
    }

    public TransformListener getDelegate() {
        return delegate;
    }

    private interface StreamOpener {
        InputStream open() throws Exception;
    }

    private static final class BitmapLoader implements TransformListener {
        private final ExecutorService workers = Executors.newFixedThreadPool(2);
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final Map<Integer, List<Future<?>>> pageLoads = new HashMap<>();

        @Override
        public void loadFile(String uri, int targetWidth, int targetHeight, Callback callback, Context context, int pageId) {
            String path = uri != null && uri.startsWith("file://") ? Uri.parse(uri).getPath() : uri;
            submit(pageId, callback, () -> new FileInputStream(path), targetWidth, targetHeight, 0);
        }

        @Override
        public void loadHttp(String uri, int targetWidth, int targetHeight, Callback callback, Context context,
                             Map<String, String> headers, int pageId) {
            submit(pageId, callback, () -> {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                return connection.getInputStream();
            }, targetWidth, targetHeight, 0);
        }

        @Override
        public void loadStream(FileInputStream inputStream, int targetWidth, int targetHeight, Callback callback,
                               Context context, int pageId) {
            submit(pageId, callback, () -> inputStream, targetWidth, targetHeight, 0);
        }

        @Override
        public void loadUri(int textureId, int mediaType, String uri, int targetWidth, int targetHeight, Callback callback,
                            Context context, int orientation, int pageId) {
            submit(pageId, callback, () -> context.getContentResolver().openInputStream(Uri.parse(uri)),
                    targetWidth, targetHeight, orientation);
        }

        @Override
        public synchronized void destroy() {
            for (List<Future<?>> loads : pageLoads.values()) {
                cancel(loads);
            }
            pageLoads.clear();
        }

        @Override
        public synchronized void destroyPage(int pageId) {
            List<Future<?>> loads = pageLoads.remove(pageId);
            if (loads != null) {
                cancel(loads);
            }
        }

        private static void cancel(List<Future<?>> loads) {
            for (Future<?> load : loads) {
                load.cancel(true);
            }
        }

        private synchronized void submit(int pageId, Callback callback, StreamOpener opener,
                                         int targetWidth, int targetHeight, int orientation) {
            Future<?> load = workers.submit(() -> {
                Bitmap bitmap = null;
                try {
                    bitmap = decode(opener, targetWidth, targetHeight, orientation);
                } catch (Throwable e) {
                    // a failed load reports a null bitmap
                }
                Bitmap result = bitmap;
                if (callback != null && !Thread.currentThread().isInterrupted()) {
                    mainHandler.post(() -> callback.onBitmapReady(result));
                }
            });
            List<Future<?>> loads = pageLoads.get(pageId);
            if (loads == null) {
                loads = new ArrayList<>();
                pageLoads.put(pageId, loads);
            }
            loads.add(load);
        }

        private static Bitmap decode(StreamOpener opener, int targetWidth, int targetHeight, int orientation) throws Exception {
            byte[] data;
            try (InputStream in = opener.open()) {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                data = out.toByteArray();
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, targetWidth, targetHeight);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmap != null && orientation % 360 != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            return bitmap;
        }

        private static int sampleSize(int width, int height, int targetWidth, int targetHeight) {
            int sample = 1;
            if (targetWidth <= 0 || targetHeight <= 0) {
                return sample;
            }
            while (width / (sample * 2) >= targetWidth && height / (sample * 2) >= targetHeight) {
                sample *= 2;
            }
            return sample;
        }
    }
}
