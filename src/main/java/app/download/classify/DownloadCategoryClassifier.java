/*
 * Regroups media groups by their storage folder and stamps a category name onto each item's image
 * and video records. classifyItems gives camera and download-folder groups fixed priorities and
 * keeps them. It tags screenshot and screen-recording groups without returning them, keeps other
 * multi-item groups and merges single-item ones into one group of priority -1. getFolderPath
 * reduces a group's file path to a folder relative to external storage, and getCategoryName maps
 * that folder, or priority -1, to a display name. The first pass sets priorities before the naming
 * pass reads them.
 */
package app.download.classify;

import app.mediafile.DateInfo;
import app.mediafile.MediaGroup;
import app.mediafile.MediaItem;
import app.mediafile.TaskExtra;

import android.os.Environment;

import app.util5.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DownloadCategoryClassifier {

    /**
     * Returns the parent of the group's file with the external storage root and the following
     * separator removed. For example, root /storage/emulated/0 and file
     * /storage/emulated/0/DCIM/Camera/a.jpg give DCIM/Camera. When the path is blank, the file no
     * longer exists, the parent is blank or the lookup throws, the raw path is returned instead.
     */
    private static String getFolderPath(MediaGroup mediaGroup) {
        String path = mediaGroup.fileModel.path;
        String folderPath = null;
        if (!StringUtils2.isBlank(path)) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    folderPath = file.getParent();
                }
            } catch (Throwable th) {
            }
        }
        if (!StringUtils2.isBlank(folderPath)) {
            return folderPath.replaceFirst(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator, "");
        }
        return path;
    }

    /**
     * The first item decides the kind: a non-null video record means video, and if reading it
     * throws, the image default stays. An m3u8 path returns null before any other test, even for
     * the priority -1 group; otherwise priority -1 wins over every folder match.
     */
    private static String getCategoryName(MediaGroup mediaGroup) {
        boolean isImage = true;
        try {
            MediaItem firstItem = mediaGroup.mediaModel;
            String path = firstItem.baseFile.path;
            DateInfo dateInfo = firstItem.video;
            if (dateInfo != null) {
                isImage = false;
            }
            if (path.toLowerCase().endsWith("m3u8")) {
                return null;
            }
        } catch (Throwable th) {
        }
        String folderPath = getFolderPath(mediaGroup);
        if (mediaGroup.priority == -1) {
            return "其他文件夹";
        } else if (StringUtils2.equalsIgnoreCaseLength(folderPath, "Quark/Download")) {
            return "飞鸟下载";
        } else if (StringUtils2.equalsIgnoreCaseLength(folderPath, "Quark/Download/evmeza")) {
            return "飞鸟网页保存";
        } else if (StringUtils2.equalsIgnoreCaseLength(folderPath, "DCIM/Camera")) {
            return "相机";
        } else if (StringUtils2.equalsIgnoreCaseLength(folderPath, "DCIM/Screenshots") || StringUtils2.equalsIgnoreCaseLength(folderPath, "Pictures/Screenshots")) {
            if (isImage) {
                return "截屏";
            }
            return "录屏";
        } else if (StringUtils2.equalsIgnoreCaseLength(folderPath, "Movies/Screen Recorder")) {
            return "录屏";
        } else if (StringUtils2.equalsIgnoreCaseLength(folderPath, "tencent/MicroMsg/WeiXin")) {
            return "微信";
        } else if (StringUtils2.equalsIgnoreCaseLength(folderPath, "Pictures/WeiXin")) {
            if (isImage) {
                return "微信图片";
            }
            return "微信视频";
        } else {
            return null;
        }
    }

    /**
     * Null or empty input comes back as is. Otherwise the result is a new map keyed by each
     * group's key, and the input groups are changed in place through their priority and their
     * items' categoryName fields.
     */
    public static HashMap<String, MediaGroup> classifyItems(HashMap<String, MediaGroup> items) {
        if (items == null || items.size() == 0) {
            return items;
        }
        ArrayList<MediaGroup> otherItems = new ArrayList<>();
        HashMap<String, MediaGroup> multipleItemsMap = new HashMap<>();
        boolean isMultiPart;
        for (MediaGroup mediaGroup : items.values()) {
            // Any count other than 1, including 0, counts as multi-part.
            isMultiPart = mediaGroup.count != 1;
            String folderPath = getFolderPath(mediaGroup);
            if (StringUtils2.equalsIgnoreCaseLength(folderPath, "DCIM/Camera")) {
                mediaGroup.priority = 100;
                multipleItemsMap.put(mediaGroup.key, mediaGroup);
            } else if (StringUtils2.equalsIgnoreCaseLength(folderPath, "Quark/Download")) {
                mediaGroup.priority = 99;
                multipleItemsMap.put(mediaGroup.key, mediaGroup);
            } else if (StringUtils2.equalsIgnoreCaseLength(folderPath, "DCIM/Screenshots")
                    || StringUtils2.equalsIgnoreCaseLength(folderPath, "Pictures/Screenshots")
                    || StringUtils2.equalsIgnoreCaseLength(folderPath, "Movies/Screen Recorder")) {

                // 截图、录屏目录：只写入分类名，不放入结果
                String categoryName = getCategoryName(mediaGroup);
                if (!StringUtils2.isBlank(categoryName)) {
                    if (mediaGroup.mediaItems != null && mediaGroup.mediaItems.size() > 0) {
                        for (MediaItem mediaItem : mediaGroup.mediaItems) {
                            TaskExtra taskExtra = mediaItem.image;
                            if (taskExtra != null) {
                                taskExtra.categoryName = categoryName;
                            }
                            DateInfo dateInfo = mediaItem.video;
                            if (dateInfo != null) {
                                dateInfo.categoryName = categoryName;
                            }
                        }
                    }
                }
            } else {
                // Single-item groups from unmatched folders are gathered for merging; multi-item
                // ones keep their own entry.
                if (!isMultiPart) {
                    otherItems.add(mediaGroup);
                } else {
                    multipleItemsMap.put(mediaGroup.key, mediaGroup);
                }
            }
        }
        MediaGroup unknownCategoryMediaGroup = null;
        if (otherItems.size() > 0) {
            for (MediaGroup mediaGroup : otherItems) {
                if (unknownCategoryMediaGroup == null) {
                    // The merged group takes the first single group's fileModel, mediaModel, type
                    // and key, and it is stored under that key in the result.
                    unknownCategoryMediaGroup = new MediaGroup();
                    unknownCategoryMediaGroup.fileModel = mediaGroup.fileModel;
                    unknownCategoryMediaGroup.mediaModel = mediaGroup.mediaModel;
                    unknownCategoryMediaGroup.mediaType = mediaGroup.mediaType;
                    unknownCategoryMediaGroup.key = mediaGroup.key;
                    unknownCategoryMediaGroup.count = 0;
                    unknownCategoryMediaGroup.priority = -1;
                }
                // fileModel is the first group's own object, so that group's size is skipped here
                // and the others are added into it, which changes that group's fileModel too.
                // Example: single groups of sizes 10, 20 and 30 give size 60 and count 3.
                if (unknownCategoryMediaGroup.fileModel != mediaGroup.fileModel) {
                    unknownCategoryMediaGroup.fileModel.size += mediaGroup.fileModel.size;
                }
                unknownCategoryMediaGroup.count++;
                unknownCategoryMediaGroup.mediaItems.addAll(mediaGroup.mediaItems);
                unknownCategoryMediaGroup.priority = -1;
            }
        }
        if (unknownCategoryMediaGroup != null) {
            multipleItemsMap.put(unknownCategoryMediaGroup.key, unknownCategoryMediaGroup);
        }
        // Names are assigned after merging so that the merged group gets its name from priority
        // -1. Multi-item groups from other folders get a name only when getCategoryName matches
        // their folder.
        if (multipleItemsMap.size() > 0) {
            for (MediaGroup mediaGroup : multipleItemsMap.values()) {
                String categoryName = getCategoryName(mediaGroup);
                if (!StringUtils2.isBlank(categoryName)) {
                    if (mediaGroup.mediaItems != null && mediaGroup.mediaItems.size() > 0) {
                        for (MediaItem mediaItem : mediaGroup.mediaItems) {
                            TaskExtra taskExtra = mediaItem.image;
                            if (taskExtra != null) {
                                taskExtra.categoryName = categoryName;
                            }
                            DateInfo dateInfo = mediaItem.video;
                            if (dateInfo != null) {
                                dateInfo.categoryName = categoryName;
                            }
                        }
                    }
                }
            }
        }
        return multipleItemsMap;
    }

}
