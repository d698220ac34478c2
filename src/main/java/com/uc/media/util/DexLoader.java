/*
 * Loads a dex or jar file into a new DexClassLoader parented to DexLoader's own class loader, and
 * returns null instead of throwing on every failure path. A lock file in odexDir serialises
 * loading of the same dexPath across processes. The optimized output goes to a hidden per-path
 * directory named with dexPath.hashCode(). Files not ending in ".jar" are exposed to the loader
 * through a ".jar"-named symlink in that directory. The lock is released in finally whatever the
 * outcome.
 */
package com.uc.media.util;

import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;

public abstract class DexLoader {

    /**
     * 加载Dex文件.
     *
     * @param dexPath the dex file path.
     * @param odexDir the odex file directory.
     * @param libDir the lib(*.so) file directory.
     *
     * @return the class loader.
     */
    public static ClassLoader loadDex (String dexPath, String odexDir, String libDir)
    {
        ClassLoader loader = null;
        String dexFile = dexPath;
        ProcessLock locker = null;

        try
        {
            File targetFile = new File (dexPath);
            if (!targetFile.exists())
            {
                MediaLog.writeLog ("ucmedia.DexLoader", Log.ERROR, "dex file not exists - " + dexPath);
                return null;
            }

            File odexDirectory = new File (odexDir);
            if (!odexDirectory.exists())
            {
                odexDirectory.mkdirs();
            }

            // 加锁
            locker = new ProcessLock (MediaUtils.joinPath (odexDir, "." + targetFile.getName() + "_" + dexPath.hashCode() + ".locker"));
            // The lock file is ".<fileName>_<hash>.locker" in odexDir. If it could not be locked,
            // lock is null and null is returned, while finally still closes whatever was opened.
            if (locker.lock == null)
            {
                return loader;
            }

            // 创建插件目录
            String snapDir = MediaUtils.joinPath (odexDir, ".ucmedia_plugins_" + dexPath.hashCode());
            File snapFile = new File (snapDir);
            if (!snapFile.exists() && !snapFile.mkdirs())
            {
                MediaLog.writeLog ("ucmedia.DexLoader", Log.ERROR, "create directory failed - " + snapDir);
                return null;
            }
            if (!dexFile.endsWith(".jar"))
            {
                // e.g. dexPath "/data/p.dex" becomes "<snapDir>/p.dex_<hash>.jar"; a failed link
                // aborts the load with null.
                dexFile = MediaUtils.joinPath (snapDir, targetFile.getName() + "_" + dexPath.hashCode() + ".jar");
                if (!MediaUtils.createSymlink(dexPath, dexFile))
                {
                    // 创建软链接失败
                    MediaLog.debug("ucmedia.DexLoader", "make symlink: " + dexFile + " <- " + dexPath);
                    return null;
                }
            }

            // 加载dex文件
            MediaLog.debug ("ucmedia.DexLoader", "try to load dex: \n  dex path: " + dexFile + "\n  odex dir: " + snapDir + "\n    so dir: " + libDir);
            long now = System.currentTimeMillis();

            // snapDir receives the optimized output and libDir is the native library search path.
            loader = new DexClassLoader (dexFile, snapDir, libDir, DexLoader.class.getClassLoader());
            MediaLog.debug ("ucmedia.DexLoader", "load dex done - " + loader + ", use: " + (System.currentTimeMillis() - now) + "ms");
        }
        catch (Throwable e)
        {
            // Any Throwable, including Errors, becomes a logged null result.
            loader = null;
            MediaLog.writeLog ("ucmedia.DexLoader", Log.ERROR, "load dex " + dexFile + " failed: " + e);
        }
        finally
        {
            // 解锁.
            if (locker != null)
            {
                locker.release();
            }
        }

        return loader;
    }
}
