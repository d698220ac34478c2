/*
 * Implements most of the browser bridge on top of host facilities, and leaves the rest to
 * subclasses because the class is abstract. Several calls hand work to the host's EventDispatcher
 * as messages (gallery, home, directory picker), while others read app directories or the camera
 * feature directly. openFile chooses among the office viewer, the in-app gallery for images and an
 * external app picked by MIME type. It shows a toast when the file is missing or no app opens it.
 */
package app.bridge2;

import android.graphics.drawable.Drawable;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.downloadpage.dirselect.DirManagerController;
import com.alrivik.feature.study.main.recover.CameraRecoverController;
import com.alrivik.feature.webwindow.pictureviewer.gallery.GalleryItem;
import com.alrivik.feature.webwindow.pictureviewer.gallery.GalleryParams;
import com.alrivik.files.db.FileEnum;
import com.alrivik.office.OfficeProxy;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.services.cms.model.CmsCacheConfig;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.ui.resource.ResourceUtil;

import camerastate.CameraStateHolder;
import app.context2.AppContextHolder;
import app.camera.dispatch.CameraOpenAdapter;
import app.camera7.PaperLimitConfig;
import app.filebrowser.FileIconResolver;
import file.detect.FileUtil2;
import file.detect.FileTypeUtil2;
import solronor.RecoverDataHolder;
import office.OfficeEnableChecker;
import fileext.FileExtensionUtil;
import message.EventDispatcher;
import message.MessageIds;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BrowserBridgeImpl implements BrowserBridge {
    @Override
    public void openEditWindow(@NonNull RecoverDataHolder.RecoverSessionData recoverSessionData) {
        CameraRecoverController.openEditWindow(recoverSessionData);
    }

    @Override
    public boolean openFile(String path, HashMap<String, Object> params) {
        // A missing file returns false with a toast before params is read, so params is not used
        // in that case.
        if (!FileUtil2.fileExists(path)) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_open_file_not_exists_tips), 1);
            return false;
        }
        // params must be non-null from here on. If statParams is absent, a null map is passed to
        // the office opener.
        Map map = (Map) params.get("statParams");
        // Office handling is checked before file type detection, so a supported file opens in the
        // office viewer even if it is also an image.
        if (OfficeProxy.isOfficeEnabled() && OfficeProxy.isSupportedFile(path)) {
            CameraStateHolder.getInstance().onFileOpened(path);
            OfficeEnableChecker.open(AppContextHolder.getAppContext(), path, "", map);
            return true;
        }
        FileEnum.FileType fileType = FileTypeUtil2.getFileType(new File(path));
        if (fileType == FileEnum.FileType.image) {
            // The list always holds exactly one path, so hasItems is always true and the gallery
            // opens at index 0 with that single image.
            List<String> singletonList = Collections.singletonList(path);
            ArrayList<GalleryItem> arrayList = new ArrayList<>();
            for (String imagePath : singletonList) {
                arrayList.add(new GalleryItem(null, imagePath, GalleryItem.Type.IMAGE));
            }
            boolean hasItems = true ^ arrayList.isEmpty();
            if (hasItems) {
                GalleryParams galleryParams = new GalleryParams(arrayList);
                galleryParams.setIndex(0);
                galleryParams.setExtras(new String[0]);
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_GALLERY, 0, 0, galleryParams);
            }
            return hasItems;
        }
        String mimeType = FileExtensionUtil.getMimeType(FileExtensionUtil.getExtension(path));
        // The APK MIME type is filled in only when the extension yields no MIME type and the
        // detected type is app. Other unknown types are handed on with a null MIME type.
        if (mimeType == null && fileType == FileEnum.FileType.app) {
            mimeType = "application/vnd.android.package-archive";
        }
        // On success the open is recorded in CameraStateHolder, as on the office path. On failure
        // a toast is shown and false is returned.
        boolean startOpenFileToOthersApp = ScreenMetrics.instance.startOpenFileToOthersApp(path, mimeType);
        if (startOpenFileToOthersApp) {
            CameraStateHolder.getInstance().onFileOpened(path);
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_open_file_fail_tips), 1);
        }
        return startOpenFileToOthersApp;
    }

    @Override
    public Drawable getFileIcon(String path) {
        return FileIconResolver.getInstance().getFileIcon(path);
    }

    @Override
    public void openScanDocument(String path) {
        CameraOpenAdapter.setSourceTag("nimbus_home");
        ArrayList<CacheItem.FileCache> arrayList = new ArrayList<>();
        // The path is wrapped in a FileCache built with 600000L and registered in the shared
        // cacher. It is then passed to processImages as a one-item list, with the paper limit as
        // the maximum input count.
        CacheItem.FileCache fileCache = new CacheItem.FileCache(600000L);
        fileCache.setFilePath(path);
        CacheManager.getInstance().getCacher().put(fileCache);
        arrayList.add(fileCache);
        CameraOpenAdapter.processImages(arrayList, "scan_document", PaperLimitConfig.getMaxPaperInputCount());
    }

    @Override
    public String getCmsValue() {
        return CmsCacheConfig.getInstance().getValue();
    }

    /** Back to the home page: WebController's GO_HOME. */
    @Override
    public void goHome() {
        EventDispatcher.getInstance().sendMessage(MessageIds.GO_HOME);
    }

    /** Whether the device has any camera. */
    @Override
    public void queryCameraSupport(ValueCallback<Boolean> valueCallback) {
        valueCallback.onReceiveValue(AppContextHolder.getContext().getPackageManager()
                .hasSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY));
    }

    /** Nothing in the host asks the bridge to refresh; the host holds no state of the module to reload. */
    @Override
    public void refresh() {
    }

    @Override
    public void chooseDirectory(String path, String title, ValueCallback<String> valueCallback) {
        DirManagerController.DirSelectConfig config = new DirManagerController.DirSelectConfig();
        // The picker's callback forwards the chosen value straight to the caller's ValueCallback,
        // and the create-folder option is turned off.
        config.callback = valueCallback::onReceiveValue;
        config.path = path;
        config.showCreate = false;
        config.title = title;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_DIR_SELECT, 0, 0, config);
    }

    @Override
    public String getDataDirPath() {
        // Both directory getters append a trailing slash, so callers can append file names
        // directly.
        return AppContextHolder.getAppContext().getApplicationInfo().dataDir + "/";
    }

    @Override
    public String getStorageDir() {
        return AppContextHolder.getAppContext().getFilesDir().getAbsolutePath() + "/";
    }
}
