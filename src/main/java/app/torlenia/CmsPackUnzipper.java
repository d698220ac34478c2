/*
 * Extracts zip packages delivered with CMS data into per-pack folders under the app's main
 * directory. It stores the last extracted folder in preferences so an older folder can be deleted.
 * Each folder is named after the hash of the data's image pack value, so a new value gets a new
 * folder and a repeated value reuses an existing one without extracting. The three static methods
 * differ in where they extract. The async wrappers run unzipPackDir or unzipToSiblingDir on a
 * worker executor and deliver the path, or an empty string on failure, on the Android main thread.
 */
package app.torlenia;

import android.text.TextUtils;

import app.file2.FileUtils3;
import cmsutil.Prefs;

import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.config.PathConfig;
import com.ucweb.common.util.thread.ThreadManager;

import debug.DebugLogger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.io.File;

import io.reactivex.Observable;

import util.zip.ZipUtil;

public class CmsPackUnzipper {
    private final String packName;
    /**
     * One preference key per pack name; for example, pack home uses home_lottie_source_path.
     */
    private final String sourcePathKey;

    public CmsPackUnzipper(String packName) {
        this.packName = packName;
        sourcePathKey = packName + "_" + "lottie_source_path";
    }

    /**
     * Builds mainDir/packName/hash of imgPack, and returns null when the image pack value is
     * empty, which callers log as an error.
     */
    private <T extends BaseCMSBizData> String torleNiaDir(CMSMultiData<T> cMSMultiData) {
        String imgPack = cMSMultiData.getImgPack();
        if (TextUtils.isEmpty(imgPack)) {
            return null;
        }

        String folderName = String.valueOf(PathConfig.getMainDirectoryFile());
        String fileSeparator = File.separator;
        return folderName
                + fileSeparator
                + packName
                + fileSeparator
                + imgPack.hashCode();
    }

    /**
     * The downloaded zip's location: the data's save path joined with the zip file name.
     */
    private <T extends BaseCMSBizData> String torleNiaZipPath(CMSMultiData<T> cMSMultiData, String zipName) {
        return cMSMultiData.getTorleNiaSavePath() + File.separator + zipName;
    }

    /**
     * Extracts into path below the hashed pack folder but judges success by whether the hashed
     * pack folder exists; that pack folder, not the subfolder, is what gets stored under the
     * preference key.
     */
    public static String unzipImgPackDir(CmsPackUnzipper unzipper, CMSMultiData data, String path, String zipName, CMSMultiData cMSMultiData) {
        String imgPack = data.getImgPack();
        String packSubPath;

        if (TextUtils.isEmpty(imgPack)) {
            packSubPath = null;
        } else {
            String folderName = String.valueOf(PathConfig.getMainDirectoryFile());
            String fileSeparator = File.separator;
            packSubPath = folderName + fileSeparator
                    + unzipper.packName + fileSeparator
                    + imgPack.hashCode() + fileSeparator
                    + path;
        }

        if (TextUtils.isEmpty(packSubPath)) {
            DebugLogger.logError("");
        } else {
            // An existing target counts as already extracted and is returned at once, without
            // touching preferences.
            if (FileUtils3.exists(packSubPath)) {
                DebugLogger.formatDebug("exist unzip dir " + packSubPath);
                return packSubPath;
            }

            String srcPath = unzipper.torleNiaZipPath(cMSMultiData, zipName);
            try {
                // Any throwable from extraction returns the empty string and leaves the stored
                // path unchanged.
                ZipUtil.extractZipStrict(srcPath, packSubPath);
            } catch (Throwable error) {
                return "";
            }

            String dstPath = unzipper.torleNiaDir(data);
            if (FileUtils3.exists(dstPath)) {
                DebugLogger.formatDebug("unzip new file success " + packSubPath);
                String oldPath = Prefs.getString(unzipper.sourcePathKey, null);
                // The previously stored folder is deleted only if it still exists and differs from
                // the new one, so extracting the same pack again keeps it.
                if (FileUtils3.exists(oldPath)) {
                    if (!TextUtils.equals(oldPath, dstPath)) {
                        FileUtils3.deleteFile(oldPath);
                    }
                }

                Prefs.putString(unzipper.sourcePathKey, dstPath);
                DebugLogger.formatDebug("delete outdated cache unzip file " + oldPath);
                return packSubPath;
            }
        }
        return "";
    }

