/*
 * Starts background downloads of cleaner data sets whose URLs are stored in preferences, pairing
 * each data type with the DbUpdater that installs it. downloadData takes any listener registered
 * for the type and consumes the type's pending URL, MD5 and server version from preferences. It
 * passes them with the updater to the downloader through an UpdateManager$2 callback, which later
 * unzips and applies the file. Without a stored URL nothing is downloaded, and the listener, if
 * any, is told the read failed.
 */
package com.ali.money.shield.sdk.cleaner.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.ali.money.shield.sdk.cleaner.update.CleanerDbUpdaters.DbUpdater;
import com.ali.money.shield.sdk.cleaner.utils.PrefsUtils;
import com.ali.money.shield.sdk.net.HttpDownloader;
import com.ali.money.shield.sdk.update.UpdateListener;
import com.ali.money.shield.sdk.update.UpdateWrapper;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

/**
 * __description__:管家插件 -（更新接口）：负责各种数据的下载更新逻辑
 * <p>
 */
public class UpdateManager {

    /**
     * Listeners keyed by data type, created on first use and read or changed only under the
     * UpdateManager class lock; downloadData removes the entry for its type when it starts.
     */
    private static TreeMap<DataTypeEnum, UpdateListener> runningUpdaters = null;

    Context context;
    SharedPreferences preferences = null;

    public UpdateManager(Context context) {
        this.context = context;
        preferences = PrefsUtils.getPreferences(
                context,
                "ali_cleaner_pref_name");
    }

    /**
     * 下载数据
     *
     * @param context
     * @param initialServerVersion：初始版本号
     * @param dataType：下载类型
     * @param updater：数据更新器
     */
    private static void downloadData(Context context, int initialServerVersion, DataTypeEnum dataType, DbUpdater updater) {
        if (updater != null) {
            UpdateListener prior = null;
            synchronized (UpdateManager.class) {
                if (runningUpdaters == null) {
                    runningUpdaters = new TreeMap<DataTypeEnum, UpdateListener>();
                } else {
                    prior = runningUpdaters.get(dataType);
                }
                runningUpdaters.remove(dataType);
            }

            UpdateManager manager = new UpdateManager(context);
            SharedPreferences prefs = manager.preferences;
            if (prefs != null) {
                String downloadUrl = prefs.getString(dataType.getDownloadUrlKey(), null);
                if (downloadUrl != null && downloadUrl.length() > 0) {
                    String md5 = prefs.getString(dataType.getMD5Key(), null);
                    // The stored server version falls back to initialServerVersion when the key is
                    // absent.
                    int serverVersion = prefs.getInt(dataType.getServerVersionKey(), initialServerVersion);
                    SharedPreferences.Editor editor = prefs.edit();
                    // The pending download entries are cleared before the download starts, so a
                    // later call for the same type finds no URL until new values are stored, even
                    // if this download fails.
                    editor.putString(dataType.getDownloadUrlKey(), null).putLong(dataType.getUpdateTimeKey(), 0)
                            .putString(dataType.getMD5Key(), null).putInt(dataType.getServerVersionKey(), 0).apply();
                    String versionKey = dataType.getVersionKey();
                    HttpDownloader downloader = HttpDownloader.getInstance(manager.context);
                    UpdateManager$2 callback = new UpdateManager$2(manager, downloadUrl, prior, updater, versionKey, serverVersion);
                    if (prior != null) {
                        prior.onStateChanged(UpdateWrapper.UpdateState.DOWNLOADING);
                    }
                    // The local file name is the URL's MD5 hex plus its extension; a URL ending
                    // data.zip?t=5 gives 32 hex characters followed by .zip.
                    downloader.download(getMD5Hash(downloadUrl) + "." + getFileFormat(downloadUrl), downloadUrl, md5, callback);
                    return;
                }
            }
            if (prior != null) {
                prior.onStateChanged(UpdateWrapper.UpdateState.FAILED);
                prior.onFailure("Preferences read error", null);
            }
        }
    }

    /**
     * 下载数据
     *
     * @param context
     */
    public static synchronized void updateAll(Context context) {
        //下载cleanerWhiteList接口
        downloadData(context, 1, DataTypeEnum.APP_CLEAN, CleanerDbUpdaters.cleanWhiteListUpdater);
        //下载paCacheClean接口
        downloadData(context, 0, DataTypeEnum.JUNK_CACHE_ALL, CleanerDbUpdaters.pkgCacheUpdater);
    }

    /**
     * 获取MD5值
     *
     * @param url
     * @return
     */
    private static String getMD5Hash(String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(url.getBytes(Charset.forName("UTF-8")));
            byte[] md5bytes = digest.digest();
            StringBuilder hexValue = new StringBuilder();
            for (int i = 0; i < md5bytes.length; i++) {
                // Masking with 255 removes sign extension, so byte -1 gives ff rather than
                // ffffffff; single digits are padded, so 10 gives 0a, keeping the result at 32
                // characters.
                String hexString = Integer.toHexString(md5bytes[i] & 255);
                if (hexString.length() == 1) {
                    hexValue.append('0');
                }
                hexValue.append(hexString);
            }
            return hexValue.toString();
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 support the decimal hashCode of the URL is used instead, which can be
            // negative.
            return String.valueOf(url.hashCode());
        }
    }

    /**
     * 获取文件格式
     *
     * @param url
     * @return
     */
    private static String getFileFormat(String url) {
        // When there is no '?' beyond index 1, the else branch takes everything after the last
        // '.', or the whole URL when it has no '.'.
        int start = url.lastIndexOf('?');
        // The text between the last '.' or '/' before the last '?' and that '?' is taken as the
        // extension; a '.' that appears only after the '?' is not used.
        if (start > 1) {
            // Examples: .../v2/data.zip?t=5 gives zip, and .../download?id=7 gives download,
            // because there the last '/' before the '?' lies after any '.'.
            return url.substring(Math.max(url.lastIndexOf('.', start), url.lastIndexOf('/', start)) + 1, start);
        } else {
            return url.substring(url.lastIndexOf('.') + 1);
        }
    }

}
