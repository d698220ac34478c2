/*
 * Loads device videos from the media store, groups them by parent folder plus an all-videos
 * folder, and puts day headers into each folder's item list. loadAllBatches pages through the
 * store in growing batches, regroups everything fetched so far after each batch, and hands the
 * result to thread 2, which replaces the shared sections list and sends a folders-updated
 * notification. refreshAndEmit instead runs one full query, reuses already-loaded FileData objects
 * with the same path, replaces sections directly and emits the new list to an RxJava emitter.
 * fileList, firstBatch and loadFinished carry paging state between batches; reload resets them and
 * reruns paging on a worker thread.
 */
package videopicker;

import android.Manifest;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.DateFormatUtil;
import com.alrivik.feature.filepicker.FilePickerDateUtils;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.filepicker.model.MediaStoreQuery;
import com.alrivik.feature.filepicker.section.SectionData;
import com.alrivik.feature.study.imagepicker.common.BaseItemViewModel;
import com.alrivik.feature.study.imagepicker.ImageFolder;
import com.alrivik.feature.study.imagepicker.ImagePickStats;
import com.alrivik.services.permission.PermissionRequestManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.context2.AppContextHolder;

import cms.PelreTo;

import event.EventCenter;

import fileutil.FileNameUtils;
import fileutil.PathChecker;

import event.NotificationIds;

import io.reactivex.ObservableEmitter;

/**
 * 视频加载
 * （按目录分组）
 */
public class VideoFileLoader {

    // 所有视频
    public static final String allVideoTitle = ResourceUtil.getString(
        R.string.sk_all_video_title);
    // 目录列表
    private final List<ImageFolder> sections = new ArrayList<>();

    /**
     * Every video fetched so far by paging; its size is the offset of the next batch.
     */
    private final List<FileData> fileList = new ArrayList<>();
    /**
     * Makes the first batch small (50) so something shows quickly; later batches take 700.
     */
    private volatile boolean firstBatch = true;
    private boolean loadFinished = false;

    VideoFileLoader(PrivateCtorTag ignored) {

    }

    /**
     * 分批查询视频，每批查询后按目录分组并通知更新
     */
    public static void loadAllBatches(VideoFileLoader loader) {
        List<FileData> videoList;
        while (!loader.loadFinished) {
            videoList = null;
            try {
                // Offsets go 0 (50 rows), then 50 (700 rows), then 750, and so on; any exception
                // leaves videoList null and is treated like an empty batch.
                videoList = MediaStoreQuery.queryVideos(loader.fileList.size(), loader.firstBatch ? 50 : 700);
                if (PelreTo.getBoolean("cms_enable_photo_export_desc", true)) {
                    Collections.sort(videoList, new ModifyTimeComparator(loader));
                }
            } catch (Exception e) {
            }
            // An empty batch after earlier data means paging has reached the end. An empty first
            // batch falls back to one unpaged query and ends the loop after this pass.
            if (videoList == null || videoList.isEmpty()) {
                // 已有数据时结束；否则改用完整查询，并标记加载完成
                if (!loader.fileList.isEmpty()) {
                    loader.loadFinished = true;
                    return;
                }
                videoList = loader.queryVideos();
                loader.loadFinished = true;
            }
            loader.firstBatch = false;
            loader.fileList.addAll(videoList);
            // The whole accumulated list is regrouped, not only the new batch, so each posted
            // result is a complete replacement; the copy keeps later addAll calls from changing
            // the list that the all-videos folder holds.
            List<ImageFolder> videoFolderList = loader.groupByFolder(new ArrayList<>(loader.fileList));
            loader.insertDateSections(videoFolderList);
            // 切换线程更新目录列表并发出通知
            ThreadManager.post(2, () -> {
                loader.getSections().clear();
                loader.getSections().addAll(videoFolderList);
                EventCenter.getInstance().sendNotification(NotificationIds.VIDEO_FOLDERS_UPDATED, videoFolderList);
            });
        }
    }

