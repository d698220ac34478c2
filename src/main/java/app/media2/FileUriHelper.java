/*
 * Rewrites a file-scheme Uri in an outgoing Intent into a content Uri built from the app's own
 * file provider path configuration, then grants read and write Uri permission to each package
 * whose activity resolves the intent. grantFileUriPermission looks for the Uri in the data field,
 * then the stream extra, then the output extra, and writes the converted Uri back to the same
 * slot. The provider paths are parsed once per authority from the provider's XML meta-data into a
 * RootedFileUriBuilder and cached under the class lock. The builder maps a canonical file path to
 * the longest configured root and encodes the root name plus the relative path.
 */
package app.media2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.util5.StringUtils2;

/**
 * 文件路径助手类
 * 解决7.0以上，外界app获取文件路径的问题
 */
public class FileUriHelper {

    /**
     * Base directory for root-path entries, so their path attribute is resolved from the
     * filesystem root.
     */
    static private final File rootDir = new File("/");

    /**
     * 将path中需要获取绝对路径的内容替换到path中
     */
    private static File resolveFile(File base, String... segments) {
        // Each non-null segment is appended as a child path. A null segment, such as a missing
        // path attribute, is skipped, so with no usable segments the base comes back unchanged.
        for (String segment : segments) {
            if (segment != null) {
                base = new File(base, segment);
            }
        }
        return base;
    }

    /**
     * 处理文件路径问题，仅在Android7.0以上，会将file协议转换成content协议
     *
     * @param intent  系统请求intent
     * @param context
     */
    public static void grantFileUriPermission(Intent intent, Context context) {
        // Below API 24 the intent is returned untouched, and file Uris are passed through as they
        // are.
        if (Build.VERSION.SDK_INT < 24) {
            return;
        }

        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        // An intent with no action is left alone.
        if (StringUtils2.isEmpty(action)) {
            return;
        }

        // 以下action不做处理
        switch (action) {
            // Media state and package verification broadcasts are skipped, so their Uri is never
            // rewritten.
            case Intent.ACTION_MEDIA_CHECKING:
            case Intent.ACTION_MEDIA_REMOVED:
            case Intent.ACTION_MEDIA_SCANNER_FINISHED:
            case Intent.ACTION_MEDIA_MOUNTED:
            case Intent.ACTION_MEDIA_BAD_REMOVAL:
            case Intent.ACTION_MEDIA_EJECT:
            case Intent.ACTION_MEDIA_NOFS:
            case Intent.ACTION_MEDIA_SCANNER_STARTED:
            case Intent.ACTION_MEDIA_SHARED:
            case Intent.ACTION_MEDIA_UNMOUNTABLE:
            case Intent.ACTION_MEDIA_SCANNER_SCAN_FILE:
            case Intent.ACTION_MEDIA_UNMOUNTED:
            case Intent.ACTION_MEDIA_UNSHARED:
            case Intent.ACTION_PACKAGE_NEEDS_VERIFICATION:
            case Intent.ACTION_PACKAGE_VERIFIED:
                return;
        }

        Uri uri = intent.getData();
        // Records which extra the Uri came from. Null means it came from the data field. This
        // decides where the converted Uri is written back at the end.
        String putExtra = null;
        if (uri == null) {
            //未设置data时，从 android.intent.extra.STREAM 定义的字段中获取
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            putExtra = Intent.EXTRA_STREAM;

            if (uri == null) {
                //再从 MediaStore.EXTRA_OUTPUT 定义的字段中获取
                uri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                putExtra = MediaStore.EXTRA_OUTPUT;

                if (uri == null) {
                    return;
                }
            }
        }

        // 类型不为file，不处理
        if (!"file".equalsIgnoreCase(uri.getScheme())) {
            return;
        }

        // The component check tests only a package name prefix, not an exact name.
        boolean isQuarkIntent = false;
        // 目标组件是否属于QuarkBrowser
        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            String packageName = componentName.getPackageName();
            if (packageName != null && packageName.startsWith("QuarkBrowser")) {
                isQuarkIntent = true;
            }
        }

        // Becomes true only when the explicit component has the prefix and every resolving
        // activity with a package name also has it. In that case the intent is left unconverted.
        // An empty resolve list keeps it false, so the Uri is still converted.
        boolean passNotUseClick2 = false;
        if (isQuarkIntent) {
            List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            // 仅由QuarkBrowser处理时无需转换
            boolean isQuarkIntent2 = false;
            if (resolveInfoList != null && !resolveInfoList.isEmpty()) {
                isQuarkIntent2 = true;
                for (ResolveInfo info : resolveInfoList) {
                    if (info == null || info.activityInfo == null) {
                        continue;
                    }
                    String pkgName = info.activityInfo.packageName;
                    if (pkgName != null && !pkgName.startsWith("QuarkBrowser")) {
                        isQuarkIntent2 = false;
                        break;
                    }
                }
            }
            passNotUseClick2 = isQuarkIntent2;
        }
        if (passNotUseClick2) {
            return;
        }

