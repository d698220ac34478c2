/*
 * Assigns a sub-category to regular files under the weixin and qq source paths. It asks
 * SourceTypes for the source, then matches the lower-cased path against four prefix lists and a
 * few fixed folder names. Directories, other sources and unmatched paths give unknow. The prefix
 * lists are built once at class initialisation from MessagePaths and lower-cased to match
 * FileUtil2.getLowerPath.
 */
package file.detect;

import com.alrivik.files.db.FileEnum;

import app.filescan2.MessagePaths;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class SubFileTypes {

    public static final int DEFAULT_VALUE = 0;

    private static final List<String> wechatDirs;
    private static final List<String> qqDirs;
    private static final List<String> chatDirs;
    private static final List<String> favouriteDirs;

    /**
     * 根据文件信息确定子类型
     *
     * @param file file
     */
    public static FileEnum.SubFileType getSubFileType(File file) {
        // Directories and missing paths are rejected before any path work.
        if (!file.isFile()) {
            return FileEnum.SubFileType.unknow;
        }
        int sourceType = SourceTypes.DEFAULT_VALUE;
        FileEnum.SourceType realSourceType = SourceTypes.getSourceType(FileUtil2.getLowerPath(file));
        if (realSourceType == FileEnum.SourceType.weixin) {
            // For weixin, download prefixes are tested first, so a file under one is download or
            // shoot even if its path also contains /sns/ or /favorite/; the later checks look for
            // a folder name anywhere in the path, in the order sns, favorite, emoji, then image2
            // or video.
            String filepath = FileUtil2.getLowerPath(file);
            // 下载的文件
            if (isWechatDownloadPath(filepath)) {
                // 拍摄的文件
                String basename = FileUtil2.getBaseName(file);
                // Example: WX_CAMERA_123.jpg under a download prefix lower-cases to wx_camera_123
                // and gives shoot.
                if (basename.startsWith("wx_camera_")) {
                    return FileEnum.SubFileType.shoot;
                }
                return FileEnum.SubFileType.download;
            }
            // 朋友圈的文件
            if (filepath.contains("/sns/")) {
                return FileEnum.SubFileType.friend;
            }
            // 收藏的文件
            if (filepath.contains("/favorite/")) {
                return FileEnum.SubFileType.favourite;
            }
            // 表情
            if (filepath.contains("/emoji/")) {
                return FileEnum.SubFileType.emoji;
            }
            // 聊天的文件
            if (filepath.contains("/image2/") || filepath.contains("/video/")) {
                // A weixin path matching none of these folder names falls through to unknow.
                return FileEnum.SubFileType.chat;
            }
        } else if (realSourceType == FileEnum.SourceType.qq) {
            // 下载的文件
            String filepath = FileUtil2.getLowerPath(file);
            // For qq, download, chat and favourite prefixes are tried in that order and the first
            // match wins.
            if (isQqDownloadPath(filepath)) {
                return FileEnum.SubFileType.download;
            }
            if (isChatPath(filepath)) {
                return FileEnum.SubFileType.chat;
            }
            if (isFavouritePath(filepath)) {
                return FileEnum.SubFileType.favourite;
            }
        }
        return FileEnum.SubFileType.unknow;
    }

    /**
     * Each helper expects a lower-cased path and tests it with startsWith against its list.
     */
    public static boolean isChatPath(String filepath) {
        for (String chatDir : chatDirs) {
            if (filepath.startsWith(chatDir)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isQqDownloadPath(String filepath) {
        for (String qqdir : qqDirs) {
            if (filepath.startsWith(qqdir)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFavouritePath(String filepath) {
        for (String favouriteDir : favouriteDirs) {
            if (filepath.startsWith(favouriteDir)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWechatDownloadPath(String filepath) {
        for (String wdir : wechatDirs) {
            if (filepath.startsWith(wdir)) {
                return true;
            }
        }
        return false;
    }

    static {
        // Download prefixes for weixin files; any match counts as download or shoot.
        wechatDirs = Arrays.asList(
                MessagePaths.weixinDownloadDir.toLowerCase(),
                MessagePaths.weixinPicturesDir.toLowerCase(),
                MessagePaths.weixinDir.toLowerCase(),
                MessagePaths.wechatPicturesDir.toLowerCase(),
                MessagePaths.weChatDownloadDir.toLowerCase()
        );
        // Prefixes treated as qq download locations by getSubFileType.
        qqDirs = Arrays.asList(
                MessagePaths.tencentQqImagesDir.toLowerCase(),
                MessagePaths.qqPicturesDir.toLowerCase(),
                MessagePaths.qqMoviesDir.toLowerCase()
        );
        // Prefixes that make a qq file chat.
        chatDirs = Arrays.asList(
                MessagePaths.qqFileRecvDir.toLowerCase(),
                MessagePaths.tencentQqFileRecvDir.toLowerCase(),
                MessagePaths.qqShortVideoDir.toLowerCase(),
                MessagePaths.qqPhotoDir.toLowerCase()
        );
        favouriteDirs = Arrays.asList(
                MessagePaths.tencentQqFavoriteDir.toLowerCase(),
                MessagePaths.qqFavoriteDir.toLowerCase(),
                MessagePaths.tencentQqCollectionDir.toLowerCase()
        );
    }
}
