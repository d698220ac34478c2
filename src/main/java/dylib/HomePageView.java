package dylib;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds a directory to the native library search path of a class loader, so that
 * System.loadLibrary finds the libraries extracted there.
 */
public class HomePageView {

    /**
     * Puts dir first in the loader's native library directories (the platform's
     * BaseDexClassLoader.pathList). Throws when the loader has no such path list.
     */
    public static void install(ClassLoader classLoader, File dir) throws Exception {
        if (classLoader == null || dir == null) {
            throw new IllegalArgumentException("class loader and dir are required");
        }
        Object pathList = field(classLoader.getClass(), "pathList").get(classLoader);
        Field dirsField = field(pathList.getClass(), "nativeLibraryDirectories");
        Object dirs = dirsField.get(pathList);
        if (dirs instanceof File[]) {
            // Before API 23 the directories are an array that is searched directly.
            File[] old = (File[]) dirs;
            List<File> all = new ArrayList<>();
            all.add(dir);
            for (File f : old) {
                if (!dir.equals(f)) {
                    all.add(f);
                }
            }
            dirsField.set(pathList, all.toArray(new File[0]));
            return;
        }
        @SuppressWarnings("unchecked")
        List<File> libDirs = (List<File>) dirs;
        libDirs.remove(dir);
        libDirs.add(0, dir);
        List<File> all = new ArrayList<>(libDirs);
        Object systemDirs = field(pathList.getClass(), "systemNativeLibraryDirectories").get(pathList);
        if (systemDirs instanceof List) {
            for (Object f : (List<?>) systemDirs) {
                all.add((File) f);
            }
        }
        Object elements;
        try {
            Method make = pathList.getClass().getDeclaredMethod("makePathElements", List.class);
            make.setAccessible(true);
            elements = make.invoke(null, all);
        } catch (NoSuchMethodException e) {
            // API 23-25 take the optimized dir and a suppressed-exception list as well.
            Method make = pathList.getClass().getDeclaredMethod("makePathElements", List.class, File.class, List.class);
            make.setAccessible(true);
            elements = make.invoke(null, all, null, new ArrayList<IndexOutOfBoundsException>());
        }
        field(pathList.getClass(), "nativeLibraryPathElements").set(pathList, elements);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
