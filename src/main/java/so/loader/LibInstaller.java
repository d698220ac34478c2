/*
 * Installs a downloaded native-library archive. It extracts the archive into a temp directory,
 * checks each extracted file against recorded MD5 checksums, then renames the temp directory over
 * the destination and writes a lock file and a file-info listing. startInstall does this on a
 * ThreadManager task with up to three attempts, reports each outcome through SoStatReporter,
 * deletes the source archive and the saved checksum file, and posts the listener callback, where
 * busy is cleared. startIfIdle resumes an unfinished install when the temp directory still exists,
 * after loading checksums from the saved file. reset clears the shared fields and those files.
 */
package so.loader;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.util.base.system.SystemStorage;
import com.uc.webmedia.interfaces.IApolloHelper;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.file2.FileUtils3;
import app.fileio2.FileUtils2;
import app.io2.IoUtils2;
import app.util5.StringUtils2;

/**
 * 动态库安装管理类。
 */
public class LibInstaller {
    // 解压失败重试次数
    private int retryCount = 0;
    // 资源文件 md5 信息
    private HashMap<String, String> checksums = new HashMap();
    // 是否已经检查过未完成的安装
    private boolean checkDone = false;
    // 是否为恢复安装
    private boolean resume = false;
    // 当前是否处于安装状态，防止重复安装
    private boolean busy = false;

    /**
     * Result callback: each startInstall run calls exactly one of these methods, from the task
     * passed to ThreadManager.post, and only when a listener is set.
     */
    public interface InstallCallback {
        /**
         * 动态库安装成功之后，回调。
         */
        void onSuccess();

        /**
         * 动态库安装失败之后，回调。
         */
        void onFailure();
    }

    /**
     * Read when an install finishes, not when it starts, so a listener set during a running
     * install still gets that install's result.
     */
    private InstallCallback listener;

    /**
     * 开机检测是否有因为异常未处理安装成功的动态库安装。
     * @param latestVersion 最新版本信息
     * @param srcPath       原文件路径
     * @param destPath      目标文件路径
     */
    public void startIfIdle(String latestVersion, String srcPath, String destPath) {
        // Checks at most once between resets: checkDone is set even when nothing was pending, but
        // a call made while busy returns without setting it, so a later call still checks.
        if (busy || checkDone) {
            return;
        }

        String tempPath = LibPathProvider.getFilePath("VitamioTemp/");
        File tempRoot = new File(tempPath);

        // A leftover temp directory is taken as an install that did not finish; its existence
        // alone triggers a resumed install, whether or not any checksums could be loaded.
        if (tempRoot.exists()) {
            try {
                File md5File = new File(LibPathProvider.getDataDir() + "VitamioMd5");
                if (md5File.exists()) {
                    // Only the first line of the saved checksum file is parsed; read and parse
                    // errors are swallowed, and an empty checksum map later makes verification
                    // pass every file.
                    String[] lines = FileUtils3.readLines(md5File);
                    if (lines != null && lines.length > 0) {
                        parseChecksums(lines[0]);
                    }
                }
            } catch (Exception ignored) {
            }
            // resume only changes the "resume" stat parameter recorded by startInstall.
            resume = true;

            startInstall(srcPath, destPath, latestVersion);
        }

        checkDone = true;
    }

