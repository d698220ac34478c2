/*
 * Describes the walle native plugin (archive URL, size and MD5 per ABI, plus its .so lists) and
 * loads it through DynamicLibLoader with retries. loadWalle starts with 3 retries remaining. Each
 * failure that still has retries posts a DownloadRetryTask through ThreadManager.r, and that task
 * calls loadInternal again with one fewer. A load that keeps failing therefore makes four attempts
 * (remain 3, 2, 1, 0) before the caller's onLoadFail runs. WamaStatLogger logs the outcome of
 * every attempt.
 */
package app.bridge;

import androidx.annotation.Nullable;

import com.uc.quark.filedownloader.model.Priority;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.dynamiclib.DynamicLibLoader;
import com.alrivik.feature.wama.WamaModuleStatHelper;
import com.ucweb.common.util.thread.ThreadManager;

import wamastat.WamaStatLogger;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class WallePluginLoader {

    /**
     * Used below as the full library list of walleLib.
     */
    private static final List<String> soNames;

    static {
        soNames = Arrays.asList(
                "libnumpy_python.so",
                "libAliCVKit.so",
                "libMNN.so",
                "libMNN_CL.so",
                "libMNN_Express.so",
                "libAliDatabaseES.so",
                "libAliNNPython.so",
                "libmnnpybridge.so",
                "libmnnruntime.so",
                "libwalle_base.so",
                "libmnnkitcore.so",
                "libMNNOpenCV.so",
                "libbehavix_base.so",
                "libDataHighway.so"
        );
    }

    /**
     * The first size/MD5/URL triple is the archive whose URL names armeabi-v7a, and the second is
     * the one whose URL names arm64-v8a. The final list is a subset of soNames.
     */
    public static DynamicLibLoader.LibInfo walleLib =
            new DynamicLibLoader.LibInfo(
                    "walleplugin",
                    3812640L,
                    "ec90c1a39e55d46601083ae7a746436b",
                    "https://downloads.example/download/stfile/kkqosnsooklokmprc/walleplugin-armeabi-v7a-20250428192034-7z.zip",
                    4990473L,
                    "03f043a8fdc0c0255475495a93d16272",
                    "https://downloads.example/download/stfile/llrptotpqlmplnqsd/walleplugin-arm64-v8a-20250428192034-7z.zip",
                    soNames,
                    Arrays.asList(
                            "libAliNNPython.so",
                            "libnumpy_python.so",
                            "libAliCVKit.so",
                            "libAliDatabaseES.so",
                            "libMNN.so",
                            "libMNN_Express.so",
                            "libMNN_CL.so",
                            "libMNNOpenCV.so"
                    )
            );


    /**
     * Package-level entry point that DownloadRetryTask uses for each retry.
     */
    static void load(DynamicLibLoader.LoadCallback loaderCallback, int remain, boolean silent, long startTime, long costTime, Priority priority) {
        loadInternal(loaderCallback, remain, silent, startTime, costTime, priority);
    }

    private static void loadInternal(DynamicLibLoader.LoadCallback loaderCallback, int remain, boolean silent, long startTime, long costTime,
                              Priority priority) {
        Map<String, String> args = WamaModuleStatHelper.createParams();
        // silent carries the isLibReady result that loadWalle passed in, and it is reported as
        // dl_status.
        args.put("dl_status", silent ? "1" : "0");
        StatAgent.trackStatMap("load_walle_plug_so_start", args);
        DynamicLibLoader.getInstance().load(walleLib, new DynamicLibLoader.LoadCallback() {
            @Override
            public void onLoadSuccess() {
                //加载成功
                if (loaderCallback != null) {
                    loaderCallback.onLoadSuccess();
                }
                // costTime holds the wall-clock time of the loadWalle call, so "now minus
                // costTime" is the total time including retries. Example: loadWalle at 1000 ms and
                // success at 1800 ms gives 800.
                WamaStatLogger.logLoadResult(true, silent, System.currentTimeMillis() - costTime,
                        startTime, "", remain, true);
            }

            @Override
            public void onLoadFail(@Nullable String msg) {
                // The last argument of logLoadResult is false for an attempt that will be retried
                // and true for the final outcome.
                if (remain > 0) {
                    WamaStatLogger.logLoadResult(false, silent, System.currentTimeMillis() - costTime,
                            startTime, msg, remain, false);
                    ThreadManager.r(2, new DownloadRetryTask(loaderCallback,
                            remain, silent, startTime, costTime));
                } else {
                    WamaStatLogger.logLoadResult(false, silent, System.currentTimeMillis() - costTime,
                            startTime, msg, remain, true);
                    if (loaderCallback != null) {
                        loaderCallback.onLoadFail(msg);
                    }
                }
            }
        }, priority);
    }

    public static void loadWalle(DynamicLibLoader.LoadCallback loaderCallback, Priority priority) {
        // Arguments in order: silent is whether the library is already ready; startTime is the
        // nearly zero elapsed time since the local start; costTime is the current time, which
        // loadInternal uses as its reference point.
        long startTime = System.currentTimeMillis();
        loadInternal(loaderCallback,
                3, DynamicLibLoader.getInstance().isLibReady(walleLib),
                System.currentTimeMillis() - startTime,
                System.currentTimeMillis(), priority);
    }


}
