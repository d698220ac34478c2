/*
 * Finds removable chat data on external storage and feeds it to the cleaner's cache and tasks.
 * onStart runs three scans on worker threads: chat images, cached under id 1 and possibly passed
 * to ThirdAppImageScanner; short videos, cached and sorted; and received files, handed to
 * WxListCleanTask. onProgress sizes every directory named by the raw clean rules and groups them
 * into one expanded entry with two children. onFinish hands the cached chat images to the image
 * scanner. Scan results are posted to thread 2 before they reach the cache or cleaner tasks.
 */
package com.alrivik.feature.cleaner.thirdapp.tencent;

import app.mediafile.DateInfo;
import app.mediafile.DownloadItem2;
import app.mediafile.MediaItem;

import android.content.Context;
import android.os.Environment;
import android.util.SparseArray;

import com.bririlin.browser.R;
import com.alrivik.feature.cleaner.data.CleanerExpandedData;
import com.alrivik.feature.cleaner.thirdapp.ThirdAppCacheManager;
import com.alrivik.feature.cleaner.thirdapp.scan.ThirdAppImageScanner;
import com.alrivik.ui.resource.ResourceHelper;
import com.ucweb.common.util.thread.ThreadManager;

import app.cache.cleaner.QuarkCleanerManager;

import cache.clean.CacheEmpty;
import cache.clean.CacheSortTask;
import cache.clean.CleanRule;
import cache.clean.CacheScanner;
import cache.clean.CleanTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cleaner.WxCleanerDataBuilder;
import cleaner.WxItemCleanTask;
import cleaner.WxListCleanTask;

import app.util5.StringUtils2;

public class QQScanner extends WxCleanerDataBuilder {
    /**
     * Type ids of the two children built by buildSecureData.
     */
    private static final List<Integer> secureTypeIds = Arrays.asList(new Integer[]{
            219,
            218
    });

    private Context context;

    /**
     * Rule data types counted under 218; any other data type goes to 219.
     */
    private List<Integer> fileTypeIds = Arrays.asList(new Integer[]{
            86,
            87,
            88
    });

    private ThirdAppImageScanner imageScanner = new ThirdAppImageScanner();

    private CacheEmpty thirdScanner = new CacheEmpty();

    /**
     * Runs the rule-based scan of onProgress off the calling thread.
     */
    ExecutorService executor = Executors.newFixedThreadPool(6);

    static CleanerExpandedData buildSecureData(QQScanner scanner, List<CleanTarget> records) {
        // No records gives null rather than an empty entry.
        if (records == null || records.size() == 0) {
            return null;
        }
        SparseArray<CleanerExpandedData> outs = new SparseArray<>();
        // Both buckets are created up front and always become children, in key order 218 then 219,
        // even when no record fell into one.
        for (int typeId : secureTypeIds) outs.put(typeId, scanner.buildExpandedData(0, null, typeId));
        for (CleanTarget test : records) {
            // Records of type 86 with size 100 and type 5 with size 50 give 218 a size of 100 and
            // 219 a size of 50, each bucket collecting its files in obj.
            int typeId = scanner.fileTypeIds.contains(test.dataType) ? 218 : 219;
            CleanerExpandedData data = outs.get(typeId);
            if (data == null) {
                data = scanner.buildExpandedData(test.size, test.file, typeId);
                outs.put(typeId, data);
            } else {
                data.size += test.size;
                ((List) data.obj).add(test.file);
            }
        }

        CleanerExpandedData out = new CleanerExpandedData();
        out.desc = ResourceHelper.getString(R.string.cleaner_tencent_secure_clean);
        out.expanded = true;
        out.checked = true;
        out.type = 26;
        if (outs.size() > 0)
            for (int i = 0; i < outs.size(); i++) out.addChild(outs.valueAt(i));
        return out;
    }

    public QQScanner(Context context) {
        this.context = context;
    }

    static ThirdAppImageScanner getImageScanner(QQScanner scanner) {
        return scanner.imageScanner;
    }

    static Context getContext(QQScanner scanner) {
        return scanner.context;
    }

