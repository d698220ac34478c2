package iz;

import android.app.Application;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import app.log2.BoostUtils;
import app.log2.LogUtils2;
import boost.ProfileStore;

/**
 * Compiles the app with its recorded profile (dex2oat speed-profile through the package manager
 * shell command) and records the outcome in ProfileStore: attempt count, odex time before and
 * after, success or the error text, and the flag that the result must be reported.
 */
public class BoostProfileTask {

    public static void execute(Application app) {
        ProfileStore store = ProfileStore.getInstance(app);
        store.incrementCProCount();
        File odex = getOdexFile(app);
        store.setOdexBeforeC(odex.lastModified());
        String error = null;
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"cmd", "package", "compile", "-m", "speed-profile", "-f", app.getPackageName()});
            StringBuilder output = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line);
                }
            } finally {
                BoostUtils.closeQuietly(reader);
            }
            int exitCode = process.waitFor();
            if (exitCode != 0 || !output.toString().contains("Success")) {
                error = "exit:" + exitCode + " " + output;
            }
        } catch (Throwable e) {
            error = e + BoostUtils.stackTraceToString(e);
        }
        store.setOdexAfterCo(odex.lastModified());
        if (error == null) {
            store.setHasCPro();
        } else {
            store.setCException(error);
        }
        store.setNeedStatC();
        LogUtils2.formatDebug("Boost.BoostProfileTask", "compile profile finished, error:%s", error);
    }

    /**
     * base.odex under the oat folder next to the installed APK, for the runtime's instruction set.
     */
    static File getOdexFile(Application app) {
        File apkDir = new File(app.getApplicationInfo().sourceDir).getParentFile();
        return new File(apkDir, "oat" + File.separator + BoostUtils.getInstructionSet() + File.separator + "base.odex");
    }
}
