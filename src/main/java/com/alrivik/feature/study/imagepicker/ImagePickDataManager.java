/*
 * Loads the device's images from MediaStore, groups them into folders by parent directory name and
 * builds per-day section headers for display. A singleton keeps the published grouping in folders
 * and, for incremental loading, the accumulated files in allFiles. loadAlbums runs one full query
 * through an RxJava observable, loadFilesInBatches pages through MediaStoreQuery until
 * loadFinished is set, scanAllFiles takes everything from MediaStoreQuery.queryAll, and an
 * ALBUM_REMAINING_FILES_LOADED event stops paging and appends the rest. After loading, the whole
 * list is regrouped and folders replaced: loadAlbums does this on its worker and emits the result,
 * while the other paths post the swap to ThreadManager thread 2 and send ALBUM_FOLDERS_UPDATED.
 */
package com.alrivik.feature.study.imagepicker;

import android.Manifest;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.feature.filepicker.DateFormatUtil;
import com.alrivik.feature.filepicker.FilePickerDateUtils;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.filepicker.model.MediaStoreQuery;
import com.alrivik.feature.filepicker.section.SectionData;
import com.alrivik.feature.study.imagepicker.common.BaseItemViewModel;
import com.alrivik.services.permission.PermissionRequestManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.context2.AppContextHolder;
import cms.PelreTo;
import event.EventCenter;
import event.EventListener2;
import app.fileio2.FileUtils2;
import app.file2.FileUtils3;
import event.NotificationIds;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

public class ImagePickDataManager implements EventListener2 {

    /**
     * Resolved from resources when the class initializes; it is both the display name of the
     * all-photos folder and the key used to find that folder again.
     */
    public static final String ALL_PHOTO_TITLE = ResourceUtil.getString(R.string.sk_all_photo_title);

    private ImagePickDataManager() {
        this.folders = new ArrayList<>();
        this.allFiles = new ArrayList<>();
    }

    /**
     * Last published grouping, replaced wholesale after each load; its lists come from
     * groupByFolder, which puts the all-photos folder first.
     */
    private final List<ImageFolder> folders;
    /**
     * Guards startLoadOnce; nothing resets it, so reload does not make that method load again.
     */
    private boolean loaded;
    /**
     * Read once at construction from remote config, default false. When true, parseCursor skips
     * file-existence checks and defers URI building, lists are presized, and loadAlbums uses
     * attachMonthSections.
     */
    private boolean optimizeLoad = PelreTo.getBoolean("cms_scan_android_optimize_load_album_image",false);


    /**
     * Files gathered by the batch, scan and append paths. Those paths pass this very list to
     * groupByFolder, so it becomes the all-photos folder's file list; appends to it are made under
     * its own lock in the batch and append paths.
     */
    private final List<FileData> allFiles;

    /**
     * Selects a small first page in loadFilesInBatches so something can be shown quickly; reload
     * sets it back to true.
     */
    private volatile boolean firstLoad = true;

    /**
     * Loop condition of loadFilesInBatches; set by onEvent or by the full-query fallback, and
     * cleared by reload.
     */
    private volatile boolean loadFinished = false;

    /**
     * The instance is created when getInstance first touches this holder class, using the JVM's
     * class-initialization guarantee.
     */
    static class InstanceHolder {
        private static final ImagePickDataManager INSTANCE = new ImagePickDataManager();

        static ImagePickDataManager getInstance() {
            return INSTANCE;
        }
    }

    public static ImagePickDataManager getInstance() {
        return InstanceHolder.getInstance();
    }


    /**
     * Returns a new list whose first entry is the all-photos folder, followed by one folder per
     * distinct parent directory name in first-seen order. Files keep their input order inside each
     * folder.
     */
    private List<ImageFolder> groupByFolder(@NonNull List<FileData> files) {
        List<ImageFolder> imageFolders = this.optimizeLoad ? new ArrayList<>(files.size() + 10) : new ArrayList<>();
        // This folder wraps the input list itself, so it holds every file, including those whose
        // path yields no directory name.
        imageFolders.add(new ImageFolder(ALL_PHOTO_TITLE, files));
        ImageFolder folder;
        for (int i = 0; i < files.size(); i++) {
            FileData file = files.get(i);
            String fullPath = file.getFullPath();
            String folderName = "";
            if (!TextUtils.isEmpty(fullPath)) {
                // For "/storage/emulated/0/DCIM/Camera/a.jpg" the second-to-last segment is
                // "Camera"; "/a.jpg" yields "" and "a.jpg" yields one segment, so both stay only
                // in the all-photos folder.
                String[] split = fullPath.split(File.separator);
                if (split.length >= 2) {
                    folderName = split[split.length - 2];
                }
            }
            if (TextUtils.isEmpty(folderName)) {
                continue;
            }
            // getOrCreateFolder scans the list linearly by name, so grouping costs files times
            // folders comparisons.
            folder = getOrCreateFolder(folderName, imageFolders);
            folder.getFiles().add(file);
        }
        return imageFolders;
    }