    /**
     * Follows the same flow as unzipImgPackDir but extracts directly into the hashed pack folder.
     */
    public static String unzipPackDir(CmsPackUnzipper unzipper, CMSMultiData data, String zipName, CMSMultiData cMSMultiData) {
        String path = unzipper.torleNiaDir(data);
        if (TextUtils.isEmpty(path)) {
            DebugLogger.logError("");
        } else {
            if (FileUtils3.exists(path)) {
                DebugLogger.formatDebug("exist unzip dir " + path);
                return path;
            }

            String srcPath = unzipper.torleNiaZipPath(cMSMultiData, zipName);
            try {
                ZipUtil.extractZipStrict(srcPath, path);
            } catch (Throwable error) {
                return "";
            }

            if (FileUtils3.exists(path)) {
                DebugLogger.formatDebug("unzip new file success " + path);
                String oldPath = Prefs.getString(unzipper.sourcePathKey, null);
                boolean fileExists = FileUtils3.exists(oldPath);
                if (fileExists) {
                    if (!TextUtils.equals(oldPath, path)) {
                        FileUtils3.deleteFile(oldPath);
                    }
                }

                Prefs.putString(unzipper.sourcePathKey, path);
                DebugLogger.formatDebug("delete outdated cache unzip file " + oldPath);
                return path;
            }
        }
        return "";
    }

    /**
     * Extracts into a folder named after the zip without its .zip suffix, inside the hashed pack
     * folder, so several zips of one pack sit side by side; for example, icons.zip goes to
     * packFolder/icons.
     */
    public static String unzipToSiblingDir(CmsPackUnzipper unzipper, CMSMultiData data, String zipName, CMSMultiData cMSMultiData) {
        String imgPackDir = unzipper.torleNiaDir(data);
        String cacheKey = unzipper.sourcePathKey;
        boolean dirExists = FileUtils3.exists(imgPackDir);
        String fileSeparator = File.separator;
        String path = imgPackDir + fileSeparator + zipName.replace(".zip", "");

        if (TextUtils.isEmpty(path)) {
            DebugLogger.logError("");
        } else {
            if (FileUtils3.exists(path)) {
                DebugLogger.formatDebug("exist unzip dir " + path);
            } else {
                String zipPath = unzipper.torleNiaZipPath(cMSMultiData, zipName);
                try {
                    ZipUtil.extractZipStrict(zipPath, path);
                    DebugLogger.formatDebug("unzip new file success " + path);
                    // Cleanup and the preference update run only when the pack folder did not
                    // exist before this call, that is, for the first zip of a new pack; the stored
                    // value is the pack folder.
                    if (!dirExists) {
                        String oldPath = Prefs.getString(cacheKey, null);
                        if (FileUtils3.exists(oldPath) && !TextUtils.equals(oldPath, path)) {
                            FileUtils3.deleteFile(oldPath);
                        }
                        Prefs.putString(cacheKey, imgPackDir);
                        DebugLogger.formatDebug("delete outdated cache unzip file " + oldPath);
                    }
                } catch (Throwable error) {
                    return "";
                }

                // A folder that is still missing after extraction counts as a failure.
                if (!FileUtils3.exists(path)) {
                    return "";
                }
            }
            return path;
        }
        return "";
    }

    /**
     * Null data or an empty zip name fails immediately with an error instead of emitting a path.
     */
    public <T extends BaseCMSBizData> Observable<String> unzipPackAsync(CMSMultiData<T> data, String zipName) {
        if (data == null || TextUtils.isEmpty(zipName)) {
            return Observable.error(new Throwable());
        }

        // The lambda takes the zip location from the emitted item and the folder name from the
        // captured data, and here both are the same object.
        return Observable.just(data)
                .subscribeOn(new ExecutorScheduler(ThreadManager.getWorkerExecutor(), false))
                .map(input -> unzipPackDir(this, data, zipName, (CMSMultiData) input))
                .observeOn(AndroidSchedulers.mainThread());
    }

    public <T extends BaseCMSBizData> Observable<String> unzipToSiblingDirAsync(CMSMultiData<T> data, String zipName) {
        if (data == null || TextUtils.isEmpty(zipName)) {
            return Observable.error(new Throwable());
        }

        return Observable.just(data)
                .subscribeOn(new ExecutorScheduler(ThreadManager.getWorkerExecutor(), false))
                .map(input -> unzipToSiblingDir(this, data, zipName, (CMSMultiData) input))
                .observeOn(AndroidSchedulers.mainThread());
    }
}