    public static void refreshAndEmit(VideoFileLoader loader, ObservableEmitter emitter) {
        List<FileData> videoList = null;
        // With nothing loaded yet, the fresh query is used as it is.
        if (loader.getSections().isEmpty()) {
            videoList = loader.queryVideos();
        } else {
            List<FileData> queryList = new ArrayList<>();
            // Creates and appends an empty all-videos folder if it is absent; sections is replaced
            // further down, so that folder does not last.
            ImageFolder allVideo = loader.findOrCreateSection(
                allVideoTitle, loader.sections);
            List<FileData> existFileList = allVideo.getFiles();
            // Cached items keyed by full path; items with no path cannot be matched and are left
            // out.
            Map<String, FileData> map = new HashMap<>();
            for (FileData cache : existFileList) {
                if (TextUtils.isEmpty(cache.getFullPath())) {
                    continue;
                }
                map.put(cache.getFullPath(), cache);
            }
            List<FileData> currentQueryList = loader.queryVideos();

            // Keeps the fresh query's order and membership but swaps in the cached object when the
            // path matches. Videos that are gone are dropped, and videos without a path are
            // skipped.
            for (FileData info : currentQueryList) {
                if (TextUtils.isEmpty(info.getFullPath())) {
                    continue;
                }
                FileData cache = map.get(info.getFullPath());
                if (cache != null) {
                    queryList.add(cache);
                } else {
                    queryList.add(info);
                }
            }
            videoList = queryList;
        }

        List<ImageFolder> newSectionList = loader.groupByFolder(videoList);
        loader.insertDateSections(newSectionList);
        loader.sections.clear();
        loader.sections.addAll(newSectionList);
        // The stream gets exactly one value and then completes.
        emitter.onNext(newSectionList);
        emitter.onComplete();
    }


    /**
     * Relies on files within each folder being sorted by time, so that videos from the same day
     * sit next to each other.
     */
    private void insertDateSections(List<ImageFolder> sectionList) {
        for (ImageFolder videoFolder : sectionList) {
            List<BaseItemViewModel> items = new ArrayList<>();
            List<FileData> videoFileList = videoFolder.getFiles();
            for (int i = 0; i < videoFileList.size(); i++) {
                FileData fileData = videoFileList.get(i);
                // A header goes before the first file and before each file whose day differs from
                // the one before it. For example, days A, A, B give header(0), f0, f1, header(2),
                // f2; the header carries the index of the file it precedes.
                if (i == 0) {
                    String title = formatSectionTitle(videoFileList.get(i).getModifyTime());
                    items.add(new SectionData(i, title, new ArrayList<>(), false));
                } else {
                    boolean isSameDay = FilePickerDateUtils.isSameDay(videoFileList.get(i - 1).getModifyTime(),
                        videoFileList.get(i).getModifyTime());
                    if (isSameDay) {
                        items.add(fileData);
                        // A same-day file was already added, so skipping the shared add below
                        // avoids adding it twice.
                        continue;
                    } else {
                        String title = formatSectionTitle(videoFileList.get(i).getModifyTime());
                        items.add(new SectionData(i, title, new ArrayList<>(), false));
                    }
                }
                items.add(fileData);
            }
            videoFolder.setItems(items);
        }
    }

    /**
     * modifyTime is in milliseconds; dates in the current year use the format without the year.
     */
    private String formatSectionTitle(long modifyTime) {
        if (FilePickerDateUtils.isSameYear(modifyTime)) {
            //同一年
            return DateFormatUtil.getFormatter(
                    ResourceUtil.getString(R.string.sk_file_pick_data))
                                .format(new Date(modifyTime));
        } else {
            return DateFormatUtil.getFormatter(
                    ResourceUtil.getString(R.string.sk_file_pick_data_with_year))
                                .format(new Date(modifyTime));
        }
    }


    /**
     * The holder class creates the single instance the first time get is called, and the JVM's
     * class initialization makes that creation thread-safe.
     */
    public static VideoFileLoader getInstance() {
        return SingletonHolder.get();
    }

    private static class SingletonHolder {
        private static final VideoFileLoader INSTANCE =
            new VideoFileLoader(null);

        static VideoFileLoader get() {
            return INSTANCE;
        }
    }

