/*
 * Builds paths for the Apollo library directories and picks which of several library slots to use.
 * Every path starts from getDataDir, which adds an apollo64 subfolder on 64-bit devices, ensures a
 * trailing separator and creates the folder. Slot numbers index IApolloHelper.Global.getLibsPath,
 * and the stored slot is read from SettingFlags.
 */
package so.loader;

import android.text.TextUtils;

import com.uc.webmedia.interfaces.IApolloHelper;
import com.alrivik.feature.video.constant.VideoConstant.VideoViewType;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.SystemUtil;

import app.context2.AppContextHolder;
import app.fileio2.FileUtils2;
import app.file2.FileUtils3;
import app.video.VideoUtil;

import java.io.File;

public class LibPathProvider {
    /**
     * Returns false when the type is negative or its directory already exists. Otherwise it
     * removes leftover library folders from the other layout and returns true: on 64-bit it
     * removes those directly under the app data directory, and on 32-bit it removes the whole
     * apollo64 folder.
     */
    public static boolean prepareLib(int libType) {
        File dir = new File(LibPathProvider.getLibPath(libType));
        if (libType < 0 || dir.exists()) {
            return false;
        }
        if (SystemUtil.is64Bit()) {
            LibPathProvider.cleanOldLibs(IApolloHelper.ContextUtils.getDataDir(AppContextHolder.getContext()));
        } else {
            String path = IApolloHelper.ContextUtils.getDataDir(AppContextHolder.getContext());
            if (!path.endsWith(File.separator)) {
                path = path + File.separator;
            }
            if ((dir = new File(path += "apollo64")).exists()) {
                LibPathProvider.cleanOldLibs(path);
                FileUtils2.delete(dir);
            }
        }
        return true;
    }

    /**
     * For example, a data dir of "/data/x" on 64-bit gives "/data/x/apollo64/".
     */
    public static String getDataDir() {
        String dataDir = IApolloHelper.ContextUtils.getDataDir(AppContextHolder.getContext());
        if (SystemUtil.is64Bit()) {
            if (!dataDir.endsWith(File.separator)) {
                dataDir = dataDir + File.separator;
            }
            dataDir = dataDir + "apollo64";
        }
        if (!dataDir.endsWith(File.separator)) {
            dataDir = dataDir + File.separator;
        }
        File file = new File(dataDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dataDir;
    }

    public static String getFilePath(String name) {
        return LibPathProvider.getDataDir() + name;
    }

    public static String getLibPath(int libType) {
        return LibPathProvider.getDataDir() + IApolloHelper.Global.getLibsPath(libType);
    }

    /**
     * Clamps the stored slot into [0, length). A missing directory returns that slot, and so does
     * one that fails isLibAvailable, after it is deleted. An existing, available directory or an
     * exception moves to the next slot and wraps around, so with two slots, 1 gives 0.
     */
    public static int selectLibIndex() {
        int type = SettingFlags.getInt("567DE2436BE8422FCD6ED90184AC9F76");
        if (type < 0 || type >= IApolloHelper.Global.getLibsPathLength()) {
            type = 0;
        }
        String path = LibPathProvider.getLibPath(type);
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                return type;
            }
            if (!LibPathProvider.isLibAvailable()) {
                FileUtils3.deleteRecursively(dir);
                return type;
            }
        }
        catch (Exception ve) {}
        return ++type % IApolloHelper.Global.getLibsPathLength();
    }

    public static boolean isLibAvailable() {
        int type = SettingFlags.getInt("567DE2436BE8422FCD6ED90184AC9F76");
        File dir = new File(LibPathProvider.getLibPath(type));
        String ver = VideoUtil.getApolloVersion(VideoViewType.APOLLO);
        return dir.exists() && !TextUtils.isEmpty(ver) && !"0.0.0.0".equals(ver);
    }

    private static void cleanOldLibs(String storedPath) {
        for (int i = 0; i < IApolloHelper.Global.getLibsPathLength(); ++i) {
            File dir = new File(storedPath + IApolloHelper.Global.getLibsPath(i));
            if (!dir.exists()) continue;
            FileUtils2.delete(dir);
        }
    }
}
