/*
 * Loads the native kit's shared libraries and reports whether they are usable. Normally both steps
 * go through DynamicLibLoader with the libInfo description. When the quakit_use_test_local_so
 * setting is on, loadLibrary instead copies each library from a fixed external folder into a
 * private directory and loads it with System.load, recording success in testSoLoaded, which
 * isReady then trusts.
 */
package translate;

import android.annotation.SuppressLint;
import android.util.Log;
import android.widget.Toast;

import com.uc.quark.filedownloader.model.Priority;
import com.alrivik.config.PrivatePathConfig;
import com.alrivik.feature.dynamiclib.DynamicLibLoader;
import com.alrivik.feature.setting.developer.customize.QuarkitConfigFactory;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.toast.ToastManager;

import java.io.File;
import java.util.Arrays;

import app.file2.FileUtils3;

public class QuarkKitLoader {

    /**
     * Passes the kit name, two groups of a number, a string and a download location, and two
     * identical lists of the four library file names; the test path loads getAutoLoadSoList one by
     * one in list order.
     */
    public static DynamicLibLoader.LibInfo libInfo = new DynamicLibLoader.LibInfo(
            "quark_kit",
            4050605L, "c596188b1a415de90b2bf834d918609b",
            "https://downloads.example/kit-armeabi-v7a.zip",
            5058474L, "e488477c1db50841985b7e7635893030",
            "https://downloads.example/kit-arm64-v8a.zip",
            Arrays.asList("libtbb.so", "libopencv_java3.so", "libupipe_jni.so", "libquarkit.so"),
            Arrays.asList("libtbb.so", "libopencv_java3.so", "libupipe_jni.so", "libquarkit.so"));

    public static boolean isReady() {
        int configCode = QuarkitConfigFactory.DEFAULT_CODE;
        // In test mode a finished local load counts as ready; otherwise the kit must be both ready
        // and loaded in DynamicLibLoader.
        if (SettingFlags.getBoolean("quakit_use_test_local_so", false)) {
            if (testSoLoaded)
                return true;
        }
        return DynamicLibLoader.getInstance().isLibReady(libInfo) && DynamicLibLoader.getInstance().isLoaded(libInfo);
    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    public static void loadLibrary(DynamicLibLoader.LoadCallback callback) {
        int configCode = QuarkitConfigFactory.DEFAULT_CODE;
        if (SettingFlags.getBoolean("quakit_use_test_local_so", false)) {
            // A repeat call after a successful test load reports success without copying again.
            if (testSoLoaded) {
                callback.onLoadSuccess();
                return;
            }
            String targetSoFileName = null;
            String targetSoFilePath = null;
            try {
                for (String sofile : libInfo.getAutoLoadSoList()) {
                    targetSoFileName = sofile;
                    String path = PrivatePathConfig.getMainDirectoryPath("quarkit_test") + "/" + sofile;
                    // Each file is copied from the external folder to the private path, then
                    // loaded from that private copy.
                    FileUtils3.prepareFile(path);
                    File targetSo = new File("/sdcard/quarkit_so/", sofile);
                    FileUtils3.copyFile(targetSo, new File(path));
                    targetSoFilePath = targetSo.getPath();
                    System.load(path);
                    ToastManager.getInstance().showToast("成功：" + sofile, Toast.LENGTH_SHORT);
                }
                // Set only after every library in the list has loaded.
                testSoLoaded = true;
            } catch (Exception e) {
                ToastManager.getInstance().showToast("失败：" + targetSoFileName, Toast.LENGTH_LONG);
                Log.e("quarkit", "load test so error " + targetSoFileName + " " + targetSoFilePath + " \n" + Log.getStackTraceString(e));
                // On failure it shows a long toast, logs the file name and source path, then
                // rethrows, so the callback is not called on this path.
                throw new RuntimeException(e);
            }
            callback.onLoadSuccess();
            return;
        }
        DynamicLibLoader.getInstance().load(libInfo, callback, Priority.NORMAL);
    }

    /**
     * Once set it stays true; nothing in this class resets it.
     */
    private static boolean testSoLoaded = false;

}
