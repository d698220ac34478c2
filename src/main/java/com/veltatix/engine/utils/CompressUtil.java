/*
 * Downscales images for editing off the UI thread and reports the outcome through a listener.
 * compress and minCompress read only the image bounds, then queue a task. Images with a side over
 * 5000 pixels go to one lazily created background thread that runs them in order; others go to the
 * executor from ThreadUtils. CompressTask builds a reduced bitmap and a JPEG proxy file, then
 * caches the EditorExtras under the source path. MinCompressTask writes a 5000-capped copy only
 * when decoding changed the size. Tasks record their results on the EditorExtras they were given,
 * and release drops the shared worker, executor and listener.
 */
package com.veltatix.engine.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import cache.ExtrasCache;

import com.veltatix.base.utils.FileUtils2;
import com.veltatix.base.utils.ImageUtils;
import com.veltatix.base.utils.ThreadUtils;
import com.veltatix.engine.bean.EditorExtras;
import com.veltatix.engine.core.data.NvSize;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

public class CompressUtil {

    /**
     * Created on the first oversized image and then reused, so every oversized task from this
     * instance runs one after another on the same thread.
     */
    private BigFileWorker largeFileWorker;
    private ExecutorService executor;
    /**
     * Passed to every task. A non-empty value switches CompressTask to the smaller preview budget,
     * and it makes file paths go to DraftPaths as dir/editId rather than editId alone.
     */
    private String directory;

    /**
     * Copied into each task when the task is created, so a later setListener or release does not
     * change the listener of tasks already queued.
     */
    private CompressListener listener;

    public CompressUtil(String dir) {
        directory = dir;
        executor = ThreadUtils.getExecutor();
    }

    /**
     * Returns false without queuing anything for null extras, an empty path, or a file whose
     * bounds cannot be decoded, and otherwise returns true; the result arrives later through the
     * listener. Only the header is read here (inJustDecodeBounds), so no pixel memory is allocated
     * on the caller's thread.
     */
    public boolean compress(EditorExtras extras) {
        if (extras == null) {
            return false;
        }
        String imagePath = extras.getFilePath();

        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }

