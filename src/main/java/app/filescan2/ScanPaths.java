/*
 * Holds constant path data: the external storage root in original and lowercased form, the
 * standard public media directories, bare folder names, path prefixes, and directory groups taken
 * from MessagePaths. Every value is computed once, when the interface is first initialized, with
 * private static helpers that run in declaration order. The lowercased forms match only paths that
 * were lowercased the same way, because String.startsWith and HashSet.contains are case-sensitive.
 */
package app.filescan2;

import android.os.Environment;

import file.detect.StorageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Interface fields are implicitly public, static and final and are initialized from top to bottom.
 * Several initializers read earlier fields, so moving a declaration can make a helper read null.
 * For example, placing standardDirsLower above standardDirs would make buildStandardDirsLower loop
 * over null and throw NullPointerException.
 */
public interface ScanPaths {

    /**
     * Read only once, so a later change in what StorageUtil returns is not seen by any field here
     * or in MessagePaths.
     */
    String storageRoot = StorageUtil.getExternalRootPath();

    /**
     * The lowercased root that every cachePrefixes entry is built from; it must stay declared
     * before cachePrefixes.
     */
    String storageRootLower = storageRoot.toLowerCase();

    /**
     * Must be assigned before standardDirsLower, whose helper iterates this list.
     */
    List<String> standardDirs = buildStandardDirs();

    private static List<String> buildStandardDirs() { // standard public dirs under the storage root
        String externalRootPath = StorageUtil.getExternalRootPath();
        // Each entry is the root plus a bare directory name with no trailing slash, unlike
        // cachePrefixes. The Arrays.asList result is fixed-size, so it is copied into an
        // ArrayList, and the list returned here can grow.
        ArrayList standardDirs =  new ArrayList(
            Arrays.asList(
                externalRootPath + Environment.DIRECTORY_DCIM,
                externalRootPath + Environment.DIRECTORY_DOWNLOADS,
                externalRootPath + Environment.DIRECTORY_PICTURES,
                externalRootPath + Environment.DIRECTORY_MUSIC,
                externalRootPath + Environment.DIRECTORY_MOVIES,
                externalRootPath + Environment.DIRECTORY_PODCASTS,
                externalRootPath + Environment.DIRECTORY_RINGTONES,
                externalRootPath + Environment.DIRECTORY_ALARMS,
                externalRootPath + Environment.DIRECTORY_NOTIFICATIONS
            )
        );
        // This has to come after the copy, because add on the Arrays.asList view would throw
        // UnsupportedOperationException. DOCUMENTS ends up last, as the tenth entry after the nine
        // above.
        standardDirs.add(externalRootPath + Environment.DIRECTORY_DOCUMENTS);
        return standardDirs;
    }

    /**
     * Has the same order and count as standardDirs, one lowercased entry per element, so index i
     * in both lists names the same directory.
     */
    List<String> standardDirsLower = buildStandardDirsLower();

    private static List<String> buildStandardDirsLower() {
        ArrayList<String> rst = new ArrayList<>();
        for(String element : standardDirs) {
            rst.add(element.toLowerCase());
        }
        return rst;
    }

    /**
     * Bare lowercase folder names, not paths. A HashSet lookup matches only the exact string, so
     * "Thumb" misses and "thumb" hits. Five of these seven also appear in cacheDirNames; thumbnail
     * and plugin do not.
     */
    Set<String> thumbDirNames = new HashSet<>(
        Arrays.asList(
            "thumb",
            "log",
            "debug",
            "plugin",
            "thumbnail",
            "temp",
            "test_writable"
        )
    );