        // An empty path turns the Uri into null. That null is still written back to the intent and
        // passed to the grant loop.
        String path = uri.getPath();
        if (StringUtils2.isEmpty(path)) {
            uri = null;
        } else {
            if (!StringUtils2.isEmpty(path) && path.length() > 7 && path.startsWith("file://")) {
                path = path.substring(7);
            }

            File file = new File(path);

            // Counts as Nougat when the API level is 24 or above, or when the release name is N.
            boolean isNougat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ||
                                "N".equalsIgnoreCase(Build.VERSION.RELEASE);

            if (!isNougat) {
                // android 7.0 以下，通过Uri.fromFile获取
                uri = Uri.fromFile(file);
            } else {
                // Without a context no provider can be looked up, so the Uri becomes null.
                if (context == null) {
                    uri = null;
                } else {
                    /**
                     * android 7.0 以上，通过FilstProvider获取
                      */
                    String authority = context.getPackageName() + ".fileProvider";
                    // Strategies are reused per authority, so the provider XML is parsed only on
                    // the first call for that authority.
                    FileUriStrategy strategy;
                    // The lookup and the fill of providerCache run under the class lock. This lets
                    // concurrent callers share one parse and keeps the HashMap from being changed
                    // by two threads at once.
                    synchronized (FileUriHelper.class) {
                        strategy = providerCache.get(authority);
                        if (strategy == null) {
                            try {
                                strategy = parsePathStrategy(context, authority);
                            } catch (IOException e) {
                                // A parse failure is logged and rethrown unchecked. Nothing is
                                // cached, so the next call tries to parse again.
                                Log.e("FileProvider",Log.getStackTraceString(e)+". "+"authority: "+authority);
                                throw new IllegalArgumentException("Failed to parse "+"android.support.FILE_PROVIDER_PATHS meta-data", e);
                            } catch (XmlPullParserException e) {
                                Log.e("FileProvider",Log.getStackTraceString(e)+". "+"authority: "+authority);
                                throw new IllegalArgumentException("Failed to parse "+"android.support.FILE_PROVIDER_PATHS meta-data", e);
                            }
                            providerCache.put(authority, strategy);
                        }
                    }
                    // Throws IllegalArgumentException when the file's canonical path lies outside
                    // every configured root.
                    uri = strategy.getUriForFile(file);
                }
            }
        }

        // The converted Uri goes back into the slot it was read from. For the data field the
        // existing MIME type is passed along, because setting data alone would clear it.
        if (putExtra != null) {
            intent.putExtra(putExtra, uri);
        } else {
            // 替换为转换后的uri
            intent.setDataAndType(uri, intent.getType());
        }

