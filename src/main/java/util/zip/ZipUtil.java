/*
 * Static helpers for ZIP archives: checking a file's signature, listing entry names, extracting to
 * a directory in three variants, and building an archive from files and folders. Every reader
 * rejects or skips entry names containing ../ and checks the resolved target through FileUtils3,
 * but the variants differ in whether they skip, stop or throw. Archiving walks directories
 * recursively through addToZip, which names entries relative to each source's parent folder.
 */
package util.zip;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import app.util5.StringUtils2;

import app.io2.IoUtils2;

import app.file2.FileUtils3;

public final class ZipUtil {

    /**
     * The two standard ZIP signatures: a local file header opens a normal archive, and an
     * end-of-central-directory record opens an archive with no entries.
     */
    private static byte[] localFileHeaderMagic = {0x50, 0x4b, 0x03, 0x04};
    private static byte[] endOfCentralDirMagic = {0x50, 0x4b, 0x05, 0x06};

    /**
     * 获取压缩包内的entry列表
     *
     * @param zipPath       压缩包地址
     * @param includeFolder 列表中是否包含文件夹
     * @param includeFile   列表中是否包含文件
     * @return entry列表
     * @throws IOException
     */
    public static List<File> listEntries(String zipPath, boolean includeFolder, boolean includeFile) throws IOException {
        ZipInputStream zis = null;
        List<File> result = new ArrayList<File>();
        File zipFile = new File(zipPath);
        try {
            zis = new ZipInputStream(new FileInputStream(new File(zipPath)));
            ZipEntry zipEntry;
            while ((zipEntry = zis.getNextEntry()) != null) {
                String fileName = zipEntry.getName();
                // A name with ../ fails the whole listing with an unchecked SecurityException
                // rather than being skipped.
                if (fileName.contains("../")) {
                    throw new SecurityException("Invalid zip entry found!");
                }
                // zip路径穿越漏洞修复
                if (!FileUtils3.isChildOf(new File(zipPath + File.separator + fileName), zipFile)) {
                    continue;
                }

                if (zipEntry.isDirectory()) {
                    // Directory entry names end with one trailing slash, which is cut off, so a/b/
                    // is listed as a/b.
                    fileName = fileName.substring(0, fileName.length() - 1);
                    // Returned Files hold only the entry's relative name and are not resolved
                    // against any directory.
                    File folder = new File(fileName);
                    if (includeFolder) {
                        result.add(folder);
                    }
                } else {
                    File file = new File(fileName);
                    if (includeFile) {
                        result.add(file);
                    }
                }
            }
        } finally {
            IoUtils2.closeQuietly(zis);
        }

        return result;
    }