    /**
     * A larger set of bare lowercase folder names, some containing dots or digits but each still a
     * single name. contains() is an exact match, so a folder named Cache must be lowercased before
     * it matches "cache".
     */
    Set<String> cacheDirNames = new HashSet<>(
        Arrays.asList(
            "diagnostic",
            "mipush",
            "tbs",
            "plugins",
            "xproxy",
            "amap",
            "gift_video_effect",
            "ramdump",
            "tbslog",
            "logs",
            "vtmlog",
            "openapi_cache",
            "tmp",
            "temp",
            "tempdata",
            "midaspay",
            "wxacache",
            "tassistant",
            "10086_jf",
            "debug",
            "tmdual",
            "iqiyipushsdklog",
            "aloha",
            "gyoos",
            "crash_info",
            "cboxlog",
            "qcircle",
            "debug_log",
            "gift_anim_zip",
            "skin_pkg",
            "brandicon",
            "dslv",
            "qzone",
            "midas",
            "com.tencent.tmgp.sgame",
            "wlan_logs",
            "qrc",
            "aiscene",
            "pangolin",
            "cn.ledongli.ldl",
            "config_system_switchs",
            "vproxy",
            "corelog",
            "finder",
            "qbiz",
            "xiaomi_fs",
            "mipushlog",
            "mfcache",
            "media_cache",
            "ulog",
            "crash",
            "dumps",
            "libs",
            "test_writable",
            "thumbs",
            "thumb",
            "log",
            "google_play_updater",
            "ucache",
            "cache"
        )
    );

    /**
     * Each entry is storageRootLower plus a lowercase relative path ending in a slash. Under a
     * startsWith test, root + "cache/" matches root + "cache/x.jpg" but not root +
     * "cachedir/x.jpg".
     */
    List<String> cachePrefixes = buildCachePrefixes();