    /**
     * Runs one unpaged query over all external images and parses it with parseCursor. It returns
     * an empty list when there is no ContentResolver, the cursor is null or the query fails, and
     * reports failures and empty results through ImagePickStats.
     */
    @NonNull
    private List<FileData> queryImages(Map<String, String> stats, boolean optimizeNew) {
        long loadStartTime = SystemClock.elapsedRealtime();
        ContentResolver contentResolver = AppContextHolder.getContentResolver();
        if (contentResolver == null) {
            return new ArrayList<>();
        }
        List<FileData> fileDataList = new ArrayList<>();
        // Only used to enrich the error reports below.
        final boolean hasPermission = PermissionRequestManager.getInstance().hasPermission(AppContextHolder.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        long queryStartTime = 0;
        long queryFinishTime = 0;
        try {
            // Newest modification first; with the flag on (its default), _id DESC breaks ties so
            // rows with equal timestamps come back in a fixed order.
            String sortOrder = PelreTo.getBoolean("cms_enable_photo_export_desc",true) ? MediaStore.Images.Media.DATE_MODIFIED + " DESC,_id DESC" : MediaStore.Images.Media.DATE_MODIFIED + " DESC";
            queryStartTime = SystemClock.elapsedRealtime();
            Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Images.Media._ID, //要查询的列
                            MediaStore.Images.Media.SIZE,
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.DATE_MODIFIED,
                            MediaStore.Images.Media.DISPLAY_NAME,
                            MediaStore.Images.Media.WIDTH,
                            MediaStore.Images.Media.HEIGHT
                    }, //Where 子句
                    null,
                    null, //排序规则
                    sortOrder);
            queryFinishTime = SystemClock.elapsedRealtime();

            if (cursor != null) {
                try {
                    fileDataList = parseCursor(cursor);
                    if (fileDataList.isEmpty()) {
                        ImagePickStats.reportLoadError("data is empty", hasPermission, cursor.getCount());
                    }
                } finally {
                    // The cursor is closed on every path, including when parseCursor throws.
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // fileDataList is assigned only when parseCursor returns, so a failure in the query or
            // in parsing reports a size of 0.
            ImagePickStats.reportLoadError(e.getMessage(), hasPermission, fileDataList.size());
        }

        long loadFinishTime = SystemClock.elapsedRealtime();
        // Durations in milliseconds: starting at 1000, querying from 1005 to 1105 and finishing at
        // 1305 records start 5, query 100, parse 200 and total 305.
        if (optimizeNew && stats != null) {
            stats.put("load_image_data_start", String.valueOf(queryStartTime - loadStartTime));
            stats.put("load_image_data_query_cursor", String.valueOf(queryFinishTime - queryStartTime));
            stats.put("load_image_data_parse_cursor", String.valueOf(loadFinishTime - queryFinishTime));
            stats.put("load_image_data_total_time", String.valueOf(loadFinishTime - loadStartTime));
        }
        return fileDataList;
    }

    /**
     * Turns each cursor row into a FileData in cursor order; the cursor is left open for the
     * caller to close.
     */
    @NonNull
    private List<FileData> parseCursor(Cursor cursor) {
        if (cursor == null) {
            return new ArrayList<>();
        }
        List<FileData> fileDataList = this.optimizeLoad ? new ArrayList<>(cursor.getCount() + 10) : new ArrayList<>();
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            // Without the optimization, rows whose file is missing on disk are dropped; with it,
            // every row is kept.
            if (!this.optimizeLoad) {
                if (!FileUtils2.isFileExists(path)) {
                    continue;
                }
            }
            FileData item = new FileData();
            item.setDisplayName(FileUtils3.getFileName(path));
            item.setFullPath(path);
            // Each column group is read in its own try, so a failing column leaves that field at
            // its default while the row is still added.
            try {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                item.setId(id);
                if (!this.optimizeLoad) {
                    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
                    item.setImageUri(uri);
                } else {
                    // Only the id is stored here; the content URI is built later by FileData.
                    item.setImageUriDelayBuild();
                }
            } catch (Exception e) {
            }
            try {
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                item.setSize(size);
            } catch (Exception e) {
            }
            try {
                long modifyDate = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                // MediaStore stores DATE_MODIFIED in seconds; 1,000 s becomes 1,000,000 ms, the
                // unit the date helpers below expect.
                item.setModifyTime(modifyDate * 1000);
            } catch (Exception e) {
            }
            try {
                int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                item.setWidth(width);
                item.setHeight(height);
            } catch (Exception e) {
            }
            fileDataList.add(item);
        }
        return fileDataList;
    }

