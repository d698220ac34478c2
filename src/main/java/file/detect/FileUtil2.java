/*
 * File helpers behind type and source detection: lower-cased names, extensions and paths for set
 * and prefix lookups, an 8-byte header rendered as hex for magic matching, a size total that also
 * counts the segments an m3u8 playlist lists, and copying of a content Uri into the private cache.
 * The readers swallow I/O errors and signal them with null, empty or zero results; copyUriToCache
 * instead lets IOException reach its caller.
 */
package file.detect;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;

import com.alrivik.config.PathConfig;
import com.alrivik.feature.m3u8tomp4.util.M3U8Util;
import com.alrivik.feature.video.cache.m3u8utils.parser.M3U8Segment;
import com.alrivik.feature.video.cache.m3u8utils.parser.M3u8Playlist;

import app.context2.AppContextHolder;
import app.fileio2.FileUtils2;
import m3u8.M3U8Parser;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipFile;

public class FileUtil2 {

    /**
     * Each byte is masked to 0..255 and written as two upper-case hex digits, padding single
     * digits with 0: bytes {0x0A, -1} give "0AFF"; null or empty input gives null, not an empty
     * string.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();

        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; ++i) {
                int v = bytes[i] & 0xFF;
                String hv = Integer.toHexString(v).toUpperCase();
                if (hv.length() < 2) {
                    hex.append(0);
                }

                hex.append(hv);
            }
            return hex.toString();
        }

        return null;
    }

    /**
     * Returns 0 for null or missing files; an m3u8 playlist counts its own length plus each
     * segment's length resolved against the playlist path, e.g. a 1 KB playlist listing three 2 MB
     * segments gives 1 KB + 6 MB.
     */
    public static long getFileSize(File file) {

        if(file == null || !file.exists()){
            return 0;
        }

        long size=0l;

        //m3u8文件特殊处理，需要算上ts文件的大小
        boolean isOf = true;
        if (M3U8Util.isM3u8File(file.getAbsolutePath(), isOf)) {
            String fname = file.getAbsolutePath();
            size+=file.length();
            // If the playlist cannot be read or parsed, only its own length is counted.
            byte[] content = ByteReader.readBytes(file);
            if (content!=null){
                M3u8Playlist m3u8Playlist = M3U8Parser.parse(content, false);
                if (m3u8Playlist != null) {
                    List<M3U8Segment> segs = m3u8Playlist.getSegments();
                    if (segs != null && !segs.isEmpty()) {
                        for (int index = 0; index < segs.size(); ++index) {
                            String itemFile = M3U8Parser.resolvePath(fname, segs.get(index).getURI());
                            File ts = new File(itemFile);
                            if (!file.exists()) {
                                continue;
                            }
                            // File.length() is 0 for a segment path that does not exist.
                            size += ts.length();
                        }
                    }
                }
            }


        }else {
            size=file.length();
        }
        return size;
    }

    /**
     * Null is ignored and close failures are swallowed; an object that is neither closeable nor a
     * ZipFile throws IllegalArgumentException.
     */
    @SuppressLint("NewApi")
    public static void closeQuietly(Object resource) {
        if (resource == null) {
            return;
        }
        if (resource instanceof Closeable) {
            try {
                ((Closeable) resource).close();
            } catch (Throwable e) {
            }
        } else if (resource instanceof AutoCloseable) {
            try {
                ((AutoCloseable) resource).close();
            } catch (Throwable e) {
            }
        } else {
            if (!(resource instanceof ZipFile)) {
                throw new IllegalArgumentException("obj: " + resource + " cannot be closed.");
            }
            try {
                ((ZipFile) resource).close();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 判断file是否存在.
     *
     * @param path 文件的路径
     * @return true:存在 false
     */
    public static boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            return new File(path).exists();
        }
    }

    /**
     * 读取文件的头部进行判断文件类型
     */
    public static String readHeaderHex(File file) {
        FileInputStream is = null;
        String ret = null;
        try {
            // The buffer is always 8 bytes, so when the file is shorter the unread tail stays zero
            // and still appears in the hex; an open or read failure leaves ret null.
            byte[] buffer = new byte[8];
            is = new FileInputStream(file);
            is.read(buffer, 0, 8);
            ret = bytesToHex(buffer);
        } catch (Exception e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return ret;
    }


    /**
     * 获取文件名（不带后缀）
     */
    public static String getBaseName(File file) {
        String fileName = file.getName();
        // Cuts at the last dot, so "a.tar.gz" gives "a.tar"; a name without a dot is returned
        // whole, lower-cased.
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex == -1) {
            return fileName.toLowerCase();
        }
        return fileName.substring(0, dotIndex).toLowerCase();
    }

    /**
     * 获取路径，统一转成小写，避免处理路径的大小写问题
     *
     * @param file path
     * @return path
     */
    public static String getLowerPath(File file) {
        String path;
        if (file.isDirectory()) {
            // Directories get a trailing slash so a directory's own path can match prefixes that
            // end with a slash.
            path = file.getAbsolutePath().toLowerCase() + "/";
        } else {
            path = file.getAbsolutePath().toLowerCase();
        }
        return path;
    }

    /**
     * 获取文件名后缀，统一转成小写，避免处理后缀的大小写问题
     */
    public static String getExtension(File file) {
        String fileName = file.getName();
        int dotIndex = fileName.lastIndexOf(".");
        // No dot, or a dot in the last position, yields "", as for "readme" and "file.";
        // "Photo.JPG" yields "jpg".
        if (dotIndex == -1 || dotIndex == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(dotIndex + 1).toLowerCase();
    }


    /**
     * 获取文件名后缀，统一转成小写，避免处理后缀的大小写问题
     */
    public static String getExtension(String fileName) {
        // Same rules as the File overload, plus null or empty names yield "".
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex == -1 || dotIndex == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(dotIndex + 1).toLowerCase();
    }


    /**
     * 将 content uri 拷贝到 cache 目录下
     */
    public static File copyUriToCache(Uri uri, String subDir) throws IOException {
        ContentResolver contentResolver = AppContextHolder.getContext().getContentResolver();
        InputStream inputStream = contentResolver.openInputStream(uri);
        OutputStream outputStream = null;
        try {
            // The target is named after the current time in milliseconds with a .temp suffix under
            // the private cache subDir.
            File outputFile = FileUtils2.createFile(PathConfig.getPrivateCachePath() + "/" + subDir + "/" + System.currentTimeMillis() + ".temp", false);

            outputStream = new FileOutputStream(outputFile);
            byte[] bytes = new byte[1024];

            int read;

            while ((read = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, read);
            }

            // Closing before returning flushes the copy; the finally block closes again quietly,
            // which also covers the exception path.
            outputStream.close();
            inputStream.close();

            return outputFile;
        } finally {
            closeQuietly(outputStream);
            closeQuietly(inputStream);
        }
    }

}
