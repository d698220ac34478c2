/*
 * Builds and acts on a cleanup tree with a root and three groups: privacy records, temporary
 * caches and finished downloads. scanAll fills the tree by sizing fixed cache paths and by
 * collecting download entries from the downloader, the video cache database and a listing of the
 * download folder. The collected download lists are kept in itemsByType, keyed by group type, and
 * clean, deleteItems and the item getters all read them from there. clean walks a tree whose items
 * the user has checked, starts clearing tasks and returns the size it expects to free. deleteItems
 * removes single download entries by media id. One shared instance comes from getInstance; scanAll
 * is synchronized, reuses a cleaned tree for 10 seconds, and the ready and scanning flags mark
 * scans that are in progress.
 */
package app.cache.cleaner;

import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.bririlin.browser.R;
import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.quark.QuarkDownloader;
import com.alrivik.config.FreePathConfig;
import com.alrivik.config.PathConfig;
import com.alrivik.config.PrivatePathConfig;
import com.alrivik.feature.audio.tts.history.model.TTSHistoryModelManager;
import com.alrivik.feature.cleaner.data.CleanerExpandedData;
import com.alrivik.feature.cleaner.quarkapp.CleanerCacheConfig;
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;
import com.alrivik.feature.video.cache.download.DownloadTaskQueue;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import cms.PelreTo;
import app.context2.AppContextHolder;
import app.cleaning.IdGenerator;
import dochistory.DocSettingsManager;
import app.download3.DownloadTask2;
import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;
import app.externalcall.ExternalAppHandler;
import app.file2.FileUtils3;
import app.history.InputHistoryManager;
import app.host.HostLocator;
import app.mediafile.DateInfo;
import app.mediafile.DownloadItem2;
import app.mediafile.MediaItem;
import app.mediafile.TaskExtra;
import app.storage4.PathUtils2;
import collectionutil.CollectionUtils;
import app.util5.StringUtils2;
import videotask.VideoCacheTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class QuarkCleanerManager {
    /**
     * Group and item type codes, stored in CleanerExpandedData.type; clean switches on them, and
     * createItemGroup uses DLITEM2, VIDEOITEM and FILEITEM as keys in itemsByType.
     */
    public static final int BROWSE_HISTORY = 202;
    public static final int COOKIES = 200;
    public static final int CURRENT = 207;
    public static final int CURRENT_APKS = 211;
    public static final int DLITEM2 = 208;
    /**
     * Entry categories given to CacheFileEntry by scanDownloads; deleteItems switches on them to
     * choose how an entry is removed (2 and 5 through the downloader, 0 through ClearVideoTask).
     */
    private static final int DL_FILE_TYPE_FILE = 5;
    private static final int DL_FILE_TYPE_IMG = 2;
    private static final int DL_FILE_TYPE_MUSIC = 0;
    public static final int FILEITEM = 212;
    public static final int IMAGECACHE = 205;
    public static final int INSTALLED_APKS = 210;
    public static final int OTHERCACHE = 206;
    public static final int PASSWORD = 203;
    public static final int PRIVACY = 21;
    public static final int QUARKDOWNLOAD = 23;
    public static final int QUARKTEMP = 22;
    public static final int SEARCH_HISTORY = 201;
    public static final int VIDEOCACHE = 204;
    public static final int VIDEOITEM = 209;
    public static final int VIDEORECORD = 220;
    public static final int WEBRULE = 221;
    public static final int TTS_RULE = 222;
    public static final int DOC_HISTORY = 223;
    private static final int ZERO = 0;
    /**
     * Extensions are kept lower-case and without the dot, because both scans compare them with the
     * lower-cased text after the last dot of a path.
     */
    public static final List documentExts = Arrays.asList("pdf", "xls", "xlsx", "ppt", "pptx",
    "dot", "wps", "wpss", "doc", "docx", "apk",
            "wpt", "dotx", "docm", "dotm", "rtf", "xlt", "et", "ets", "ett", "xltx", "csv", "xlsb", "xltm", "xlsm", "pot", "pps", "dps", "dpss", "dpt", "potx", "ppsx", "pptm", "potm", "ppsm",
            "epub",
            "html", "xml", "js");//代码文件
    /**
     * Archive extensions, checked together with documentExts, so an archive lands in the same file
     * bucket as a document.
     */
    public static final List archiveExts = Arrays.asList("rar", "zip", "7z", "iso", "bz2", "7-zip");
    public static final List videoExts = Arrays.asList("mp4", "wmv", "rm", "rmvb", "mpeg", "mpg", "avi", "mov", "asf", "3gp", "flv", "mkv", "f4v", "vob", "swf", "vdat", "m3u8");
    public static final List imageExts = Arrays.asList("png", "jpg", "jpeg", "gif", "tif", "bmp");

    /**
     * Private, so the only instance is the one Holder creates; resultRoot is made once here and
     * later refilled by scanAll, so it is never null.
     */
    private QuarkCleanerManager() {
        this.resultRoot = new CleanerExpandedData();
        this.resultRoot.type = 24;
        this.resultRoot.expanded = true;
    }

    /**
     * Linear scan: true when any entry in the list has a path that equalsIgnoreCaseLength matches.
     * A null or empty list never holds a duplicate, so the first entry for a path is always kept.
     */
    private boolean isDuplicate(CacheFileEntry item, List<CacheFileEntry> list) {
        if (list == null || list.size() == 0) {
            return false;
        }
        for (CacheFileEntry compare : list) {
            if (StringUtils2.equalsIgnoreCaseLength(item.getPath(), compare.getPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds up the paths that exist (a folder counts with everything under it). Other paths add
     * nothing, so the total is 0 when the list is null or empty.
     */
    private long sumFileSizes(List<String> paths) {
        // A null or empty list returns 0 at once, before any file access.
        if (paths == null || paths.size() == 0) {
            return 0;
        }
        long total = 0;
        for (String path : paths) {
            // Missing paths are skipped instead of failing, so guessed paths such as those built
            // on a null data dir simply add nothing.
            if (FileUtils3.isExistingPath(path)) {
                total += FileUtils3.getSizeOrDefault(new File(path), ZERO);
            }
        }
        return total;
    }

    /**
     * Delegates to Holder, so the instance is built the first time this is called.
     */
    public static QuarkCleanerManager getInstance() {
        return Holder.getInstance();
    }

    /**
     * Fills the three output lists in order: finished downloader tasks (images or document/archive
     * files), then finished video-cache items, then, when scanSdCard is set and all-files access
     * is granted, a flat listing of the download root and its evmeza folder. Each list is
     * appended to and never cleared, so the caller passes fresh or current lists.
     */
    private void scanDownloads(List<CacheFileEntry> dlImages, List<CacheFileEntry> dlVideos, List<CacheFileEntry> dlFiles, boolean scanSdCard) {
        // Finished-task source; a null or empty result skips straight to the video cache pass.
        List<DownloadTask2> downloadedTasks = QuarkDownloader.getInstance().getDownloadedTasks();
        ArrayList<String> downloadedPaths = new ArrayList<>();
        final List _docList = documentExts;
        final List _archList = archiveExts;
        File tmpFile = null;
        if (downloadedTasks != null && downloadedTasks.size() > 0) {
            for (DownloadTask2 dt : downloadedTasks) {
                if (dt == null) {
                    continue;
                }
                dt.getFilePath();
                downloadedPaths.add(dt.getFilePath());
                // Only visible tasks whose status is -3 go on; every other task is dropped before
                // any file is read.
                if (dt.isHidden() || 
                dt.getStatus() != -3) {
                    continue;
                }
                if (StringUtils2.isBlank(dt.getFilePath())) {
                    continue;
                }
                tmpFile = new File(dt.getFilePath());
                // A file that no longer exists is recorded with size 0 rather than skipped at this
                // point.
                long fsize = tmpFile.exists() ? tmpFile.length() : 0;

                // Lower-casing lets the suffix test match "/d/Photo.JPG" as "/d/photo.jpg" and so
                // count it as jpg.
                String path = dt.getFilePath().toLowerCase();
                boolean isImage = StringUtils2.isBlank(path) ? false : (path.endsWith("png") || path.endsWith("jpg") || path.endsWith("jpeg")
                                                                        || path.endsWith("gif")
                                                                        || path.endsWith("tif") 
                                                                        || path.endsWith("bmp") );
                if (isImage) {
                    // Category DL_FILE_TYPE_IMG (2) means deleteItems later removes this entry
                    // through QuarkDownloader.deleteTask.
                    CacheFileEntry entry = new CacheFileEntry(dt.getId(), dt.getFilePath(), DL_FILE_TYPE_IMG, fsize);

                    MediaItem df = new MediaItem();
                    df.image = new TaskExtra();
                    df.baseFile = new DownloadItem2();
                    try {
                        tmpFile = new File(dt.getFilePath());
                        // Date and size are filled only when the file exists; otherwise they keep
                        // the defaults of the new objects.
                        if (tmpFile.exists()) {
                            df.image.dateTaken = tmpFile.lastModified();
                            df.baseFile.size = tmpFile.length();
                        }
                    } catch (Throwable t) {
                       dt.getFilePath();
                    }
                    df.baseFile.path = dt.getFilePath();
                    // Added and modified dates both copy dateTaken, the file's last-modified time.
                    df.baseFile.dateModified = df.baseFile.dateAdded = df.image.dateTaken;
                    // deleteItems finds this entry by the mediaId, so each entry gets its own id
                    // from IdGenerator.
                    df.baseFile.mediaId = String.valueOf(IdGenerator.nextId());
                    // Kept only when the MediaItem reports valid and no entry with the same path
                    // is in dlImages, which stops repeat scans into a reused list from adding the
                    // entry twice.
                    if (df.isValid() && !isDuplicate(entry, dlImages)) {
                        entry.setPayload(df);
                        dlImages.add(entry);
                    }
                } else {
                    boolean hasPath = false;
                    if (!StringUtils2.isBlank(path)) {
                        String ext = null;
                        try {
                            // The extension is the text after the last dot; with no dot,
                            // lastIndexOf gives -1 and the whole path comes back, which matches no
                            // list entry. Example: "/d/report.pdf" gives "pdf", a document.
                            ext = path.substring(path.lastIndexOf(".") + 1);
                        } catch (Throwable t) {}
                        if (!StringUtils2.isBlank(ext) && (_docList.contains(ext) || _archList.contains(ext))) {
                            hasPath = true;
                        }
                    }
                    if (hasPath) {
                        // Category DL_FILE_TYPE_FILE (5) sends this entry to
                        // QuarkDownloader.deleteTask in deleteItems, as for images.
                        CacheFileEntry entryi = new CacheFileEntry(dt.getId(), dt.getFilePath(), DL_FILE_TYPE_FILE, fsize);
                        DownloadItem2 item = new DownloadItem2();
                        try {
                            tmpFile = new File(dt.getFilePath());
                            item.dateAdded = tmpFile.lastModified();
                            item.dateModified = tmpFile.lastModified();
                            item.displayName = tmpFile.getName();
                            item.size = tmpFile.length();
                        } catch (Throwable t) {
                            t.toString();
                        }
                        item.path = dt.getFilePath();
                        item.mediaId = String.valueOf(IdGenerator.nextId());
                        // Unlike the image branch, a document or archive is listed only if its
                        // file still exists on disk.
                        if (!StringUtils2.isBlank(item.path) && new File(item.path).exists() && !isDuplicate(entryi, dlFiles)) {
                            entryi.setPayload(item);
                            dlFiles.add(entryi);
                        }
                    }
                }
            }
        }

        // Second source: every row from the video cache database; only rows whose status matches
        // "ts_successed" become entries.
        List<VideoCacheTask> cachedVideos = VideoCacheDatabaseManager.getInstance().getAllItems();
        if (cachedVideos != null && cachedVideos.size() > 0) {
            for (VideoCacheTask task : cachedVideos) {
                if (task == null || !StringUtils2.equalsIgnoreCaseLength(task.getStatus(), "ts_successed")) {
                    continue;
                }

                // Cached videos have no downloader task, so the id is -1 and the category is
                // DL_FILE_TYPE_MUSIC (0). That routes them to ClearVideoTask in deleteItems. The
                // VideoCacheTask itself is kept as the extra.
                CacheFileEntry entry = new CacheFileEntry(-1, task.getFilePath(), DL_FILE_TYPE_MUSIC, task.getFileSize());
                entry.setExtra(task);

                MediaItem df = new MediaItem();
                df.video = new DateInfo();
                // The cache task's creation time serves as dateTaken and, below, as both dates of
                // the base file.
                df.video.dateTaken = task.getCreateTime().getTime();

                df.baseFile = new DownloadItem2();
                df.baseFile.path = task.getFilePath();
                df.baseFile.size = task.getFileSize();

                df.baseFile.dateModified = df.baseFile.dateAdded = df.video.dateTaken;
                df.baseFile.mediaId = String.valueOf(IdGenerator.nextId());
                // Same validity and path-duplicate check as for images, against the video list.
                if (df.isValid() && !isDuplicate(entry, dlVideos)) {
                    entry.setPayload(df);
                    dlVideos.add(entry);
                }
            }
        }

        // The folder scan needs all-files access. The scanning flag is set while the folders are
        // read and cleared afterwards, so later rescans through fillDownloadGroup read them again.
        if (scanSdCard && 
        PermissionsUtil.isManageAllFileGranted()) {
                scanning.set(true);
                CacheFileClassifier cacheFileClassifier = new CacheFileClassifier();
                ArrayList<Pair<File, Integer>> fileList = new ArrayList<>();

                // Folder scan happens only when the download root path contains the expected
                // folder name; otherwise targetDirs stays empty and no files are listed.
                String downloadRootDir = PathConfig.getDownloadRootPath();
                ArrayList<String> targetDirs = new ArrayList<>();
                if (downloadRootDir.contains("QuarkDownloads")) {
                    targetDirs.add(downloadRootDir);
                    // The second folder is the "/evmeza" child of the same root.
                    targetDirs.add(downloadRootDir.concat("/evmeza"));
                }
                if (targetDirs.size() > 0) {
                    String tmp = null;
                    for (String tmpDir : targetDirs) {
                        tmpFile = new File(tmpDir);
                        if (!tmpFile.exists() || !tmpFile.isDirectory()) {
                            continue;
                        }
                        // listFiles returns null when the path cannot be listed, so null and empty
                        // results are both skipped.
                        File[] tfiles = tmpFile.listFiles();
                        if (tfiles == null || tfiles.length <= 0) {
                            continue;
                        }
                        for (File sf : tfiles) {
                            // Only files directly in each folder count; subfolders are not walked.
                            if (!sf.exists() || sf.isDirectory()) {
                                continue;
                            }
                            tmp = sf.getAbsolutePath();
                            // As in the downloader branch, the extension is lower-cased, so "PDF"
                            // or "JPG" matches the lists too.
                            String ext = tmp.substring(tmp.lastIndexOf(".") + 1).toLowerCase();
                            Pair<File, Integer> tt = null;
                            // Order matters: archive and document extensions (code 8) are tested
                            // before images (7) and videos (6). A file with any other extension
                            // gets no pair and is ignored.
                            if (_archList.contains(ext) || _docList.contains(ext)) {
                                tt = new Pair<File, Integer>(sf, 8);
                            } else if (imageExts.contains(ext)) {
                                tt = new Pair<File, Integer>(sf, 7);
                            } else if (videoExts.contains(ext)) {
                                tt = new Pair<File, Integer>(sf, 6);
                            }
                            if (tt != null) {
                                fileList.add(tt);
                            }
                            sf.getAbsolutePath();
                        }
                    }
                }
                // The collected file/code pairs and the three lists go to
                // CacheFileClassifier.classifyFiles, which receives the lists in video, image,
                // file order.
                cacheFileClassifier.classifyFiles(dlVideos, dlImages, dlFiles, fileList);
                scanning.set(false);
        }
    }

    private void fillDownloadGroup(CleanerExpandedData group) {
        List<CacheFileEntry> dlImages, dlVideos, dlFiles;

        // An empty itemsByType means no earlier download lists exist, so fresh lists are scanned
        // with the folder scan on.
        boolean rescan = itemsByType.size() == 0;
        if (rescan) {
            dlImages = new ArrayList<>();
            dlVideos = new ArrayList<>();
            dlFiles = new ArrayList<>();
            scanDownloads(dlImages, dlVideos, dlFiles, true);
        } else {
            // Otherwise the lists from the last scan are reused and appended to; the path check in
            // isDuplicate keeps downloader and video cache entries from repeating.
            dlImages = (List<CacheFileEntry>) itemsByType.get(DLITEM2);
            dlVideos = (List<CacheFileEntry>) itemsByType.get(VIDEOITEM);
            dlFiles = (List<CacheFileEntry>) itemsByType.get(FILEITEM);
            // The folder scan is asked for only when no other folder scan has the scanning flag
            // set.
            scanDownloads(dlImages, dlVideos, dlFiles, !scanning.get());
        }

        CleanerExpandedData gapkgroup = new CleanerExpandedData();
        gapkgroup.type = CURRENT;
        gapkgroup.expanded = false;
        gapkgroup.desc = ResourceUtil.getString(R.string.cleaner_quark_dl_apk);

        // Cleared before createItemGroup registers the three lists again, so afterwards the map
        // holds exactly this scan's lists.
        itemsByType.clear();
        group.addChild(createItemGroup(ResourceUtil.getString(R.string.cleaner_quark_dl_pic), DLITEM2, dlImages));
        group.addChild(createItemGroup(ResourceUtil.getString(R.string.cleaner_quark_dl_video), VIDEOITEM, dlVideos));
        group.addChild(createItemGroup(ResourceUtil.getString(R.string.cleaner_quark_dl_file), FILEITEM, dlFiles));
    }

    private CleanerExpandedData createItemGroup(String desc, int type, List<CacheFileEntry> list) {
        // Download groups start unchecked and collapsed, so clean acts on them only after the user
        // checks one.
        CleanerExpandedData child = new CleanerExpandedData();
        child.checked = false;
        child.desc = desc;
        child.expanded = false;
        child.type = type;
        child.obj = list;
        // Registers the same list object that child.obj holds, which is what clean, deleteItems
        // and the getters look up by type.
        itemsByType.append(type, list);
        long size = 0;
        // Size is the sum of entry sizes, e.g. entries of 3 MB and 2 MB give 5 MB; a null or empty
        // list gives 0.
        if (list != null && list.size() > 0) {
            for (CacheFileEntry temp : list) {
                size += temp.getSize();
            }
        }
        child.size = size;
        return child;
    }

    private void addPrivacyItems(CleanerExpandedData group) {
        // Each of the eight privacy items is created unchecked and without a size; clean
        // dispatches on its type.
        group.addChild(createCheckItem(ResourceUtil.getString(R.string.cleaner_cookies), COOKIES, false));
        group.addChild(createCheckItem(ResourceUtil.getString(R.string.cleaner_search_record), SEARCH_HISTORY, false));
        group.addChild(createCheckItem(ResourceUtil.getString(R.string.cleaner_browse_history), BROWSE_HISTORY, false));
        group.addChild(createCheckItem(ResourceUtil.getString(R.string.cleaner_password), PASSWORD, false));
        group.addChild(createCheckItem(ResourceUtil.getString(R.string.cleaner_video_record), VIDEORECORD, false));
        group.addChild(createCheckItem(ResourceUtil.getString(R.string.cleaner_intercept_web_setting), WEBRULE, false));
        group.addChild(createCheckItem(ResourceUtil.getString(R.string.cleaner_intercept_tts_setting), TTS_RULE, false));
        group.addChild(createCheckItem(ResourceUtil.getString(R.string.cleaner_intercept_doc_setting), DOC_HISTORY, false));
    }

    private CleanerExpandedData createCheckItem(String desc, int type, boolean checked) {
        // Check items carry no size, so they add nothing to a group total.
        CleanerExpandedData child = new CleanerExpandedData();
        child.checked = checked;
        child.type = type;
        child.expanded = false;
        child.desc = desc;
        return child;
    }

    /**
     * Sizes three temp-cache buckets (video, image, other) from fixed path lists of files and
     * folders; paths that do not exist add nothing.
     */
    private void addTempCacheItems(CleanerExpandedData group) {
        // A failed lookup leaves AppDir null; the paths built from it then name nothing that
        // exists and sumFileSizes counts 0 for them.
        Context context = AppContextHolder.getContext();
        String AppDir = null;
        try {
            AppDir = context.getApplicationInfo().dataDir;
        } catch (Throwable e) {}
        ArrayList<String> paths = new ArrayList<>();

        paths.clear();
        // The two older cache locations are counted only when PelreTo.getBoolean yields true for
        // this key, with true given as the fallback.
        if (PelreTo.getBoolean("cms_cleaner_clean_old_u4cache_enable", true)) {
            paths.add(PrivatePathConfig.getU4HttpCachePath());
            paths.add(AppDir + "/app_core_ucmobile");
        }

        paths.add(FreePathConfig.getExternalAppSubDirPath("._videocache"));
        paths.add(FreePathConfig.getExternalAppSubDirPath(".apolloCache"));

        File cacheDir = context.getCacheDir();
        // Paths inside the app cache dir are added only when getCacheDir returned a directory.
        if (cacheDir != null) {
            paths.add(cacheDir.getAbsolutePath() + "/m3u8_cache");
        }

        // Video bucket: one total over all paths gathered so far, each existing path counted with
        // everything beneath it.
        long size = sumFileSizes(paths);
        group.addChild(createSizeItem(ResourceUtil.getString(R.string.cleaner_video_temp_cache), VIDEOCACHE, size));

        // The list is reused, so it is cleared before each bucket to keep the three totals
        // separate.
        paths.clear();
        if (cacheDir != null) {
            paths.add(cacheDir.getAbsolutePath() + "/" + PathConfig.getDirectoryPathOfMain("gilde_cache"));
            paths.add(cacheDir.getAbsolutePath() + "/libCachedImageData");
        }

        paths.add(PathConfig.getOnlineWallpaperCachePath());
        size = sumFileSizes(paths);
        group.addChild(createSizeItem(ResourceUtil.getString(R.string.cleaner_pic_temp_cache), IMAGECACHE, size));

        paths.clear();
        paths.add(FreePathConfig.getExternalCacheDirPath());
        paths.add(FreePathConfig.getExternalAppSubDirPath("log"));

        paths.add(FreePathConfig.getExternalAppSubDirPath("uapp_crop"));
        paths.add(FreePathConfig.getExternalAppSubDirPath("xmaudio"));
        paths.add(FreePathConfig.getExternalAppSubDirPath("soundtiepian"));

        paths.add(AppDir + "/main/unzip_net_model");
        paths.add(AppDir + "/cache/unzip_net_model");
        paths.add(AppDir + "/main/favicos");

        //网络模块东西
        UnetEngine unetEngine = UnetEngineFactory.getInstance().getEngine();
        if (unetEngine != null) {
            List<String> netpaths = unetEngine.getClearablePaths();
            if (!CollectionUtils.isEmpty(netpaths)) {
                paths.addAll(netpaths);
            }
        }

        // Extra folder names come from CleanerCacheConfigLoader; each name accepted by
        // isSafeDirName is mapped through getDataPath or getCachePath before sizing.
        CleanerCacheConfig cacheConfig = CleanerCacheConfigLoader.getCleanerCacheConfig();
        if (cacheConfig != null) {
            if (!CollectionUtils.isEmpty(cacheConfig.dataDirList)) {
                for (String path : cacheConfig.dataDirList) {
                    if (PathUtils2.isSafeDirName(path)) {
                        paths.add(PathUtils2.getDataPath(path));
                    }
                }
            }

            if (!CollectionUtils.isEmpty(cacheConfig.sdcardDirList)) {
                for (String path : cacheConfig.sdcardDirList) {
                    if (PathUtils2.isSafeDirName(path)) {
                        paths.add(PathUtils2.getCachePath(path));
                    }
                }
            }
        }

        size = sumFileSizes(paths);
        group.addChild(createSizeItem(ResourceUtil.getString(R.string.cleaner_other_temp_cache), OTHERCACHE, size));
    }

    private CleanerExpandedData createSizeItem(String desc, int type, long size) {
        CleanerExpandedData child = new CleanerExpandedData();
        // Size items start checked, so a temp cache bucket is cleared by clean unless the user
        // unchecks it.
        child.checked = true;
        child.desc = desc;
        child.size = size;
        child.expanded = false;
        child.type = type;
        return child;
    }

    public long clean(final CleanerExpandedData cleaner) {
        // Nothing to walk gives 0, and no notification is posted and lastResult is left as it was.
        if (cleaner == null || cleaner.list == null || cleaner.list.size() == 0) {
            return 0;
        }
        long size = 0;
        // Flags posted with CLEAN_STATE: index 0 marks the video cache, 1 cookies, 2 passwords;
        // index 3 is always 1.
        int others[] = { 0, 0, 0, 1 };
        for (CleanerExpandedData temp : cleaner.list) {
            switch (temp.type) {
            case PRIVACY: {
                if (temp.list == null || temp.list.size() == 0) {
                    break;
                }
                for (CleanerExpandedData item : temp.list) {
                    // Unchecked items are skipped in every group, so only what the user selected
                    // is acted on.
                    if (!item.checked) {
                        continue;
                    }
                    switch (item.type) {
                    case QuarkCleanerManager.SEARCH_HISTORY: {
                        InputHistoryManager.getInstance().clearHistory();
                        break;
                    }
                    case QuarkCleanerManager.BROWSE_HISTORY:
                        // Browse history is cleared in two steps: a CLEAR_BROWSE_HISTORY message
                        // plus the HostLocator call.
                        EventDispatcher.getInstance().post(MessageIds.CLEAR_BROWSE_HISTORY);
                        HostLocator.getInstance().onClearWeltaNix();
                        break;
                    case QuarkCleanerManager.COOKIES:
                        others[1] = 1;
                        // Cookies are cleared on a task posted through ThreadManager, and the flag
                        // tells CLEAN_STATE listeners.
                        ThreadManager.post(new ClearCookiesTask());
                        break;
                    case QuarkCleanerManager.PASSWORD:
                        // For passwords only the flag is set here; the rest is left to whoever
                        // handles CLEAN_STATE.
                        others[2] = 1;
                        break;
                    case QuarkCleanerManager.VIDEORECORD:
                        ThreadManager.post(new ClearPendingTask());
                        break;
                    case QuarkCleanerManager.WEBRULE:
                        ExternalAppHandler.getInstance().clearRules();
                        break;
                    case QuarkCleanerManager.TTS_RULE:
                        TTSHistoryModelManager.getInstance().deleteAllHistoryForWebSync();
                        break;
                    case QuarkCleanerManager.DOC_HISTORY:
                        DocSettingsManager.getInstance().clearAll();
                        break;
                    default:
                        break;
                    }
                }
                break;
            }
            case QUARKTEMP: {
                // 处理处理夸克内部文件
                if (temp.list == null || temp.list.size() == 0) {
                    break;
                }
                long tempSize = 0;
                for (CleanerExpandedData item : temp.list) {
                    if (!item.checked) {
                        continue;
                    }
                    switch (item.type) {
                    case QuarkCleanerManager.VIDEOCACHE:
                        others[0] = 1;
                        // Each bucket adds the size measured at scan time; the clearing tasks run
                        // on other threads, so the result is the expected amount, not bytes
                        // counted after deletion.
                        tempSize += item.size;
                        ThreadManager.execute(new ClearOldCacheTask());
                        break;
                    case QuarkCleanerManager.IMAGECACHE:
                        tempSize += item.size;
                        ThreadManager.execute(new ClearImageCacheTask());
                        break;
                    case QuarkCleanerManager.OTHERCACHE:
                        tempSize += item.size;
                        ThreadManager.execute(new ClearAllCacheTask());
                        break;
                    default:
                        break;
                    }
                    // Every checked item is zeroed, including types with no case, so the tree
                    // shows it as empty after the clean.
                    item.size = 0;
                }
                size += tempSize;
                // Group size is recomputed after its items were zeroed.
                temp.updateSize();
                break;
            }
            case QUARKDOWNLOAD: {
                // Group skipped when it has no list or its total size is 0.
                if (temp.list == null || temp.size == 0) {
                    break;
                }

                long tempSize = 0;
                for (CleanerExpandedData dnitem : temp.list) {
                    if (!dnitem.checked) {
                        continue;
                    }
                    List<CacheFileEntry> datalist = null;
                    // Lists are looked up by type, the key createItemGroup registers them under.
                    dnitem.obj = itemsByType.get(dnitem.type);
                    switch (dnitem.type) {
                    case VIDEOITEM:
                        if (dnitem.obj != null) {
                            tempSize += dnitem.size;
                            // The video group is cleared through one ClearDownloadTask that gets
                            // the whole group item.
                            ThreadManager.post(new ClearDownloadTask(dnitem));
                        }
                        break;
                    case INSTALLED_APKS:
                    case CURRENT:
                    case CURRENT_APKS:
                    case DLITEM2:
                        try {
                            // For the other types each entry in the registered list is handed to
                            // QuarkDownloader.deleteTask with deletion set to true; a failure
                            // stops this group item but not the rest of the clean.
                            datalist = (List<CacheFileEntry>) dnitem.obj;
                            if (datalist != null) {
                                tempSize += dnitem.size;
                                if (datalist.size() > 0) {
                                    final boolean bdel = true;
                                    for (CacheFileEntry temp2 : datalist) {
                                        QuarkDownloader.getInstance().deleteTask(temp2.getType(), bdel);
                                    }
                                }
                            }
                        } catch (Throwable t) {
                            t.toString();
                        }
                        break;
                    default:
                        break;
                    }
                    dnitem.size = 0;
                }
                // Example: checked video and image buckets of 10 MB and 5 MB plus a 20 MB image
                // download group return 35 MB.
                size += tempSize;
                temp.updateSize();
                break;
            }
            default:
                break;
            }
        }
        // Listeners get the flags even when nothing in PRIVACY was checked; then they read {0, 0,
        // 0, 1} apart from index 0.
        EventDispatcher2.getInstance().post(NotificationIds.CLEAN_STATE, others);
        // The cleaned tree and time are kept so scanAll can return this tree for the next 10
        // seconds instead of rescanning.
        lastResult = cleaner;
        lastResultTime = System.currentTimeMillis();
        return size;
    }

    public void deleteItems(int type, List<String> ids) {
        // Null or empty ids, an unknown type or an empty list return early, and no refresh message
        // is sent.
        if (ids == null || ids.size() == 0) {
            return;
        }
        Object typeItems = itemsByType.get(type);
        if (!(typeItems instanceof List<?>)) {
            return;
        }
        List<CacheFileEntry> remainItems = (List<CacheFileEntry>) typeItems;
        if (remainItems == null || remainItems.size() == 0) {
            return;
        }
        List<CacheFileEntry> thoseToRemove = new ArrayList<>();
        String id;
        // Every id is compared with every entry's mediaId, taken from the MediaItem's baseFile or
        // from the DownloadItem2 itself; entries with another payload get "" and never match a
        // real id.
        for (String deletedId : ids) {
            for (CacheFileEntry compare : remainItems) {
                id = "";
                if (compare.getPayload() instanceof MediaItem) {
                    id = ((MediaItem) compare.getPayload()).baseFile.mediaId;
                } else if (compare.getPayload() instanceof DownloadItem2) {
                    id = ((DownloadItem2) compare.getPayload()).mediaId;
                }
                if (StringUtils2.equalsIgnoreCaseLength(id, deletedId)) {
                    thoseToRemove.add(compare);
                }
            }
        }
        if (thoseToRemove.size() > 0) {
            // Entries leave the shared list before deletion starts, so getters called next no
            // longer return them.
            remainItems.removeAll(thoseToRemove);
            // One queue is shared by all ClearVideoTask runs from this call.
            DownloadTaskQueue queue = new DownloadTaskQueue();
            final boolean bdel = true;
            for (CacheFileEntry deleted : thoseToRemove) {
                switch (deleted.getCategory()) {
                case 0:
                    // Category 0 is used for entries from the video cache database.
                    ThreadManager.execute(new ClearVideoTask(deleted, queue));
                    break;
                // 6, 7 and 8 are the same codes the folder scan pairs with video, image and
                // document files; these are removed by path.
                case 6:
                case 7:
                case 8:
                    final List<String> filesToDelete = new ArrayList<>();
                    String tmp;
                    if (deleted.getPayload() instanceof MediaItem) {
                        tmp = ((MediaItem) deleted.getPayload()).baseFile.path;
                        filesToDelete.add(tmp);
                        // A ".m3u8" path also deletes every path in baseFile.directories, e.g.
                        // "/d/a.m3u8" plus its listed segment paths.
                        if (!StringUtils2.isBlank(tmp) && tmp.toLowerCase().endsWith(".m3u8")) {
                            Set<String> m3u8Url = ((MediaItem) deleted.getPayload()).baseFile.directories;
                            if (m3u8Url != null && m3u8Url.size() > 0) {
                                for (String url : m3u8Url) {
                                    filesToDelete.add(url);
                                }
                            }
                        }
                    } else if (deleted.getPayload() instanceof DownloadItem2) {
                        filesToDelete.add(((DownloadItem2) deleted.getPayload()).path);
                    }
                    if (filesToDelete.size() > 0) {
                        ThreadManager.execute(new ClearPathsTask(filesToDelete));
                    }
                    break;
                case 2:
                // Images and files from the downloader are deleted through it, with deletion set
                // to true.
                case 5:
                    QuarkDownloader.getInstance().deleteTask(deleted.getType(), bdel);
                    break;
                }
            }
        }

        // Refresh is posted whenever the early checks passed, even if no id matched.
        EventDispatcher.getInstance().post(MessageIds.CLEANER_REFRESH);
    }

    public List<DownloadItem2> getFileItems() {
        // Missing type or non-list value yields an empty list, never null.
        Object list = itemsByType.get(FILEITEM);
        List<DownloadItem2> oList = new ArrayList<>();
        if (list != null && list instanceof List<?>) {
             List<CacheFileEntry> lList = (List<CacheFileEntry>) list;
             if (lList.size() > 0) {
                 for (CacheFileEntry et : lList) {
                     // Only entries whose payload is a DownloadItem2 are returned; other entries
                     // in the file list are skipped.
                     if (et != null && et.getPayload() instanceof DownloadItem2) {
                         oList.add((DownloadItem2) et.getPayload());
                     }
                 }
            }
        }
        return oList;
    }

    public List<MediaItem> getCacheItems(int type) {
        // Same pattern for any type: a new list of MediaItem payloads, empty when nothing is
        // registered under it.
        Object list = itemsByType.get(type);
        List<MediaItem> fileList = new ArrayList<>();
        if (list != null && list instanceof List<?>) {
             List<CacheFileEntry> lList = (List<CacheFileEntry>) list;
             if (lList.size() > 0) {
                 for (CacheFileEntry et : lList) {
                     if (et != null && et.getPayload() instanceof MediaItem) {
                         fileList.add((MediaItem) et.getPayload());
                     }
                 }
            }
        }
        return fileList;
    }

    /**
     * Group type to its CacheFileEntry list. createItemGroup fills it, fillDownloadGroup clears
     * and refills it, and clean, deleteItems and the getters read it; its emptiness decides
     * whether the next download scan starts fresh.
     */
    private SparseArray<Object> itemsByType = new SparseArray<>();

    /**
     * Outline built once on first call and then returned as is; it carries no scan results.
     */
    private CleanerExpandedData cleanerTree;

    public CleanerExpandedData getCleanerTree() {
        // Later calls return the same object, so changes made to it by callers persist.
        if (cleanerTree != null) {
            return cleanerTree;
        }
        CleanerExpandedData itemGroupBase = new CleanerExpandedData();
        cleanerTree = itemGroupBase;
        cleanerTree.type = 24;
        cleanerTree.expanded = true;

        CleanerExpandedData side = new CleanerExpandedData();
        side.expanded = false;
        side.checked = false;
        side.desc = ResourceUtil.getString(R.string.cleaner_privacy);
        // Privacy group in the outline has no children, unlike the one scanAll builds.
        side.type = PRIVACY;
        cleanerTree.addChild(side);

        // quark temp
        side = new CleanerExpandedData();
        side.expanded = true;
        side.checked = true;
        side.desc = ResourceUtil.getString(R.string.cleaner_quark_temp_cache);
        side.type = QUARKTEMP;
        // Outline items use size 0 and the same types as scanAll, so they can be shown before any
        // scan.
        side.addChild(createSizeItem(ResourceUtil.getString(R.string.cleaner_video_temp_cache), VIDEOCACHE, 0));
        side.addChild(createSizeItem(ResourceUtil.getString(R.string.cleaner_pic_temp_cache), IMAGECACHE, 0));
        side.addChild(createSizeItem(ResourceUtil.getString(R.string.cleaner_other_temp_cache), OTHERCACHE, 0));
        cleanerTree.addChild(side);

        // Download
        side = new CleanerExpandedData();
        side.expanded = true;
        side.checked = false;
        side.desc = ResourceUtil.getString(R.string.cleaner_quark_dl_group);
        side.type = QUARKDOWNLOAD;

        side.addChild(createSizeItem(ResourceUtil.getString(R.string.cleaner_quark_dl_pic), DLITEM2, 0));
        side.addChild(createSizeItem(ResourceUtil.getString(R.string.cleaner_quark_dl_video), VIDEOITEM, 0));
        side.addChild(createSizeItem(ResourceUtil.getString(R.string.cleaner_quark_dl_file), FILEITEM, 0));

        cleanerTree.addChild(side);
        return cleanerTree;
    }

    /**
     * The last scan result while it has groups, otherwise the empty outline of getCleanerTree.
     */
    public CleanerExpandedData getCurrentData() {
        // A root with no groups, as after construction or during the reset in scanAll, falls back
        // to the outline.
        if (resultRoot != null && resultRoot.list != null && !resultRoot.list.isEmpty()) {
            return resultRoot;
        }
        return getCleanerTree();
    }

    public String toJson() {
        // Size is reset first so the serialised total comes only from updateSize, then fastjson
        // writes the whole root.
        resultRoot.size = 0;
        resultRoot.updateSize();
        return JSON.toJSONString(resultRoot);
    }

    /**
     * Root shown to callers; scanAll refills it, or replaces it with lastResult while the
     * 10-second reuse applies.
     */
    private CleanerExpandedData resultRoot;

    /**
     * Tree passed to the last clean, with lastResultTime its clean time in milliseconds.
     */
    private CleanerExpandedData lastResult;

    private long lastResultTime = 0;

    public boolean isReady() {
        // False only while scanAll is rebuilding the tree.
        return ready.get();
    }

    /**
     * Starts true, so isReady reports true before the first scan.
     */
    private final AtomicBoolean ready = new AtomicBoolean(true);

    /**
     * Set only around the folder scan in scanDownloads; fillDownloadGroup reads it to avoid
     * starting another folder scan.
     */
    private final AtomicBoolean scanning = new AtomicBoolean(false);

    /**
     * synchronized, so two scans on this instance never run at once.
     */
    public synchronized CleanerExpandedData scanAll() {
        // 评估结果缓存10s
        if (lastResult != null && System.currentTimeMillis() - lastResultTime < 10 * 1000L) {
            lastResult.updateSize();
            resultRoot = lastResult;
            return resultRoot;
        }
        // ready is set false here and set back to true once the full scan completes.
        ready.set(false);
        // Groups from the previous scan are dropped before the three new ones are added.
        resultRoot.list = null;
        resultRoot.size = 0;

        CleanerExpandedData side = new CleanerExpandedData();
        side.expanded = false;
        side.checked = false;
        side.desc = ResourceUtil.getString(R.string.cleaner_privacy);
        side.type = PRIVACY;
        addPrivacyItems(side);
        resultRoot.addChild(side);

        side = new CleanerExpandedData();
        side.expanded = true;
        side.checked = true;
        side.desc = ResourceUtil.getString(R.string.cleaner_quark_temp_cache);
        side.type = QUARKTEMP;
        // Temp cache sizes are measured on this thread, so scan time grows with the size of the
        // cache folders.
        addTempCacheItems(side);
        resultRoot.addChild(side);

        // Download
        side = new CleanerExpandedData();
        side.expanded = true;
        side.checked = false;
        side.desc = ResourceUtil.getString(R.string.cleaner_quark_dl_group);
        side.type = QUARKDOWNLOAD;
        // Download group reads and rewrites itemsByType, so it also sets what clean and
        // deleteItems act on.
        fillDownloadGroup(side);
        resultRoot.addChild(side);

        // Root total is recomputed once all three groups are in place.
        resultRoot.updateSize();
        ready.set(true);
        return resultRoot;
    }

    /**
     * Holder is loaded on the first getInstance call, and the JVM runs its static initialiser
     * once, so every caller shares one instance.
     */
    private static class Holder {
        private static final QuarkCleanerManager INSTANCE = new QuarkCleanerManager();

        public static final QuarkCleanerManager getInstance() {
            return INSTANCE;
        }
    }
}