    /**
     * Setting loadFinished stops loadFilesInBatches at its next loop check; the append and regroup
     * then run through ThreadManager rather than on the event's thread.
     */
    @Override
    public void onEvent(int id, Object data) {
        if (id == NotificationIds.ALBUM_REMAINING_FILES_LOADED) {
            loadFinished = true;
            ImagePickTracker.getInstance().onAllDataLoaded();
            ThreadManager.executeWithCallback(() -> addLoadedFiles(this, data), null, 2);
        }
    }

    /**
     * Appends the remaining files and regroups the whole list; folders are replaced on thread 2.
     */
    public static void addLoadedFiles(ImagePickDataManager manager, Object data) {
        // Unchecked cast; data must be a List of FileData or this line throws.
        List<FileData> newFiles = (List<FileData>) data;
        List<ImageFolder> imageFolders;
        // The lock keeps the append and regroup from interleaving with loadFilesInBatches, which
        // appends under the same lock.
        synchronized (manager.allFiles) {
            manager.allFiles.addAll(newFiles);
            imageFolders = manager.groupByFolder(manager.allFiles);
            manager.attachMonthSections(imageFolders);
        }

        ThreadManager.post(2, () -> {
            manager.folders.clear();
            manager.folders.addAll(imageFolders);
            EventCenter.getInstance().sendEvent(NotificationIds.ALBUM_FOLDERS_UPDATED, imageFolders);
        });
    }

    /**
     * Pages through MediaStoreQuery at the current end of allFiles: offset 0 with 50 rows, then 50
     * with 700, then 750, and so on. Each page is appended, the whole list regrouped and
     * published, until loadFinished is set, a page comes back empty, or allFiles changes under it.
     */
    public static void loadFilesInBatches(ImagePickDataManager manager) {
        while (!manager.loadFinished) {
            List<FileData> files = null;
            // Read outside the lock and checked again below, so a page queried for a stale offset
            // is not appended.
            int offset = manager.allFiles.size();
            try {
                int size = manager.firstLoad ? 50 : 700;
                files = MediaStoreQuery.queryImages(offset, size);
                if (PelreTo.getBoolean("cms_enable_photo_export_desc",true)){
                    Collections.sort(files,new FileDataOrderComparator(manager));
                }
            } catch (Exception e) {
                // After a failure files is usually null, which leads to the fallback or the stop
                // below.
                ImagePickStats.reportLoadError(e.getMessage(), PermissionRequestManager.getInstance().hasPermission(AppContextHolder.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE), manager.allFiles.size());
            }

            // nothing paged in: fall back to a full query, but only before anything was loaded
            if (files == null || files.isEmpty()){
                // The full query runs only when nothing has been loaded; marking the load finished
                // ends the loop after this result is published.
                if (manager.allFiles.isEmpty()) {
                    files = manager.queryImages(null, false);
                    manager.loadFinished = true;
                } else
                    break;
            }

            manager.firstLoad = false;
            List<ImageFolder> imageFolders;
            synchronized (manager.allFiles) {
                // allFiles grew or shrank while this page was being queried, for example through
                // addLoadedFiles or reload, so this page no longer fits at offset.
                if (manager.allFiles.size() != offset) {
                    break;
                }
                manager.allFiles.addAll(files);
                imageFolders = manager.groupByFolder(manager.allFiles);
                manager.attachDateSections(imageFolders);
            }
            ThreadManager.post(2, () -> {
                manager.folders.clear();
                manager.folders.addAll(imageFolders);
                EventCenter.getInstance().sendEvent(NotificationIds.ALBUM_FOLDERS_UPDATED, imageFolders);
            });
        }
    }