    /**
     * 运行动态库安装。
     * @param srcPath      源文件路径
     * @param destPath     目标文件路径
     * @param newVersion   最新版本信息
     */
    public void startInstall(String srcPath, String destPath, String newVersion) {
        // Set on the caller's thread before the task is queued, so startIfIdle calls made
        // meanwhile return early; only the posted callback task or reset clears it.
        busy = true;
        ThreadManager.execute(() -> {
            // 便于统计，每条记录都会包含关键参数信息
            HashMap<String, String> params = new HashMap<>();
            params.put("src_path", srcPath);
            params.put("dest_path", destPath);
            String tempPath = LibPathProvider.getFilePath("VitamioTemp/");
            params.put("temp_path", tempPath);
            params.put("new_aver", newVersion);
            // retry_count and resume are captured once per run, so every report in this run
            // carries the starting values, not those of the current attempt.
            params.put("retry_count", String.valueOf(retryCount));
            params.put("resume", String.valueOf(resume));
            params.put("checksum_count", checksums == null ? "0" : String.valueOf(checksums.size()));

            boolean success = false;

            try {
                // 确保已经真正删除了临时目录
                File temp = new File(tempPath);
                // Starts from an empty temp location so files from an earlier partial extraction
                // cannot mix into this one or be checked in its place.
                if (temp.exists()) {
                    FileUtils3.deleteFile(temp);
                }

                // retryCount is an instance field: it returns to 0 only on success or reset, so
                // once three failed attempts are counted, later runs skip the loop and go straight
                // to the failure path.
                while (retryCount < 3) {
                    long start = SystemClock.uptimeMillis();
                    // timeFlag stays 0 after an extract or checksum failure, becomes 2 when the
                    // rename fails and 1 on success; only a success reaches writeFileInfo, so that
                    // call always gets 1.
                    int timeFlag = 0;
                    // 失败后是否删除临时目录
                    boolean clearTemp = true;

                    // 解压到临时目录
                    if (!extractArchive(srcPath, tempPath, newVersion, params)) {
                        // Storage totals are added only after an extraction failure, and they stay
                        // in the shared params map for the later reports of this run.
                        SystemStorage.StorageInfo room = SystemStorage.getStorageInfo();
                        params.put("total_size", String.valueOf(room.totalSize));
                        params.put("available_size", String.valueOf(room.availableSize));
                        SoStatReporter.reportSoExtractBundle("extract_failed", params);
                    } else {
                        // 检查一遍临时文件是否已经校验通过。
                        if (!verifyChecksums(tempPath)) {
                            SoStatReporter.reportSoExtractBundle("checksum_failed", params);
                        } else if (temp.exists() || temp.isDirectory()) {
                            File cur = new File(destPath);
                            // The old destination is removed before the rename so the temp
                            // directory can take its place; from here on, a failed rename leaves
                            // no installed copy at destPath.
                            if (cur.exists()) { // 删除旧的动态库目录
                                FileUtils3.deleteFile(cur);
                            }

                            // Once the old destination is gone the temp directory is no longer
                            // deleted, so a failed rename leaves the extracted files there; the
                            // next attempt extracts over them.
                            clearTemp = false;
                            if (!temp.renameTo(cur)) {
                                timeFlag = 2;

                                SoStatReporter.reportSoExtractBundle("rename_failed", params);
                            } else {
                                // Written only after a successful rename, into the new
                                // destination, holding just the version string.
                                writeLockFile(destPath, newVersion, params);

                                long usedTime = SystemClock.uptimeMillis() - start;
                                // Elapsed time covers only this attempt, e.g. 2350 ms gives 2350 /
                                // 1000.0 = 2.35, recorded as "2.35s".
                                params.put("cost_seconds", usedTime / 1000.0 + "s");
                                success = true;

                                SoStatReporter.reportSoExtractBundle("ok", params);

                                timeFlag = 1;
                            }
                        } else {
                            SoStatReporter.reportSoExtractBundle("temp_dir_disappear", params);
                        }
                    }

                    // 解压或校验失败，先删除临时目录，执行下一轮解压文件。
                    if (clearTemp) {
                        FileUtils3.deleteFile(temp);
                    }

                    if (success) {
                        // Empty checksums let verification pass every file, so an install that
                        // succeeded without any checksums is also reported separately as error
                        // code 6.
                        writeFileInfo(destPath, newVersion, checksums, timeFlag);
                        if (checksums == null || checksums.size() == 0) {
                            SoStatReporter.reportSoError(6, newVersion, timeFlag, null);
                        }

                        retryCount = 0;
                        break;
                    }

                    retryCount++;
                }
            } catch (Exception e) {
                // Any exception ends all remaining attempts at once; getLocalizedMessage is used
                // when getMessage is null.
                params.put("exception", e.getMessage() == null ? e.getLocalizedMessage() : e.getMessage());
                SoStatReporter.reportSoExtractBundle("exception_failed", params);
            }

            // 安装失败时删除目标目录
            if (!success) {
                // After a failure the destination is deleted too, whatever state the rename step
                // left it in.
                FileUtils3.deletePath(destPath);
            }
            // The archive and the saved checksum file are deleted after success and failure alike,
            // so a later resume finds no saved checksums to load.
            FileUtils3.deletePath(srcPath);
            deleteMd5File();

            // A final copy is needed because the lambda below can only capture effectively final
            // locals, and success is reassigned above.
            final boolean succeeded = success;

            ThreadManager.post(2, () -> {
                if (listener != null) {
                    if (succeeded) {
                        listener.onSuccess();
                    } else {
                        listener.onFailure();
                    }
                }

                // busy is cleared only after the callback returns, so startIfIdle called from
                // inside onSuccess or onFailure still returns early.
                busy = false;
            });
        });
    }

