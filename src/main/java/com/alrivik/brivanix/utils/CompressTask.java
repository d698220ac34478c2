/*
 * Compresses one image of an AusTest run on a worker thread. It decodes and scales the image,
 * encodes it as JPEG and as WebP at quality 75, does the same for a grayscale copy, and writes all
 * four files. Only the two color encodes add to AusTest's static timers. On every exit it stores
 * the result for its index and posts the compress task for the next index, so a run handles its
 * files one at a time.
 */
package com.alrivik.brivanix.utils;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.io.IOException;

import app.context2.Logger2;
import app.file2.FileUtils3;

public final class CompressTask implements Runnable {
    public final AusTest test;
    public final String originPath;
    public final String outPath;
    public final String outPathWebP;
    public final String outPathGray;
    public final String outPathGrayWebP;
    public final int index;

    public CompressTask(AusTest test, String originPath, String outPath, String outPathWebP, String outPathGray, String outPathGrayWebP, int index) {
        this.test = test;
        this.originPath = originPath;
        this.outPath = outPath;
        this.outPathWebP = outPathWebP;
        this.outPathGray = outPathGray;
        this.outPathGrayWebP = outPathGrayWebP;
        this.index = index;
    }

    @Override
    public final void run() {
        String originPath = this.originPath;
        String outPath = this.outPath;
        String outPathWebP = this.outPathWebP;
        String outPathGray = this.outPathGray;
        String outPathGrayWebP = this.outPathGrayWebP;
        int index = this.index;
        AusTest test = this.test;
        AusTest.CompressResult results = new AusTest.CompressResult();
        try {
            Bitmap bitmap = AusTest.decodeScaledBitmap(test, originPath);
            // elapsedRealtime is monotonic, so wall-clock changes do not skew the timing. Each
            // timed window covers only the encode, not the file write.
            long x = SystemClock.elapsedRealtime();
            byte[] bytes = AusTest.compressBitmap(bitmap, 75, Bitmap.CompressFormat.JPEG);
            // The static sum is updated without a lock. Within one run this holds because the next
            // CompressTask is started only after this one posts the compress task.
            AusTest.jpegTimeMs = (AusTest.jpegTimeMs + (SystemClock.elapsedRealtime() - x));
            FileUtils3.writeBytes(new File(outPath), bytes, false);
            x = SystemClock.elapsedRealtime();
            byte[] bytes2 = AusTest.compressBitmap(bitmap, 75, Bitmap.CompressFormat.WEBP);
            AusTest.webpTimeMs = (AusTest.webpTimeMs + (SystemClock.elapsedRealtime() - x));
            FileUtils3.writeBytes(new File(outPathWebP), bytes2, false);
            // Built from the already scaled bitmap, so all four outputs share the 500-pixel short
            // side.
            Bitmap bitmap2 = AusTest.toGrayscale(bitmap);
            byte[] bytes3 = AusTest.compressBitmap(bitmap2, 75, Bitmap.CompressFormat.JPEG);
            FileUtils3.writeBytes(new File(outPathGray), bytes3, false);
            byte[] bytes4 = AusTest.compressBitmap(bitmap2, 75, Bitmap.CompressFormat.WEBP);
            FileUtils3.writeBytes(new File(outPathGrayWebP), bytes4, false);
            // Set only after all four writes succeed. An IOException at any step leaves success
            // false, and any files already written remain.
            results.success = true;
            Log.e("pic_compress", String.format("process --%d - jpeg: %d, webp: %d , yjpeg:%d , ywebp:%d )", index, bytes.length, bytes2.length, bytes3.length, bytes4.length));

        }
        catch(IOException e) {
            Logger2.logFailure();
        }
        finally {
            AusTest.getResults(test)[index] = results;
            AusTest.getCompressTask(test).setArg(index + 1);
            ThreadManager.post(2, AusTest.getCompressTask(test));
        }
    }
}