    @NonNull
    private List<FileData> queryVideos() {
        // Returns an empty, non-null list when the resolver is missing or the query fails, so
        // callers never get null.
        List<FileData> imageList = new ArrayList<>();
        ContentResolver resolver = AppContextHolder.getContentResolver();
        if (resolver == null) {
            return imageList;
        }
        boolean hasPermission = PermissionRequestManager.getInstance()
                   .hasPermission(AppContextHolder.getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        Cursor cursor = null;
        try {

            // Newest first; when the flag is on, the row id breaks ties so the order matches
            // ModifyTimeComparator.
            String orderBy = "date_modified DESC";

            boolean aBoolean = PelreTo.getBoolean("cms_enable_photo_export_desc", true);
            if (aBoolean) {
                orderBy = "date_modified DESC,_id DESC";
            }
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.SIZE,
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.DATE_MODIFIED,
                            MediaStore.Video.Media.DISPLAY_NAME,
                            MediaStore.Video.Media.DURATION},
                null,
                null,
                orderBy);
            if (cursor != null) {
                imageList = readVideoCursor(resolver, cursor);
                // An empty result while the cursor had rows means every row was filtered out, for
                // example by the path or duration checks; the report includes the raw row count.
                if (imageList.isEmpty()) {
                    ImagePickStats.reportLoadError("data is empty", hasPermission, cursor.getCount());
                }
                cursor.close();
            }
        } catch (Exception ex) {
            // Failures are reported with the permission state, not thrown.
            ImagePickStats.reportLoadError(ex.getMessage(), hasPermission, imageList.size());
        }
        return imageList;
    }

    @NonNull
    private List<FileData> readVideoCursor(ContentResolver resolver, Cursor cursor) {
        List<FileData> imageList = new ArrayList<>();
        if (cursor == null) return imageList;

        while (cursor.moveToNext()) {
            String data = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            // Rows with a path that fails the check are skipped before any object is built.
            if (!PathChecker.isUsable(data)) continue;

            FileData vm = new FileData();
            vm.setType("video");
            vm.setDisplayName(FileNameUtils.getFileName(data));
            vm.setFullPath(data);
            // Each column is read in its own try block, so a failed column leaves only that field
            // unset.
            try {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                vm.setId(id);
                Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
                if (uri != null) {
                    vm.setImageUri(uri);
                }
            } catch (Throwable e) {
            }

            try {
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                vm.setSize(size);
            } catch (Throwable e) {
            }

            try {
                long timeAd = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
                // The media store gives DATE_MODIFIED in seconds; it is stored in milliseconds,
                // for example 1700000000 becomes 1700000000000.
                vm.setModifyTime(timeAd * 1000);
            } catch (Throwable e) {
            }

            // Stays 0 if the duration cannot be read, so that video fails the filter below.
            long duration = 0L;
            try {
                duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                vm.setDuration(duration);
            } catch (Throwable e) {
            }
            // 只保留时长在 1 秒到 5 分钟之间的视频
            if (duration > 1000 && duration <= 5 * 60 * 1000) {
                imageList.add(vm);
            }
        }
        return imageList;
    }

    private List<ImageFolder> groupByFolder(@NonNull List<FileData> fileDataList) {
        List<ImageFolder> videoFolderList = new ArrayList<>();
        //新增全部视频目录
        videoFolderList.add(new ImageFolder(allVideoTitle, fileDataList));
        for (int i = 0; i < fileDataList.size(); i++) {
            FileData fileData = fileDataList.get(i);
            String folderName = "";
            String fullPath = fileData.getFullPath();
            if (!TextUtils.isEmpty(fullPath)) {
                // The folder name is the second-to-last path segment, for example
                // ".../DCIM/Camera/a.mp4" gives "Camera". Paths with fewer than two segments are
                // not put in any folder; folders are matched by name only, so different
                // directories with the same last name are merged.
                String[] split = fullPath.split(File.separator);
                if (split.length >= 2) {
                    folderName = split[split.length - 2];
                }
            }
            if (!TextUtils.isEmpty(folderName)) {
                findOrCreateSection(folderName, videoFolderList).getFiles().add(fileData);
            }
        }
        return videoFolderList;
    }


    /**
     * Linear search by name; when nothing matches, a new empty folder is appended to the given
     * list, so this call changes that list.
     */
    public ImageFolder findOrCreateSection(String pathName, List<ImageFolder> sectionList) {
        for (ImageFolder section : sectionList) {
            if (pathName.equals(section.getName())) {
                return section;
            }
        }
        ImageFolder newSection = new ImageFolder(pathName);
        sectionList.add(newSection);
        return newSection;
    }

    public List<ImageFolder> getSections() {
        return sections;
    }

    public boolean isAllVideosEmpty() {
        ImageFolder allVideos;
        if (sections.isEmpty()) {
            return true;
        }
        // Loops over a copy of the shared list and not the list itself.
        ArrayList<ImageFolder> sections2 = new ArrayList<>(sections);
        for (int i = 0; i < sections2.size(); i++) {
            ImageFolder sectionData = sections2.get(i);
            String name = sectionData.getName();
            if (allVideoTitle.equals(name)) {
                allVideos = sectionData;
                return allVideos.getFiles().isEmpty();
            }
        }
        // No all-videos folder counts as empty.
        return true;
    }

    public boolean isLoadFinished() {
        return loadFinished;
    }

    /**
     * The load state is reset and the load runs on the worker under the class lock, so a running
     * load completes before the new one starts.
     */
    public void reload() {
        // Clearing fileList resets the paging offset to 0, and firstBatch brings back the small
        // first batch.
        ThreadManager.execute(() -> {
            synchronized (VideoFileLoader.class) {
                fileList.clear();
                firstBatch = true;
                loadFinished = false;
                loadAllBatches(this);
            }
        });
    }
}
