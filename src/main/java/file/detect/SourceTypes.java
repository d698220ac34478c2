/*
 * Maps a lower-cased absolute path to a FileEnum source by prefix against three fixed directory
 * lists. The lists are built once at class initialisation from MessagePaths, PathConfig and
 * ScanPaths and lower-cased, so callers must pass a lower-cased path such as
 * FileUtil2.getLowerPath gives.
 */
package file.detect;

import com.alrivik.config.PathConfig;
import com.alrivik.files.db.FileEnum;

import app.filescan2.MessagePaths;
import app.filescan2.ScanPaths;

import java.util.Arrays;
import java.util.List;

public class SourceTypes {
    public static final int DEFAULT_VALUE = 0;

    private static final List<String> weixinPaths;
    private static final List<String> qqPaths;
    private static final List<String> appDownloadPaths;

    /**
     * Lists are checked in the order weixin, qq, then download paths, and the first matching
     * prefix wins, so a path under both a weixin and a qq prefix is weixin; no match gives unknow.
     */
    public static FileEnum.SourceType getSourceType(String path) {
        // 微信
        for (String weixinPath : weixinPaths) {
            if (path.startsWith(weixinPath)) {
                return FileEnum.SourceType.weixin;
            }
        }
        // QQ
        for (String qqPath : qqPaths) {
            if (path.startsWith(qqPath)) {
                return FileEnum.SourceType.qq;
            }
        }
        // 应用自身的下载目录
        for (String appDownloadPath : appDownloadPaths) {
            if (path.startsWith(appDownloadPath)) {
                return FileEnum.SourceType.quqrk;
            }
        }
        return FileEnum.SourceType.unknow;
    }

    static {
        weixinPaths = Arrays.asList(
                MessagePaths.weixinDownloadDir.toLowerCase(),
                MessagePaths.weixinPicturesDir.toLowerCase(),
                MessagePaths.tencentMicroMsgDir.toLowerCase(),
                MessagePaths.wechatPicturesDir.toLowerCase(),
                MessagePaths.weChatMsgDir.toLowerCase(),
                MessagePaths.weChatCacheDir.toLowerCase());
        qqPaths = Arrays.asList(
              MessagePaths.qqPicturesDir.toLowerCase(),
                MessagePaths.qqMoviesDir.toLowerCase(),
                MessagePaths.tencentQqFileRecvDir.toLowerCase(),
                MessagePaths.tencentQqFavoriteDir.toLowerCase(),
                MessagePaths.tencentQqImagesDir.toLowerCase(),
                MessagePaths.tencentQqCollectionDir.toLowerCase(),
                MessagePaths.qqFileRecvDir.toLowerCase(),
                MessagePaths.qqFavoriteDir.toLowerCase(),
                MessagePaths.qqShortVideoDir.toLowerCase(),
                MessagePaths.qqPhotoDir.toLowerCase()


        );
        // The two storage-root entries end in a slash, so they match only paths inside those
        // folders, not sibling names that share the prefix.
        appDownloadPaths = Arrays.asList(
                PathConfig.getDownloadRootPath().toLowerCase(),
                (ScanPaths.storageRoot + "Quark/").toLowerCase(),
                (ScanPaths.storageRoot + "QuarkArchive/").toLowerCase());
    }
}