        int width = extras.getWidth();
        int height = extras.getHeight();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(imagePath, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        if (outWidth > 0 && outHeight > 0) {
            // The same 5000 limit that ImageLoadUtil decodes down to. For example, a 6000x4000
            // photo goes to the dedicated thread and a 4000x3000 one goes to the shared executor.
            if (outWidth > 5000 || outHeight > 5000) {
                if (largeFileWorker == null) {
                    largeFileWorker = new BigFileWorker();
                }
                largeFileWorker.post(new CompressTask(extras, directory, listener));
            } else {
                if (executor != null) {
                    executor.execute(new CompressTask(extras, directory, listener));
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Same checks, return values and routing as compress, but it queues a MinCompressTask, which
     * keeps an existing editId and never builds a proxy.
     */
    public boolean minCompress(EditorExtras extras) {
        if (extras == null) {
            return false;
        }
        String imagePath = extras.getFilePath();

        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }

        int width = extras.getWidth();
        int height = extras.getHeight();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(imagePath, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        if (outWidth > 0 && outHeight > 0) {
            if (outWidth > 5000 || outHeight > 5000) {
                if (largeFileWorker == null) {
                    largeFileWorker = new BigFileWorker();
                }
                largeFileWorker.post(new MinCompressTask(extras, directory, listener));
            } else {
                if (executor != null) {
                    executor.execute(new MinCompressTask(extras, directory, listener));
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * After this the worker thread has quit and its handler is gone, so later posts to it do
     * nothing. Tasks that already hold the old listener still call it.
     */
    public void release() {
        if (largeFileWorker != null) {
            largeFileWorker.shutdown();
        }

        if (executor != null) {
            executor = null;
        }

        if (listener != null) {
            listener = null;
        }
    }

    public void setListener(CompressListener listener) {
        this.listener = listener;
    }

    /**
     * Produces the bitmap the editor works with, reduced by a whole-number factor to fit a pixel
     * budget, plus a JPEG proxy on disk, then reports success or failure on the main thread.
     */
    public static class CompressTask implements Runnable {

        private CompressListener listener;
        private EditorExtras extras;
        private String directory;

        public CompressTask(EditorExtras extras, String dir, CompressListener l) {
            this.extras = extras;
            directory = dir;
            listener = l;
        }

        @Override
        public void run() {
            long compressStart = System.currentTimeMillis();
            EditorExtras editExtras = extras;
            String dir = directory;
            String filePath = editExtras.getFilePath();
            int maxWidth = 1080;
            int maxHeight = 1920;
            // A new editId is generated on every run and replaces any earlier one, so the proxy
            // path of a rerun is built from a new id.
            String editId = UUID.randomUUID().toString();
            editExtras.setEditId(editId);

            // The caps act as a pixel budget (width times height): 1080x1920 normally, 540x960
            // when a directory is given.
            boolean isPreview = !TextUtils.isEmpty(dir);
            if (isPreview) {
                maxWidth = 540;
                maxHeight = 960;
            }
            String cp = editExtras.getCompressPath();
            Bitmap bitmap = null;
            int outputScale = 1;
            // Without a usable compressed file the source is decoded fresh. decodeBitmap has
            // already capped both sides at 5000 and applied the rotation from
            // ImageUtils.getRotationDegree.
            if (TextUtils.isEmpty(cp) || !FileUtils2.isFileExists(cp)) {
                NvSize size = new NvSize();
                bitmap = ImageLoadUtil.decodeBitmap(filePath, size);
                if (bitmap != null) {
                    // size holds the raw header bounds, so a mismatch means decoding sampled or
                    // scaled the image, or turned it by a quarter turn. Only then is a compressed
                    // path chosen and recorded, with PNG sources getting a PNG path; the bitmap is
                    // not written to that path here.
                    if (size.getWidth() != bitmap.getWidth() || size.getHeight() != bitmap.getHeight()) {
                        ImageUtils.ImageType imageType = ImageUtils.getImageType(filePath);
                        String cacheDir = editId;
                        if (!TextUtils.isEmpty(dir)) {
                            cacheDir = dir + File.separator + editId;
                        }
                        String compressPath = "";
                        if (isPreview) {
                            compressPath = FileUtils2.getFileNameNoExtension(filePath);
                        }
                        long temp = System.currentTimeMillis();
                        if (ImageUtils.ImageType.TYPE_PNG == imageType) {
                            cp = DraftPaths.getCompressPicturePath(cacheDir, compressPath, true);
                        } else {
                            cp = DraftPaths.getCompressPicturePath(cacheDir, compressPath, false);
                        }
                        Log.e("tell", "compressFile: cast = " + (System.currentTimeMillis() - temp));
                        editExtras.setCompressPath(cp);
                    }
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();

                    // Worked example with the preview budget: 4000x3000 is 12,000,000 pixels,
                    // above 518,400. fitSize with 960 gives 960x720, and integer division gives
                    // max(4000/960, 3000/720) = max(4, 4) = 4, so the bitmap is scaled by 0.25 to
                    // 1000x750.
                    if (width * height > maxWidth * maxHeight) {
                        NvSize temp = new NvSize(width, height);
                        ImageLoadUtil.fitSize(temp, maxHeight);
                        outputScale = Math.max(width / temp.getWidth(), height / temp.getHeight());
                    }

                    // Only whole-number reductions are applied, and the filtered matrix copy
                    // replaces the decoded bitmap.
                    if (outputScale > 1) {
                        Matrix matrix = new Matrix();
                        float scale = 1.f / outputScale;
                        matrix.setScale(scale, scale);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    } else if (outputScale < 1) {
                        outputScale = 1;
                    }
                }
            } else {
                // A compressed file already exists. Its expected upright size, capped at 5000,
                // sets outputScale the same way as above, and the file is then decoded again from
                // disk.
                NvSize size = ImageLoadUtil.getImageSize(cp);
                int width = size.getWidth();
                int height = size.getHeight();

                if (width * height > maxWidth * maxHeight) {

                    ImageLoadUtil.fitSize(size, maxHeight);
                    outputScale = Math.max(width / size.getWidth(), height / size.getHeight());
                }

                if (outputScale < 1) {
                    outputScale = 1;
                }

                // Header-only decode to learn the stored size before choosing inSampleSize.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(cp, options);
                int rotation = ImageUtils.getRotationDegree(cp);

                options.inJustDecodeBounds = false;
                // 原图尺寸，解码后 options 中的尺寸会被覆盖
                int outWidth = options.outWidth;
                int outHeight = options.outHeight;
                // The sampling rate toward 5000 is truncated to an int below. For example,
                // 12000x9000 gives rates 2.4 and 1.8, so inSampleSize is 2.
                float rateWidth = 1f * outWidth / 5000;
                float rateHeight = 1f * outHeight / 5000;
                float targetScale = 1;
                if (outWidth > 5000 || outHeight > 5000) {
                    options.inSampleSize = (int) Math.max(rateWidth, rateHeight);
                    bitmap = BitmapFactory.decodeFile(cp, options);
                    // If sampling still left a side above 5000, the matrix both brings it to 5000
                    // and applies the 1/outputScale reduction; otherwise only the reduction
                    // remains.
                    if (bitmap != null && (bitmap.getWidth() > 5000 || bitmap.getHeight() > 5000)) {
                        float widthScale = bitmap.getWidth() > 5000 ? 1f * 5000 / bitmap.getWidth() : 1;
                        float heightScale = bitmap.getHeight() > 5000 ? 1f * 5000 / bitmap.getHeight() : 1;
                        targetScale = Math.min(widthScale, heightScale) / outputScale;
                    } else {
                        targetScale = 1f / outputScale;
                    }
                } else {
                    // Here outputScale is used directly as the sample size. When both decoded
                    // sides differ from the stored ones, the decoder has already reduced the image
                    // and no matrix scale is added. Otherwise the matrix applies 1/outputScale,
                    // for example 0.5 for outputScale 2.
                    options.inSampleSize = outputScale;
                    bitmap = BitmapFactory.decodeFile(cp, options);
                    if (bitmap.getWidth() != outWidth && bitmap.getHeight() != outHeight) {
                        targetScale = 1;
                    } else {
                        targetScale = 1f / outputScale;
                    }
                }

                // One matrix pass does both scale and rotation, and it is skipped when neither is
                // needed.
                if (bitmap != null && (targetScale != 1 || rotation != 0)) {
                    Matrix matrix = new Matrix();
                    matrix.setScale(targetScale, targetScale);
                    if (rotation != 0) {
                        // postRotate keeps the scale set just above and applies the rotation
                        // after it.
                        matrix.postRotate(rotation);
                    }
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                            matrix, true);
                }
            }

            // The proxy goes through DraftPaths under dir/editId and is named after the compressed
            // file with a -proxy suffix. An existing proxy file is left as it is, and proxyPath is
            // then not updated.
            if (bitmap != null) {
                String filename = editId;
                if (!TextUtils.isEmpty(dir)) {
                    filename = dir + File.separator + editId;

                }
                String proxyPath = DraftPaths.getCompressPicturePath(filename, FileUtils2.getFileNameNoExtension(cp) + "-proxy", false);
                if (!FileUtils2.isFileExists(proxyPath)) {
                    ImageUtils.saveBitmap(bitmap, proxyPath, Bitmap.CompressFormat.JPEG);
                    editExtras.setProxyPath(proxyPath);
                }
            }
            // Success only means a bitmap exists. The bitmap is stored with its reduction factor,
            // and the extras are cached in ExtrasCache keyed by the original source path, not the
            // compressed one.
            final boolean success = bitmap != null;
            // 压缩后的图片放入手动缓存中
            if (success) {
                editExtras.setBitmap(bitmap);
                editExtras.setProxyScale(outputScale);
                ExtrasCache.getInstance().put(filePath, editExtras);
            }
            long compressEnd = System.currentTimeMillis();
            StringBuilder sb = new StringBuilder();
            sb.append("compressFile").append(" all").append(" cast : ");
            sb.append(compressEnd - compressStart);
            // 在主线程通知压缩结果
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        if (success) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure();
                        }
                    }
                }
            });
        }
    }

    /**
     * Reuses an existing editId and, when decoding changed the size, writes the 5000-capped bitmap
     * to a compressed file and records its path and bitmap. It applies no preview budget, makes no
     * proxy, and always reports onSuccess, even when nothing could be decoded.
     */
    public static class MinCompressTask implements Runnable {

        private CompressListener listener;
        private EditorExtras extras;
        private String directory;

        public MinCompressTask(EditorExtras extras, String dir, CompressListener l) {
            this.extras = extras;
            directory = dir;
            listener = l;
        }

        @Override
        public void run() {
            long compressStart = System.currentTimeMillis();
            EditorExtras editExtras = extras;
            String dir = directory;
            String filePath = editExtras.getFilePath();
            String editId = editExtras.getEditId();
            if (TextUtils.isEmpty(editId)) {
                editId = UUID.randomUUID().toString();
                editExtras.setEditId(editId);
            }
            boolean isPreview = !TextUtils.isEmpty(dir);
            String cp = editExtras.getCompressPath();
            Bitmap bitmap = null;
            // Work happens only without a usable compressed file. A file that decodes at its
            // stored size leaves compressPath and bitmap unchanged.
            if (TextUtils.isEmpty(cp) || !FileUtils2.isFileExists(cp)) {
                NvSize size = new NvSize();
                bitmap = ImageLoadUtil.decodeBitmap(filePath, size);
                if (bitmap != null) {
                    if (size.getWidth() != bitmap.getWidth() || size.getHeight() != bitmap.getHeight()) {
                        ImageUtils.ImageType imageType = ImageUtils.getImageType(filePath);
                        String cacheDir = editId;
                        if (!TextUtils.isEmpty(dir)) {
                            cacheDir = dir + File.separator + editId;
                        }
                        String compressPath = "";
                        if (isPreview) {
                            compressPath = FileUtils2.getFileNameNoExtension(filePath);
                        }
                        // PNG sources are written as PNG, which keeps an alpha channel; everything
                        // else is written as JPEG.
                        if (ImageUtils.ImageType.TYPE_PNG == imageType) {
                            cp = DraftPaths.getCompressPicturePath(cacheDir, compressPath, true);
                            ImageUtils.saveBitmap(bitmap, cp, Bitmap.CompressFormat.PNG);
                        } else {
                            cp = DraftPaths.getCompressPicturePath(cacheDir, compressPath, false);
                            // prepare 路径生成
                            FileUtils2.createOrExistsDir(FileUtils2.getDirName(cp));
                            ImageUtils.saveBitmap(bitmap, cp, Bitmap.CompressFormat.JPEG);
                        }
                        editExtras.setCompressPath(cp);
                        editExtras.setBitmap(bitmap);
                    }
                }
            }

            long compressEnd = System.currentTimeMillis();
            // 在主线程通知压缩完成
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
            });
        }
    }