        // 授予三方路径权限
        List<ResolveInfo> lstResolveInfo = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Permission is granted through the application context to each package that resolves the
        // changed intent. A package whose grant throws is skipped, so the remaining packages still
        // receive it.
        if (lstResolveInfo != null && !lstResolveInfo.isEmpty()) {
            for (ResolveInfo info : lstResolveInfo) {
                String packageName = info.activityInfo.packageName;
                try {
                    context.getApplicationContext().grantUriPermission(packageName,
                            uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (Exception e) {
                    continue;
                }
            }
        }
    }

    /**
     * Converts a file into a content Uri for one provider authority.
     */
    interface FileUriStrategy {
        Uri getUriForFile(File file);
    }

    /**
     * Parsed strategies keyed by provider authority. In grantFileUriPermission they are read and
     * filled only inside the FileUriHelper class lock.
     */
    private static final HashMap<String, FileUriStrategy> providerCache = new HashMap<>();

    /**
     * 这里处理manifest获取Provider资源
     */
    private static FileUriStrategy parsePathStrategy(Context context, String authority) throws IOException, XmlPullParserException {
        // Throws IllegalArgumentException when the authority resolves to no provider or the
        // provider has no FILE_PROVIDER_PATHS meta-data. XML and IO errors propagate to the
        // caller.
        RootedFileUriBuilder strat = new RootedFileUriBuilder(authority);
        PackageItemInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
             Log.e("FileProvider","resolveContentProvider null, context: "+context+" authority: "+authority);
            throw new IllegalArgumentException("Missing ProviderInfo "+authority);
        }
        XmlPullParser in = info.loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS");
        if (in == null) {
            Log.e("FileProvider","loadXmlMetaData null, context: "+context+" authority: "+authority);
            throw new IllegalArgumentException("Missing "+"android.support.FILE_PROVIDER_PATHS meta-data");
        }
        int type;
        // Only start tags are read. root-path, files-path, cache-path and external-path map to the
        // filesystem root, the files dir, the cache dir and external storage, and other tags are
        // ignored. For example, files-path with name f and path img registers f as filesDir/img.
        while ((type = in.next()) != XmlPullParser.END_DOCUMENT) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = in.getName();
            // Attributes are read without a namespace; a missing one yields null.
            String name = in.getAttributeValue(null, "name");
            String path = in.getAttributeValue(null, "path");
            File target = null;
            if ("root-path".equals(tag)) {
                target = resolveFile(rootDir, path);
            } else if ("files-path".equals(tag)) {
                target = resolveFile(context.getFilesDir(), path);
            } else if ("cache-path".equals(tag)) {
                target = resolveFile(context.getCacheDir(), path);
            } else if ("external-path".equals(tag)) {
                target = resolveFile(Environment.getExternalStorageDirectory(), path);
            }
            if (target != null) {
                strat.addRoot(name, target);
            }
        }
        return strat;
    }


    /**
     * 按配置的根目录将文件转换为content uri
     */
    static class RootedFileUriBuilder implements FileUriStrategy {

        private final String authority;
        /**
         * Maps each root name to its canonical root directory. A later entry with the same name
         * replaces the earlier one.
         */
        private final HashMap<String, File> rootsByName = new HashMap<>();

        public RootedFileUriBuilder(String authority) {
            this.authority = authority;
        }

        public void addRoot(String name, File rootFile) {
            // An entry with an empty name, or a root whose canonical path cannot be resolved, is
            // logged and dropped instead of thrown, and parsing continues.
            if (TextUtils.isEmpty(name)) {
                Log.e("FileProvider","Name must not be empty. "+"addRoot root: "+rootFile);
                return;
            }
            File resolvedFile;
            try {
                // The canonical form resolves symlinks and ".." so that it can be prefix-compared
                // with the canonical file path in getUriForFile.
                resolvedFile = rootFile.getCanonicalFile();
            } catch (IOException e) {
                Log.e("FileProvider","Failed to resolve canonical path for "+rootFile
                        +" "+Log.getStackTraceString(e)
                );
                return;
            }
            rootsByName.put(name, resolvedFile);
        }

        @Override
        public Uri getUriForFile(File file) {
            String path;
            try {
                // The same canonical form used for the roots, so that prefix comparison works on
                // both sides. A failure here is rethrown as IllegalArgumentException.
                path = file.getCanonicalPath();
            } catch (IOException e) {
                Log.e("FileProvider","getUriForFile "+file+" "+Log.getStackTraceString(e));
                throw new IllegalArgumentException("Failed to resolve canonical path for "+file);
            }

            // Holds the matching root with the longest path seen so far. Roots of equal length
            // keep whichever the HashMap iteration met first.
            Map.Entry<String, File> mostSpecific = null;
            Iterator<Map.Entry<String, File>> iterator = rootsByName.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, File> root = iterator.next();
                String rootPath = root.getValue().getPath();
                // The longest matching root wins. For example, with roots "/" and "/data/x", the
                // file "/data/x/a.jpg" maps to "/data/x". The match stops at a path separator, so
                // "/data/xy" does not match "/data/x".
                if ((path.equals(rootPath) || path.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + "/"))
                        && (mostSpecific == null ||
                        rootPath.length() > mostSpecific.getValue().getPath().length())) {
                    mostSpecific = root;
                }
            }
            if (mostSpecific == null) {
                Log.e("FileProvider","Failed to find configured root that contains "+path+" file is"+file);
                throw new IllegalArgumentException("Failed to find configured root that contains "
                        + path);
            }
            String rootPath = mostSpecific.getValue().getPath();
            String rootedPath;
            // The relative part drops the root and its separator, so root /data/x with path
            // /data/x/a/b.jpg gives a/b.jpg. A root that already ends in a slash, such as /, drops
            // only itself.
            if (rootPath.endsWith("/")) {
                rootedPath = path.substring(rootPath.length());
            } else {
                rootedPath = path.substring(rootPath.length() + 1);
            }
            // The name and the relative path are percent-encoded, with slashes in the path kept.
            // Name img and relative path "a b.jpg" give the path img/a%20b.jpg under the
            // authority.
            String encodedPath = Uri.encode(mostSpecific.getKey()) +'/'+ Uri.encode(rootedPath,"/" );
            return new Uri.Builder().scheme("content").authority(authority).encodedPath(encodedPath).build();
        }
    }
}
