/*
 * Collects local video files left by a fixed set of video apps under external storage, and adds
 * one MediaGroup per app to the caller's list. For each known directory it gathers that directory
 * plus its first- and second-level subdirectories, then lists the plain files directly inside each
 * one. Files with a known video extension get their duration read through MediaMetadataRetriever.
 * m3u8 files are kept only when their parsed directories set is non-empty. An error while scanning
 * any directory of a source drops that source entirely.
 */
package local.video;

import app.mediafile.MediaGroup;
import app.mediafile.MediaItem;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.util.Pair;

import app.util5.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import app.cleaning.IdGenerator;

public class LocalVideoScanner {
    /**
     * Compared against the lowercased text after the last dot, so entries must be lowercase.
     */
    private static final List<String> videoExtensions = Arrays.asList("mp4", "f4v", "letv", "ifox", "kux", "qlv", "mtv");
    /**
     * Each pair is a path relative to external storage and the source label stamped on every item
     * found under it; this order sets the order in which groups are appended.
     */
    private static List<Pair<String, String>> videoSourceDirs = Arrays.asList(
            new Pair<>("/hanju/download/", "韩剧TV"),
            new Pair<>("/RRMJ/download/", "人人视频"),
            new Pair<>("/Android/data/com.qiyi.video/files/", "爱奇艺"),
            new Pair<>("/Android/data/com.pplive.androidphone/files/pptv/download/", "pp视频"),
            new Pair<>("/Android/data/com.LETV.live/files/ videos/", "乐视视频"),
            new Pair<>("/Android/data/com.sohu.sohuvideo/tempVideo/", "搜狐视频"),
            new Pair<>("/Android/data/com.youku.phone/files/youku/offlinedata", "优酷"),
            new Pair<>("/Android/data/com.tencent.qlive/files/videos_wz54i/", "腾讯视频"),
            new Pair<>("/Android/data/com.hunantv.imgo.activity/files/Movies/", "芒果tv")
    );

    /**
     * Mutates and returns the same list passed in; sources with no matching files add nothing.
     */
    public List<MediaGroup> scanLocalVideos(List<MediaGroup> mediaList) {
        final String storagePath = Environment.getExternalStorageDirectory().getPath();
        for (Pair<String, String> pair : videoSourceDirs) {
            List<String> targetDirs = new ArrayList<>();
            final String mainDir = storagePath + pair.first;
            targetDirs.add(mainDir);

            // 搜索一级子目录
            {
                File dir = new File(mainDir);
                if (dir.exists()) {
                    File[] subDirs = dir.listFiles();
                    // listFiles may return null on an I/O error, so null and empty both skip the
                    // descent.
                    if (subDirs != null && subDirs.length > 0) {
                        for (File subDir : subDirs) {
                            if (subDir.exists() && subDir.isDirectory()) {
                                targetDirs.add(subDir.getAbsolutePath());
                            } else {
                                // Plain files at this level are not descended into; only
                                // directories get their own children listed.
                                continue;
                            }

                            // 搜索二级子目录
                            File[] subSubDirs = subDir.listFiles();
                            // Depth stops here: third-level directories are never collected, so
                            // videos nested deeper are not found.
                            if (subSubDirs != null && subSubDirs.length > 0) {
                                for (File subSubDir : subSubDirs) {
                                    if (subSubDir.exists() && subSubDir.isDirectory()) {
                                        targetDirs.add(subSubDir.getAbsolutePath());
                                    }
                                }
                            }
                        }
                    }
                }
            }

            MediaGroup localGroup = null;
            final String sourceTag = pair.second;

            // 只从确定的目录扫描视频
            if (targetDirs.size() != 0) {
                List<MediaItem> mediaItems = new ArrayList<>();
                for (String targetDir : targetDirs) {
                    try {
                        File dir = new File(targetDir);
                        if (dir.exists() && dir.isDirectory()) {
                            File[] files = dir.listFiles();
                            if (files != null && files.length != 0) {
                                for (File file : files) {
                                    // Zero-length files and subdirectories are skipped;
                                    // subdirectories within two levels were already collected as
                                    // target directories.
                                    if (file.exists() && !file.isDirectory() && file.length() > 0) {
                                        String fullPath = file.getAbsolutePath().toLowerCase();
                                        // For a file with no dot, lastIndexOf gives -1, so the
                                        // whole path is kept and matches no extension; /x/Clip.MP4
                                        // becomes mp4.
                                        String extension = fullPath.substring(fullPath.lastIndexOf(".") + 1);
                                        if (!StringUtils2.isBlank(extension)) {
                                            if (videoExtensions.contains(extension)) {
                                                MediaItem videoItem = MediaItem.fromVideoFile(file);
                                                videoItem.video.source = sourceTag;
                                                // Stays 0 when the metadata is missing or
                                                // unparsable: a null duration string makes parseInt
                                                // throw, and that throw is swallowed.
                                                int duration = 0;
                                                MediaMetadataRetriever mmr = null;
                                                try {
                                                    mmr = new MediaMetadataRetriever();
                                                    mmr.setDataSource(file.getAbsolutePath());
                                                    String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                                    duration = Integer.parseInt(durationStr);
                                                } catch (Throwable ignored) {
                                                } finally {
                                                    // Released in finally so the retriever is freed even
                                                    // when setDataSource or parsing fails.
                                                    if (mmr != null) {
                                                        try {
                                                            mmr.release();
                                                        } catch (Throwable ignored) {
                                                        }
                                                    }
                                                }
                                                videoItem.video.duration = duration;
                                                // 收集所有的 videoItem
                                                mediaItems.add(videoItem);
                                            } else if ("m3u8".equalsIgnoreCase(extension)) {
                                                MediaItem m3u8Item = MediaItem.fromM3u8File(file);
                                                m3u8Item.video.source = sourceTag;
                                                Set<String> urlLines = m3u8Item.baseFile.directories;
                                                // An m3u8 item is kept only if its baseFile
                                                // directories set is non-null and non-empty.
                                                if (urlLines != null && urlLines.size() > 0) {
                                                    mediaItems.add(m3u8Item);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Throwable ignored) {
                        // 扫描出错时整个来源都不返回
                        mediaItems.clear();
                        // Any failure in one directory empties the items already gathered for this
                        // source and skips its remaining directories, so the source yields no
                        // group.
                        break;
                    }
                }

                // The group takes its cover model and file from the first item found, and its
                // count from the list size.
                if (mediaItems.size() > 0) {
                    localGroup = new MediaGroup();
                    localGroup.mediaModel = mediaItems.get(0);
                    localGroup.fileModel = mediaItems.get(0).baseFile;
                    localGroup.count = mediaItems.size();
                    localGroup.mediaItems = mediaItems;

                    // One id per group, stored as text in groupId and as the raw int under
                    // group_id in every item's extras, so items can be matched to their group.
                    int sharedGroupId = IdGenerator.nextId();
                    localGroup.groupId = String.valueOf(sharedGroupId);
                    for (MediaItem mediaItem : mediaItems) {
                        mediaItem.baseFile.extras.put("group_id", sharedGroupId);
                    }
                }
            }
            if (localGroup != null) {
                mediaList.add(localGroup);
            }
        }
        return mediaList;
    }
}