    /**
     * 校验临时目录的文件是否成功。
     * @param tempPath 临时文件路径
     * @return 是否校验成功
     */
    private boolean verifyChecksums(String tempPath) {
        // Permissive check: an empty map and a missing or empty temp directory all count as
        // success, and files without a recorded checksum are only reported, so only an MD5
        // mismatch can fail it.
        if (checksums == null || checksums.size() == 0) {
            return true;
        }

        File root = new File(tempPath);
        if (!root.exists() || !root.isDirectory()) {
            return true;
        }

        File[] files = root.listFiles();
        if (files == null || files.length <= 0) {
            return true;
        }

        // Only top-level entries of the temp directory are checked, each looked up by its bare
        // file name.
        for (File file : files) {
            if (!file.exists()) {
                continue;
            }

            String orgChecksum = checksums.get(file.getName());

            if (StringUtils2.isEmpty(orgChecksum)) {
                // 校验和信息丢失也是一种异常，记录 stat。
                HashMap<String, String> params = new HashMap<>();
                params.put("path", file.getAbsolutePath());
                params.put("md5", orgChecksum);
                params.put("retry_count", String.valueOf(retryCount));
                params.put("checksum_count", String.valueOf(checksums.size()));

                SoStatReporter.reportSoExtractChecksum("checksum_empty", params);

                continue;
            }

            // The first mismatch reports checksum_failed and fails the whole attempt at once,
            // while a missing checksum only reports and moves on.
            if (!FileUtils3.checkMd5(file, orgChecksum, 5000L)) {
                // 校验失败，记录 stat。
                HashMap<String, String> params = new HashMap<>();
                params.put("path", file.getAbsolutePath());
                params.put("md5", orgChecksum);
                params.put("retry_count", String.valueOf(retryCount));
                params.put("checksum_count", String.valueOf(checksums.size()));

                SoStatReporter.reportSoExtractChecksum("checksum_failed", params);
                return false;
            }
        }

        return true;
    }

    /**
     * 校验指定文件夹下的所有文件信息。
     * @param libPath   文件夹路径
     * @param checksums 原始校验和信息
     * @param sb        返回校验和信息
     * @return 指定文件夹下的所有文件是否全部校验通过。
     */
    public static boolean verifyLibraries(String libPath, final Map<String, String> checksums, @NonNull StringBuilder sb) {
        // A missing or empty directory returns true and leaves sb untouched; unlike
        // verifyChecksums, only files ending in .so are checked, and their checksums are looked up
        // by absolute path, not by name.
        File root = new File(libPath);
        if (!root.exists() || !root.isDirectory()) {
            return true;
        }

        File[] files = root.listFiles();
        if (files == null || files.length <= 0) {
            return true;
        }

        boolean result = true;

        for (File file : files) {
            if (!file.exists() || !file.getAbsolutePath().endsWith(".so")) {
                continue;
            }

            String orgChecksum;
            String curChuckSum = null;

            // A hashing exception leaves curChuckSum null; the file then counts as passing and
            // shows an empty hash.
            try {
                curChuckSum = FileUtils3.computeMd5(file, 5000L);
            } catch (Exception ignored) {
            }

            orgChecksum = checksums.get(file.getAbsolutePath());
            // A file fails only when both hashes are present and differ.
            if (!TextUtils.isEmpty(orgChecksum) && !TextUtils.isEmpty(curChuckSum) && !curChuckSum.equals(orgChecksum)) {
                // The loop keeps going after a mismatch, so sb still gets a line for every
                // remaining .so file.
                result = false;
            }

            sb.append(describeFile(file, curChuckSum, orgChecksum));
            sb.append("\n");
        }

        return result;
    }

    /**
     * 删除 md5 文件
     */
    private void deleteMd5File() {
        // The same file startIfIdle reads checksums from.
        File md5File = new File(LibPathProvider.getDataDir() + "VitamioMd5");
        FileUtils2.delete(md5File);
    }