    /**
     * Wraps a single HandlerThread; tasks posted to it run one at a time in posting order, so
     * oversized decodes never run in parallel with each other.
     */
    private static class BigFileWorker {
        private HandlerThread thread;
        private Handler handler;

        /**
         * 初始化大文件处理线程
         */
        public BigFileWorker() {
            thread = new HandlerThread("Big file thread");
            thread.start();
            // The handler is bound to the new thread's looper, so posted Runnables run on that
            // thread. start comes first because getLooper returns null for a thread that is not
            // alive.
            handler = new Handler(thread.getLooper());
        }

        /**
         * 执行大文件处理任务
         *
         * @param task 压缩任务
         */
        public void post(Runnable task) {
            if (handler != null) {
                handler.post(task);
            }
        }

        /**
         * 停止大文件处理线程
         */
        public void shutdown() {
            if (thread != null) {
                // quitSafely lets messages that are already due run and drops later ones. Nulling
                // the handler turns later post calls into no-ops.
                thread.quitSafely();
                thread = null;
            }
            if (handler != null) {
                handler.removeCallbacks(null);
                handler = null;
            }
        }
    }

    /**
     * Callbacks are posted through ThreadUtils.runOnMainThread. MinCompressTask only ever calls
     * onSuccess.
     */
    public interface CompressListener {

        void onSuccess();

        void onFailure();
    }
}
