/*
 * Static file and stream helpers: quiet closing, directory creation, recursive deletion, and Java
 * serialization of objects to and from byte arrays. serialize and deserialize close their streams
 * through closeQuietly and return null instead of throwing.
 */
package app.util10;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class IoUtils2 {

    /**
     * Null is ignored and any exception from close() is swallowed, so this can be called from
     * finally blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
        }
    }

    public static boolean ensureDirectory(String directoryPath) {
        if (!TextUtils.isEmpty(directoryPath)) {
            File dir = new File(directoryPath);
            boolean isExists = dir.exists();
            if (isExists) {
                if (dir.isDirectory()) {
                    return true;
                } else {
                    // A regular file at the path is removed so mkdirs() can create the directory
                    // in its place; the method returns whatever mkdirs() reports.
                    dir.delete();
                }
            }
            return dir.mkdirs();
        }
        return false;
    }


    /**
     * Children are deleted before their parent because File.delete() removes only empty
     * directories. The result is true on every path, including a null or missing argument.
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory == null || !fileOrDirectory.exists()) {
            return true;
        }

        if (fileOrDirectory.isFile()) { // 是文件，直接删除
            fileOrDirectory.delete();
        } else if (fileOrDirectory.isDirectory()) { // 是文件夹
            // 递归删除文件夹下的所有文件
            File[] files = fileOrDirectory.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteRecursively(f); // 递归调用自身，直到删除所有文件和子目录
                }
            }
            fileOrDirectory.delete();
        }
        return true;
    }


    public static byte[] serialize(Object object) {
        ObjectOutputStream oos = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // Flushes buffered block data into the byte buffer before it is copied out.
            oos.flush();
            return baos.toByteArray();
        } catch (IOException e) {
        } finally {
            closeQuietly(oos);
            closeQuietly(baos);
        }
        return null;
    }


    public static Object deserialize(byte[] data) {
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        try {
            if (data == null)
                return null;
            bais = new ByteArrayInputStream(data);
            ois = new ObjectInputStream(bais);
            // Any failure here, including an unknown class, yields null, as does null input.
            return ois.readObject();
        } catch (Exception e) {

        } finally {
            closeQuietly(ois);
            closeQuietly(bais);
        }
        return null;
    }

}
