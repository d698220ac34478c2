/*
 * Runs a batch test over the image files of one directory, either compressing each file locally
 * into four outputs or handing each to RectParser to compress and upload. Files are handled
 * strictly one after another. start posts a task with index 0. The per-file worker writes its
 * CompressResult into results[index] and posts the same task again with index+1. When the index
 * reaches files.length, the task reports the results array through the callback stored in start.
 * The static accessors give CompressTask and CompressResultCallback access to the private fields.
 */
package com.alrivik.brivanix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;

import app.image3.RectParser;
import com.alrivik.services.cms.CmsUtils;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;

import org.json.JSONObject;

import app.file2.FileUtils3;

public class AusTest {
    /**
     * Null when the path is not a directory. results has one slot per file, so results[i] always
     * lines up with files[i]; each slot stays null until that file finishes.
     */
    private final File[] files;
    private final long maxFileSize;
    private CmsUtils.CmsCallback<CompressResult[]> callback;
    private final CompressResult[] results;
    /**
     * Upload step for the file at getArg(). It sends the path and maxFileSize to RectParser, and
     * CompressResultCallback stores the outcome and posts this task again with the next index. An
     * index equal to files.length ends the chain with code 0.
     */
    private ThreadManager.RunnableEx<Integer> uploadTask = new ThreadManager.RunnableEx<Integer>() {
        @Override
        public void run() {
            int index = getArg();
            if (files == null) {
                // Code -1 with a null result tells the callback that the directory was missing.
                callback.onResult(-1, null);
                return;
            }
            if (files.length > index) {
                try {
                    JSONObject para = new JSONObject();
                    para.put("maxFileSize", maxFileSize);
                    para.put("filePath", files[index].getAbsoluteFile());
                    RectParser.compressAndUpload(para, new CompressResultCallback(AusTest.this, index));
                } catch (Exception e) {
                }
            } else {
                callback.onResult(0, results);
            }
        }
    };

    public AusTest(String path, long size, int numOfWorkThreads) {
        File dir = new File(path);
        if (dir.exists() && dir.isDirectory()) {
            files = dir.listFiles(new ImageFileFilter());
            maxFileSize = size;
            results = new CompressResult[files.length];
        } else {
            files = null;
            maxFileSize = 0;
            results = null;
        }
    }

    /**
     * Running sums, in milliseconds, of JPEG and WebP encode time over all files. They are static,
     * so every instance shares them; start resets them and the end of a compress run logs them.
     */
    public static long jpegTimeMs = 0;
    public static long webpTimeMs = 0;
    /**
     * Compress step: builds four output paths under <external storage>/result/ from the file name
     * without its extension, then runs CompressTask on a worker thread, which posts this task
     * again for index+1. For "cat.png" the outputs are picspace_result/cat-compress.jpg,
     * picspace_result_webp/cat-compress.webp, picspace_result_y_jpeg/cat-y.jpg and
     * picspace_result_y_webp/cat-y.webp.
     */
    private ThreadManager.RunnableEx<Integer> compressTask = new ThreadManager.RunnableEx<Integer>() {
        @Override
        public void run() {
            int index = getArg();
            if (files == null) {
                callback.onResult(-1, null);
                return;
            }
            if (files.length > index) {
                String originPath = files[index].getAbsolutePath();
                String name = files[index].getName();
                // Drops the extension; the filter keeps only names ending in an image suffix, and
                // a name with no dot is kept whole.
                int dotIndex = name.lastIndexOf(".");
                if (dotIndex >= 0) {
                    name = name.substring(0, dotIndex);
                }
                String parent = Environment.getExternalStorageDirectory().getPath() + "/result/";
                String outPath = parent + "/picspace_result/" + name + "-compress.jpg";
                String outPathWebP = parent + "/picspace_result_webp/" + name + "-compress.webp";
                String outPathGray = parent + "/picspace_result_y_jpeg/" + name + "-y.jpg";
                String outPathGrayWebP = parent + "/picspace_result_y_webp/" + name + "-y.webp";
                ThreadManager.execute(new CompressTask(AusTest.this, originPath, outPath, outPathWebP, outPathGray, outPathGrayWebP, index));

            } else {
                Log.e("pic_compress", "useTime " + jpegTimeMs + " -- useTimeY " + webpTimeMs);
                callback.onResult(0, results);
            }
        }
    };