    /**
     * Lists only the immediate subdirectories; a missing, non-directory or empty path, or one
     * whose listing fails, gives an empty list.
     */
    private List<String> listSubDirectories(String dirPath) {
        List<String> subDirectories = new ArrayList<>();
        File dir = new File(dirPath);
        if (dir.exists() && dir.isDirectory() && dir.listFiles() != null && dir.listFiles().length > 0) {
            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {
                    subDirectories.add(file.getAbsolutePath());
                }
            }
        }
        return subDirectories;
    }

    /**
     * Collects the plain files directly inside each directory without recursing; a null or empty
     * directory list returns null, which QQScanner$2 treats as an empty result.
     */
    private List<MediaItem> collectFiles(List<String> directories, int type) {
        if (directories == null || directories.size() == 0) {
            return null;
        }
        List<MediaItem> results = new ArrayList<>();
        for (String dirPath : directories) {
            File dir = new File(dirPath);
            if (dir.exists() && dir.isDirectory() && dir.listFiles() != null && dir.listFiles().length > 0) {
                for (File file : dir.listFiles()) {
                    if (file.isDirectory()) {
                        continue;
                    }
                    String suffix = "";
                    String fileName = "";
                    try {
                        // The suffix is the lowercased text after the last dot, so "Clip.MP4"
                        // gives "mp4" and a name without a dot gives "".
                        fileName = file.getName().toLowerCase();
                        if (fileName.lastIndexOf(".") != -1) {
                            suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
                        }
                    } catch (Throwable ignored) {
                    }
                    MediaItem mi = null;
                    switch (type) {
                        // Type 0 accepts only files without an extension as images: "a1b2" is
                        // taken, "a1b2.jpg" is not.
                        case 0:
                            if (StringUtils2.isBlank(suffix)) {
                                mi = MediaItem.fromImageFile(file);
                            }
                            break;
                        // Type 1 accepts a file only when its suffix is in the known video
                        // extensions.
                        case 1:
                            if (!StringUtils2.isBlank(suffix) && QuarkCleanerManager.videoExts.contains(suffix)) {
                                mi = MediaItem.fromVideoFile(file);
                            }
                            break;
                        // Type 3 takes every file, wrapped as a download item with a new DateInfo;
                        // any other type yields nothing.
                        case 3:
                            DownloadItem2 item = DownloadItem2.fromFile(file);
                            mi = new MediaItem();
                            mi.baseFile = item;
                            mi.video = new DateInfo();
                            break;
                        default:
                    }
                    if (mi != null) {
                        results.add(mi);
                    }
                }
            }
        }
        return results;
    }

    public static void scanChatImages(QQScanner scanner, String sdcardPath) {
        // Image files sit one level below this path, inside its subdirectories.
        String chatpicPath = sdcardPath + "/android/data/com.tencent.mobileqq/tencent/mobileqq/chatpic/chatimg";
        List<String> directories = scanner.listSubDirectories(chatpicPath);
        List<MediaItem> candidateItems = scanner.collectFiles(directories, 0);
        ThreadManager.post(2, new QQScanner$2(scanner, candidateItems));
    }

    /**
     * Runs on thread 2 after the short video scan; caches the list under keys 1 and 1 and sets
     * status 3 before queueing a sort task with the same list.
     */
    public static void onShortVideoScanned(QQScanner scanner, List candidateItems) {
        ThirdAppCacheManager.getInstance().putItems(1, candidateItems, 1);
        ThirdAppCacheManager.getInstance().setStatus(1, 1, 3);
        ThreadManager.execute(new CacheSortTask(candidateItems, 1));
    }

    public static void scanShortVideo(QQScanner scanner, String sdcardPath) {
        List<String> directories = new ArrayList<>();
        // Subdirectories of both short video roots are merged before files are collected.
        directories.addAll(scanner.listSubDirectories(sdcardPath + "/android/data/com.tencent.mobileqq/tencent/mobileqq/shortvideo"));
        directories.addAll(scanner.listSubDirectories(sdcardPath + "/tencent/mobileqq/shortvideo"));
        List<MediaItem> candidateItems = scanner.collectFiles(directories, 1);
        ThreadManager.post(2, () -> onShortVideoScanned(scanner, candidateItems));
    }

    public static void scanRecvFiles(QQScanner scanner, String sdcardPath) {
        List<String> directories = new ArrayList<>();
        // Received files are read directly from these two directories, without looking into
        // subdirectories.
        directories.add(sdcardPath + "/android/data/com.tencent.mobileqq/tencent/qqfile_recv");
        directories.add(sdcardPath + "/tencent/qq_collection/qqfile_recv");
        List<MediaItem> candidateItems = scanner.collectFiles(directories, 3);

        ThreadManager.post(2, new WxListCleanTask(candidateItems));
    }

    @Override
    public void onStart() {
        String sdcardPath = Environment.getExternalStorageDirectory().getPath();
        // The three scans run independently on worker threads, each posting its own result to
        // thread 2.
        ThreadManager.execute(() -> {
            scanChatImages(this, sdcardPath);
        });
        ThreadManager.execute(() -> {
            scanShortVideo(this, sdcardPath);
        });
        ThreadManager.execute(() -> {
            scanRecvFiles(this, sdcardPath);
        });
    }

    @Override
    public void onProgress() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                QQScanner scanner = QQScanner.this;
                try {
                    final List<CleanRule> rules = CacheScanner.loadRules(QQScanner.getContext(scanner), R.raw.clean_app_db2);
                    String sdcardPath = Environment.getExternalStorageDirectory().getPath();
                    List<CleanTarget> searchResult = new ArrayList<>();
                    if (rules.size() > 0) {
                        for (CleanRule rule : rules) {
                            // Each rule names a directory relative to external storage; only an
                            // existing, non-empty directory becomes a target, sized by
                            // CacheScanner.computeSize.
                            File targetRoot = new File(sdcardPath + rule.path + rule.subPath);
                            if (targetRoot.exists() && targetRoot.isDirectory() && targetRoot.listFiles() != null && targetRoot.listFiles().length > 0) {
                                CleanTarget target = new CleanTarget();
                                target.size = CacheScanner.computeSize(targetRoot);
                                target.file = targetRoot;
                                target.dataType = rule.dataType;
                                searchResult.add(target);
                            }
                        }
                    }
                    CleanerExpandedData secureData = QQScanner.buildSecureData(scanner, searchResult);
                    ThreadManager.post(2, new WxItemCleanTask(secureData));
                } catch (Throwable e) {
                    // Any failure drops the whole secure scan and posts an empty result.
                    e.toString();
                    ThreadManager.post(2, new WxItemCleanTask(null));
                }
            }
        });
        // shutdown still lets the queued task run but makes the executor reject any later task.
        executor.shutdown();
    }

    @Override
    public void onFinish() {
        // Reads back the chat images cached under keys 1 and 0 and passes them to the image
        // scanner after setting their status to 3.
        ThirdAppCacheManager.getInstance().setStatus(1, 0, 3);
        imageScanner.handleScanList(1, ThirdAppCacheManager.getInstance().getItems(1, 0));
    }
}
