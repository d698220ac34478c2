/*
 * Scans WeChat folders on external storage for images, videos and cleanable cache, and hands each
 * result to shared caches or UI tasks posted to thread 2. onStart queues the image scan, the video
 * scan and a WxFileScanTask on a six-thread pool. The image and video scans walk per-account
 * folders under two WeChat roots, or read image rows from the file database, then post their lists
 * into ThirdAppCacheManager slot 0. onProgress separately matches rule-based clean targets plus a
 * Finder video folder and groups them into a four-category tree. onFinish reads slot 0's images
 * back and passes them to the shared ThirdAppImageScanner.
 */
package com.alrivik.feature.cleaner.thirdapp.tencent;

import app.mediafile.DateInfo;
import app.mediafile.DownloadItem2;
import app.mediafile.MediaItem;
import app.mediafile.ObjectConverter;
import app.mediafile.TaskExtra;

import android.content.Context;
import android.os.Environment;
import android.util.SparseArray;

import app.filedb.DatabaseManager;
import app.filedb.FileDatabase;
import app.filedb.FileStore;

import cache.clean.CacheEmpty;
import cache.clean.CacheScanner;
import cache.clean.CacheSortTask;
import cache.clean.CleanRule;
import cache.clean.CleanTarget;

import cleaner.ThirdAppItemCleanTask;
import cleaner.WxCleanerDataBuilder;
import cleaner.WxFileScanTask;

import com.bririlin.browser.R;
import com.alrivik.feature.cleaner.data.CleanerExpandedData;
import com.alrivik.feature.cleaner.thirdapp.ThirdAppCacheManager;
import com.alrivik.feature.cleaner.thirdapp.scan.ThirdAppImageScanner;
import com.alrivik.files.db.FileEnum;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import file.detect.FileTypeUtil2;
import file.detect.FileUtil2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import collectionutil.CollectionUtils;

public class WxScanner extends WxCleanerDataBuilder {

    /**
     * Category keys created up front by buildCleanerData, so each of the four always appears as a
     * child even when no target maps to it.
     */
    private static final List<Integer> CATEGORY_TYPES = Arrays.asList(217, 216, 215, 213);


    /**
     * Target data types that buildCleanerData files under category 213.
     */
    private List<Integer> imageTypeIds = Arrays.asList(178, 179, 180, 181);
    /**
     * Target data types that buildCleanerData files under category 215; a dataType of 1001 goes to
     * 217 and any other value to 216.
     */
    private List<Integer> docTypeIds = Arrays.asList(124);
    private ThirdAppImageScanner thirdAppScanner = new ThirdAppImageScanner();
    private CacheEmpty dataHelper = new CacheEmpty();
    private Context context;




    /**
     * One pool runs the three scans from onStart and the rule scan from onProgress, so up to six
     * of them can run at once.
     */
    ExecutorService executor = Executors.newFixedThreadPool(6);

    public WxScanner(Context context) {
        this.context = context;
    }




