/*
 * Decides whether the newest image in the media store should be offered to the user.
 * sniffRecentPhoto queries the media store asynchronously, and sniffFirstImage checks the first
 * image against name and path filters, a repeat check and an age limit. A passing image is either
 * reported directly or first run through an image classifier. A reported or classified path is
 * remembered in a static field and in shared preferences so the same image is not offered twice,
 * and clearLastPath resets that memory. Each check that rejects the image answers the callback
 * with null.
 */
package com.alrivik.feature.study.main.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.filepicker.model.MediaStoreQuery;
import com.alrivik.feature.study.main.detector.image.MeltaBexDetector;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import cms.PelreTo;
import app.support.BitmapLoader;
import app.prefs2.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

public class ImageSnifferHelper {

    /**
     * Cached copy of the last offered path; null means it must be reloaded from preferences on
     * next use.
     */
    private static String lastSnifferPath;
    /**
     * Created lazily for the first analysed image and reused for later ones.
     */
    private static MeltaBexDetector detector;
    /**
     * Built once, from string resources plus two literals, on the first isNameAllowed call with a
     * non-null name, and never refreshed afterwards.
     */
    private static List<String> excludedNames;
    public static boolean sniffEnabled;

    public interface SnifferCallback {
        void onResult(@Nullable String path);
    }

    /**
     * A diffTime of zero or less falls back to a configured value whose default is 30000 ms; the
     * query result goes to sniffFirstImage together with the start time, so the lookup duration
     * can be measured.
     */
    public static void sniffRecentPhoto(SnifferCallback callback, long diffTime) {
        // 判断是否是最近 30秒内的照片
        if (diffTime <= 0) diffTime = PelreTo.getLong("cms_camera_photo_sniffer_diff_time", 30000);
        long startTime = System.currentTimeMillis();
        // Copied into an effectively final local so the lambda can capture the possibly replaced
        // value.
        long finalDiffTime = diffTime;
        MediaStoreQuery.loadMediaAsync("image", false, 0, 1, files ->
                sniffFirstImage(callback, startTime, finalDiffTime, files)
        );
    }

