/*
 * Stores bitmaps as JPEG files named by a SHA-1 string plus ".jpeg" in a subdirectory of a parent
 * directory, and reads them back as raw bytes. totalSize is a running estimate that write checks
 * before each store. When that estimate passes 95% of maxSize, write rescans the directory,
 * deletes files older than maxAge, then deletes files in ascending size order until the total is
 * at most 70% of maxSize. Only write creates the directory, so read returns null until something
 * has been stored.
 */
package zf;

import android.graphics.Bitmap;

import com.uc.util.base.assistant.ExceptionReporter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import app.io2.IoUtils2;

import app.util5.StringUtils2;

/**
 * 磁盘缓存管理类，负责管理默认缓存目录下缓存文件的读取、写入、删除等操作
 */
public class BitmapDiskCache {
    protected String name;
    /**
     * Byte limit; zero or negative skips the whole cleanup branch, age-based deletion included.
     */
    protected long maxSize;
    /**
     * Milliseconds, compared against each file's lastModified time.
     */
    protected long maxAge;
    /**
     * Rebuilt from real file lengths on each scan and increased by the compressed size after each
     * successful write.
     */
    protected long totalSize;
    protected File parentDir;
    /**
     * Stays null when parentDir is null, which makes read return null and write return false.
     */
    protected File dir = null;

    public BitmapDiskCache(String name, File parentDir, long maxSize, long maxAge) {
        this.name = name;
        this.maxSize = maxSize;
        this.maxAge = maxAge;
        // 初始总大小取最大值，使首次写入时扫描清理缓存目录
        this.totalSize = Long.MAX_VALUE;
        this.parentDir = parentDir;
        if (this.parentDir != null) {
            // 磁盘缓存目录为parentDir下的name子目录
            this.dir = new File(this.parentDir, this.name);
        }
    }

    /**
     * 功 能：读取指定SHA1对应的磁盘缓存文件
     * 参 数：@param sha1
     * 返 值：@return
     */
    public byte[] read(String sha1) {
        // 校验SHA1值及磁盘缓存目录有效性
        if (StringUtils2.isEmpty(sha1) || this.dir == null || !this.dir.exists() ) {
            return null;
        }

        // 根据SHA1值构造对应磁盘缓存文件对象
        String fileUri = null;
        if(StringUtils2.isEmpty(sha1) == false) {
            fileUri = sha1 + ".jpeg";
        }
        // Returns the whole file contents, or null if the directory or file is missing. If a read
        // fails partway, null is returned.
        File file = new File(this.dir, fileUri);
        // 若磁盘缓存文件存在
        if (file.exists()) {
            FileInputStream fis = null;
            ByteArrayOutputStream output = null;
            byte[] ret = null;
            try {
                fis = new FileInputStream(file);
                output = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                try {
                    int len;
                    while((len = fis.read(buffer)) != -1) {
                        output.write(buffer, 0, len);
                    }
                } catch (IOException e) {
                    ExceptionReporter.report(e);
                    // Returning from inside the try still runs the finally block, so both streams
                    // are closed.
                    return null;
                }
                output.flush();
                ret = output.toByteArray();
            } catch (FileNotFoundException e) {
                ExceptionReporter.report(e);
            } catch (IOException e) {
                ExceptionReporter.report(e);
            } finally {
                //关闭输入流和副本输出流
                IoUtils2.closeQuietly(fis);
                IoUtils2.closeQuietly(output);
            }
            // ret stays null when the file cannot be opened.
            return ret;
        }

        return null;
    }

