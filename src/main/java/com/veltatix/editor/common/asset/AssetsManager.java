/*
 * Keeps a single shared manager that turns server-supplied asset descriptions into AssetInfo lists
 * showing local install state, finds packages already sitting in the download folders, downloads
 * new packages and installs them into the effect SDK's asset package manager. The load methods run
 * on the IO pool: buildAssetList checks each item against the database and the bundled info.json,
 * scanLocalPackages then adds a package found only on disk, and the result goes back on the UI
 * thread. downloadAsset hands work to a DownloadManager whose DownloadObserver unzips the result,
 * records the lic and font paths and calls installPackage. installPackage always does its engine
 * work on the UI thread, then writes the shared AssetDao on the IO pool and notifies the shared
 * observable.
 */
package com.veltatix.editor.common.asset;

import android.text.TextUtils;

import com.meicam.effect.sdk.NvsAssetPackageManager;
import com.meicam.effect.sdk.NvsEffectSdkContext;
import com.veltatix.base.utils.AssetImageLoader;
import com.veltatix.base.utils.FileUtils2;
import com.veltatix.base.utils.JsonUtils;
import com.veltatix.base.utils.ThreadUtils;
import com.veltatix.base.utils.ZipUtils;
import com.veltatix.editor.common.asset.bean.AssetInfo;
import com.veltatix.editor.common.asset.bean.PackageAssetList;
import com.veltatix.editor.common.asset.observer.AssetObservable;
import com.veltatix.editor.common.asset.utils.downloader.DownloadManager;
import com.veltatix.editor.common.asset.utils.downloader.DownloadManager.DownloadItem;
import com.veltatix.editor.filter.bean.FilterTemplateData;
import com.veltatix.editor.filter.bean.FilterTemplateModel;
import com.veltatix.engine.impl.IBaseInfo;
import com.veltatix.net.server.download.DownloadTask;

import asset.AssetDao;
import asset.AssetDatabaseHolder;
import asset.AssetEntity;
import base.BaseManager;
import path.PathUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Only one instance exists, built by InstanceHolder, because the constructor is private.
 */
public class AssetsManager extends BaseManager {
    private final Map<String, AssetInfo> entityPool = new HashMap<>();

    private AssetsManager() {

    }

    /**
     * The instance is created the first time InstanceHolder is touched, and class initialization
     * gives every caller the same object, even when the first calls arrive at the same time.
     */
    public static AssetsManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Notified only from installPackage when updateUI is true. Of the calls in this class, only
     * applyDownloadedFile passes true, so listing or rescanning assets never fires a change.
     */
    private final AssetObservable observable = new AssetObservable();

    /**
     * Shared DAO for install records. It is read during list building on the IO pool and written
     * by the IO task that installPackage starts.
     */
    final AssetDao assetDatabase = AssetDatabaseHolder.getInstance().getAssetDao();

    /**
     * Gives the file ending that marks the main package file for a type. scanLocalPackages uses it
     * to find package files on disk, and the unzip handler uses it to pick the package among the
     * extracted files. For example, type 27 returns ".videofx" and type 12 returns
     * ".animatedsticker". Types not listed return an empty string, and scanLocalPackages then
     * skips the folder.
     */
    final String getFileSuffix(int type) {
        switch (type) {
            case 15:
                return ".arscene";
            case 25:
            case 26:
                return ENGINE_ASSET_VIDEO_TRANSITION;
            case 16:
                return ENGINE_ASSET_COMPOUND_CAPTION;
            case 30:
                return ".captionrenderer";
            case 31:
                return ".captioncontext";
            case 32:
                return ".captioninanimation";
            case 3:
                return ".captionstyle";
            case 34:
                return ".captionanimation";
            case 33:
                return ".captionoutanimation";
            case 6:
                return ".ttf";
            case 2:
                return ENGINE_ASSET_VIDEO_FX;
            case 1:
                return ".theme";
            case 12:
            case 4:
                return ENGINE_ASSET_ANIMATED_STICKER;
            case 19:
            case 18:
            case 21:
            case 20:
                return ENGINE_ASSET_VIDEO_FX;
            case 43:
                return ".template";
            case 27:
            case 29:
            case 28:
                return ENGINE_ASSET_VIDEO_FX;
            default:
                return "";
        }
    }