    /**
     * Appends the result of one MediaStoreQuery.queryAll call to allFiles, regroups everything
     * with month sections and publishes it on thread 2. A failing query or sort returns without
     * touching allFiles or folders.
     */
    public static void scanAllFiles(ImagePickDataManager manager){
        List<FileData> fileDataList = null;
        try{
            fileDataList = MediaStoreQuery.queryAll();
            if (PelreTo.getBoolean("cms_enable_photo_export_desc",true)){
                Collections.sort(fileDataList,new FileDataComparator(manager));
            }
        }catch (Exception e){
            e.getMessage();
            return;
        }
        List<FileData> allImages = manager.allFiles;
        try {
            // An empty result falls back to queryImages only while allFiles is still empty.
            if (fileDataList == null || fileDataList.isEmpty()) {
                if (allImages.isEmpty()) {
                    fileDataList = manager.queryImages(null, false);
                    manager.loadFinished = true;
                }

            }
            allImages.addAll(fileDataList);
            List<ImageFolder> imageFolders = manager.groupByFolder(allImages);
            manager.attachMonthSections(imageFolders);
            ImagePickTracker.getInstance().onHeadDataLoaded();
            ThreadManager.post(2, () -> {
                manager.folders.clear();
                manager.folders.addAll(imageFolders);
                EventCenter.getInstance().sendEvent(NotificationIds.ALBUM_FOLDERS_UPDATED, imageFolders);
            });

        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Queries all images, regroups them, replaces folders and emits the grouping once before
     * completing. When folders already hold data, FileData objects from the old all-photos folder
     * are reused for paths that are still present, and timings go into the stat event sent at the
     * end.
     */
    public static void loadAlbums(ImagePickDataManager dm, ObservableEmitter e) {
        Map<String, String> stat = new HashMap<>();
        stat.put("cms_scan_android_optimize_load_album_image", String.valueOf(dm.optimizeLoad?1:0));
        List<FileData> fileDataList = null;
        if (dm.folders.isEmpty()) {
            fileDataList = dm.queryImages(stat, false);
        } else {
            // reuse the already loaded FileData objects for paths that are still present
            Map<String, FileData> fileDataMap;
            long oldMapMatchStartTime = SystemClock.elapsedRealtime();
            // If no all-photos folder is found, an empty one is added to dm.folders; that list is
            // replaced below.
            ImageFolder imageFolder = dm.getOrCreateFolder(ALL_PHOTO_TITLE, dm.folders);
            List<FileData> oldFileDataList = imageFolder.getFiles();
            if (dm.optimizeLoad){
                // With 1,000 old files the map is sized 1,500, which HashMap rounds up to 2,048
                // buckets with a resize threshold of 1,536, so filling it never rehashes.
                int size = (int) (oldFileDataList.size()*1.5);
                fileDataMap = new HashMap<>(size);
            }else {
                fileDataMap = new HashMap<>();

            }
            for (FileData oldFileData : oldFileDataList) {
                if (TextUtils.isEmpty(oldFileData.getFullPath())) {
                    continue;
                }
                // For duplicate paths the last old entry wins.
                fileDataMap.put(oldFileData.getFullPath(), oldFileData);
            }
            List<FileData> newFileDataList = dm.queryImages(stat, true);
            if (dm.optimizeLoad){
                fileDataList = new ArrayList<>(newFileDataList.size()+10);
            }else {
                fileDataList = new ArrayList<>();
            }
            for (FileData newFileData : newFileDataList) {
                if (TextUtils.isEmpty(newFileData.getFullPath())) {
                    continue;
                }
                // The result follows the new query's order and drops entries without a path; a
                // matched path keeps the old object with whatever state it already holds.
                FileData oldFileData = fileDataMap.get(newFileData.getFullPath());
                if (oldFileData != null) {
                    fileDataList.add(oldFileData);
                } else {
                    fileDataList.add(newFileData);
                }
            }
            stat.put("old_map_match", String.valueOf(SystemClock.elapsedRealtime() - oldMapMatchStartTime));
        }
        List<ImageFolder> imageFolders = dm.groupByFolder(fileDataList);
        long classifyDateTraceStartTime = SystemClock.elapsedRealtime();
        if (dm.optimizeLoad) {
            dm.attachMonthSections(imageFolders);
        } else {
            dm.attachDateSections(imageFolders);
        }
        stat.put("classified_daily_date_trace_time", String.valueOf(SystemClock.elapsedRealtime() - classifyDateTraceStartTime));
        StatAgent2.track(null, 19999, "cms_scan_android_optimize_load_album_image", null, stat);

        // Folders are replaced on the worker thread before the grouping is emitted to the main
        // thread.
        dm.folders.clear();
        dm.folders.addAll(imageFolders);
        e.onNext(imageFolders);
        e.onComplete();
    }


    /**
     * For each folder, rebuilds items as a header before the first file and before every file
     * whose day differs from the previous file's, each followed by the file. Modify days A, A, B
     * give [header(0,A), f0, f1, header(2,B), f2]. Only files sorted by date get one header per
     * day.
     */
    private void attachDateSections(List<ImageFolder> imageFolders) {
        for (ImageFolder folder : imageFolders) {
            List<BaseItemViewModel> itemViewModels = new ArrayList<>();
            List<FileData> fileDataList = folder.getFiles();
            for (int i = 0; i < fileDataList.size(); i++) {
                FileData fileData = fileDataList.get(i);
                if (i == 0) {
                    String sectionItemDesc = formatSectionTitle(fileDataList.get(i).getModifyTime());
                    // The first SectionData argument is the index of the file that starts the
                    // section in the files list, not its position in items.
                    itemViewModels.add(new SectionData(i, sectionItemDesc, new ArrayList<>(), false));
                } else {
                    long time = fileDataList.get(i - 1).getModifyTime();
                    long time1 = fileDataList.get(i).getModifyTime();
                    boolean sameDay = FilePickerDateUtils.isSameDay(time, time1);
                    if (!sameDay) {
                        String sectionItemDesc = formatSectionTitle(fileDataList.get(i).getModifyTime());
                        itemViewModels.add(new SectionData(i, sectionItemDesc, new ArrayList<>(), false));
                    }
                }
                itemViewModels.add(fileData);
            }
            folder.setItems(itemViewModels);
        }
    }

    /**
     * Builds the same header-then-files layout as attachDateSections, but looks up the two
     * formatters once and compares year, month and day through one reused Calendar, so sections
     * still break on each change of day.
     */
    private void attachMonthSections(List<ImageFolder> imageFolders) {
        final String formatMonth = ResourceUtil.getString(R.string.sk_file_pick_data);
        final String formatMonthWithYear = ResourceUtil.getString(R.string.sk_file_pick_data_with_year);
        final SimpleDateFormat formatter = DateFormatUtil.getFormatter(formatMonth);
        final SimpleDateFormat formatterWithYear = DateFormatUtil.getFormatter(formatMonthWithYear);
        final Calendar currentTime = Calendar.getInstance();
        // Captured before the loop, because the loop keeps overwriting currentTime with file
        // times.
        final int currentYear = currentTime.get(Calendar.YEAR);
        for (ImageFolder folder : imageFolders) {
            List<FileData> fileDataList = folder.getFiles();
            List<BaseItemViewModel> itemViewModels = new ArrayList<>(fileDataList.size() + 10);
            for (int i = 0; i < fileDataList.size(); i++) {
                FileData fileData = fileDataList.get(i);
                if (i == 0) {
                    String sectionItemDesc = formatSectionDate(currentTime, formatter, formatterWithYear, currentYear, fileDataList.get(i).getModifyTime());
                    itemViewModels.add(new SectionData(i, sectionItemDesc, new ArrayList<>(), false));
                } else {
                    long time = fileDataList.get(i - 1).getModifyTime();
                    long time1 = fileDataList.get(i).getModifyTime();
                    currentTime.setTimeInMillis(time);
                    int year = currentTime.get(Calendar.YEAR);
                    int month = currentTime.get(Calendar.MONTH);
                    int day = currentTime.get(Calendar.DAY_OF_MONTH);

                    currentTime.setTimeInMillis(time1);
                    int year1 = currentTime.get(Calendar.YEAR);
                    int month1 = currentTime.get(Calendar.MONTH);
                    int day1 = currentTime.get(Calendar.DAY_OF_MONTH);
                    boolean sameDay = year == year1 && month == month1 && day == day1;
                    if (!sameDay) {
                        String sectionItemDesc = formatSectionDate(currentTime, formatter, formatterWithYear, currentYear, fileDataList.get(i).getModifyTime());
                        itemViewModels.add(new SectionData(i, sectionItemDesc, new ArrayList<>(), false));
                    }
                }
                itemViewModels.add(fileData);
            }
            folder.setItems(itemViewModels);
        }
    }

    /**
     * Returns the first folder whose name equals folderName, or appends a new empty folder with
     * that name to the given list and returns it.
     */
    public ImageFolder getOrCreateFolder(String folderName, List<ImageFolder> imageFolders) {
        ImageFolder targetFolder = null;
        for (ImageFolder folder : imageFolders) {
            if (folderName.equals(folder.getName())) {
                targetFolder = folder;
                break;
            }
        }
        if (targetFolder == null) {
            targetFolder = new ImageFolder(folderName);
            imageFolders.add(targetFolder);
        }
        return targetFolder;
    }

    public List<ImageFolder> getFolders() {
        return folders;
    }

    /**
     * True when there are no folders, when no all-photos folder exists, or when that folder holds
     * no files.
     */
    public boolean isAllPhotosEmpty() {
        if (folders.isEmpty()) {
            return true;
        }
        // Iterates a copy, so folders being replaced does not change the list while it is walked.
        List<ImageFolder> imageFolders = new ArrayList<>(folders);
        for (int i = 0; i < imageFolders.size(); i++) {
            ImageFolder imageFolder = imageFolders.get(i);
            String name = imageFolder.getName();
            if (ImagePickDataManager.ALL_PHOTO_TITLE.equals(name)) {
                List<FileData> files = imageFolder.getFiles();
                return files.isEmpty();
            }
        }
        return true;
    }

    public boolean isLoadFinished() {
        return loadFinished;
    }

    /**
     * Uses the yearless resource format when FilePickerDateUtils.isSameYear reports true,
     * otherwise the format that includes the year.
     */
    private String formatSectionTitle(long sectionTime) {
        boolean sameYear = FilePickerDateUtils.isSameYear(sectionTime);
        String sectionItemDesc;
        if (sameYear) {
            SimpleDateFormat formatter = DateFormatUtil.getFormatter(ResourceUtil.getString(R.string.sk_file_pick_data));
            sectionItemDesc = formatter.format(new Date(sectionTime));
        } else {
            SimpleDateFormat formatter = DateFormatUtil.getFormatter(ResourceUtil.getString(R.string.sk_file_pick_data_with_year));
            sectionItemDesc = formatter.format(new Date(sectionTime));
        }
        return sectionItemDesc;
    }

    private String formatSectionDate(Calendar currentTime, SimpleDateFormat formatter, SimpleDateFormat formatterWithYear, int currentYear, long sectionTime) {
        currentTime.setTimeInMillis(sectionTime);
        boolean sameYear = currentYear == currentTime.get(Calendar.YEAR);
        if (sameYear) {
            // The long is boxed to a Long, which DateFormat.format accepts as a number of
            // milliseconds.
            return formatter.format(sectionTime);
        } else {
            return formatterWithYear.format(sectionTime);
        }
    }

    /**
     * Each subscription runs a new loadAlbums on ThreadManager's executor and delivers the
     * grouping on the Android main thread.
     */
    public Observable<List<ImageFolder>> createLoadObservable() {
        return Observable.<List<ImageFolder>>create((e) -> loadAlbums(this, e))
                .subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Resets the batch state and starts loadFilesInBatches on a ThreadManager thread; an earlier
     * loop still running sees allFiles shrink and stops at its size check.
     */
    public void reload() {
        allFiles.clear();
        firstLoad = true;
        loadFinished = false;
        ThreadManager.execute(() -> loadFilesInBatches(this));
    }

    /**
     * Only the first call subscribes; later calls do nothing, and the result reaches callers
     * through folders rather than through a returned value.
     */
    public void startLoadOnce() {
        if (!loaded) {
            loaded = true;
            createLoadObservable().subscribe();
        }
    }
}