    /**
     * Arrays.asList gives a fixed-size list: set() works, but add() and remove() throw. Some
     * entries lie inside others, such as "sogou/hw/animation/" inside "sogou/hw/" and
     * "miui/video/dfiles/funshion/" inside "miui/". For a startsWith test over the whole list,
     * removing only the longer entry changes nothing.
     */
    private static List<String> buildCachePrefixes() {
        return Arrays.asList(
            storageRootLower + "android/",
            storageRootLower + "system/",
            storageRootLower + "storage/",
            storageRootLower + "tencent/",
            storageRootLower + "alipay/",
            storageRootLower + "baidumap/",
            storageRootLower + "moji/",
            storageRootLower + "immomo/",
            storageRootLower + "wlan direct/",
            storageRootLower + "osslog/",
            storageRootLower + "ttscache/",
            storageRootLower + "phoneservice/",
            storageRootLower + "amap/",
            storageRootLower + "bytedance/",
            storageRootLower + "browser/",
            storageRootLower + "fonts/",
            storageRootLower + "backup/",
            storageRootLower + "backups/",
            storageRootLower + "data/",
            storageRootLower + "webrtc/",
            storageRootLower + "17zuoye/",
            storageRootLower + "anrsnap/",
            storageRootLower + "catfish/",
            storageRootLower + "tbs/",
            storageRootLower + "tad/",
            storageRootLower + "wuta/",
            storageRootLower + "xiangha/",
            storageRootLower + "xzone/",
            storageRootLower + "youban/",
            storageRootLower + "youdao/",
            storageRootLower + "youku/",
            storageRootLower + "keep/",
            storageRootLower + "norveza/",
            storageRootLower + "accmeta_vod/",
            storageRootLower + "aliunion_apk/",
            storageRootLower + "com.miui.voiceassist/",
            storageRootLower + "com.tencent.mobileqq/",
            storageRootLower + "com.tencent.mtt/",
            storageRootLower + "com.bririlin.browser/",
            storageRootLower + "com.bririlin.browser.love/",
            storageRootLower + "com.alibaba.android.security.activity/",
            storageRootLower + "com.ucmobile/",
            storageRootLower + "sharesdk/",
            storageRootLower + "umeng_cache/",
            storageRootLower + "libs/",
            storageRootLower + "com/",
            storageRootLower + "cmb/",
            storageRootLower + "autonavi/",
            storageRootLower + "aweme_monitor/",
            storageRootLower + "flywheel/",
            storageRootLower + "geetest/",
            storageRootLower + "xiaomi/",
            storageRootLower + "miad/",
            storageRootLower + "migamecenter/",
            storageRootLower + "mipush/",
            storageRootLower + "mivideo/",
            storageRootLower + "mini/",
            storageRootLower + "miniplay/",
            storageRootLower + "local/",
            storageRootLower + "monitor/",
            storageRootLower + "news_article/",
            storageRootLower + "qqstory/",
            storageRootLower + "qsvf/",
            storageRootLower + "ramdump/",
            storageRootLower + "txrtmp/",
            storageRootLower + "voip-data/",
            storageRootLower + "webrtc/",
            storageRootLower + "com.bestmind.antifraud_tmf_tms/",
            storageRootLower + "com.huawei.systemmanager_tmf_tms/",
            storageRootLower + "com.tencent.news_kcsdk/",
            storageRootLower + "com.gotokeep.kee/",
            storageRootLower + "dnschache/",
            storageRootLower + "hicore/",
            storageRootLower + "huaweisystem/",
            storageRootLower + "mob/",
            storageRootLower + "msc/",
            storageRootLower + "netease_pushservice/",
            storageRootLower + "unicom/",
            storageRootLower + "unicom_cache_image/",
            storageRootLower + "wchat/",
            storageRootLower + "weidgetone/",
            storageRootLower + "xy_data/",
            storageRootLower + "baidutempdata/",

            storageRootLower + "qqmusic/pendant/",
            storageRootLower + "qqmusic/brand_anim_ad/",
            storageRootLower + "netease/cloudmusic/cache/flashsongs/",
            storageRootLower + "sogou/hw/animation/",
            storageRootLower + "miui/video/dfiles/funshion/",
            storageRootLower + "package_cache/",
            storageRootLower + "backucup/com.ucmobile/",
            storageRootLower + "gamesstoragedir/",
            storageRootLower + "challenge/",
            storageRootLower + "cache/",

            storageRootLower + "appclone/android/data/com.tencent.mobileqq/cache/",
            storageRootLower + "kugouring/cache/image/",
            storageRootLower + "xl/cache/img_cache/ad/",
            storageRootLower + "ks/cache/img_cache/ad/",
            storageRootLower + "xiaoji/roms/mame4droid/skins/",
            storageRootLower + "jianqian/",
            storageRootLower + "yozo_office/",
            storageRootLower + "wifim/",
            storageRootLower + "boat/",
            storageRootLower + "help/",

            storageRootLower + "tmri_12123/",
            storageRootLower + "jisupdf/",
            storageRootLower + "speechtext/",
            storageRootLower + "audio2text/",
            storageRootLower + "mobuzpdf/",
            storageRootLower + "wesee_interaction_sdk/",

            storageRootLower + "qqmusic/pendant/",
            storageRootLower + "qqmusic/brand_anim_ad/",
            storageRootLower + "sogou/hw/",
            storageRootLower + "challenge/",
            storageRootLower + "miui/",
            storageRootLower + "games/",
            storageRootLower + "package_cache/",
            storageRootLower + "backucup/",
            storageRootLower + "gamesstoragedir/",
            storageRootLower + "exagear/huri/",

            storageRootLower + "wesee_interaction_sdk/",
            storageRootLower + "magazineunlock/",
            storageRootLower + "sysqs/",
            storageRootLower + "coloros/"

        );
    }

    // ---  Message / wechat /qq paths ---
    List<String> wechatDirs = Arrays.asList(
        MessagePaths.weChatMsgDir,
        MessagePaths.weChatCacheDir,
        MessagePaths.tencentMicroMsgDir
    );

    /**
     * wechatDirs (three entries) and qqDirs (eight) are fixed-size lists of MessagePaths values
     * that keep their capitals, so unlike cachePrefixes they match only paths in their original
     * case. wechatDirs leaves out weChatDownloadDir, weixinDir, weixinDownloadDir,
     * weixinPicturesDir and wechatPicturesDir, and qqDirs leaves out qqPicturesDir and
     * qqMoviesDir.
     */
    List<String> qqDirs = Arrays.asList(
        MessagePaths.qqFileRecvDir,
        MessagePaths.qqFavoriteDir,
        MessagePaths.qqShortVideoDir,
        MessagePaths.qqPhotoDir,
        MessagePaths.tencentQqFileRecvDir,
        MessagePaths.tencentQqFavoriteDir,
        MessagePaths.tencentQqImagesDir,
        MessagePaths.tencentQqCollectionDir
    );
}