    /**
     * 功 能：写入SHA1对应Bitamp到磁盘缓存文件
     * 参 数：@param sha1
     *       @param bitmap
     * 返 值：@return
     */
    public boolean write(String sha1, Bitmap bitmap) {
        // 若磁盘缓存文件总大小超出预期时，扫描所有磁盘缓存文件清理超龄或超配额文件
        boolean success = false;
        if(null != this.dir && this.dir.exists()) {
            boolean sizeLimited = this.maxSize > 0;
            // With maxSize 10,000,000, a scan runs once totalSize exceeds 9,500,000, and the
            // target below is 7,000,000.
            boolean nearlyFull =this.totalSize > this.maxSize* 0.95f;
            if( sizeLimited && nearlyFull) {
                File[] files = this.dir.listFiles(new FileOnlyFilter(this));
                if (files != null) {
                    // FileSizeComparator orders by ascending length, so the second loop deletes
                    // the smallest files first.
                    Arrays.sort(files, new FileSizeComparator(this));
                    this.totalSize = 0;
                    // 清理超龄磁盘缓存
                    long overAgeTime = System.currentTimeMillis() - this.maxAge;
                    for (int i = 0; i < files.length; i++) {
                        File cf = files[i];
                        // 当为文件且创建时间超龄时，则删除该文件
                        if (cf.lastModified() < overAgeTime) {
                            cf.delete();
                            // Nulling the slot marks the file as already gone, so the quota loop
                            // skips it.
                            files[i] = null;
                            continue;
                        }
                        this.totalSize += cf.length();
                    }
                    // 若缓存文件大小超出最高配额，则清理文件使缓存文件大小处于最高配额70%
                    long targetTotalSize = (long) (this.maxSize * 0.7f);
                    // Example: survivors of 1, 2, 3 and 4 MB total 10 MB against a 7 MB target;
                    // deleting 1 MB leaves 9 and deleting 2 MB leaves 7, where the loop stops.
                    for (int i = 0; this.totalSize > targetTotalSize && i < files.length; i++) {
                        if (files[i] != null) {
                            this.totalSize -= files[i].length();
                            files[i].delete();
                            files[i] = null;
                        }
                    }
                }
            }
        }

        // 若磁盘缓存目录不存在或非目录，则重建文件目录
        if (this.dir != null) {
            // This runs after cleanup, so a first write into a missing directory skips cleanup and
            // only creates it. A plain file occupying the path is deleted and replaced by a
            // directory.
            boolean recreate = !(this.dir.exists());
            if (!recreate) {
                if (!this.dir.isDirectory()) {
                    this.dir.delete();
                    recreate = true;
                }
            }

            if (recreate) {
                this.dir.mkdirs();
            }
        }

        // 当且仅当SHA1值有效，磁盘缓存目录有效，且Bitmap对象有效时
        boolean validSha1 = !(StringUtils2.isEmpty(sha1));
        boolean hasDir = null != this.dir;
        boolean dirExists = hasDir && this.dir.exists();
        boolean hasBitmap = null != bitmap;
        boolean bitmapUsable = hasBitmap && !(bitmap.isRecycled());
        if (validSha1 && hasDir && dirExists && hasBitmap && bitmapUsable) {
            // 将Bitmap对象压缩为jpeg格式字节流
            ByteArrayOutputStream bos = null;
            byte[] buffer = null;
            File diskCacheFile = null;
            try {
                // 构造磁盘缓存文件
                String fileUri = null;
                if(!(StringUtils2.isEmpty(sha1))) {
                    fileUri = sha1 + ".jpeg";
                }
                diskCacheFile = new File(this.dir, fileUri);

                if (null != bitmap) {
                    bos = new ByteArrayOutputStream();
                    // Quality 100; if compress returns false, buffer stays null, nothing is
                    // written and the result is false.
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
                        buffer = bos.toByteArray();
                    }
                }
            } finally {
                IoUtils2.closeQuietly(bos);
            }

            // 将Bitmap缓存内容写入磁盘缓存文件
            FileOutputStream fos = null;
            try {
                // 将缓存内容写入文件
                if (null != buffer) {
                    // 创建或覆写磁盘缓存文件
                    diskCacheFile.createNewFile();
                    if(!diskCacheFile.isFile()){
                        //若该文件为目录且存在，创建文件报错，则跳过后续操作
                       return false;
                    }
                    fos = new FileOutputStream(diskCacheFile);
                    fos.write(buffer);
                    fos.flush();
                    success = true;
                }
            } catch (IOException e) {
                ExceptionReporter.report(e);
            } finally {
                IoUtils2.closeQuietly(fos);
                // 更新磁盘缓存目录总大小
                if (success) {
                    // buffer is non-null whenever success is true, so only the compressed byte
                    // count is added.
                    this.totalSize += buffer.length;
                }
            }
        }

        return success;
    }
}
