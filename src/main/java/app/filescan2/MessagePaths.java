/*
 * Absolute directories used by two messaging apps, each built once at class initialization by
 * appending a fixed relative path to ScanPaths.storageRoot. ScanPaths groups some of them into
 * wechatDirs and qqDirs.
 */
package app.filescan2;

public class MessagePaths {

    /**
     * Plain concatenation adds no separator, so each value is a well-formed path only when
     * storageRoot ends with one. Every relative part here ends with a slash and keeps its
     * capitals, so these values should not be compared with lowercased paths.
     */
    public static final String weChatMsgDir = ScanPaths.storageRoot + "Android/data/com.tencent.mm/MicroMsg/";
    public static final String weChatCacheDir = ScanPaths.storageRoot + "Android/data/com.tencent.mm/cache/";
    public static final String tencentMicroMsgDir = ScanPaths.storageRoot + "Tencent/MicroMsg/";
    public static final String weixinPicturesDir = ScanPaths.storageRoot + "Pictures/Weixin/";
    public static final String wechatPicturesDir = ScanPaths.storageRoot + "Pictures/WeChat/";
    /**
     * This directory sits inside weChatMsgDir, so any path under it also starts with weChatMsgDir.
     */
    public static final String weChatDownloadDir = ScanPaths.storageRoot + "Android/data/com.tencent.mm/MicroMsg/Download/";
    public static final String weixinDir = ScanPaths.storageRoot + "Tencent/MicroMsg/WeiXin/";
    public static final String weixinDownloadDir = ScanPaths.storageRoot + "Download/WeiXin/";
    public static final String qqFileRecvDir = ScanPaths.storageRoot + "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv/";
    public static final String qqFavoriteDir = ScanPaths.storageRoot + "Android/data/com.tencent.mobileqq/Tencent/QQ_Favorite/";
    public static final String qqShortVideoDir = ScanPaths.storageRoot + "Android/data/com.tencent.mobileqq/Tencent/MobileQQ/shortvideo/";
    public static final String qqPhotoDir = ScanPaths.storageRoot + "Android/data/com.tencent.mobileqq/Tencent/MobileQQ/photo/";
    /**
     * From here the folders sit directly under the storage root, not inside the package folder;
     * the first two reuse folder names from the group above.
     */
    public static final String tencentQqFileRecvDir = ScanPaths.storageRoot + "Tencent/QQfile_recv/";
    public static final String tencentQqFavoriteDir = ScanPaths.storageRoot + "Tencent/QQ_Favorite/";
    public static final String tencentQqImagesDir = ScanPaths.storageRoot + "Tencent/QQ_Images/";
    public static final String tencentQqCollectionDir = ScanPaths.storageRoot + "Tencent/QQ_Collection/";
    public static final String qqPicturesDir = ScanPaths.storageRoot + "Pictures/QQ/";
    public static final String qqMoviesDir = ScanPaths.storageRoot + "Movies/QQ/";
}