    /**
     * Scales the image so its shorter side becomes 500 pixels, keeping the aspect ratio with
     * integer math. A 2000x1000 image becomes 1000x500, and a 600x1200 image becomes 500x1000. The
     * test argument is not used.
     */
    static Bitmap decodeScaledBitmap(AusTest test, String pathName) {
        Bitmap bitmap1 = BitmapFactory.decodeFile(pathName);
        int reMax = 500;
        Bitmap bitmap;
        if (bitmap1.getWidth() > bitmap1.getHeight()) {
            bitmap = Bitmap.createScaledBitmap(bitmap1, bitmap1.getWidth() * reMax / bitmap1.getHeight(), reMax, false);
        } else {
            bitmap = Bitmap.createScaledBitmap(bitmap1, reMax, bitmap1.getHeight() * reMax / bitmap1.getWidth(), false);
        }
        return bitmap;
    }

    static ThreadManager.RunnableEx<Integer> getCompressTask(AusTest test) {
        return test.compressTask;
    }

    static File[] getFiles(AusTest test) {
        return test.files;
    }

    static CompressResult[] getResults(AusTest test) {
        return test.results;
    }

    static ThreadManager.RunnableEx<Integer> getUploadTask(AusTest test) {
        return test.uploadTask;
    }

    /**
     * Encodes into memory rather than to a file, so callers can time the encode and read the byte
     * size before writing.
     */
    public static byte[] compressBitmap(Bitmap bitmap, int quality, Bitmap.CompressFormat format) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(format, quality, baos);
        return baos.toByteArray();
    }

    /**
     * Builds a gray copy with weights 0.3, 0.59 and 0.11 for red, green and blue; pure red
     * (255,0,0) gives 255*0.3 = 76.5, truncated to 76. The source alpha is replaced by full
     * opacity, and the new bitmap uses the source's config.
     */
    public static Bitmap toGrayscale(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int[] pixArray = new int[width * height];
        bitmap.getPixels(pixArray, 0, width, 0, 0, width, height);

        int pix, gray, r, g, b;
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                int indexPixArray = y * width + x;
                pix = pixArray[indexPixArray];
                r = (pix & 0xff0000) >> 16;
                g = (pix & 0xff00) >> 8;
                b = pix & 0xff;
                gray = (int) ((float) r * 0.3 + (float) g * 0.59 + (float) b * 0.11);
                // opaque alpha with the gray value in each color channel
                gray = 0xff000000 | (gray << 16) | (gray << 8) | gray;
                pixArray[indexPixArray] = gray;
            }
        }

        Bitmap tmpBt = Bitmap.createBitmap(width, height, bitmap.getConfig());
        tmpBt.setPixels(pixArray, 0, width, 0, 0, width, height);
        return tmpBt;
    }

    /**
     * Matches on the end of the name only and is case-sensitive, so "photo.JPG" is skipped while a
     * name like "xjpg" with no dot is kept.
     */
    static class ImageFileFilter implements FilenameFilter {

        @Override
        public boolean accept(File dir, String s) {
            return s.endsWith("png") || s.endsWith("jpg") || s.endsWith("jpeg") || s.endsWith("bmp");
        }
    }

    /**
     * Resets the shared timers and stores the callback before anything is posted, because the
     * tasks read callback when they finish. In compress mode it first clears <external
     * storage>/result/ and recreates the four output folders. Both chains start at index 0 and are
     * posted with the same first argument the workers use when they post again.
     */
    public void start(boolean isCompressTask, @NonNull CmsUtils.CmsCallback<CompressResult[]> callback) {
        jpegTimeMs = 0;
        webpTimeMs = 0;
        this.callback = callback;
        if (isCompressTask) {
            String parent = Environment.getExternalStorageDirectory().getPath() + "/result/";
            FileUtils3.clearDirectory(parent);
            FileUtils3.makeDirs(parent + "/picspace_result/");
            FileUtils3.makeDirs(parent + "/picspace_result_webp/");
            FileUtils3.makeDirs(parent + "/picspace_result_y_jpeg/");
            FileUtils3.makeDirs(parent + "/picspace_result_y_webp/");
            compressTask.setArg(0);
            ThreadManager.post(2, compressTask);
        } else {
            uploadTask.setArg(0);
            ThreadManager.post(2, uploadTask);
        }

    }

    /**
     * success stays false unless a worker sets it; url is filled only by the upload path.
     */
    public static class CompressResult {
        public boolean success;
        public String fileName;
        public String url;
    }

}
