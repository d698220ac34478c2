package app.print2;

import android.util.Log;

import com.alrivik.feature.study.print.sdk.IPrinter;
import com.alrivik.feature.study.print.sdk.IPrinterSdkModule;
import com.alrivik.feature.study.print.sdk.PrintCallback;
import com.alrivik.feature.study.print.sdk.config.PrintConfig;
import com.alrivik.feature.study.print.sdk.data.PrintableFile;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import print.PrinterSdkLoader;

/**
 * Prints a list of JPEG images one after another: the next image is sent only after the printer
 * SDK reports the previous one printed, and the first failure ends the job with -5.
 */
class ImageListPrintJob implements PrintTask {

    private static final String TAG = "ImageListPrintJob";

    private final IPrinter printer;
    private final List<String> imagePaths;
    private final PrintConfig config;
    private final PrintCallback2 callback;

    ImageListPrintJob(IPrinter printer, List<String> imagePaths, PrintConfig config, PrintCallback2 callback) {
        this.printer = printer;
        this.imagePaths = imagePaths != null ? new ArrayList<>(imagePaths) : new ArrayList<>();
        this.config = config;
        this.callback = callback;
    }

    @Override
    public void start() {
        ThreadManager.r(0, () -> {
            // Missing files are left out; with nothing left there is nothing to print.
            List<String> existing = new ArrayList<>();
            for (String path : imagePaths) {
                if (path != null && new File(path).exists()) {
                    existing.add(path);
                }
            }
            if (existing.isEmpty()) {
                callback.onFailed(-3, "打印的图片列表为空");
                return;
            }
            printImage(existing, 0);
        });
    }

    private void printImage(List<String> paths, int index) {
        if (index == paths.size()) {
            callback.onSucceed();
            return;
        }
        PrintableFile printable = PrintableFile.newJpegFile(paths.get(index));
        try {
            IPrinterSdkModule module = (IPrinterSdkModule) PrinterSdkLoader.getInstance().getModule();
            module.print(printer, printable, config, new PrintCallback() {
                @Override
                public void onSucceed() {
                    printable.release();
                    ThreadManager.r(0, () -> printImage(paths, index + 1));
                }

                @Override
                public void onFailed(Exception exception) {
                    Log.e(TAG, "print image failed: ", exception);
                    printable.release();
                    callback.onFailed(-5, "打印服务异常");
                }
            });
        } catch (Throwable e) {
            Log.e(TAG, "print image failed: ", e);
            printable.release();
            callback.onFailed(-5, "打印服务异常");
        }
    }
}
