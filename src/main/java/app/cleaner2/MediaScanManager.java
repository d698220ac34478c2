/*
 * Coordinates image and video cleanup. It holds the selected media keyed by media id, builds
 * per-key groups and summaries from them, sends scan progress and results to CacheStatManager, and
 * carries out deletions. initImageScanner or initVideoScanner must run first: each fills its
 * selected map, creates the scanner over that same map, sets the stage to 3 and rebuilds the
 * groups. Reporting reads a status per sub-type from imageScanTypes or videoScanTypes, where 3
 * sends a final result and 2 a partial one. deleteItems deletes either by path or through
 * SafUtils, and both routes end in onDeleteResult, which prunes the maps, rebuilds the groups and
 * reports again.
 */
package app.cleaner2;

import app.mediafile.DownloadItem2;
import app.mediafile.MediaGroup;
import app.mediafile.MediaItem;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Pair;
import android.util.SparseArray;
import android.webkit.ValueCallback;

import app.cleaning.CleanStats;
import app.cleaning.IdGenerator;
import app.cleaner.flutter.CacheStatManager;
import app.download.classify.DownloadCategoryClassifier;
import collectionutil.CollectionUtils;
import app.util5.StringUtils2;
import placeholder.SafUtils;

import com.alrivik.feature.cleaner.media.ImageScanner;
import com.alrivik.model.SettingFlags;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MediaScanManager {
    /**
     * Image status per sub-type: TYPE_VIDEO for low-quality images, 0 for repeated groups and
     * TYPE_IMAGE for screenshots. Each starts at 1, and resumeImageScan sets 2. The report methods
     * treat 3 as final and 2 as partial, and send nothing for other values.
     */
    public SparseArray<Integer> imageScanTypes;
    /**
     * Same scheme for videos, keyed by 0 for grouped items, TYPE_GROUP for recent groups and
     * TYPE_IMAGE for screen items; resumeVideoScan moves only 0 and TYPE_IMAGE to 2.
     */
    public SparseArray<Integer> videoScanTypes;
    /**
     * Image stage, 1 until initImageScanner sets 3. While it is 1, getItemsByType(0) returns null
     * and updateImageGroups does nothing; a value of 2 also makes updateImageGroups return early.
     */
    public int imageStage = 1;
    /**
     * Video stage with the same meaning; only stage 3 lets updateVideoGroups rebuild.
     */
    public int videoStage = 1;
    /**
     * Selected images keyed by media id. This very map is handed to the ImageScanner constructor,
     * and deleteItems and onDeleteResult look entries up by the id that comes with each pair.
     */
    private final HashMap<String, MediaItem> selectedImages = new HashMap<>();
    private final HashMap<String, MediaItem> selectedVideos = new HashMap<>();
    /**
     * Groups keyed by MediaItem.getKey() while they are built, then replaced by the classifier's
     * output, so getImageGroup and getVideoGroup look up the classifier's keys.
     */
    private final HashMap<String, MediaGroup> imageGroups = new HashMap<>();
    private final HashMap<String, MediaGroup> videoGroups = new HashMap<>();
    /**
     * Recent video groups that reportGroupsAndStats stores under ids from IdGenerator, kept in
     * insertion order; they serve as group type TYPE_GROUP on the video side.
     */
    private final LinkedHashMap<Integer, List<MediaItem>> recentGroups = new LinkedHashMap<>();
    /**
     * Both scanners stay null until the matching init method runs, so every method that reaches
     * them needs that call first.
     */
    private PageCleaner videoScanner;
    private ImageScanner imageScanner;

    public MediaScanManager() {
        this.imageScanTypes = new SparseArray();
        this.videoScanTypes = new SparseArray();
        this.imageScanTypes.put(MediaConstants.TYPE_VIDEO, 1);
        this.imageScanTypes.put(0, 1);
        this.imageScanTypes.put(MediaConstants.TYPE_IMAGE, 1);
        this.videoScanTypes.put(0, 1);
        this.videoScanTypes.put(MediaConstants.TYPE_GROUP, 1);
        this.videoScanTypes.put(MediaConstants.TYPE_IMAGE, 1);
    }

    /**
     * Applies a finished deletion. On success it drops each deleted entry from the selected map
     * and from the sub-list chosen by operation, removes its MediaStore row on a worker, rebuilds
     * the groups and reports again. In every case it answers the MethodChannel result with the
     * success value. Each pair holds the media id first and, for group lists, the group key
     * second.
     */
    public static void onDeleteResult(MediaScanManager manager, List<Pair<String, Integer>> list, int scanType, int operation, MethodChannel.Result result, Boolean success) {
        if (success) {
            if (scanType == 0) {

                for (Pair<String, Integer> pair : list) {
                    String path = pair.first;
                    // The item leaves the selected map before the groups are rebuilt, so it is no
                    // longer counted; MediaDeleteTask gets scanType 0, which picks the images
                    // table.
                    MediaItem remove = manager.selectedImages.remove(path);
                    if (remove != null) {
                        final DownloadItem2 downloadItem = remove.baseFile;
                        if (downloadItem != null) {
                            ThreadManager.execute(new MediaDeleteTask(scanType, downloadItem.path));
                        }
                    }
                    // operation picks the image list to prune: TYPE_IMAGE for screenshots, 0 for
                    // repeated groups and TYPE_VIDEO for low-quality images. For example,
                    // operation 0 with pair ("42", 7) removes the item whose media id is "42" from
                    // group 7.
                    if (operation == MediaConstants.TYPE_IMAGE) {
                        manager.imageScanner.getScreenshots().remove(path);
                    } else if (operation == 0) {
                        manager.removeItemByPath(manager.imageScanner.getRepeatedGroups(), path, pair.second);
                    } else if (operation == MediaConstants.TYPE_VIDEO) {
                        manager.imageScanner.getLowQualityImages().remove(path);
                    }
                }
                manager.updateImageGroups();
                manager.reportImageResults();
            } else if (scanType == 1) {

                for (Pair<String, Integer> pair : list) {
                    String path =  pair.first;
                    MediaItem remove = manager.selectedVideos.remove(path);
                    // 不在视频列表中时, 到分组里查找
                    if (remove == null && operation == MediaConstants.TYPE_GROUP) {
                        String path2 = pair.first;
                        MediaItem found = null;
                        // Groups are searched in insertion order, and the search stops at the
                        // first item whose media id matches.
                        if (manager.recentGroups.size() != 0) {
                            for (List<MediaItem> group : manager.recentGroups.values()) {
                                if (group != null && group.size() > 0) {
                                    for (MediaItem item : group) {
                                        if (StringUtils2.equalsIgnoreCaseLength(path2, item.baseFile.mediaId)) {
                                            found = item;
                                            break;
                                        }
                                    }
                                    if (found != null) {
                                        break;
                                    }
                                }
                            }
                        }
                        remove = found;
                    }
                    if (remove != null) {
                        final DownloadItem2 downloadItem = remove.baseFile;
                        if (downloadItem != null) {
                            ThreadManager.execute(new MediaDeleteTask(scanType, downloadItem.path));
                        }
                    }
                    // For videos, TYPE_IMAGE means screen items, 0 the grouped items and
                    // TYPE_GROUP the recent groups, where pair.second is the id given by
                    // reportGroupsAndStats.
                    if (operation == MediaConstants.TYPE_IMAGE) {
                        manager.videoScanner.getScreenItems().remove(path);
                    } else if (operation == 0) {
                        manager.removeItemByPath(manager.videoScanner.getGroupedItems(), path, pair.second);
                    } else if (operation == MediaConstants.TYPE_GROUP) {
                        manager.removeItemByPath(manager.recentGroups, path, pair.second);
                    }
                }
                manager.updateVideoGroups();
                manager.reportVideoResults();
            }
        }
        // Runs whether or not deletion succeeded and for any scanType, so the caller gets the
        // success value even when nothing was pruned.
        if (result != null) {
            result.success(success);
        }
    }

    /**
     * Records the recent video groups from a scan. It totals item count and size over all groups,
     * keeps the first four items across groups as a preview, and stores each non-empty group in
     * recentGroups under a fresh id. It then reports the time elapsed since startTime and a final
     * result for video type TYPE_GROUP. For example, groups of 3 and 2 items give a count of 5,
     * and the preview holds the first group's three items plus the second group's first item.
     */
    public static void reportGroupsAndStats(MediaScanManager manager, List<MediaGroup> groups, long startTime) {
        long totalSize = 0L;
        long fileCount;
        if (groups.size() > 0) {
            fileCount = 0L;
            ArrayList<MediaItem> previewItems = new ArrayList<>();
            for (MediaGroup group : groups) {
                List<MediaItem> items = group.mediaItems;
                if ((items != null) && (items.size() > 0)) {
                    for (MediaItem item : items) {
                        fileCount += 1L;
                        totalSize += item.baseFile.size;
                        if (fileCount <= 4L) {
                            previewItems.add(item);
                        }
                    }
                    manager.recentGroups.put(IdGenerator.nextId(), items);
                }
            }
            if (previewItems.size() > 0) {
                CacheStatManager.getInstance().notifyPreviewItems(1, MediaConstants.TYPE_GROUP, previewItems);
            }
        } else {
            // An empty group list still sends a final result with zero size and zero count.
            totalSize = 0L;
            fileCount = 0L;
        }
        CleanStats.reportVideoScan(System.currentTimeMillis() - startTime, MediaConstants.TYPE_GROUP);
        CacheStatManager.getInstance().notifyScanResult(1, MediaConstants.TYPE_GROUP, totalSize, fileCount, true);
    }

    /**
     * Removes the first item under group key type whose media id matches aPath, then stops; a
     * missing key or an empty list changes nothing.
     */
    private void removeItemByPath(Map<Integer, List<MediaItem>> mapQ, String aPath, int type) {
        List list = (List) mapQ.get(type);
        if ((list != null) && (list.size() > 0)) {
            Iterator<MediaItem> itQ = list.iterator();
            while (itQ.hasNext()) {
                MediaItem cleanFileItem =  itQ.next();
                if (StringUtils2.equalsIgnoreCaseLength(cleanFileItem.baseFile.mediaId, aPath)) {
                    itQ.remove();
                    return;
                }
            }
        }
    }

    /**
     * group_num is always set, while file_size and file_num, summed over every item of every
     * group, are added only when there is at least one group. For example, two groups of 3 and 1
     * items give group_num 2 and file_num 4.
     */
    private Map<String, Object> buildGroupSummary(LinkedHashMap<Integer, List<MediaItem>> groupMap) {
        HashMap<String, Object> summary = new HashMap<>();
        long groupCount = groupMap.size();
        summary.put("group_num", groupCount);
        long fileNum = 0L;
        long fileSize = 0L;
        if (groupCount > 0L) {
            for (List<MediaItem> items : groupMap.values()) {
                if (items != null && items.size() > 0) {
                    for (MediaItem item : items) {
                        fileNum += 1;
                        fileSize += item.baseFile.size;
                    }
                }
            }
            summary.put(MediaConstants.KEY_FILE_SIZE, fileSize);
            summary.put(MediaConstants.KEY_FILE_NUM, fileNum);
        }
        return summary;
    }

    /**
     * file_num is the entry count and file_size the sum of the baseFile sizes; both are present
     * even for an empty map, as 0 and 0.
     */
    private Map<String, Object> buildItemSummary(HashMap<String, MediaItem> itemMap) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put(MediaConstants.KEY_FILE_NUM, itemMap.size());
        long fileSize = 0L;

        if (itemMap.size() > 0) {
            for (MediaItem item : itemMap.values()) {
                fileSize += item.baseFile.size;
            }
        }
        hashMap.put(MediaConstants.KEY_FILE_SIZE, fileSize);
        return hashMap;
    }

    /**
     * 上报分组扫描结果及前 4 项预览
     */
    private void reportGroups(int type, int groupType, int scanStatus) {
        // Status 3 is the final report. For group types other than TYPE_GROUP, groups of one item
        // or fewer are first removed from the map returned by getGroupMap, so only groups of two
        // or more are counted and previewed.
        if (scanStatus == 3) {
            LinkedHashMap<Integer, List<MediaItem>> mediaGroups = getGroupMap(type, groupType);
            if (mediaGroups != null && mediaGroups.size() > 0 && groupType != MediaConstants.TYPE_GROUP) {
                Iterator<Map.Entry<Integer, List<MediaItem>>> it = mediaGroups.entrySet().iterator();

                while (it.hasNext()) {
                    List<MediaItem> value = it.next().getValue();
                    if (value.size() <= 1) {
                        it.remove();
                    }
                }

            }
            List<MediaItem> list = CleanerListUtils.flattenTopFour(mediaGroups);
            if (list != null && list.size() > 0) {
                CacheStatManager.getInstance().notifyPreviewItems(type, groupType, list);
                // The count sent is the number of groups, except for TYPE_GROUP, where it is the
                // number of items across all groups.
                int size = mediaGroups.size();
                if (groupType == MediaConstants.TYPE_GROUP) {
                    size = CleanerListUtils.countItems(mediaGroups);
                }
                long groupTotalSize = CleanerListUtils.sumGroupSizes(mediaGroups);
                CacheStatManager.getInstance().notifyScanResult(type, groupType, groupTotalSize, size, true);
            } else {
                // With no preview items, a final result of zero size and zero count is still sent.
                CacheStatManager.getInstance().notifyScanResult(type, groupType, 0L, 0L,true);
            }
        } else if (scanStatus == 2) {
            // Status 2 is a partial report, sent only when the map has groups, and single-item
            // groups are not removed here. The map must be non-null, so only type and groupType
            // pairs that getGroupMap resolves may reach this branch.
            LinkedHashMap<Integer, List<MediaItem>> mediaGroups = getGroupMap(type, groupType);
            int groupSize = mediaGroups.size();
            if (groupType == MediaConstants.TYPE_GROUP) {
                groupSize = CleanerListUtils.countItems(mediaGroups);
            }
            List<MediaItem> list = CleanerListUtils.flattenTopFour(mediaGroups);
            if (mediaGroups.size() > 0) {
                CacheStatManager.getInstance().notifyPreviewItems(type, groupType, list);
                long totalSize = CleanerListUtils.sumGroupSizes(mediaGroups);
                CacheStatManager.getInstance().notifyScanResult(type, groupType, totalSize, groupSize,false);
            }
        }
    }

    private void reportItems(int type, int mediaType, int resultType) {
        // Status 3 sends the final preview and totals; an empty or unresolved map still sends a
        // final zero result.
        if (resultType == 3) {
            Map<String, MediaItem> map = getItemMap(type, mediaType);
            if (map != null && map.size() > 0) {
                List<MediaItem> items = CleanerListUtils.sortedByTimeDesc(map);
                // The preview is at most the first four entries of the sorted list: seven items
                // give indices 0 to 3, and two items give both.
                List<MediaItem> topList = items.subList(0, items.size() <= 4 ? items.size() : 4);
                CacheStatManager.getInstance().notifyPreviewItems(type, mediaType, topList);
                long totalSize = CleanerListUtils.sumSizes(items);
                CacheStatManager.getInstance().notifyScanResult(type, mediaType, totalSize, items.size(),true);
            } else {
                CacheStatManager.getInstance().notifyScanResult(type, mediaType, 0L, 0L,true);
            }
        } else if (resultType == 2) {
            // Status 2 sends the same data marked as not final, and sends nothing when there are
            // no items.
            Map<String, MediaItem> map = getItemMap(type, mediaType);
            if (map != null && map.size() > 0) {
                List<MediaItem> items = CleanerListUtils.sortedByTimeDesc(map);
                List<MediaItem> topList = items.subList(0, items.size() <= 4 ? items.size() : 4);
                CacheStatManager.getInstance().notifyPreviewItems(type, mediaType, topList);
                long totalSize = CleanerListUtils.sumSizes(items);
                CacheStatManager.getInstance().notifyScanResult(type, mediaType, totalSize, items.size(),false);
            }
        }
    }

    /**
     * Deletes the items whose media ids are the first elements of list, for type 0 (images) or
     * type 1 (videos). Any other type collects nothing and reports success at once. Ids missing
     * from the selected map add null entries rather than being skipped.
     */
    public void deleteItems(List<Pair<String, Integer>> list, int type, int selectMediaType, MethodChannel.Result result) {
        ArrayList<MediaItem> items = new ArrayList();

        if (type == 0) {
            for (Pair<String, Integer> pair : list) {
                items.add( this.selectedImages.get(pair.first));
            }
        } else if (type == 1) {
            for (Pair<String, Integer> pair :  list) {
                items.add( this.selectedVideos.get(pair.first));
            }
        }
        // With nothing collected, the caller is told true and no file is touched.
        if (CollectionUtils.isEmpty(items)) {
            if (result != null) {
                result.success(true);
            }
            return;
        }


        // The callback carries this call's arguments on to onDeleteResult. Files are deleted by
        // path on a worker when storage is not scoped or all-files access is granted; otherwise
        // deletion goes through MediaStore content URIs.
        ValueCallback<Boolean> callback = new PermissionResultCallback(this, list, type, selectMediaType, result);

        if (CollectionUtils.isEmpty(items)) {
            callback.onReceiveValue(true);
        } else if (!SafUtils.isScopedStorage() || PermissionsUtil.isManageAllFileGranted()) {
            // 删除 图片或视频文件
            ThreadManager.execute(new DeleteFilesTask(items, type, selectMediaType, callback));

        } else {
            // 删除收集到的 图片或视频文件
            ArrayList<Uri> uris = new ArrayList<>();
            for (MediaItem item : items) {
                DownloadItem2 downloadItem2 = item == null ? null : item.baseFile;
                if (downloadItem2 != null) {
                    // mediaId must parse as a long, or Long.parseLong throws here; null items and
                    // items without a baseFile are skipped. For type 1 and id "15", the URI is the
                    // video EXTERNAL_CONTENT_URI with 15 appended.
                    long itemId = Long.parseLong(downloadItem2.mediaId);
                    uris.add(type == 0 ? ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, itemId)
                        :  (type == 1 ? ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, itemId) :
                        Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), String.valueOf(itemId))));
                }
            }
            // The adapter turns the Boolean from SafUtils into a value for the same
            // PermissionResultCallback that the path-based route uses.
            SafUtils.deleteMediaFiles(uris, new BooleanCallbackAdapter( callback));
        }

    }

    /**
     * Image sub-type 0 gives the repeated groups, video sub-type 0 the grouped items, and video
     * TYPE_GROUP the recent groups; every other pair gives null.
     */
    public LinkedHashMap<Integer, List<MediaItem>> getGroupMap(int type, int mediaType) {
        Integer num0 = 0;
        LinkedHashMap<Integer, List<MediaItem>> hashMap = null;
        if (type == 0) {
            if (mediaType == num0) {
                hashMap = this.imageScanner.getRepeatedGroups();
            }
        } else if (type == 1) {
            if (mediaType == num0) {
                hashMap = this.videoScanner.getGroupedItems();
            } else if (mediaType == MediaConstants.TYPE_GROUP) {
                hashMap = this.recentGroups;
            }
        }

        return hashMap;
    }

    /**
     * Images with TYPE_VIDEO give the low-quality images, images with TYPE_IMAGE the screenshots,
     * and videos with TYPE_IMAGE the screen items; every other pair gives null.
     */
    public Map<String, MediaItem> getItemMap(int type, int selectMediaType) {
        HashMap<String, MediaItem> hashMap = null;
        if (type == 0) {
            if (selectMediaType == MediaConstants.TYPE_VIDEO) {
                hashMap = this.imageScanner.getLowQualityImages();
            } else if (selectMediaType == MediaConstants.TYPE_IMAGE) {
                hashMap = this.imageScanner.getScreenshots();
            }
        } else if (type == 1) {
            if (selectMediaType == MediaConstants.TYPE_IMAGE) {
                hashMap = this.videoScanner.getScreenItems();
            }
        }
        return hashMap;
    }

    /**
     * Returns the items of the image group stored under the given key, or null when there are no
     * groups or the key is absent.
     */
    public List<MediaItem> getImageGroup(String groupSizeKey) {
        HashMap<String, MediaGroup> hashMap = this.imageGroups;
        if (hashMap != null) {

            if (hashMap.size() > 0) {
                MediaGroup mediaGroup = hashMap.get(groupSizeKey);
                if (mediaGroup != null) {
                    return mediaGroup.mediaItems;
                }

            }
        }
        // 不存在的
        return null;
    }

    /**
     * Video counterpart of getImageGroup, reading videoGroups.
     */
    public List<MediaItem> getVideoGroup(String groupSizeKey) {
        HashMap<String, MediaGroup> hashMap = this.videoGroups;
        if (hashMap != null) {
            if (hashMap.size() > 0) {
                MediaGroup mediaGroup = hashMap.get(groupSizeKey);
                if (mediaGroup != null) {
                    return mediaGroup.mediaItems;
                }
            }
        }
        return null;
    }

    /**
     * Type 0 returns the selected images and any other type the selected videos, but only once
     * that side's stage has left 1; before that it returns null.
     */
    public HashMap<String, MediaItem> getItemsByType(int type) {
        if (type == 0) {
            if (this.imageStage == 1) {
                return null;
            }
            return this.selectedImages;
        }
        if (this.videoStage == 1) {
            return null;
        }
        return this.selectedVideos;
    }

    /**
     * Builds the totals for media type 0 (images) or 1 (videos), the only values for which the map
     * is created. The result holds the selected map's file_num and file_size, a sub_items list
     * with one summary per sub-list tagged by scan_type, and media_type. Images list low-quality
     * images (TYPE_VIDEO), screenshots (TYPE_IMAGE) and repeated groups (0) in that order; videos
     * list screen items (TYPE_IMAGE) and then groups (0).
     */
    public Map<String, Object> buildCategoryInfo(int mediaType) {
        Map sumItemFileNumAndSize = null;
        if (mediaType == 0) {
            Integer num0 = 0;
            Map<String, Object> itemFileNumAndSize = buildItemSummary(this.selectedImages);
            ArrayList arrayList = new ArrayList();
            Map<String, Object> lowQualitySummary = buildItemSummary(this.imageScanner.getLowQualityImages());
            Integer num8 = MediaConstants.TYPE_VIDEO;
            lowQualitySummary.put(MediaConstants.KEY_SCAN_TYPE, num8);
            Map<String, Object> screenshotSummary = buildItemSummary(this.imageScanner.getScreenshots());
            Integer num7 = MediaConstants.TYPE_IMAGE;
            screenshotSummary.put(MediaConstants.KEY_SCAN_TYPE, num7);
            Map<String, Object> groupSummary = buildGroupSummary(this.imageScanner.getRepeatedGroups());
            groupSummary.put(MediaConstants.KEY_SCAN_TYPE, num0);
            arrayList.add(lowQualitySummary);
            arrayList.add(screenshotSummary);
            arrayList.add(groupSummary);
            itemFileNumAndSize.put("sub_items", arrayList);
            sumItemFileNumAndSize = itemFileNumAndSize;
        } else if (mediaType == 1) {
            Integer num0 = 0;
            Map<String, Object> itemFileNumAndSize = buildItemSummary(this.selectedVideos);
            ArrayList arrayList = new ArrayList();
            Map<String, Object> screenSummary = buildItemSummary(this.videoScanner.getScreenItems());
            Integer num6 = MediaConstants.TYPE_IMAGE;
            screenSummary.put(MediaConstants.KEY_SCAN_TYPE, num6);
            Map<String, Object> groupSummary = buildGroupSummary(this.videoScanner.getGroupedItems());
            groupSummary.put(MediaConstants.KEY_SCAN_TYPE, num0);
            arrayList.add(screenSummary);
            arrayList.add(groupSummary);
            itemFileNumAndSize.put("sub_items", arrayList);
            sumItemFileNumAndSize = itemFileNumAndSize;
        }
        sumItemFileNumAndSize.put(MediaConstants.KEY_MEDIA_TYPE, mediaType);

        return sumItemFileNumAndSize;
    }

    /**
     * Adds the items to the selected map by media id without clearing it, so a repeated id keeps
     * the later item and a second call adds to the first. It then sets stage 3, which
     * updateImageGroups needs, creates the scanner over the same map and rebuilds the groups; a
     * null list still does all of this.
     */
    public void initImageScanner(List<MediaItem> list) {
        HashMap<String, MediaItem> hashMap = this.selectedImages;
        if (list != null) {
            for (MediaItem cleanFileItem : list)
                hashMap.put(cleanFileItem.baseFile.mediaId, cleanFileItem);
        }
        this.imageStage = 3;
        this.imageScanner = new ImageScanner(hashMap);
        updateImageGroups();
    }

    /**
     * Video counterpart of initImageScanner; stage 3 is set before updateVideoGroups, which skips
     * the rebuild in any other stage.
     */
    public void initVideoScanner(List<MediaItem> list) {
        HashMap<String, MediaItem> hashMap = this.selectedVideos;
        if (list != null)
            for (MediaItem cleanFileItem : list)
                hashMap.put(cleanFileItem.baseFile.mediaId, cleanFileItem);
        this.videoScanner = new PageCleaner(hashMap);
        this.videoStage = 3;
        updateVideoGroups();
    }

    /**
     * Reports screenshots, low-quality images and repeated groups, each with the status stored for
     * its sub-type in imageScanTypes.
     */
    public void reportImageResults() {
        reportItems(0, MediaConstants.TYPE_IMAGE, this.imageScanTypes.get(MediaConstants.TYPE_IMAGE));
        Integer num6 = MediaConstants.TYPE_VIDEO;
        reportItems(0, num6, this.imageScanTypes.get(num6));
        Integer num0 = 0;
        reportGroups(0, num0, this.imageScanTypes.get(num0));
    }

    /**
     * Reports screen items, grouped items and recent groups, each with its status from
     * videoScanTypes.
     */
    public void reportVideoResults() {
        Integer num6 = MediaConstants.TYPE_IMAGE;
        reportItems(1, num6, this.videoScanTypes.get(num6));
        Integer num0 = 0;
        reportGroups(1, num0, this.videoScanTypes.get(num0));
        Integer num8 =  MediaConstants.TYPE_GROUP;
        reportGroups(1, num8, this.videoScanTypes.get(num8));
    }

    /**
     * Rebuilds imageGroups from the selected images only in stage 3; stages 1 and 2 change
     * nothing. It then stores the total size in SettingFlags and notifies the totals and the
     * groups.
     */
    public void updateImageGroups() {
        int i = this.imageStage;
        if (i == 2) {
            return;
        }
        if (i == 3) {
            long totalFileSize = 0L;
            HashMap<String, MediaGroup> hashMap = this.imageGroups;
            hashMap.clear();
            HashMap<String, MediaItem> hashMap0 = this.selectedImages;
            if (hashMap0.size() > 0) {
                for (MediaItem cleanFileItem : hashMap0.values()) {
                    totalFileSize += cleanFileItem.baseFile.size;
                    // Items with the same getKey() share one group. A new group keeps the first
                    // item as its model, plus the value from its baseFile's copy() marked grouped
                    // with size reset to 0, so the size becomes the sum over its members. For
                    // example, three items of 10, 20 and 30 bytes under one key give count 3 and
                    // size 60.
                    MediaGroup media = (MediaGroup) hashMap.get(cleanFileItem.getKey());
                    if (media == null) {

                        media = new MediaGroup();
                        media.mediaType = 0;
                        media.mediaModel = cleanFileItem;
                        media.key = cleanFileItem.getKey();
                        media.fileModel = cleanFileItem.baseFile.copy();
                        DownloadItem2 download = media.fileModel;
                        download.grouped = true;
                        download.size = 0L;
                        hashMap.put(cleanFileItem.getKey(), media);
                    }
                    media.count ++;
                    media.fileModel.size +=  cleanFileItem.baseFile.size;
                    media.mediaItems.add(cleanFileItem);
                }
            }
            SettingFlags.setLongValue("821171857a50169db8fa0c755728729b", totalFileSize);
            // The classifier's result replaces the map's contents, so the keys afterwards are the
            // classifier's; a null or empty result leaves no groups, while the totals still count
            // every selected image.
            HashMap<String, MediaGroup> sortGroups = DownloadCategoryClassifier.classifyItems(hashMap);
            hashMap.clear();
            if (sortGroups != null && sortGroups.size() > 0) {
                hashMap.putAll(sortGroups);
            }
            CacheStatManager.getInstance().notifyTotal(0, totalFileSize, hashMap0.size());
            CacheStatManager.getInstance().notifyGroups(0, hashMap);
        }
    }

    /**
     * Video counterpart of updateImageGroups, rebuilding only in stage 3; here the total is stored
     * in SettingFlags after classification.
     */
    public void updateVideoGroups() {
        long totalFileSize = 0L;
        if (this.videoStage == 3) {
            HashMap<String, MediaGroup> hashmap = this.videoGroups;
            hashmap.clear();
            HashMap<String, MediaItem> videoMap = this.selectedVideos;
            if (videoMap != null && videoMap.size() > 0) {
                for (MediaItem video : videoMap.values()) {
                    totalFileSize += video.baseFile.size;
                    MediaGroup group = (MediaGroup) hashmap.get(video.getKey());
                    if (group == null) {
                        group = new MediaGroup();
                        group.mediaType = 1;
                        group.mediaModel = video;
                        group.key = video.getKey();
                        group.fileModel = video.baseFile.copy();
                        group.fileModel.grouped = true;
                        group.fileModel.size = 0L;
                        hashmap.put(video.getKey(), group);
                    }
                    group.count ++;
                    group.fileModel.size += video.baseFile.size;
                    group.mediaItems.add(video);
                }
            }
            HashMap<String, MediaGroup> sortGroups = DownloadCategoryClassifier.classifyItems(hashmap);
            hashmap.clear();
            if (sortGroups != null && sortGroups.size() > 0) {
                hashmap.putAll(sortGroups);
            }
            SettingFlags.setLongValue("b75546cba0f0e6d285d9df7522c97999", totalFileSize);
            CacheStatManager.getInstance().notifyTotal(1, totalFileSize, videoMap.size());
            CacheStatManager.getInstance().notifyGroups(1, hashmap);
        }
    }

    /**
     * Marks all three image sub-types as in progress (2) and starts the scanner; initImageScanner
     * must have run first.
     */
    public void resumeImageScan() {
        this.selectedImages.size();
        Integer num2 = 2;
        this.imageScanTypes.put(MediaConstants.TYPE_VIDEO, num2);
        Integer num0 = 0;
        this.imageScanTypes.put(num0, num2);
        Integer num1 =  MediaConstants.TYPE_IMAGE;
        this.imageScanTypes.put(num1, num2);
        this.imageScanner.startScan();
    }

    /**
     * Marks grouped items and screen items as in progress and starts the video scanner. The
     * TYPE_GROUP status keeps its previous value, so recent groups are reported with whatever
     * status they already had.
     */
    public void resumeVideoScan() {
        this.selectedVideos.size();
        Integer num2 = 2;
        Integer num0 = 0;
        this.videoScanTypes.put(num0, num2);
        Integer num1 = MediaConstants.TYPE_IMAGE;
        this.videoScanTypes.put(num1, num2);
        this.videoScanner.startScan();
    }
}
