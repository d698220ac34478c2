package com.uc.media.codec;

import android.content.Context;
import android.util.Log;

import com.uc.media.util.DexLoader;
import com.uc.media.util.MediaLog;
import com.uc.media.util.PluginInfo;
import com.uc.media.util.ReflectUtil2;

import org.chromium.base.BackupStatistics;
import org.chromium.base.PermissionRequest2;
import org.chromium.base.global_settings.GlobalSettings2;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Resolves the plugin classes and initializes the plugin, then caches the classes by name. After
 * the first call completes, later calls only read the map.
 */
public abstract class ApolloClassLoader {
    public static boolean loaded;
    public static final HashMap classes = new HashMap();
    public static final Vector classNames = new Vector();

    /**
     * Returns null for any name not in the map, including every name when loading failed.
     */
    public static Class loadClass(String className) {
        if (!loaded) {
            classNames.add("com.MelvaLor.Apollo.MediaCodec");
            classNames.add("com.MelvaLor.Apollo.MediaCodec$BufferInfo");
            classNames.add("com.MelvaLor.Apollo.codec.MediaFormat");
            classNames.add("com.MelvaLor.Apollo.Apollo");
            classNames.add("com.MelvaLor.Apollo.Global");
            classNames.add("com.MelvaLor.Apollo.MediaPlayer");

            // The plugin id comes from global settings. When that is empty, the backup store is
            // used instead.
            String pluginId = GlobalSettings2.getStringSettingByKey("crsp_mpplgs");
            // Leaving "initDone" skips re-adding the class names; leaving "initFailed" re-adds them.
            initDone: {
                initFailed: {
                    if (pluginId.isEmpty()) {
                        pluginId = BackupStatistics.store().getString("crsp_mpplgs");
                        if (null == pluginId || pluginId.isEmpty()) {
                            MediaLog.writeLog("ucmedia", Log.ERROR,
                                    "Can not find MediaPlayerPlugin('crsp_mpplgs'), " +
                                    "Maybe should set WebSetting --> Use Apollo");
                            break initFailed;
                        }
                    }

                    Context ctx = PermissionRequest2.context;
                    PluginInfo plugin = PluginInfo.load(ctx, pluginId);
                    Iterator iterator = classNames.iterator();

                    // Each name is tried with Class.forName first. On the first failure, the whole
                    // list is loaded from the plugin dex and the outer loop ends.
                    while (iterator.hasNext()) {
                        String cn = (String) iterator.next();
                        Class clazz;

                        try {
                            clazz = Class.forName(cn);
                            classes.put(cn, clazz);
                        } catch (Exception e) {
                            MediaLog.writeLog("ucmedia", Log.ERROR,
                                    "Found class " + cn + " exception: " + e);
                            // The plugin jar is preferred. The full SDK jar is tried only if
                            // dexPath is still empty after this check.
                            String jarPath = plugin.soDir + "ucmedia_plugins_apollo.jar";
                            File jar = new File(jarPath);
                            if (jar.exists()) {
                                plugin.dexPath = jarPath;
                            } else {
                                MediaLog.writeLog("ucmedia", Log.ERROR,
                                        "ucmedia_plugins_apollo.jar not found!");
                            }

                            if (plugin.dexPath.isEmpty()) {
                                jarPath = plugin.soDir + "apollo_sdk_fullrelease.jar";
                                jar = new File(jarPath);
                                if (jar.exists()) {
                                    plugin.dexPath = jarPath;
                                } else {
                                    MediaLog.writeLog("ucmedia", Log.ERROR,
                                            "apollo_sdk_fullrelease.jar not found!");
                                    break initFailed;
                                }
                            }

                            // If the data directory cannot be read, an empty cache directory is
                            // passed to loadDex.
                            String cacheDir = "";

                            try {
                                cacheDir = ctx.getApplicationInfo().dataDir + "/cache";
                            } catch (Exception e1) {
                                MediaLog.writeLog("ucmedia", Log.ERROR,
                                        "exception: " + e1);
                            }

                            MediaLog.info("ucmedia",
                                    "Load dex, dexPath: " + plugin.dexPath + ", odexDir: " +
                                            cacheDir + ", soDir: " + plugin.soDir);
                            ClassLoader dexClassLoader;
                            // Serialized with any other code that locks DexLoader.class.
                            synchronized (DexLoader.class) {
                                dexClassLoader = DexLoader.loadDex(plugin.dexPath, cacheDir, plugin.soDir);
                            }

                            if (null == dexClassLoader) {
                                MediaLog.writeLog("ucmedia", Log.ERROR,
                                        "load dex failed - " + plugin.dexPath);
                                break initFailed;
                            }

                            // Restarts at the first name, so classes already found by forName are
                            // replaced by the dex versions.
                            Iterator dexIterator = classNames.iterator();

                            while (dexIterator.hasNext()) {
                                cn = (String) dexIterator.next();

                                try {
                                    clazz = dexClassLoader.loadClass(cn);
                                    classes.put(cn, clazz);
                                } catch (Exception e1) {
                                    MediaLog.writeLog("ucmedia", Log.ERROR,
                                            "Load class " + cn + " exception: " + e1);
                                    break initFailed;
                                }
                            }
                            // Leaves the outer loop; the dex pass has already handled every name.
                            break;
                        }
                    }

                    // A failure here is only logged, and initialization continues.
                    try {
                        Method setLoadLibrary = ReflectUtil2.getMethod((Class) classes.get("com.MelvaLor.Apollo.Apollo"),
                                "setLoadLibraryFromAppLibPath", Boolean.TYPE);
                        setLoadLibrary.invoke((Object) null, false);
                    } catch (Exception e) {
                        MediaLog.writeLog("ucmedia", Log.ERROR,
                                "getMethod setLoadLibraryFromAppLibPath : " + e);
                    }

                    Class apolloClass = (Class) classes.get("com.MelvaLor.Apollo.Apollo");
                    Object[] args = {Boolean.FALSE};
                    if (apolloClass != null) {
                        ReflectUtil2.invoke(void.class, null,
                                ReflectUtil2.findMethod(apolloClass, "setLoadLibraryFromAppLibPath",
                                        ReflectUtil2.getArgTypes(args)), args);
                    }

                    // The so path must be set before globalInitialization. A failure to set it
                    // ends initialization as failed.
                    Field soPathField = ReflectUtil2.getField((Class) classes.get("com.MelvaLor.Apollo.Global"),
                            "gApolloSoPath");

                    try {
                        soPathField.set((Object) null, plugin.soDir);
                    } catch (Exception e) {
                        break initFailed;
                    }

                    try {
                        Method globalInit = ReflectUtil2.getMethod((Class) classes.get("com.MelvaLor.Apollo.MediaPlayer"),
                                "globalInitialization", Context.class);
                        boolean ret = (Boolean) globalInit.invoke((Object) null, ctx);
                        // A false result falls through to the failure path below.
                        if (ret) {
                            MediaLog.writeLog("ucmedia", Log.ERROR, "Apollo init sucess!");
                            break initDone;
                        }

                        MediaLog.writeLog("ucmedia", Log.ERROR, "Apollo init failed!");
                    } catch (Exception e) {
                        MediaLog.writeLog("ucmedia", Log.ERROR,
                                "getMethod globalInitialization : " + e);
                        break initFailed;
                    }
                }

                classes.clear();
                classNames.add("com.MelvaLor.Apollo.MediaCodec");
                classNames.add("com.MelvaLor.Apollo.MediaCodec$BufferInfo");
                classNames.add("com.MelvaLor.Apollo.codec.MediaFormat");
                classNames.add("com.MelvaLor.Apollo.Apollo");
                classNames.add("com.MelvaLor.Apollo.Global");
                classNames.add("com.MelvaLor.Apollo.MediaPlayer");
            }
            // Set whichever label was left, so loading is attempted only once.
            loaded = true;
        }

        return (Class) classes.get(className);
    }
}