    /**
     * 判断一个文件是否ZIP文件
     *
     * @param file 待判断文件
     * @return 如果是ZIP文件，返回true
     */
    public static boolean isZipFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.isDirectory()) {
            return false;
        }
        boolean isZip = false;

        InputStream is = null;
        try {
            is = new FileInputStream(file);

            final int magicCount = 4;
            byte[] magic = new byte[magicCount];

            // Files shorter than four bytes, and any read error, give false.
            if (is.read(magic, 0, magicCount) == magicCount) {
                if (Arrays.equals(localFileHeaderMagic, magic) ||
                        Arrays.equals(endOfCentralDirMagic, magic)) {
                    isZip = true;
                }
            }
        } catch (IOException e) {
            // ignore
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return isZip;
    }


    /**
     * 解压缩方法
     *
     * @param sourceFile  zip源文件路径
     * @param extractPaht 解压目标目录
     * @throws IOException
     */
    public static void extractZip(String sourceFile, String extractPaht) throws IOException {
        // 创建zis流来读取已经创建的zip文件
        ZipInputStream zipIn = null;
        try {
            zipIn = new ZipInputStream(new FileInputStream(sourceFile));
            ZipEntry entry;
            while (null != (entry = zipIn.getNextEntry())) {
                String name = entry.getName();
                // Names with ../ are skipped silently, unlike listEntries and extractZipStrict,
                // which throw.
                if (name.contains("../")) {
                    continue;
                }
                // zip路径穿越漏洞修复
                if (!FileUtils3.isInsideDir(new File(extractPaht, name), new File(extractPaht))) {
                    break;
                }
                if (entry.isDirectory()) {
                    // 文件夹
                    new File(extractPaht, name).mkdirs();
                } else {
                    File zipFileName = new File(extractPaht, name);
                    // Parents are created because the entries for a file's folders may be absent
                    // or may come after the file.
                    if (!zipFileName.getParentFile().exists()) {
                        zipFileName.getParentFile().mkdirs();
                    }

                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(zipFileName);
                        // The ZipInputStream yields only the current entry's bytes until the next
                        // getNextEntry, so copying ends at the entry's end.
                        IoUtils2.copy(zipIn, out);
                    } finally {
                        IoUtils2.closeQuietly(out);
                    }
                }
            }
        } finally {
            IoUtils2.closeQuietly(zipIn);
        }
    }

    public static void extractZipStrict(String srcFile, String destPath) throws IOException {
        ZipInputStream zipInputStream = null;
        FileOutputStream outputStream = null;
        try {
            zipInputStream = new ZipInputStream(new FileInputStream(srcFile));
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String fileName = zipEntry.getName();
                // Strict variant: ../ in any name aborts with SecurityException, possibly after
                // earlier entries were already written.
                if (fileName.contains("../")) {
                    throw new SecurityException("Invalid zip entry found!");
                }
                // Directories are created without the containment check that files get below.
                if (zipEntry.isDirectory()) {
                    fileName = fileName.substring(0, fileName.length() - 1);
                    File folder = new File(destPath + File.separator + fileName);
                    folder.mkdirs();
                } else {
                    File file = new File(destPath + File.separator + fileName);
                    // zip路径穿越漏洞修复
                    if (!FileUtils3.isChildOf(file, new File(destPath))) {
                        // A file outside the destination stops extraction and returns normally,
                        // leaving the rest of the archive unwritten.
                        break;
                    }
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                    outputStream = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int rc = zipInputStream.read(buffer);
                        if (rc == -1) {
                            break;
                        }
                        outputStream.write(buffer, 0, rc);
                        outputStream.flush();
                    }
                    // Closed per file so each output is complete before the next entry; the
                    // finally closes it again in case a write threw.
                    IoUtils2.closeQuietly(outputStream);
                }
            }
        } finally {
            IoUtils2.closeQuietly(zipInputStream);
            IoUtils2.closeQuietly(outputStream);
        }
    }

    /**
     * 解压
     *
     * @param srcZipPath  zip源文件路径
     * @param descDirPath 保存解压后的文件目录
     * @throws IOException
     */
    public static void extractZipFile(String srcZipPath, String descDirPath) throws IOException {
        // ZipFile reads the central directory, so entries come in its order and each entry has its
        // own input stream.
        ZipFile zip = new ZipFile(srcZipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String fileName = entry.getName();
                if (fileName.contains("../")) {
                    continue;
                }
                File targetFile = new File(descDirPath, fileName);
                // zip路径穿越漏洞修复
                if (!FileUtils3.isInsideDir(targetFile, new File(descDirPath))) {
                    // As in extractZip, the first entry outside the target ends the loop without
                    // an error.
                    break;
                }
                if (entry.isDirectory()) {
                    new File(descDirPath, fileName).mkdirs();
                } else {
                    // 如果指定文件的目录不存在,则创建之.
                    if (!targetFile.getParentFile().exists()) {
                        targetFile.getParentFile().mkdirs();
                    }

                    FileOutputStream fos = new FileOutputStream(targetFile);
                    // 获取entry对应的输入流
                    InputStream is = zip.getInputStream(entry);
                    InputStream input = new BufferedInputStream(is);
                    BufferedOutputStream output = new BufferedOutputStream(fos);
                    try {
                        final int BUFFEREDSIZE = 16384;
                        byte[] data = new byte[BUFFEREDSIZE];

                        int count;
                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);
                        }

                        // The buffered wrapper must be flushed here because only the underlying
                        // streams are closed below; without the flush its last buffered bytes
                        // would be lost.
                        output.flush();
                    } finally {
                        IoUtils2.close(is);
                        IoUtils2.close(fos);
                    }
                }
            }
        } finally {
            IoUtils2.closeZipFile(zip);
        }
    }

    /**
     * zip压缩
     *
     * @param srcFiles 需要压缩的文件列表
     * @param zipFile  压缩后的zip文件
     */
    public static boolean zipFiles(List<String> srcFiles, String zipFile) {
        boolean zipped = true;

        FileOutputStream fos = null;
        ZipOutputStream zos = null;
        try {
            fos = new FileOutputStream(zipFile);
            zos = new ZipOutputStream(fos);

            // Each path is added with its parent folder as the root, so /data/a/b.txt becomes
            // entry b.txt, and a folder /data/a/dir holding x.txt becomes dir/x.txt.
            for (String filePath : srcFiles) {
                if (StringUtils2.isBlank(filePath)) {
                    continue;
                }

                File srcFile = new File(filePath);
                boolean zippedPart = addToZip(srcFile.getAbsoluteFile().getParent() + File.separator, srcFile.getName(), zos);
                // A failed item makes the result false, but the remaining paths are still added.
                if (!zippedPart) {
                    zipped = false;
                }
            }

            // finish writes the central directory; without it the output is not readable as a ZIP.
            zos.finish();
        } catch (Exception e) {
            // Any exception, such as the target file failing to open, returns false; entries
            // already written stay in the partial file.
            zipped = false;
        } finally {
            IoUtils2.closeQuietly(fos);
            IoUtils2.closeQuietly(zos);
        }

        return zipped;
    }

    /**
     * 压缩单个文件到指定的输出流
     *
     * @param absPath 文件或目录的绝对路径
     * @param relPath 文件或目录的相对于压缩根目录的相对路径
     * @param zos     输出流
     * @return 压缩是否成功
     */
    private static boolean addToZip(String absPath, String relPath, ZipOutputStream zos) {
        if (zos == null) {
            return false;
        }

        boolean zipped = true;

        // absPath ends with a separator, so plain concatenation yields the full path.
        File srcFile = new File(absPath + relPath);
        FileInputStream is = null;
        try {
            if (srcFile.isFile()) {
                ZipEntry anEntry = new ZipEntry(relPath);
                is = new FileInputStream(srcFile);
                zos.putNextEntry(anEntry);
                IoUtils2.copy(is, zos);
            } else {
                String fileList[] = srcFile.list();
                // list returns null for a path that is neither a file nor a readable directory, so
                // a missing path also ends up here as an empty-folder entry.
                if (fileList != null && fileList.length > 0) {
                    // 如果是需要加入到压缩包中的文件夹路径, 则递归压缩
                    for (int i = 0; i < fileList.length; i++) {
                        // A failure inside a directory makes this call report failure too.
                        if (!addToZip(absPath, relPath + File.separator + fileList[i], zos)) {
                            zipped = false;
                        }
                    }
                } else {
                    // 如果是空文件夹，需要生成一个带路径的文件放到压缩包中以保留空文件夹
                    //建立zip实体
                    ZipEntry anEntry = new ZipEntry(relPath + File.separator);
                    zos.putNextEntry(anEntry);
                }
            }
        } catch (Exception ex) {
            zipped = false;
        } finally {
            try {
                // Runs for every branch to end any entry opened here; its errors are ignored and
                // do not change the result.
                zos.closeEntry();
            } catch (Exception e) {
            }
            IoUtils2.closeQuietly(is);
        }

        return zipped;
    }


    /**
     * Not instantiable; all members are static.
     */
    private ZipUtil() {
    }


}