    /**
     * A null callback returns at once; otherwise the checks run in a fixed order: filters, then
     * repeat, then age, then the optional classification.
     */
    public static void sniffFirstImage(SnifferCallback callback, long startTime, long diffTime, List<FileData> files) {
        if (callback == null) return;
        try {
            // Media query duration, measured from the startTime set in sniffRecentPhoto and passed
            // to each reporting task below.
            long sniffElapsed = System.currentTimeMillis() - startTime;
            if (files == null || files.isEmpty()) {
                callback.onResult(null);
                return;
            }

            FileData fileData = files.get(0);
            if (fileData == null) {
                callback.onResult(null);
                return;
            }

            long modifyTimeMillis = fileData.getModifyTime();
            long diff = System.currentTimeMillis() - modifyTimeMillis;
            String title = fileData.getDisplayName();
            String path = fileData.getFullPath();
            
            // Name and path filters come first, so an excluded image is rejected even if it is new
            // and was never offered.
            if (!isNameAllowed(title) || !isPathAllowed(path)) {
                ThreadManager.execute(new ShowToastAction(path, title, sniffElapsed,diff));
                callback.onResult(null);
                return;
            }

            // After clearLastPath both the field and the stored value are reset, and isPathAllowed
            // already rejected empty paths, so the next image cannot match as a repeat.
            if (lastSnifferPath == null) lastSnifferPath = SharedPrefs.getString2("key_last_sniffer_path", "");
            // Runs before the age check, so an image that is both repeated and too old is reported
            // as a repeat.
            if (TextUtils.equals(lastSnifferPath, path)) { // 跟上一次路径相同
                ThreadManager.execute(new DeepLinkRouter(path,title,sniffElapsed, diff));
                callback.onResult(null);
                return;
            }
            // diff is the image age in ms: with diffTime 30000, an image modified 12000 ms ago
            // passes, while one modified 45000 ms ago is rejected here.
            if (diff > diffTime) {
                // 不展示，不处理
                ThreadManager.execute(new ConflictHelper(path,title, sniffElapsed, diff));
                callback.onResult(null);
                return;
            }

            // Remote switch, off by default; when off, the path is offered without classification.
            boolean needAnalyze = PelreTo.getBoolean("cms_camera_photo_sniffer_enable_analyze", false);
            if (needAnalyze){
                // Wraps the caller's callback so the path is remembered only once classification
                // answers, whatever the answer; the stored value is the image path, not the
                // result, which may be null.
                SnifferCallback anlyseRealCallback = new SnifferCallback() {
                    @Override
                    public void onResult(@Nullable String result) {
                        lastSnifferPath = path;
                        SharedPrefs.putString("key_last_sniffer_path", path);
                        callback.onResult(result);
                    }
                };
                if (detector == null) {
                    detector = MeltaBexDetector.create();
                }
                // Captured before detection starts and forwarded only for the timing report.
                boolean initComplete = WalleServiceProxy.getInstance().initComplete();
                long beginTime = System.currentTimeMillis();
                detector.detectImage(path, new ClassifyResultCallback(beginTime, sniffElapsed, initComplete, anlyseRealCallback, path));
            } else {
                // Saved before the callback runs, so any sniff triggered from inside the callback
                // already treats this path as a repeat.
                lastSnifferPath = path;
                SharedPrefs.putString("key_last_sniffer_path", path);
                callback.onResult(path);
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Forgets the last offered image in memory and in preferences, so the current newest image can
     * be offered again.
     */
    public static void clearLastPath() {
        lastSnifferPath = null;
        SharedPrefs.putString("key_last_sniffer_path", "");
    }

    /**
     * A null name passes; otherwise the name is rejected when it contains any list entry as a
     * substring.
     */
    public static boolean isNameAllowed(String name) {
        if (name == null) {
            return true;
        }
        if (excludedNames == null) {
            excludedNames = new ArrayList<>();

            excludedNames.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_94a5fd62));
            excludedNames.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_0e7c1399));
            excludedNames.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_5eaa3c8a));
            excludedNames.add("quark");

            excludedNames.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_74d43db5));
            excludedNames.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_9c0dbab9));
            excludedNames.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_9b07c9b5));
            excludedNames.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_6650f951));
            excludedNames.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_9b297abf));

            excludedNames.add("evmeza");
            excludedNames.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_a9987620));
            excludedNames.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_a468055b));
            excludedNames.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_aed0ec8c));
            excludedNames.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_3b1eda68));
            excludedNames.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_e5bd9d75));
            excludedNames.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_7d53a6a2));
            excludedNames.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_397444ff));
            excludedNames.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_948a6142));
            excludedNames.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_75cc01ee));
            excludedNames.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_c9124b3c));
            excludedNames.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_59e87d0a));
            excludedNames.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_4d53d9b9));
            excludedNames.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_16c3db8b));
            excludedNames.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_4595ba9e));
            excludedNames.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_340a1d24));
        }

        // contains is case-sensitive, so an entry matches only with the exact letter case.
        for (String excludeName : excludedNames) {
            if (name.contains(excludeName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rejects empty paths and paths containing any of several fixed substrings, then accepts only
     * paths the bitmap loader recognises as supported images.
     */
    public static boolean isPathAllowed(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (path.contains("quark") 
             || path.contains("evmeza")) {
            return false;
        }
        if (path.contains("老照片") || path.contains("入学照")) {
            return false;
        }
        if (path.contains("QuarkScan") || path.contains("Yescan")) {
            return false;
        }

        // Lower-cased only for the image-type check; the substring checks above compare with exact
        // case.
        String name = path.toLowerCase();
        boolean isImage = BitmapLoader.isSupportedImage(name);
        return isImage;
    }
}