    /**
     * The directory walk runs on the calling thread, normally a pool thread, and only the cache
     * update and sort are posted to thread 2. The videos go into slot 0 under key 1 and the status
     * for that key is set to 3 before the sort task gets the same list.
     */
    public static void scanVideosAsync(WxScanner scanner) {
        final List<MediaItem> appVideoItems = scanner.scanWechatDirs("video", FileEnum.FileType.video);
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                ThirdAppCacheManager.getInstance().putItems(0, appVideoItems, 1);
                ThirdAppCacheManager.getInstance().setStatus(0, 1, 3);
                // 直接提交排序任务
                List<MediaItem> list = appVideoItems;
                scanner.getDataHelper().getClass();
                ThreadManager.execute(new CacheSortTask(list, 0));
            }
        });
    }



    /**
     * The scan result is copied into a new list before posting, so the Runnable owns its own list.
     * Status for slot 0, key 0 is first set to 2. It becomes 4 when nothing was found, or 3 when
     * images exist and isScanned(0) is true, in which case the images also go to the shared image
     * scanner.
     */
    public static void scanImagesAsync(WxScanner scanner) {
        final List<MediaItem> appImageItems = scanner.scanWechatImagesOptimized();
        final ArrayList<MediaItem> scannedItems = new ArrayList<>();
        if (appImageItems.size() > 0) {
            scannedItems.addAll(appImageItems);
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                ThirdAppCacheManager.getInstance().putItems(0, scannedItems, 0);
                ThirdAppCacheManager.getInstance().setStatus(0, 0, 2);
                if (scannedItems.size() > 0) {
                    if (ThirdAppCacheManager.getInstance().isScanned(0)) {
                        ThirdAppCacheManager.getInstance().setStatus(0, 0, 3);
                        scanner.getThirdAppScanner().handleScanList(0, scannedItems);
                    }
                } else {
                    ThirdAppCacheManager.getInstance().setStatus(0, 0, 4);
                }
            }
        });
    }

    ThirdAppImageScanner getThirdAppScanner() {
        return thirdAppScanner;
    }


    Context getContext() {
        return context;
    }

    CacheEmpty getDataHelper() {
        return dataHelper;
    }



    /**
     * Maps each target's dataType to one of the four categories, adds its size and file to that
     * category, and wraps all categories under one checked, expanded parent of type 25. For
     * example, dataType 179 goes to 213, 124 to 215, 1001 to 217 and 500 to 216.
     */
    CleanerExpandedData buildCleanerData(List<CleanTarget> targets) {
        SparseArray<CleanerExpandedData> typeDataMap = new SparseArray<>();
        // 初始化类别数据
        for (int type : CATEGORY_TYPES) {
            CleanerExpandedData categoryData = buildExpandedData(0, null, type);
            typeDataMap.put(type, categoryData);
        }

        if (!CollectionUtils.isEmpty(targets)) {
            for (CleanTarget target : targets) {
                int type;
                if (imageTypeIds.contains(target.dataType)) {
                    type = 213;
                } else if (docTypeIds.contains(target.dataType)) {
                    type = 215;
                } else if (target.dataType == 1001) {
                    type = 217;
                } else {
                    type = 216;
                }
                CleanerExpandedData categoryData = typeDataMap.get(type);
                if (categoryData == null) {
                    // 不应该存在未初始化的类别,兜底处理
                    categoryData = buildExpandedData(target.size, target.file, type);
                    typeDataMap.put(type, categoryData);
                } else {
                    // 累加新数据
                    categoryData.size += target.size;
                    ((List) categoryData.obj).add(target.file);
                }
            }
        }

        // 构建父节点数据
        CleanerExpandedData expandedData = new CleanerExpandedData();
        expandedData.desc = ResourceUtil.getString(R.string.cleaner_tencent_secure_clean);
        expandedData.expanded = true;
        expandedData.checked = true;
        expandedData.type = 25;
        // 将所有类别数据添加到父节点
        if (typeDataMap.size() > 0) {
            // SparseArray keeps keys in ascending order, so the children are added as 213, 215,
            // 216, 217 whatever order CATEGORY_TYPES lists them in.
            for (int i = 0; i < typeDataMap.size(); i ++) {
                expandedData.addChild(typeDataMap.valueAt(i));
            }
        }
        return expandedData;
    }

    /**
     * Finder视频
     * Android/data/com.tencent.mm/cache/账户ID/finder/video
     */
    CleanTarget findFinderVideoItem() {
        // Returns a target for the first account folder with a 32-character name whose
        // finder/video folder has entries, so only one account is reported even when several
        // qualify. Its size comes from CacheScanner.computeSize, and it is tagged with dataType
        // 1001 so buildCleanerData files it under 217.
        String sdcardPath = Environment.getExternalStorageDirectory().getPath();
        String cache = sdcardPath + "/android/data/com.tencent.mm/cache";
        File dataDir = new File(cache);
        if (!dataDir.exists() || !dataDir.isDirectory()) {
            return null;
        }
        File[] accountDirs = dataDir.listFiles();
        if (accountDirs == null || accountDirs.length <= 0) {
            return null;
        }
        for (File accountDir : accountDirs) {
            if (!accountDir.isDirectory()) {
                continue;
            }
            // 账户ID
            String accountId = accountDir.getName();
            if (accountId.length() != 32) {
                continue;
            }
            String dirPath = accountDir.getAbsolutePath() + "/finder/video";
            File videoDir = new File(dirPath);
            if (videoDir.exists() && videoDir.isDirectory() && videoDir.listFiles() != null && videoDir.listFiles().length > 0) {
                CleanTarget target = new CleanTarget();
                target.size = CacheScanner.computeSize(videoDir);
                target.file = videoDir;
                target.dataType = 1001;
                return target;
            }
        }
        return null;

    }

    /**
     * Until a stored flag is set, every call scans the disk and also queries the database. The
     * database result is used, and the flag set, only when it has more than 95% as many rows as
     * the scan found files. With 1000 scanned files, 951 rows qualify and 950 do not. Once the
     * flag is set, later calls skip the disk walk and fall back to it only when the query returns
     * null.
     */
    private List<MediaItem> scanWechatImagesOptimized() {
        boolean verifyDb = !SettingFlags.getBoolean("cd25914704b908caf72ba69e27a0caa7", false);
        if (verifyDb) {
            List<Map<String, Object>> dbResult = null;
            List<MediaItem> imageFiles = null;
            imageFiles = scanWechatDirs("image2", FileEnum.FileType.image);
            dbResult = queryMediaRecords();
            // An empty scan with an empty query gives 0 > 0, which is false, so the empty scan
            // list is returned and the flag stays unset.
            if (dbResult != null && dbResult.size() > imageFiles.size() * 0.95) {
                SettingFlags.setBoolean("cd25914704b908caf72ba69e27a0caa7", true);
                return convertToScanItems(dbResult, 0);
            } else {
                if (dbResult != null) {
                    int dSize = dbResult.size();
                    int sSize = imageFiles.size();
                }
            }
            return imageFiles;
        } else {
            long start = System.currentTimeMillis();
            List<Map<String, Object>> dbResult = queryMediaRecords();
            long end = System.currentTimeMillis();
            if (dbResult == null) {
                return scanWechatDirs("image2", FileEnum.FileType.image);
            }
            return convertToScanItems(dbResult, 0);
        }
    }


    /**
     * Type 0 fills the image part and type 1 the video part, and any other type leaves both unset.
     * Each row also needs a DownloadItem2. If building it throws, for example because FILE_ID is
     * missing and toString fails or MODIFIED_TIME does not parse as a long, that row is dropped
     * rather than failing the whole conversion.
     */
    private List<MediaItem> convertToScanItems(List<Map<String, Object>> dbResult, int type) {
        ArrayList<MediaItem> list = new ArrayList<MediaItem>();
        for (Map<String, Object> map : dbResult) {
            MediaItem item = new MediaItem();
            if (type == 0) {
                item.image = TaskExtra.fromMap(map);
                item.path = item.image.filePath;
            } else if (type == 1){
                item.video = DateInfo.fromMap(map);
                item.path = item.video.path;
            }
            DownloadItem2 downloadItem2 = null;
            try {
                downloadItem2 = new DownloadItem2();
                downloadItem2.mediaId = ObjectConverter.convert(map.get("FILE_ID").toString(), String.class);
                downloadItem2.path = ObjectConverter.convert(map.get("FILE_PATH"), String.class);
                downloadItem2.size = ObjectConverter.convert(map.get("SIZE"), Long.class);
                downloadItem2.displayName = ObjectConverter.convert(map.get("FILE_NAME"), String.class);
                // The FILE_NAME value read just before is replaced by the last segment of
                // FILE_PATH, so the display name always follows the path.
                downloadItem2.displayName = ObjectConverter.convert(downloadItem2.path.substring(downloadItem2.path.lastIndexOf("/") + 1), String.class);
                downloadItem2.dateModified = Long.parseLong(ObjectConverter.convert(map.get("MODIFIED_TIME"), String.class));
                downloadItem2.dateModified = downloadItem2.dateModified;
            } catch (Throwable t) {
                downloadItem2 = null;
            }
            item.baseFile = downloadItem2;
            if (item.baseFile == null) {
                item = null;
            }
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    private List<Map<String, Object>> queryMediaRecords() {
        // The returned maps are keyed by these column names, and convertToScanItems reads FILE_ID,
        // FILE_PATH, SIZE, FILE_NAME and MODIFIED_TIME from them.
        String[] fields = {"FILE_ID", "FILE_PATH", "FILE_NAME", "FILE_TYPE", "SIZE", "PARENT_PATH", "MODIFIED_TIME", "ACCESS_TIME", "I_SDCARD", "SOURCE","SUB_FILE_TYPE"};
        // Only rows with a positive size and the three fixed SOURCE, SUB_FILE_TYPE and FILE_TYPE
        // values from selectionArgs are returned.
        String selection = "SIZE > 0 AND SOURCE = ? AND SUB_FILE_TYPE = ?  AND FILE_TYPE = ?";
        String[] selectionArgs = {"1", "1", "2"};
        String orderBy = "MODIFIED_TIME DESC";
        // Offset 0 with at most 200000 rows, newest first by MODIFIED_TIME.
        String limit = "0,200000";
        // Every acquire here is matched by the release in the finally block, whether the query
        // returns or throws.
        FileStore db = DatabaseManager.getInstance().acquire();
        try {
            // Returns null when the query throws. The database handle is released in either case.
            List<Map<String, Object>> result = ((FileDatabase) db).queryRaw(fields, selection, selectionArgs, null, orderBy, limit);
            return result;
        } catch (Throwable throwable) {

        } finally {
            DatabaseManager.getInstance().release();
        }         return null;
    }
    /**
     * Scans the same account subfolder under both the tencent/micromsg root and the app's
     * Android/data micromsg root, and lists the first root's items first. The 30-second limit is
     * passed to each call, and each call starts its own clock, so the two roots together can take
     * about 60 seconds.
     */
    private List<MediaItem> scanWechatDirs(final String pathKey, final FileEnum.FileType fileType) {
        String sdcardPath = Environment.getExternalStorageDirectory().getPath();
        String tencentPath = sdcardPath + "/tencent/micromsg";
        File tencentFileDir = new File(tencentPath);
        String androidWxPath = sdcardPath + "/android/data/com.tencent.mm" + File.separator + "micromsg";
        File androidWxDir = new File(androidWxPath);
        long scanStart = System.currentTimeMillis();
        // 最多扫描30s
        long max = 30 * 1000;
        List<MediaItem> itemList1 = scanMicroMsgDir(tencentFileDir, pathKey, fileType, max);
        List<MediaItem> itemList2 = scanMicroMsgDir(androidWxDir, pathKey, fileType, max);
        List<MediaItem> itemList = new ArrayList<>();
        itemList.addAll(itemList1);
        itemList.addAll(itemList2);
        long scanEnd = System.currentTimeMillis();
        return itemList;
    }


    /**
     * Only direct children whose names are exactly 32 lowercase letters or digits count as
     * accounts. Video scans read files straight inside the target folder with no time check. Other
     * types go two folder levels deeper, reading files only at the third level, and return what
     * they have once maxScanTime has passed. The clock is checked before each third-level folder
     * is listed.
     */
    private List<MediaItem> scanMicroMsgDir(File dir, String targetChildDir, FileEnum.FileType fileType, long maxScanTime) {
        long scanStart = System.currentTimeMillis();
        List<MediaItem> itemList = new ArrayList<>();
        if (!dir.exists() || !dir.isDirectory()) {
            return itemList;
        }
        File[] mmDirList = dir.listFiles();
        if (mmDirList == null || mmDirList.length == 0) {
            return itemList;
        }
        // 获取所有账号目录,目录名为32位字符串
        ArrayList<File> accountDirList = new ArrayList<>();
        final String regx = "^[0-9a-z]{32}$";
        Pattern pattern = Pattern.compile(regx);
        for (File mmDir : mmDirList) {
            if (pattern.matcher(mmDir.getName()).matches()) {
                accountDirList.add(mmDir);
            }
        }
        if (accountDirList.size() == 0) {
            return itemList;
        }
        // 获取各账号下指定目录内的文件
        for (File accountDir : accountDirList) {
            String accountPath = accountDir.getAbsolutePath();
            String targetDirPath = accountPath + File.separator + targetChildDir;
            File targetDir = new File(targetDirPath);
            // listFiles returns null for a missing folder, so the null check below also covers
            // accounts without this subfolder.
            if (fileType == FileEnum.FileType.video) {
                // 视频目录只扫描一层
                File[] videos = targetDir.listFiles();
                if (videos == null || videos.length == 0) {
                    continue;
                }
                for (File file : videos) {
                    String fileExt = FileUtil2.getExtension(file.getName());
                    FileEnum.FileType type = FileTypeUtil2.getTypeByExtension(fileExt);
                    if (type == FileEnum.FileType.video) {
                        itemList.add(MediaItem.createVideo(file));
                    }
                }
            } else {
                // 只扫描3层目录
                if (!targetDir.exists() || !targetDir.isDirectory()) {
                    continue;
                }
                File[] childDirList = targetDir.listFiles();
                if (childDirList == null || childDirList.length == 0) {
                    continue;
                }
                for (File dir2 : childDirList) {
                    // 只能扫描目录
                    if (!dir2.exists() || !dir2.isDirectory()) {
                        continue;
                    }
                    File[] dir2Files = dir2.listFiles();
                    if (dir2Files == null || dir2Files.length == 0) {
                        continue;
                    }
                    for (File dir3File : dir2Files) {
                        // 只能扫描目录
                        if (!dir3File.exists() || !dir3File.isDirectory()) {
                            continue;
                        }
                        long scanCurrentTine = System.currentTimeMillis();
                        if (scanCurrentTine - scanStart > maxScanTime) {
                            return itemList;
                        }
                        File[] files = dir3File.listFiles();
                        if (files == null || files.length == 0) {
                            continue;
                        }
                        for (File file : files) {
                            String fileExt = FileUtil2.getExtension(file.getName());
                            FileEnum.FileType type = FileTypeUtil2.getTypeByExtension(fileExt);
                            // A file is kept only when the type from its extension equals the
                            // requested type. Images come from MediaItem.createImage; audio gets a
                            // DateInfo holding the modified time and an AMR-derived duration.
                            if (fileType == type) {
                                MediaItem item = null;
                                if (fileType == FileEnum.FileType.image) {
                                    item = MediaItem.createImage(file);
                                } else if (fileType == FileEnum.FileType.audio) {
                                    item = new MediaItem();
                                    item.video = new DateInfo();
                                    item.video.dateTaken = file.lastModified();
                                    item.baseFile = DownloadItem2.fromFile(file);
                                    long duration = 0;
                                    try {
                                        // A failed parse leaves duration at 0, so the item is
                                        // still added.
                                        duration = getAmrDuration(file);
                                    } catch (Throwable t) {
                                        // ignore
                                    }
                                    item.video.duration = (int) duration;
                                }
                                itemList.add(item);
                            }
                        }
                    }
                }
            }
        }
        return itemList;
    }

    /**
     * Reads one header byte per frame, starting at byte 6. It takes bits 3 to 6 of that byte as an
     * index into packedSize and skips that many bytes plus the header byte. At 20 ms per frame,
     * 500 frames give 10000 ms. If a read comes up short, duration is first set to (length - 6) /
     * 650 and the counted frames are then added. A 6506-byte file with 100 counted frames gives 10
     * + 2000 = 2010.
     */
    static long getAmrDuration(File file) throws IOException {
        long duration = -1;
        int[] packedSize = new int[] { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };
        RandomAccessFile randomAccessFile = null;
        try {
            // The file is opened read-only, so a file that cannot be opened yields -1.
            randomAccessFile = new RandomAccessFile(file, "r");
            duration = 0;
            long length = file.length();//文件的长度
            int pos = 6;//设置初始位置
            int frameCount = 0;//初始帧数
            int packedPos = -1;
            byte[] datas = new byte[1];//初始数据
            while (pos < length) {
                randomAccessFile.seek(pos);
                if (randomAccessFile.read(datas, 0, 1) != 1) {
                    duration = length > 0 ? ((length - 6) / 650) : 0;
                    break;
                }
                // The mask keeps the index between 0 and 15, so it always falls inside the
                // 16-entry table.
                packedPos = (datas[0] >> 3) & 0x0F;
                pos += packedSize[packedPos] + 1;
                frameCount++;
            }
            // Each AMR frame is 20 ms, so 50 frames add 1000 ms. When the loop ends normally,
            // duration is still 0, and the frame total is added to that.
            duration += frameCount * 20;//帧数*20
        } catch (FileNotFoundException e) {
            // ignore
        } catch (IOException e) {
            // ignore
        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
        return duration;
    }

    /**
     * shutdown still runs the three tasks already queued, but the pool accepts no further
     * submissions after it.
     */
    @Override
    public void onStart() {
        executor.execute(() -> scanImagesAsync(this));
        executor.execute(() -> scanVideosAsync(this));
        executor.execute(new WxFileScanTask(this));
        executor.shutdown();
    }

    /**
     * Loads the clean rules from the raw resource and collects matches under the tencent/micromsg
     * root with depth argument 3 and under the app's Android/data folder with 4. It adds the
     * Finder video target when one exists and posts the grouped tree to thread 2.
     */
    @Override
    public void onProgress() {
        executor.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    List<CleanRule> rules = CacheScanner.loadRules(getContext(), R.raw.clean_app_db1);
                    String sdcardPath = Environment.getExternalStorageDirectory().getPath();
                    String tencentPath = sdcardPath + "/tencent/micromsg";
                    File wxFileDir = new File(tencentPath);
                    String androidWxPath = sdcardPath + "/android/data/com.tencent.mm";
                    File androidWxDir = new File(androidWxPath);
                    List<CleanTarget> cleanTargetList = new ArrayList<>();
                    CacheScanner.collectMatches(wxFileDir, rules, cleanTargetList, 3);
                    CacheScanner.collectMatches(androidWxDir, rules, cleanTargetList, 4);
                    CleanTarget finderItem = findFinderVideoItem();
                    if (finderItem != null) {
                        cleanTargetList.add(finderItem);
                    }
                    CleanerExpandedData expandedData = buildCleanerData(cleanTargetList);
                    ThirdAppItemCleanTask rubbishScanTask = new ThirdAppItemCleanTask(expandedData);
                    // The built tree is handed to thread 2. Any failure before this point posts
                    // an empty result.
                    ThreadManager.post(2, rubbishScanTask);
                } catch (Throwable t) {
                    t.toString();
                    ThreadManager.post(2, new ThirdAppItemCleanTask(null));
                }
            }
        });

    }

    /**
     * Sets status 3 for slot 0, key 0 and passes whatever images slot 0 holds to the image
     * scanner, the same hand-off scanImagesAsync makes when isScanned(0) is true.
     */
    @Override
    public void onFinish() {

        ThirdAppCacheManager.getInstance().setStatus(0, 0, 3);
        List<MediaItem> list = ThirdAppCacheManager.getInstance().getItems(0, 0);

        thirdAppScanner.handleScanList(0, list);
    }
}