    /**
     * Maps an asset type to the package type used by the engine.
     */
    private int getAssetManagerTypeFromInfoType(int type) {
        // Types that are not listed fall to 4. For example, 27 maps to 0, 12 maps to 3 and 42 maps
        // to 4. Types 9 and 36 map to 0 even though getFileSuffix has no ending for them.
        switch (type) {
            case 2:
            case 9:
            case 18:
            case 19:
            case 20:
            case 21:
            case 27:
            case 28:
            case 29:
            case 36:
                return 0;
            case 3:
                return 2;
            case 4:
            case 12:
                return 3;
            case 5:
            case 25:
            case 26:
                return 1;
            case 8:
            case 10:
                return 5;
            case 15:
                return 6;
            case 16:
                return 7;
            case 30:
                return 9;
            case 31:
                return 8;
            case 32:
                return 11;
            case 33:
                return 12;
            case 34:
                return 10;
            case 37:
                return 17;
            case 38:
                return 18;
            case 39:
                return 16;
            case 40:
                return 20;
            case 41:
                return 21;
            default:
                return 4;
        }
    }

    /**
     * The package id must be non-empty, since the database write and the reported id both depend
     * on it. The whole install is posted to the UI thread, so the caller returns before the engine
     * has seen the package.
     */
    private void installPackage(AssetInfo info, boolean updateDatabase, boolean updateUI) {
        if (TextUtils.isEmpty(info.getPackageId())) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If no SDK context exists yet, the call ends quietly. Nothing is installed, saved
                // or notified.
                NvsEffectSdkContext context = NvsEffectSdkContext.getInstance();
                if (context == null) {
                    return;
                }
                NvsAssetPackageManager manager = context.getAssetPackageManager();

                StringBuilder sb = new StringBuilder();
                int infoType = getAssetManagerTypeFromInfoType(info.getType());
                // The engine writes the installed package id into sb, which is read further down
                // as the source of the id and the version.
                int error = manager.installAssetPackage(info.getAssetPath(), info.getLicPath(), infoType, true, sb);
                // When the package is already installed, an upgrade runs only if the file's
                // version is newer than the version stored on info. For example, a stored version
                // of 2 and a file version of 3 lead to an upgrade, and info.version becomes 3 only
                // if the upgrade returns 0. An equal or older file is left alone.
                if (error == NvsAssetPackageManager.ASSET_PACKAGE_ERROR_CODE_ALREADY_INSTALLED) {
                    int version = manager.getAssetPackageVersionFromAssetPackageFilePath(info.getAssetPath());
                    if (version > info.getVersion()) {
                        error = manager.upgradeAssetPackage(info.getAssetPath(), info.getLicPath(), infoType, false, sb);
                        if (error == 0) {
                            info.setVersion(version);
                        }
                    }
                } else if (error == NvsAssetPackageManager.ASSET_PACKAGE_ERROR_CODE_NO_ERROR) {
                    // On a fresh install, the version is read back from the engine using the id it
                    // just reported.
                    info.setVersion(manager.getAssetPackageVersion(sb.toString(), infoType));
                }

                // The package id is replaced only when the engine returned one. Otherwise the id
                // given by the caller stays.
                if (!TextUtils.isEmpty(sb.toString())) {
                    info.setPackageId(sb.toString());
                }

                // Database work runs on the IO pool, so a listener notified just below may run
                // before the row has been written.
                if (updateDatabase && !TextUtils.isEmpty(info.getPackageId())) {
                    ThreadUtils.getIoPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            AssetEntity storedEntity = assetDatabase.findById(info.getId());
                            if (storedEntity != null) {
                                // If the stored row points to a different file, that old file is
                                // deleted before the row is overwritten. This way a package
                                // downloaded again to a new path does not leave its previous copy
                                // on disk.
                                if (!TextUtils.isEmpty(storedEntity.getAssetPath()) && !storedEntity.getAssetPath().equals(info.getAssetPath())) {
                                    FileUtils2.delete(FileUtils2.getFileByPath(storedEntity.getAssetPath()));
                                }
                                storedEntity.updateFrom(info);
                                assetDatabase.update(storedEntity);
                            } else {
                                // No row exists yet, so one is inserted from the current info.
                                AssetEntity entity = new AssetEntity();
                                entity.updateFrom(info);
                                assetDatabase.insert(entity);
                            }
                        }
                    });
                }
                if (updateUI) {
                    observable.notifyAssetChanged(info);
                }
            }
        });
    }

    /**
     * Returns null for a null or empty input list. Callers pass that null on to scanLocalPackages
     * and then to the callback. Items whose minimum app version fails the check below are left
     * out, so the result can be shorter than the input.
     */
    private List<AssetInfo> buildAssetList(List<IBaseInfo> list, int type) {
        List<AssetInfo> data = null;
        if (list != null && list.size() > 0) {
            data = new ArrayList<>(list.size());
            String packageName = "";
            // Chooses the bundled assets folder whose info.json lists the packages shipped with
            // the app. Types without a case, such as 24 from the third tab, leave the name empty
            // and skip the bundled lookup.
            switch (type) {
                case 1:
                    packageName = "theme";
                    break;
                case 12:
                    packageName = "customsticker";
                    break;
                case 2:
                    packageName = "filter";
                    break;
                case 3:
                    packageName = "captionstyle";
                    break;
                case 6:
                    packageName = "font";
                    break;
                case 4:
                    packageName = "sticker";
                    break;
                case 16:
                    packageName = "compoundcaption";
                    break;
                case 30:
                    packageName = "captionrichword";
                    break;
                case 31:
                    packageName = "captionbubble";
                    break;
                case 34:
                    packageName = "captionanimation/combination";
                    break;
                case 32:
                    packageName = "captionanimation/in";
                    break;
                case 33:
                    packageName = "captionanimation/out";
                    break;
                case 25:
                    packageName = "transition_3d";
                    break;
                case 40:
                    packageName = "beauty/shapePackage/facemesh";
                    break;
                case 26:
                    packageName = "transition_effect";
                    break;
                case 27:
                    packageName = "animation/in";
                    break;
                case 28:
                    packageName = "animation/out";
                    break;
                case 29:
                    packageName = "animation/group";
                    break;
                case 41:
                    packageName = "beauty/shapePackage/warp";
                    break;
                case 18:
                    packageName = "effect_frame";
                    break;
                case 19:
                    packageName = "effect_dream";
                    break;
                case 21:
                    packageName = "effect_shaking";
                    break;
                case 20:
                    packageName = "effect_lively";
                    break;
                default:
            }
            List<AssetInfo> existPackages = null;
            if (!TextUtils.isEmpty(packageName)) {
                // Any failure while reading or parsing info.json leaves existPackages null. The
                // list is then built as if nothing were bundled.
                try {
                    String content = AssetImageLoader.readAsString(packageName + "/info.json", null);
                    if (!TextUtils.isEmpty(content)) {
                        PackageAssetList list2 = JsonUtils.fromJson(content, PackageAssetList.class);
                        if (list2 != null) {
                            existPackages = list2.getAssetList();
                        }
                    }
                } catch (Exception e) {
                }
            }
            for (IBaseInfo info : list) {
                AssetInfo assetInfo = new AssetInfo(info);
                String assetID = assetInfo.getId();
                // A database row means the asset was installed from a download before.
                AssetEntity entity = assetDatabase.findById(assetID);
                boolean validPackage = true;
                if (entity != null) {
                    // A row counts as downloaded only while its file still exists. If the file is
                    // gone, the row is deleted, so the next build treats the item as never
                    // downloaded.
                    assetInfo.setHadDownloaded(FileUtils2.isFileExists(entity.getAssetPath()));
                    if (!assetInfo.isHadDownloaded()) {
                        assetDatabase.delete(entity);
                    } else {
                        assetInfo.setLocalVersion(entity.getVersion());
                        assetInfo.setAssetPath(entity.getAssetPath());
                        assetInfo.setLicPath(entity.getLicPath());
                        // Packages are reinstalled on every list build without rewriting the
                        // database or notifying listeners, so the engine knows the package again
                        // in this session.
                        installPackage(assetInfo, false, false);
                    }
                    // Keeps the stored name in step with the name the server now sends, but only
                    // when a name was stored at all.
                    if (!TextUtils.isEmpty(entity.getName()) && !entity.getName().equals(assetInfo.getName())) {
                        entity.setName(assetInfo.getName());
                        assetDatabase.update(entity);
                    }
                } else {
                    // This runs before the bundled match below, so only a bundled match marks the
                    // asset as downloaded.
                    assetInfo.setHadDownloaded(false);
                    // An asset with no database row is matched against the bundled packages by
                    // package id, and the first match supplies the version and paths.
                    if (existPackages != null && existPackages.size() > 0) {
                        for (AssetInfo myInfo : existPackages) {
                            if (assetInfo.getPackageId().equals(myInfo.getPackageId())) {
                                assetInfo.setHadDownloaded(true);
                                assetInfo.setLocalVersion(myInfo.getVersion());
                                assetInfo.setAssetPath(myInfo.getAssetPath());
                                assetInfo.setLicPath(myInfo.getLicPath());
                                installPackage(assetInfo, false, false);
                                break;
                            }
                        }
                    } else {
                        // Download progress is restored only when there is no bundled list for
                        // this type. A running task found by URL supplies the current percentage,
                        // and a failed lookup is ignored.
                        DownloadTask task = null;
                        try {
                            task = AssetDownloader.getInstance().getTask(assetInfo.getDownloadUrl());
                        } catch (Exception e) {

                        }

                        if (task != null && task.progress != null && !TextUtils.isEmpty(task.progress.tag)
                                && task.progress.totalSize > 0) {
                            // The totalSize check above avoids a division by zero. The multiply
                            // comes first so the percentage is not cut to zero: currentSize 512
                            // and totalSize 2048 give 51200 / 2048 = 25.
                            assetInfo.setDownloadProgress((int) (task.progress.currentSize * 100 / task.progress.totalSize));
                        }
                    }
                }

                // An item with a minimum app version is kept only if that version splits into at
                // least three dot-separated parts. "1.2.3" is kept, while "1.2" or "1" is dropped.
                // An item with no minimum version is always kept.
                if (!TextUtils.isEmpty(assetInfo.getMinAppVersion())) {
                    validPackage = false;
                    String minVersion = assetInfo.getMinAppVersion();
                    try {
                        String[] versionNumbers = minVersion.split("\\.");
                        if (versionNumbers.length >= 3) {
                            validPackage = true;
                        }
                    } catch (Exception e) {
                    }
                }
                if (validPackage) {
                    data.add(assetInfo);
                }
            }
        }
        return data;
    }

    /**
     * Looks through the type's download folder for a package file that is neither in the database
     * nor in the list. The id, path and lic variables are overwritten on each match, so only the
     * last matching file across all entries survives, and at most one package is added per call.
     */
    private void scanLocalPackages(List<AssetInfo> list, int type) {
        List<File> fileList = FileUtils2.listFilesInDir(PathUtils.getAssetDownloadPath(type));
        String[] fileNames;
        String packageID = "";
        String assetPath = "";
        String licPath = "";
        String fileName;
        String suffix = getFileSuffix(type);
        List<AssetInfo> newPackageList = new ArrayList<>();

        // Nothing is scanned when the folder is empty or the type has no known ending.
        if (fileList.size() > 0 && !TextUtils.isEmpty(suffix)) {
            fileNames = new String[0];
            for (File file : fileList) {
                if (!file.isFile()) {
                    File[] files = file.listFiles();
                    // If the directory cannot be listed, this throws NullPointerException out of
                    // the IO task, and the load callback is then never called.
                    Objects.requireNonNull(files);
                    for (File file2 : files) {
                        fileName = file2.getName();
                        if (fileName.endsWith(suffix)) {
                            assetPath = file2.getAbsolutePath();
                            if (fileName.endsWith(suffix)) {
                                // The id is the text before the first dot. For example,
                                // "abc.2.videofx" splits into ["abc", "2", "videofx"] and gives
                                // the id "abc".
                                fileNames = fileName.split("\\.");
                                file.getName();
                                if (fileNames.length > 0) {
                                    packageID = fileNames[0];
                                }
                            }
                        }
                        if (fileName.endsWith(".lic")) {
                            licPath = file2.getAbsolutePath();
                        }
                    }
                } else {
                    fileName = file.getName();
                    if (fileName.endsWith(suffix)) {
                        assetPath = file.getAbsolutePath();
                        if (fileName.endsWith(suffix)) {
                            fileNames = fileName.split("\\.");
                            file.getName();
                            if (fileNames.length > 0) {
                                packageID = fileNames[0];
                            }
                        }
                    }
                }
            }

            // A package is skipped if a database row has the package id as its id, or if the built
            // list already holds it. This stops a downloaded or bundled package from showing
            // twice.
            if (!TextUtils.isEmpty(packageID)) {
                boolean hasAdd = assetDatabase.findById(packageID) != null;
                if (!hasAdd && list != null) {
                    for (AssetInfo info : list) {
                        if (packageID.equals(info.getPackageId())) {
                            hasAdd = true;
                            break;
                        }
                    }
                }
                if (!hasAdd) {
                    AssetInfo assetInfo = new AssetInfo();
                    // A version is read only from names with exactly three parts, so
                    // "abc.2.videofx" gives 2 and "abc.videofx" leaves the default. A middle part
                    // that is not a number throws NumberFormatException.
                    if (fileNames.length == 3) {
                        assetInfo.setVersion(Integer.parseInt(fileNames[1]));
                    }
                    assetInfo.setType(type);
                    assetInfo.setPackageId(packageID);
                    assetInfo.setHadDownloaded(true);
                    assetInfo.setAssetPath(assetPath);
                    assetInfo.setLicPath(licPath);
                    // The package is installed for this session only, without a database row, so
                    // the next scan finds it again.
                    installPackage(assetInfo, false, false);
                    newPackageList.add(assetInfo);
                }
                // Packages found only on disk go at the front of the list. When the list is null,
                // the package is still installed but is not returned.
                if (newPackageList.size() > 0 && list != null) {
                    list.addAll(0, newPackageList);
                }
            }
        }
    }

    /**
     * Tab index 2 maps to type 3, index 3 maps to type 24, and any other index maps to type 2. The
     * callback always runs on the UI thread and can receive null.
     */
    public void loadAssets(final List<IBaseInfo> info, final int tabIndex, final AssetListCallback callback) {
        ThreadUtils.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                int type = 2;
                switch (tabIndex) {
                    case 2:
                        type = 3;
                        break;
                    case 3:
                        type = 24;
                        break;
                }

                // The list must be built before the scan, so that the scan can leave out package
                // ids the list already holds.
                List<AssetInfo> list = buildAssetList(info, type);
                scanLocalPackages(list, type);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(list);
                    }
                });
            }
        });
    }

    /**
     * Uses the same tab-to-type mapping as loadAssets. Each template group is built and scanned on
     * its own and its result is stored in assetsData, so duplicates are checked only within a
     * group.
     */
    public void loadFilterTemplates(final List<FilterTemplateData> list, final int tabIndex, final ResultCallback<List<FilterTemplateData>> callback) {
        ThreadUtils.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                int type = 2;
                switch (tabIndex) {
                    case 2:
                        type = 3;
                        break;
                    case 3:
                        type = 24;
                        break;
                }

                for (FilterTemplateData d : list) {
                    List<FilterTemplateModel> modelList = d.getList();
                    List<IBaseInfo> data = new ArrayList<>();
                    data.addAll(modelList);
                    // This local variable hides the parameter only inside the loop, so the
                    // callback below receives the caller's list of groups, filled in place.
                    List<AssetInfo> list = buildAssetList(data, type);
                    scanLocalPackages(list, type);
                    d.assetsData = list;
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(list);
                    }
                });
            }
        });
    }

    /**
     * An empty URL returns without any callback. A URL that does not start with "http" reports an
     * error instead.
     */
    public void downloadAsset(AssetInfo info, boolean login, DownloadCallback callback) {
        String url = info.getDownloadUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http")) {
            if (callback != null) {
                callback.onError("Path is wrong!");
            }
            return;
        }

        String packageName = info.getPackageId();
        String type = PathUtils.getAssetDownloadPath(info.getType());
        // Each package downloads into its own folder, named by package id, under the type's
        // download directory.
        File folder = new File(type, packageName);
        if (folder.exists() || folder.mkdirs()) {
            String outputPath = folder.getAbsolutePath();
            DownloadManager.DownloadTask<AssetInfo> task = new DownloadManager.DownloadTask<>(url);

            task.setResult(info);
            // The package goes into the per-package folder, while an optional font goes into the
            // shared folder of type 6. onSuccess tells the two apart by that folder.
            task.addItem(url, outputPath);
            String fontPath = info.getFontPath();
            if (!TextUtils.isEmpty(fontPath)) {
                outputPath = PathUtils.getAssetDownloadPath(6);
                task.addItem(fontPath, outputPath);
            }

            // A new DownloadManager and observer are made for each call, so each download reports
            // only to its own callback.
            DownloadManager manager = new DownloadManager();
            manager.setObserver(new DownloadObserver(callback));
            manager.addTask(task, 100);
        } else {
            if (callback != null) {
                callback.onError("Can not make the dir!");
            }
            // If the folder cannot be created, the path of the type's download directory is
            // deleted after the error is reported.
            FileUtils2.delete(FileUtils2.getFileByPath(type));
        }
    }

    private final static String ENGINE_ASSET_VIDEO_FX = ".videofx";
    private final static String ENGINE_ASSET_COMPOUND_CAPTION = ".compoundcaption";
    private final static String ENGINE_ASSET_VIDEO_TRANSITION = ".videotransition";
    private final static String ENGINE_ASSET_ANIMATED_STICKER = ".animatedsticker";

    /**
     * Passes DownloadManager events on to one DownloadCallback while keeping the task's AssetInfo
     * progress current. Any component or list showing that AssetInfo sees the same changes.
     */
    class DownloadObserver extends com.veltatix.editor.common.asset.utils.downloader.DownloadObserver<AssetInfo> {
        DownloadCallback callback;

        public DownloadObserver(DownloadCallback callback) {
            this.callback = callback;
        }

        /**
         * 更新info
         */
        void applyDownloadedFile(AssetInfo info, File path) {
            // The local version is taken from the server version, because the newly downloaded
            // file is the server's current one.
            info.setAssetPath(path.getAbsolutePath());
            info.setDownloadProgress(100);
            info.setHadDownloaded(true);
            info.setLocalVersion(info.getVersion());
            // Type 42 is marked downloaded but not installed, so no database row is written and no
            // change notice is sent for it.
            if (info.getType() != 42) {
                installPackage(info, true, true);
            }
        }

        @Override
        public void onError(String err, DownloadManager.DownloadTask<AssetInfo> task) {
            // On failure the progress is set to 101, a value above the 0 to 100 range used by
            // onProgress.
            task.getResult().setDownloadProgress(101);
            if (callback != null) callback.onError(err);
        }

        @Override
        public void onProgress(String tag, int progress, DownloadManager.DownloadTask<AssetInfo> task) {
            task.getResult().setDownloadProgress(progress);
            if (callback != null) callback.onProgress(progress);
        }

        @Override
        public void onStart(String url, DownloadManager.DownloadTask<AssetInfo> task) {
            if (callback != null) callback.onFinished();
        }

        @Override
        public void onSuccess(String tag, final DownloadManager.DownloadTask<AssetInfo> task) {
            AssetInfo info = task.getResult();
            // Each item of the task, the package and any font, is handled on its own, so one
            // download can both install a package and register a font.
            for (Map.Entry<String, DownloadItem> item : task.getItems().entrySet()) {
                DownloadItem downloadItem = item.getValue();
                if (downloadItem == null) {
                    continue;
                }

                File file = new File(downloadItem.path);
                // Extraction goes next to the downloaded file, which is the per-package folder for
                // the main item.
                String outputPath = file.getParentFile().getAbsolutePath();
                String url = downloadItem.path;
                boolean isZip = url.endsWith(".zip");
                if (isZip) {
                    // Unzipping runs on the cached pool. Engine work and the callbacks then move
                    // to the UI thread.
                    ThreadUtils.getCachedPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final List<File> files = ZipUtils.unzipFile(file, new File(outputPath));
                                try {
                                    boolean isEmpty = files == null || files.isEmpty();
                                    if (!isEmpty) {
                                        for (File file : files) {
                                            if (file.getName().endsWith(".webp")) {
                                                FileUtils2.delete(file);
                                            }

                                            // The lic and font paths are recorded on info before
                                            // the install on the UI thread reads them.
                                            if (file.getName().endsWith(".lic")) {
                                                info.setLicPath(file.getAbsolutePath());
                                            }
                                            if (file.getName().endsWith(".ttf")) {
                                                info.setFontPath(file.getAbsolutePath());
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // the paths found so far are kept and the install goes on
                                }

                                // The archive is deleted after extraction whether or not any files
                                // came out.
                                FileUtils2.delete(FileUtils2.getFileByPath(url));
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // An archive that produced no files counts as an error,
                                        // and the per-package folder is removed.
                                        boolean isEmpty = files == null || files.isEmpty();
                                        if (isEmpty) {
                                            if (callback != null) {
                                                callback.onError("");
                                            }
                                            FileUtils2.delete(FileUtils2.getFileByPath(outputPath));
                                            return;
                                        }
                                        for (File file : files) {
                                            String abPath = file.getAbsolutePath();
                                            // Picks the package file by the type's ending. Because
                                            // every path ends with the empty string, a type with
                                            // no ending would treat each extracted file as the
                                            // package.
                                            boolean result = abPath.endsWith(getFileSuffix(info.getType()));
                                            if (result) {
                                                applyDownloadedFile(info, file);
                                            } else if (abPath.endsWith(".ttf")) {
                                                NvsEffectSdkContext.getInstance().registerFontByFilePath(file.getAbsolutePath());
                                            }
                                        }
                                        if (callback != null) {
                                            callback.onDownloaded(info);
                                        }
                                    }
                                });
                            } catch (IOException e) {
                                // If extraction fails, the partly filled per-package folder is
                                // removed and an error with an empty message is reported.
                                if (callback != null) {
                                    callback.onError("");
                                }
                                FileUtils2.delete(FileUtils2.getFileByPath(outputPath));
                            }
                        }
                    });

                } else if (info.getType() != 6 && outputPath.equals(new File(PathUtils.getAssetDownloadPath(6)).getAbsolutePath())) {
                    // A separate font item is only registered with the engine; it is not the package.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NvsEffectSdkContext.getInstance().registerFontByFilePath(file.getAbsolutePath());
                        }
                    });
                } else {
                    // A plain, non-zip download is the package file itself. installPackage still
                    // moves the engine work to the UI thread.
                    applyDownloadedFile(info, file);
                    if (callback != null) callback.onDownloaded(info);
                }
            }
        }
    }

    /**
     * Holds the single instance. Keeping it in a nested class puts off construction, and with it
     * the database lookup, until getInstance is first called.
     */
    private static final class InstanceHolder {
        private static final AssetsManager instance = new AssetsManager();
    }

    /**
     * Receives the built list on the UI thread, which may be null when no items were given.
     */
    public interface AssetListCallback {
        void onSuccess(List<AssetInfo> data);
    }

    /**
     * The tag is stored for the caller's own use and is never read here. onProgress does nothing
     * unless overridden.
     */
    public static abstract class DownloadCallback {
        public Object tag;

        public DownloadCallback(Object tag) {
            this.tag = tag;
        }

        public void onProgress(int progress) {
        }

        public abstract void onError(String err);

        public abstract void onDownloaded(AssetInfo info);

        public abstract void onFinished();
    }

    /**
     * Used by loadFilterTemplates to hand back the same groups, with assetsData filled, on the UI
     * thread.
     */
    public interface ResultCallback<T> {
        void onSuccess(T data);
    }
}