    /**
     * 解析校验和信息
     */
    private void parseChecksums(String recMd5) {
        // The input is name:md5 pairs separated by semicolons, e.g. "a.so:abc; b.so:def" adds a.so
        // with abc and b.so with def after trimming.
        if (StringUtils2.isEmpty(recMd5)) {
            return;
        }

        String[] sums = recMd5.split(";");
        if (sums != null && sums.length > 0) {
            for (String sum : sums) {
                if (StringUtils2.isEmpty(sum)) {
                    continue;
                }

                String[] tokens = sum.split(":");
                // Pieces without exactly one colon are skipped; entries are added to the existing
                // map without clearing it, so a repeated name keeps its last value.
                if (tokens != null && tokens.length == 2) {
                    String fileName = tokens[0];
                    String checkSum = tokens[1];

                    if (StringUtils2.isEmpty(fileName) || StringUtils2.isEmpty(checkSum)) {
                        continue;
                    }

                    checksums.put(fileName.trim(), checkSum.trim());
                }
            }
        }
    }

    /**
     * 解压动态库到临时目录。
     * @param archivePath 下载好的压缩包文件路径
     * @param tempPath    动态库临时解压目录
     * @param newVersion  动态库最新版本
     * @param params      记录 stat 统计信息
     * @return true 表示解压成功，false 表示失败。
     */
    private boolean extractArchive(String archivePath, String tempPath, String newVersion, HashMap<String, String> params) {
        boolean result = false;

        // 首先尝试使用 7z 进行解压，如果失败，再逐个解压 zip 条目。
        if (IApolloHelper.Apollo.isInitSoLoaded()) {
            // The native extractor is tried only when its library reports loaded; its result
            // decides whether the zip fallback below runs.
            result = IApolloHelper.Apollo.extractLibs(archivePath, tempPath, newVersion);
        }

        params.put("7z_so_loaded", String.valueOf(IApolloHelper.Apollo.isInitSoLoaded()));
        params.put("extract_with_7z", result ? "success" : "failed");

        if (!result) {
            File libFile = new File(tempPath);
            if (!libFile.exists()) {
                libFile.mkdirs();
            }

            boolean support64bit = SystemUtil.is64Bit();
            // The fallback extracts only the entries under one top-level folder of the archive,
            // chosen by whether the device is 64-bit, and strips that folder from the output
            // names.
            String zipEntry = support64bit ? "72/" : "71/";

            File outDirObj = new File(tempPath);
            // If the directory can't be created nothing is extracted and result stays false.
            if (!outDirObj.isDirectory() && !outDirObj.mkdirs()) {
                // 无法创建解压目录
            } else {
                ZipFile zip = null;

                try {
                    // An archive that can't be opened also leaves result false.
                    zip = new ZipFile(archivePath);
                } catch (IOException ex) {
                    zip = null;
                }

                if (zip != null) {
                    String prefix = zipEntry.endsWith("/") ? zipEntry : zipEntry + "/";
                    String folder = tempPath.endsWith(File.separator) ? tempPath : tempPath + File.separator;
                    Enumeration<? extends ZipEntry> entries = zip.entries();

                    while (entries.hasMoreElements()) {
                        ZipEntry _entry = entries.nextElement();
                        String entryName = _entry.getName();

                        if (entryName.contains("../") || _entry.isDirectory()) { // 丢弃可能造成攻击的 entry
                            continue;
                        }

                        // 跳过无关资源
                        if (!entryName.startsWith(prefix)) {
                            continue;
                        }

                        // For example, an entry named prefix + "lib/x.so" is written to folder +
                        // "lib/x.so" once its parent directory exists.
                        String name = entryName.substring(prefix.length());
                        String outPath = folder + name;

                        if (name.contains("/")) {
                            File destFile = new File(outPath);

                            File outDir = destFile.getParentFile();
                            if (!outDir.isDirectory()) {
                                if (!outDir.mkdirs()) {
                                    result = false;
                                    break;
                                }
                            }
                        }

                        InputStream in = null;
                        FileOutputStream fos = null;

                        try {
                            in = zip.getInputStream(_entry);
                            fos = new FileOutputStream(outPath);

                            IoUtils2.copy(in, fos);

                            // After any entry is copied result becomes true; the first mkdirs or
                            // copy failure stops the loop with false, and an archive with no
                            // matching entries keeps it false.
                            result = true;
                        } catch (IOException e) {
                            result = false;
                            break;
                        } finally {
                            IoUtils2.closeQuietly(in);
                            IoUtils2.closeQuietly(fos);
                        }
                    }

                    try {
                        // Reached after both a break and a normal end of the loop, so the zip is
                        // closed on every path once it has been opened.
                        zip.close();
                    } catch (Exception ignored) {
                    }
                }
            }

            // These stat keys are added only when the fallback ran.
            params.put("zip_entry", zipEntry);
            params.put("extract_with_gzip", result ? "success" : "failed");
        }

        return result;
    }

