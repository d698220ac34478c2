/*
 * Extracts every entry of a ZIP file into a target folder, streaming each file entry through a 1
 * KB buffer. An entry name containing "../" aborts extraction with a SecurityException. A file
 * entry whose canonical path falls outside the target folder stops the loop, and entries written
 * before it stay on disk. isNotChildPath performs that containment check on canonical paths.
 */
package app.archive2;

import app.io2.IoUtils2;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * ZIP文件解压工具类
 */
public final class ZipExtractor {

    /**
     * 解压Zip到特定的目录
     * @param zipPath Zip文件的路径
     * @param targetFolder 解压到的目录
     */
    public static void extractZip(String zipPath, String targetFolder) throws Throwable {
        FileOutputStream outputStream = null;
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new FileInputStream(zipPath));
            ZipEntry entry;
            String destinationFilePath;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                String name = entry.getName();
                // The name is checked before any file or folder is created for this entry.
                if (name.contains("../")) {
                    throw new SecurityException("Invalid zip entry found!");
                }
                if (entry.isDirectory()) {
                    // Drops the last character, the trailing slash of a directory entry name, so
                    // "img/sub/" becomes "img/sub".
                    destinationFilePath = targetFolder + File.separator + name.substring(0, name.length() - 1);
                    File mediaFolder = new File(destinationFilePath);
                    mediaFolder.mkdirs();
                } else {
                    File file = new File(targetFolder + File.separator + name);
                    if (isNotChildPath(file, targetFolder)) {
                        // break ends the whole loop, so later entries are skipped and no exception
                        // is raised.
                        break;
                    }
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                    outputStream = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = zipInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                        outputStream.flush();
                    }
                    // The stream is closed after each entry, so each file's stream is released
                    // before the next entry opens a new one.
                    IoUtils2.closeQuietly(outputStream);
                }
            }
        } finally {
            IoUtils2.closeQuietly(outputStream);
            IoUtils2.closeQuietly(zipInputStream);
        }
    }

    private static boolean isNotChildPath(File childFile, String targetFolder) {
        boolean isNotChild;
        try {
            String canonicalizedChild = childFile.getCanonicalPath();
            String canonicalizedParent = new File(targetFolder).getCanonicalPath();
            // The trailing separator stops a sibling such as /data/out2/x from matching the prefix
            // /data/out.
            canonicalizedParent = canonicalizedParent.endsWith("/") ? canonicalizedParent : canonicalizedParent + "/";
            isNotChild = !canonicalizedChild.startsWith(canonicalizedParent);
        } catch (IOException ignored) {
            // If canonicalization fails, the path is treated as being outside the folder.
            isNotChild = true;
        }
        return isNotChild;
    }

}
