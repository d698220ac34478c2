// Stand-in for the maker's binary data-object library (not served by any registry): stores data objects as
// files ("quake/<entity>/<SHA-1 of key>" under the app's files directory, or under DataConfig's directory)
// and reads them back into objects of a given class.
package com.uc.base.data.service;

import android.content.Context;

import com.uc.base.data.core.DataBuffer;
import com.uc.base.data.core.DataObject;
import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.Quake;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DataService {
    public static class InvalidArgumentException extends Exception {
        public InvalidArgumentException(String message) {
            super(message);
        }
    }

    public static class ParseException extends Exception {
        public ParseException(String message) {
            super(message);
        }
    }

    /** Stored bytes handed out as an object; another object reads them with parseFrom(Quake). */
    private static final class StoredObject extends DataObject {
        private final byte[] mBytes;

        StoredObject(byte[] bytes) {
            mBytes = bytes;
        }

        @Override
        public byte[] toByteArray() {
            return mBytes.clone();
        }
    }

    private static final DataService INSTANCE = new DataService();

    public static DataService getInstance() {
        return INSTANCE;
    }

    /** The same store; the flag and the two format bytes are the callers' and do not change the files. */
    public static DataService getInstance(boolean encrypted, byte format, byte flags) {
        return INSTANCE;
    }

    private static File fileOf(String entity, String key) throws InvalidArgumentException {
        if (entity == null || entity.isEmpty() || key == null || key.isEmpty()) {
            throw new InvalidArgumentException("entity and key are required");
        }
        File base = null;
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Context) {
                base = new File(((Context) app).getFilesDir(), "quake");
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // no application
        }
        if (base == null) {
            throw new InvalidArgumentException("no application directory");
        }
        String name;
        try {
            byte[] h = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) {
                sb.append(String.format("%02x", b & 0xff));
            }
            name = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            name = Integer.toHexString(key.hashCode());
        }
        return new File(new File(base, entity.replaceAll("[^A-Za-z0-9_.-]", "_")), name);
    }

    private static void write(File f, byte[] data) throws IOException {
        File dir = f.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File tmp = new File(f.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(data);
        }
        if (!tmp.renameTo(f)) {
            throw new IOException("cannot replace " + f);
        }
    }

    private static byte[] read(File f) throws IOException {
        if (!f.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(f)) {
            byte[] b = new byte[(int) f.length()];
            int off = 0;
            while (off < b.length) {
                int n = in.read(b, off, b.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return b;
        }
    }

    public static void saveData(String entity, String key, DataObject2 object, byte format, byte flags)
            throws InvalidArgumentException, IOException {
        if (object == null) {
            throw new InvalidArgumentException("object is null");
        }
        write(fileOf(entity, key), object.toByteArray());
    }

    /** The stored object as clazz, or null when nothing is stored. */
    public static <T extends DataObject2> T loadData(String entity, String key, Class<T> clazz, byte format, byte flags)
            throws InvalidArgumentException, IOException, ParseException {
        if (clazz == null) {
            throw new InvalidArgumentException("class is null");
        }
        byte[] data = read(fileOf(entity, key));
        if (data == null) {
            return null;
        }
        T obj;
        try {
            Constructor<T> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            obj = c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new InvalidArgumentException("cannot create " + clazz.getName());
        }
        if (!obj.parseFrom(data)) {
            throw new ParseException("cannot read " + entity + "/" + key);
        }
        return obj;
    }

    /** Saves the object; false when it could not be written. */
    public boolean saveData(String entity, String key, Quake object, boolean encrypted) {
        return save(entity, key, object, encrypted);
    }

    public boolean save(String entity, String key, Quake object, boolean encrypted) {
        if (object == null) {
            return false;
        }
        try {
            write(fileOf(entity, key), object.toByteArray());
            return true;
        } catch (InvalidArgumentException | IOException e) {
            return false;
        }
    }

    /** The stored bytes, or null. */
    public DataBuffer load(String entity, String key) {
        try {
            byte[] b = read(fileOf(entity, key));
            return b == null ? null : new DataBuffer(b);
        } catch (InvalidArgumentException | IOException e) {
            return null;
        }
    }

    /** The stored bytes as an object that others read with parseFrom, or null. */
    public DataObject getData(String entity, String key) {
        DataBuffer b = load(entity, key);
        return b == null ? null : new StoredObject(b.getData());
    }

    public boolean delete(String entity, String key) {
        try {
            File f = fileOf(entity, key);
            return !f.exists() || f.delete();
        } catch (InvalidArgumentException e) {
            return false;
        }
    }
}