    /**
     * 描述文件信息。
     * @param file          目标文件
     * @param curChuckSum   当前校验和信息
     * @param orgChecksum   源校验和信息
     * @return 文件描述信息
     */
    private static String describeFile(@NonNull File file, String curChuckSum, String orgChecksum) {
        // Builds one line of the form path, hash, orgHash, fileSize, lastModified, with a null
        // hash shown as empty text; verifyLibraries and writeFileInfo both use it.
        return file.getAbsolutePath()
                + ", hash:" + (curChuckSum == null ? "" : curChuckSum)
                + ", orgHash:" + (orgChecksum == null ? "" : orgChecksum)
                + ", fileSize:" + file.length()
                + ", lastModified:" + file.lastModified();
    }

    /**
     * 写入文件校验信息。
     * @param libPath     库文件路径
     * @param newVersion  文件最新版本号
     * @param checksums   文件校验值列表
     * @param timeFlag    安装结果标记
     */
    private static void writeFileInfo(String libPath, String newVersion, HashMap<String, String> checksums, int timeFlag) {
        // A missing install directory is reported as error code 4, and nothing is written.
        if (!FileUtils2.exists(libPath)) {
            SoStatReporter.reportSoError(4, newVersion, timeFlag, libPath);
            return;
        }

        StringBuilder sb = new StringBuilder();
        try {
            ArrayList<String> md5List = new ArrayList<String>();
            File root = new File(libPath);
            // Every top-level entry is hashed and described; where both the recorded and the
            // computed hash exist and differ, the description is also added to sb, with a
            // semicolon after each.
            if (root.exists() && root.isDirectory()) {
                File[] files = root.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        if (file.exists()) {
                            String realChackSum = FileUtils3.computeMd5(file, 5000L);
                            String orgChecksum = checksums.get(file.getName());

                            String desc = describeFile(file, realChackSum, orgChecksum);
                            if (!TextUtils.isEmpty(orgChecksum) && !TextUtils.isEmpty(realChackSum)) {
                                if (!realChackSum.equals(orgChecksum)) {
                                    sb.append(desc).append(";");
                                }
                            }

                            md5List.add(desc);
                        }
                    }
                }
            }

            // The listing is stored inside the installed directory; if it has to be created and
            // creation fails, the method returns before the mismatch report.
            File dstFile = new File(libPath, "ApolloFileInfo");
            if (!md5List.isEmpty() && !dstFile.exists() && !dstFile.createNewFile()) {
                return;
            }

            FileUtils3.writeLines(dstFile, md5List.toArray(new String[md5List.size()]), false);
        } catch (Exception ignored) {
        }

        // Mismatches collected before any swallowed exception are still reported, as error code 5,
        // with the joined descriptions as info.
        String desc = sb.toString();
        if (!TextUtils.isEmpty(desc)) {
            SoStatReporter.reportSoError(5, newVersion, timeFlag, desc);
        }
    }

    /**
     * 重置动态库恢复安装状态。
     */
    public void reset() {
        // Puts the installer back to its starting state so startIfIdle will check again; busy is
        // cleared without stopping a running task, and the temp directory and saved checksum file
        // are deleted.
        retryCount = 0;
        checkDone = false;
        busy = false;
        resume = false;
        checksums.clear();

        String tempPath = LibPathProvider.getFilePath("VitamioTemp/");
        File temp = new File(tempPath);
        FileUtils3.deleteFile(temp);

        deleteMd5File();
    }

    public void setCallback(InstallCallback listener) {
        // Replaces any earlier listener; with null, installs finish without a callback.
        this.listener = listener;
    }

    /**
     * 写入 lock 文件
     */
    private void writeLockFile(String destPath, String newVersion, HashMap<String, String> params) {
        FileWriter writer = null;
        try {
            // Any existing lock file is replaced; a failed write is ignored, so the install still
            // counts as successful.
            File lockFile = new File(destPath + "/.lock");
            if (lockFile.exists()) {
                FileUtils2.delete(lockFile);
            }

            if (lockFile.createNewFile()) {
                writer = new FileWriter(lockFile);
                writer.write(newVersion);
            }
        } catch (IOException e) {
            // 写入失败，不影响功能
        } finally {
            IoUtils2.closeQuietly(writer);
        }
    }
}
