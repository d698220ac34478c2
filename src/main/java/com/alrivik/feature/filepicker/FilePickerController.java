/*
 * Handles messages from web pages that ask to pick local images, videos or files. It opens the
 * matching picker window after a storage permission request and returns the selected files to the
 * page as JSON. onMessage stores the page's JSApiParams and ResultCallback, then showPickerView or
 * showCameraPickerView opens a window whose data comes either from FileLoader in one load or from
 * MediaStoreQuery in pages. mFileDataList holds the loaded FileData, is shared with the window
 * callbacks and BtLinkLoadCallback, and callback builds the reply from its selected items. Toolbar
 * clicks, the back key and window exit all call callback and then pop the window.
 */
package com.alrivik.feature.filepicker;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import storage.CameraInit;
import camerastate.CameraStateHolder;
import app.jssdk.ResultCallback;
import message.EventDispatcher;
import message.MessageIds;
import app.util5.StringUtils2;
import app.camera.dispatch.AigcStat;
import app.camera.dispatch.CameraOpenAdapter;
import app.camera.dispatch.VisualAlbumStat;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiParams;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.filepicker.camera.image.CameraFilePickerWindow;
import com.alrivik.feature.filepicker.camera.image.CameraToolBar;
import com.alrivik.feature.filepicker.camera.image.PhotoPreViewModel;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.filepicker.model.FileLoader;
import com.alrivik.feature.filepicker.model.MediaStoreQuery;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.ui.edittext.ContextMenuItem;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：接收JS消息，弹窗选择图片/视频/文件（从相册或文件系统中）
 *      1. 本地图片
 *      2. 本地视频
 *      3. 本地文档
 */
@Deprecated
public class FilePickerController extends BaseController implements FilePickerActions, WindowCallbacks {

    private static final String TAG = "FilePickerController";

    /**
     * Loaded FileData for the open picker, in load order. Paged loads append to it, generateResult
     * reads its selected items, and release clears it. It is package-private so BtLinkLoadCallback
     * can replace its contents.
     */
    final List<FileData> mFileDataList = new ArrayList<>();
    /**
     * Request from the page. callback only answers the page while this and mJSCallback are both
     * set, and release clears it.
     */
    private JSApiParams mJsParams;
    private ResultCallback mJSCallback;
    private String mTargetPath; // 目标路径
    /**
     * Target path as first received in a select-path request, kept so onNextStepClick can tell
     * whether the user switched to another folder.
     */
    private String mOriginTargetPath; // 目标路径
    private String mSelectPathUrl;  // 从选择路径的跳转链接
    private String mSelectPathUrlTemp;  // 选择路径的跳转链接（未填充可变参数）
    private String mCrumbsStr;  // 面包屑
    private boolean isUseCustomSource;
    private String mToolbarType = "normal"; // 工具栏类型， normal：正常的工具栏，select_path：指定路径功能的工具栏
    protected NorsaNixID mNorsaNixID = NorsaNixID.UNKNOWN_TAB;
    private FilePickerRequest mFilePickerRequest; // 文件选择请求，设置后回调时通知选择结果
    /**
     * Preview state kept across picker windows. Paths it still holds re-mark files as selected
     * when new pages load, and release only drops its listener.
     */
    private PhotoPreViewModel mPhotoPreVM;
    /**
     * Non-null while a picker window is open; both show methods open nothing while it is set.
     */
    private BaseFilePickerWindow mFilePickerWindow;

    private String mFileType;

    /**
     * Clears the per-request state once the window reports the state value checked here, so the
     * next request can open a new window.
     */
    @Override
    public void onWindowStateChange(AbsWindow window, byte newState) {
        if (newState != 0 && newState == 13) {
            release();
        }
    }

    /**
     * Answers the page with an OK result whether or not the pick succeeded, putting the success
     * flag into the "status" field. The tracker is told how many entries the reply's "data" array
     * holds, and that array exists only for a successful pick with loaded files. A native
     * FilePickerRequest receives the whole loaded list, selected or not.
     */
    void callback(boolean success) {
        if (mJsParams != null && mJSCallback != null) {
            JSONObject data = generateResult(success);
            mJSCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, data));
            JSONArray jsonArray = data.optJSONArray("data");
            if (jsonArray != null) {
                // 打点，点击完成进行打点
                RaldeTecTracker.reportPictureCapture(mEntry, mQcModel, mNorsaNixID, "photo", jsonArray.length());
            }
        }
        if (mFilePickerRequest != null) {
            mFilePickerRequest.onFilesLoaded(mFileDataList);
        }
    }

    /**
     * Builds the reply with status 1 or 0 plus the target path and crumbs. For a success with
     * loaded files, each selected FileData becomes one object and the array is reordered by
     * select_idx, so items come back in pick order rather than load order. Example: A (select_idx
     * 2), B (unselected) and C (select_idx 1) give data [C, A].
     */
    private JSONObject generateResult(boolean result) {
        JSONObject data = new JSONObject();
        JSONArray dataA = new JSONArray();
        try {
            data.put("status", result ? 1 : 0);
            data.put("target_path", mTargetPath);
            data.put("crumbs_str", mCrumbsStr);
            if (result && !mFileDataList.isEmpty()) {
                JSONObject item;
                for (FileData fileData : mFileDataList) {
                    if (!fileData.isSelected()) {
                        continue;
                    }
                    item = new JSONObject();
                    item.put("file_path", fileData.getFullPath());
                    item.put("file_thumbnail", fileData.getThumbnail());
                    item.put("select_idx", fileData.getSelectIdx());
                    item.put("file_type", fileData.getType());
                    item.put("file_name", fileData.getDisplayName());
                    item.put("modify_time", fileData.getModifyTime());
                    item.put("data_source", fileData.getDataSource());
                    item.put("duration", fileData.getDuration());
                    item.put("install_state", fileData.getInstallState());
                    item.put("size", fileData.getSize());
                    dataA.put(item);
                }
                dataA = jsonArraySort(dataA);
                // 重新按照 index 排序
                data.put("data", dataA);
                // max_count is the window's pick limit, so a successful result with files is built
                // while the window is still held.
                data.put("max_count", mFilePickerWindow.getMaxPickCount());
            }
        } catch (JSONException e) {
        }
        data.toString();
        return data;
    }

    /**
     * Type "bt" bypasses the permission request and the window factory: FileLoader loads it and
     * BtLinkLoadCallback opens its own window. Returns true only for that type.
     */
    private boolean handleSpecialType(String s) {
        if (StringUtils2.equalsNullSafe(s, "bt")) {
            FileLoader.getInstance().loadAsync("bt", isUseCustomSource, new BtLinkLoadCallback(this));
            return true;
        }
        return false;
    }

    private String mEntry = "default";
    private String mQcModel = "normal";


    /**
     * Builds the camera image window, configures it like openFilePickerWindow, shows it, then
     * feeds it data. If the window does not show the select-all view, it is cast to a paging album
     * window whose load-more requests go to MediaStoreQuery with the given page index. Otherwise
     * all images load once through FileLoader.
     */
    private void openCameraFilePickerWindow(String norsaNix, boolean isMultiSelected,
                                            int maxCount, boolean forceMaxCount, String lottieId) {
        CameraFilePickerWindow cameraFilePickerWindow = (CameraFilePickerWindow) FilePickerWindowFactory.createWindow("camera_image", getContext(), this);
        cameraFilePickerWindow.bindTab(NorsaNixID.get(norsaNix), lottieId);
        mFilePickerWindow = cameraFilePickerWindow;
        mFilePickerWindow.setWindowCallBacks(this);
        mFilePickerWindow.setTargetPath(mTargetPath);
        mFilePickerWindow.setForceMaxCount(forceMaxCount);
        mFilePickerWindow.setSupportMultiPick(isMultiSelected);
        mFilePickerWindow.setMaxPickCount(maxCount);
        getWindowManager().pushWindow(mFilePickerWindow, true);

        // 使用 contentResolver 查询相册数据
        if (!mFilePickerWindow.isShowSelectAllView()) {
            BasePagingAlbumPickerWindow window = (BasePagingAlbumPickerWindow) mFilePickerWindow;
            window.setUseFileDataBase(isUseCustomSource);
            window.setOnLoadMoreListener((pageIndex, pageSize) -> {
                final long start = System.currentTimeMillis();
                MediaStoreQuery.loadMediaAsync("image", window.isUseFileDataBase(), pageIndex, pageSize, fileDataList -> {
                    String tip = String.format("loadAlbumTime: %d, loadDataSize:%d", System.currentTimeMillis() - start, fileDataList.size());
                    // An empty first page from the media store switches the window to the file
                    // database and requests the page again. Since the flag is then true, this
                    // retry happens at most once.
                    if (fileDataList.isEmpty() && pageIndex == 0 && !window.isUseFileDataBase()) {
                        // 当前相册数据为空，并且当前使用的是相册，则使用整个内存数据查询一次
                        window.setUseFileDataBase(true);
                        window.notifyLoadMore();
                        return;
                    }
                    // The window can be released while the query runs, so the field is checked
                    // again inside the async callback.
                    if (mFilePickerWindow != null) {
                        mFilePickerWindow.setData(fileDataList);
                    }
                    // Sets the new page's selectability against what the window already has
                    // selected, then appends the page to mFileDataList so results and select-all
                    // cover every page.
                    updateFileDataSelectable(window.getFileDataList(), fileDataList);
                    mFileDataList.addAll(fileDataList);
                });
            });
        } else {
            // A full load replaces mFileDataList rather than appending, so the list then holds
            // only this load's items.
            FileLoader.getInstance().loadAsync("image", isUseCustomSource, new FileLoader.FileListCallback() {
                @Override
                public void onSuccess(List<FileData> fileDataList) {
                    mFileDataList.clear();
                    mFileDataList.addAll(fileDataList);
                    if (mFilePickerWindow != null) {
                        mFilePickerWindow.setData(fileDataList);
                    }
                }
            });
        }
    }

    /**
     * Creates the window for fileType through the factory, applies the selection limits, shares
     * the preview model and tracking values, shows the window and reports the display. Non-paging
     * windows, and windows showing the select-all view, get one full FileLoader load; paging album
     * windows load on demand from MediaStoreQuery.
     */
    private void openFilePickerWindow(String fileType, boolean isMultiSelected, int maxCount, boolean forceMaxCount) {
        mFilePickerWindow = FilePickerWindowFactory.createWindow(fileType, getContext(), this);
        mFilePickerWindow.setWindowCallBacks(this);
        mFilePickerWindow.setTargetPath(mTargetPath);
        mFilePickerWindow.setSupportMultiPick(isMultiSelected);
        mFilePickerWindow.setMaxPickCount(maxCount);
        mFilePickerWindow.setForceMaxCount(forceMaxCount);
        // The preview model is created once and reused by later windows.
        if (mPhotoPreVM == null) {
            mPhotoPreVM = new PhotoPreViewModel();
        }
        mFilePickerWindow.setPhotoPreViewModel(mPhotoPreVM);
        mFilePickerWindow.currentPath = mEntry;
        mFilePickerWindow.currentTitle = mQcModel;
        mFilePickerWindow.setNorsaNixID(mNorsaNixID);
        getWindowManager().pushWindow(mFilePickerWindow, true);
        RaldeTecTracker.reportPictureShow(mEntry, mQcModel, mNorsaNixID);

        // 使用 contentResolver 查询相册数据
        if (!(mFilePickerWindow instanceof BasePagingAlbumPickerWindow) || mFilePickerWindow.isShowSelectAllView()) {
            FileLoader.getInstance().loadAsync(fileType, isUseCustomSource, new FileLoader.FileListCallback() {
                @Override
                public void onSuccess(List<FileData> fileDataList) {
                    mFileDataList.clear();
                    mFileDataList.addAll(fileDataList);
                    if (mFilePickerWindow != null) {
                        mFilePickerWindow.setData(fileDataList);
                    }
                }
            });
        } else {
            BasePagingAlbumPickerWindow window = (BasePagingAlbumPickerWindow) mFilePickerWindow;
            window.setUseFileDataBase(isUseCustomSource);
            // Each load-more first hands the window any items in mFileDataList beyond what it
            // already shows, then queries MediaStoreQuery with the window's list size read after
            // that step. Example: with 60 items held and 40 shown, items 40 to 59 go to the window
            // before the query.
            window.setOnLoadMoreListener((pageIndex, pageSize) -> {
                final long start = System.currentTimeMillis();
                int count = window.getFileDataList().size();
                if (!mFileDataList.isEmpty() && mFileDataList.size() > count) {
                    List<FileData> list = mFileDataList.subList(count, mFileDataList.size());
                    updateFileDataSelectable(window.getFileDataList(), list);
                    window.setData(list);
                }

                MediaStoreQuery.loadMediaAsync(fileType, window.isUseFileDataBase(), window.getFileDataList().size(), pageSize, fileDataList -> {
                    long time = System.currentTimeMillis() - start;
                    int size = fileDataList.size();
                    if (fileDataList.isEmpty() && pageIndex == 0 && !window.isUseFileDataBase()) {
                        // Same one-time fallback to the file database as in the camera picker.
                        window.setUseFileDataBase(true);
                        window.notifyLoadMore();
                        return;
                    }
                    long time2 = System.currentTimeMillis() - start;
                    int size2 = fileDataList.size();
                    // A next-page event is reported only when earlier loads already filled
                    // mFileDataList, so the first load is not counted.
                    if (!mFileDataList.isEmpty()) {
                        RaldeTecTracker.reportPictureNextPage(mEntry, mQcModel, mNorsaNixID);
                    }
                    updateFileDataSelectable(window.getFileDataList(), fileDataList);
                    window.setData(fileDataList);
                    mFileDataList.addAll(fileDataList);
                });
            });
        }
    }

    /**
     * Opens url in a web window marked as coming from the file picker, by sending MSG_OPEN_URL
     * through the event dispatcher.
     */
    private void openUrl(String url, boolean isReplace) {
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.channel = url;
        webWindowParams.sourceType = WebWindowParams.SOURCE_TYPE_FILE_PICKER;
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_URL, 0, 0, webWindowParams);
    }

    /**
     * Drops the window, the request params and the loaded files so the next request starts fresh.
     * mJSCallback, the paths and mPhotoPreVM itself remain; only the preview's listener is
     * cleared.
     */
    private void release() {
        mFilePickerWindow = null;
        mJsParams = null;
        mFileDataList.clear();
        if (mPhotoPreVM != null) {
            mPhotoPreVM.selectListener = null;
        }
    }

    @Override
    protected void onCreate(Environment2 environment) {
        super.onCreate(environment);
        CameraInit.init(getContext());
    }

    @Override
    public void onMessage(int msg, Message message) {
        boolean isMulti;
        // Reset for every message, so only a select-path request from the "clouddrive.pickFile"
        // method loads from the custom source.
        isUseCustomSource = false;
        if (message.what == MessageIds.MSG_OPEN_FILE_PICKER) {
            Object[] params = (Object[]) message.obj;
            mJsParams = (JSApiParams) params[0];
            mJSCallback = (ResultCallback) params[1];
            // Without args the request is dropped and the page gets no reply.
            if (mJsParams == null || mJsParams.getArgs() == null) {
                return;
            }
            mJsParams.getArgs().toString();
            JSONObject data = mJsParams.getArgs();
            String type = data.optString("file_type");
            int maxCount = data.optInt("maxCount");
            int maxPickCount = data.optInt("maxPickCount", 0);
            boolean forceMaxCount = data.optBoolean("forceMaxCount", false);
            // maxCount decides single versus multi pick, while maxPickCount is the limit passed
            // on. A missing maxCount reads as 0 and gives multi pick.
            isMulti = maxCount != 1;
            mToolbarType = "normal";
            // Five-element params also carry the entry, the model string and the tab id used for
            // tracking; shorter arrays keep the previous values.
            if (params.length == 5) {
                mEntry = params[2].toString();
                mQcModel = params[3].toString();
                mNorsaNixID = (NorsaNixID) params[4];
            }
            showPickerView(type, isMulti, maxPickCount, forceMaxCount);
        } else if (message.what == MessageIds.MSG_OPEN_FILE_PICKER_WITH_REQUEST) {
            if (message.obj instanceof FilePickerRequest) {
                // Kept so that callback also hands the loaded files to this request.
                mFilePickerRequest = (FilePickerRequest) message.obj;
                showPickerView(null);
            }
        } else if (message.what == MessageIds.MSG_OPEN_FILE_PICKER_SELECT_PATH) {
            Object[] params = (Object[]) message.obj;
            mJsParams = (JSApiParams) params[0];
            mJSCallback = (ResultCallback) params[1];
            if (mJsParams == null || mJsParams.getArgs() == null) {
                return;
            }
            mJsParams.getArgs().toString();
            JSONObject data = mJsParams.getArgs();
            String type = data.optString("file_type");
            isUseCustomSource = "clouddrive.pickFile".equals(mJsParams.getMethod());
            // The original path is kept for the folder-change report. optString yields an empty
            // string, not null, when target_path is absent, so updatePath can still substitute it.
            mOriginTargetPath = mTargetPath = data.optString("target_path");
            mCrumbsStr = data.optString("crumbs_str");
            mSelectPathUrlTemp = data.optString("select_path_url");
            updatePath();
            mToolbarType = "select_path";
            showPickerView(type);

        } else if (message.what == MessageIds.MSG_UPDATE_FILE_PICKER_PATH) {
            Object[] params = (Object[]) message.obj;
            ResultCallback callback = (ResultCallback) params[1];
            JSApiParams jsParams = (JSApiParams) params[0];
            if (jsParams == null || jsParams.getArgs() == null) {
                return;
            }
            jsParams.getArgs().toString();
            JSONObject data = jsParams.getArgs();
            int status = data.optInt("status");
            // Status 0 leaves the path unchanged and returns without answering the page.
            if (status == 0) {
                return;
            }
            mTargetPath = data.optString("target_path");
            mCrumbsStr = data.optString("crumbs_str");
            // The URL template from the select-path request takes precedence; this message
            // supplies one only when none is stored.
            if (mSelectPathUrlTemp == null) {
                mSelectPathUrlTemp = data.optString("select_path_url");
            }
            updatePath();
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));

        } else if (message.what == MessageIds.MSG_CACHE_PICKED_FILE) {
            Object[] params = (Object[]) message.obj;
            ResultCallback callback = (ResultCallback) params[1];
            JSApiParams jsParams = (JSApiParams) params[0];
            if (jsParams == null || jsParams.getArgs() == null) {
                // Unlike the other requests, this one answers INVALID_PARAM when args or filePath
                // are missing.
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is empty"));
                return;
            }
            String data = jsParams.getArgs().toString();

            JSONObject jsonObject = jsParams.getArgs();
            String filePath = jsonObject.optString("filePath");
            boolean cache = jsonObject.optBoolean("cache", false);
            // maxFileSize defaults to 300 * 1024 = 307200 and maxShortLength to 0 when absent;
            // both are used only by CacheFrameFetchTask.
            long maxFileSize = jsonObject.optLong("maxFileSize", 300 * 1024); // default
            long maxShortLength = jsonObject.optLong("maxShortLength");

            if (TextUtils.isEmpty(filePath)) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "filePath is empty"));
                return;
            }

            // Without caching, CacheFrameFetchTask processes the file through ThreadManager and
            // receives the callback. With caching, the path is registered in the cache at once
            // under a newly generated key, and that key is returned to the page.
            if (!cache) {
                ThreadManager.execute(new CacheFrameFetchTask(filePath, maxFileSize, maxShortLength, callback));
            } else {
                // The same 600_000 value goes to the constructor and to the TTL, with the current
                // time as the entry's timestamp.
                CacheItem.FileCache fileCache = new CacheItem.FileCache(600_000L);
                fileCache.setKey(ImageSourceCacher.generateKey());
                fileCache.setTimestamp(System.currentTimeMillis());
                fileCache.setTtl(600_000L);
                fileCache.setFilePath(filePath);
                CacheManager.getInstance().getCacher().put(fileCache);
                try {
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("brivanixCacheId", fileCache.getKey());
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, resultJson));
                } catch (Exception e) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "{}"));
                }
            }
        } else if (message.what == MessageIds.MSG_OPEN_CAMERA_FILE_PICKER) {
            Object[] params = (Object[]) message.obj;
            ResultCallback callback = (ResultCallback) params[1];
            mJsParams = (JSApiParams) params[0];
            if (mJsParams == null || mJsParams.getArgs() == null) {
                return;
            }
            mJsParams.getArgs().toString();
            JSONObject data = mJsParams.getArgs();
            int maxCount = data.optInt("maxcount", 0);
            String type = data.optString("type");
            String entry = data.optString("entry");
            String lottieId = data.optString("lottieId");
            boolean forceMaxCount = data.optBoolean("forceMaxCount", false);
            // An empty type ends the request without a reply to the page.
            if (TextUtils.isEmpty(type)) {
                return;
            }
            // Wraps the page's callback. The picker result is forwarded first; then, on OK, the
            // chosen images are parsed into cache items and processed for this type and max count.
            // A null or empty parsed list stops after forwarding.
            mJSCallback = finalType -> {
                if (callback != null) {
                    callback.onResult(finalType);
                }
                if (finalType.getStatus() == JSApiResult.JsResultStatus.OK) {
                    List<CacheItem.FileCache> fileCaches = CameraOpenAdapter.parseImageList(finalType.getResult());
                    if (fileCaches == null || fileCaches.size() == 0) {
                        return;
                    }
                    CameraOpenAdapter.setSourceTag(VisualAlbumStat.getEntry());
                    CameraOpenAdapter.processImages(fileCaches, type, maxCount);
                    VisualAlbumStat.trackImageCapture(fileCaches.size());
                }
            };
            isMulti = maxCount != 1;
            mToolbarType = "normal";
            // Both stats receive the entry before the window opens, and the wrapped callback later
            // reads it back from VisualAlbumStat as the source tag.
            VisualAlbumStat.setEntry(entry);
            AigcStat.setEntry(entry);
            showCameraPickerView(isMulti, maxCount, type, forceMaxCount, lottieId);
        }
    }

    /**
     * Opens the camera picker only when no picker window is set, and only after the storage
     * permission request grants access; on denial nothing opens.
     */
    private void showCameraPickerView(boolean isMultiSelected, int maxCount, String norsaNix, boolean forceMaxCount, String lottieId) {
        mFileType = "image";
        if (mFilePickerWindow == null) {
            ValueCallback<Boolean> callback = aBoolean -> {
                if (aBoolean) {
                    openCameraFilePickerWindow(norsaNix, isMultiSelected, maxCount, forceMaxCount, lottieId);
                    CameraStateHolder.getInstance().setState(true, false);
                }
            };
            PermissionDialogConfig.PermissionDialogConfigBuilder builder = new PermissionDialogConfig.PermissionDialogConfigBuilder();
            builder.setNeedSettings(true);
            builder.setDeniedText("Camera_FilePicker");
            PermissionsUtil.checkAndRequestStoragePermission(callback, new PermissionDialogConfig(builder), StorageScene.CAMERA);
        }
    }

    /**
     * Overload used by select-path and native requests: multi pick with a limit of 0 and no forced
     * count.
     */
    private void showPickerView(String fileType) {
        showPickerView(fileType, true, 0, false);
    }

    /**
     * Opens nothing when a picker window is already set or fileType is blank. "bt" goes to
     * handleSpecialType; any other type opens through openFilePickerWindow once the storage
     * permission is granted.
     */
    private void showPickerView(String fileType, boolean isMultiSelected, int maxCount, boolean forceMaxCount) {
        mFileType = fileType;
        if (mFilePickerWindow == null && StringUtils2.isNotBlank(fileType)) {
            if (handleSpecialType(fileType)) {
                return;
            }
            ValueCallback<Boolean> callback = new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    if (value) {
                        openFilePickerWindow(fileType, isMultiSelected, maxCount, forceMaxCount);
                        CameraStateHolder.getInstance().setState(true, false);
                    }
                }
            };
            PermissionDialogConfig.PermissionDialogConfigBuilder builder = new PermissionDialogConfig.PermissionDialogConfigBuilder();
            builder.setNeedSettings(true);
            builder.setDeniedText("Camera_FilePicker");
            PermissionsUtil.checkAndRequestStoragePermission(callback, new PermissionDialogConfig(builder), StorageScene.CAMERA);
        }
    }


    /**
     * Sets selection flags on a newly loaded page against the items the window already holds, and
     * leaves the page untouched when nothing is selected there. Otherwise the free slots are
     * |maxPickCount - selected|. A page item whose path is still in the preview model's set is
     * marked selected with the next index and removed from the set. Selected items use up slots,
     * and once none remain, later items become unselectable. Example: a limit of 9 with 3 selected
     * leaves 6 slots, and restored items get indexes 4, then 5.
     */
    private void updateFileDataSelectable(List<FileData> listWindow, List<FileData> fileDataList) {
        if (fileDataList == null || listWindow == null || mFilePickerWindow == null) {
            return;
        }
        int selectCount = 0;
        for (FileData data : listWindow) {
            if (data.isSelected()) {
                selectCount++;
            }
        }
        if (selectCount <= 0) {
            return;
        }
        int maxPickCount = mFilePickerWindow.getMaxPickCount();
        // A limit of 0 or less is treated as 1 here.
        maxPickCount = Math.max(maxPickCount, 1);
        int index = selectCount;
        int selectCount2 = Math.abs(maxPickCount - selectCount);
        // 更新所有 fileData
        int selectCount3 = 0;
        for (FileData data : fileDataList) {
            // 如果 VM 中存在，则直接设置为可选择，并重置 index
            if (mPhotoPreVM != null && !mPhotoPreVM.getPathSet().isEmpty()
                    && mPhotoPreVM.getPathSet().contains(data.getFullPath())) {
                data.setSelected(true);
                data.setSelectable(true);
                data.setSelectIdx(index + 1);
                mPhotoPreVM.getPathSet().remove(data.getFullPath());
            }
            if (selectCount2 > 0) {
                if (data.isSelected()) {
                    ++selectCount3;
                    index = ++index ;
                    selectCount2--;
                }
                if (selectCount3 > Math.abs(maxPickCount - selectCount)) {
                    data.setSelectable(false);
                    data.setSelectIdx(0);
                } else {
                    data.setSelectable(true);
                }
            } else {
                data.setSelectable(false);
            }
        }
    }

    /**
     * Fills the URL template by replacing the literal texts "crumbs_str" and "target_path" with
     * the current values, crumbs first. Example: "p=target_path" with target "/docs" gives
     * "p=/docs". Any open window also gets the new path. The template must be set before this
     * runs.
     */
    private void updatePath() {
        mSelectPathUrl = mSelectPathUrlTemp.replace("crumbs_str", mCrumbsStr).replace("target_path", mTargetPath);
        if (mFilePickerWindow == null) {
            return;
        }
        mFilePickerWindow.setTargetPath(mTargetPath);
    }

    /**
     * Picks the toolbar from mToolbarType; any value other than "select_path" or "camera" gets the
     * normal toolbar.
     */
    @Override
    public PickToolBar getWindowToolBar() {
        Context context = getContext();
        if (TextUtils.equals(mToolbarType, "select_path")) {
            return new SelectPathToolBar(context, this);
        } else if (TextUtils.equals(mToolbarType, "normal")) {
            return new NormalToolBar(context, this);
        } else if (TextUtils.equals(mToolbarType, "camera")) {
            return new CameraToolBar(context);
        } else {
            return new NormalToolBar(context, this);
        }
    }

    /**
     * Returns a new array in ascending select_idx order, with a missing select_idx read as 0 and
     * sorted first. Example: indexes 3, 1, 2 come out as 1, 2, 3.
     */
    public JSONArray jsonArraySort(JSONArray jsonArray) {
        List<JSONObject> jsonObjectList = new ArrayList<JSONObject>();
        JSONArray sortedJsonArray = new JSONArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObjectList.add(jsonArray.optJSONObject(i));
        }
        Collections.sort(jsonObjectList, (lhs, rhs) -> lhs.optInt("select_idx") - rhs.optInt("select_idx"));
        for (int i = 0; i < jsonArray.length(); i++) {
            sortedJsonArray.put(jsonObjectList.get(i));
        }
        return sortedJsonArray;
    }

    /**
     * The reply is sent before the window is popped, while mFileDataList and mFilePickerWindow are
     * still held; generateResult reads both and release clears them. The folder change is measured
     * against the path from the original select-path request.
     */
    @Override
    public void onNextStepClick() {
        callback(true);
        getWindowManager().popWindow(false);
        boolean isChangeFolder = !TextUtils.equals(mOriginTargetPath, mTargetPath);
        RaldeTecTracker.reportUploadFileChangeFolder(mFileType, isChangeFolder);
    }

    /**
     * Cancel still answers the page, with status 0 and no file data.
     */
    @Override
    public void onCancelClick() {
        callback(false);
        getWindowManager().popWindow(false);
        RaldeTecTracker.reportOneCancel(mFileType);
    }

    /**
     * Opens the photo preview only for page requests. In multi pick, clickPos becomes the select
     * count and the preview always opens. In single pick, it opens only when some loaded file is
     * selected; otherwise a toast is shown. The preview message carries the page callback along
     * with the model.
     */
    @Override
    public void onPreClick(int clickPos, boolean isMultiSelect) {
        boolean hasSelected = false;
        if (mJSCallback != null) {
            if (mPhotoPreVM == null) {
                mPhotoPreVM = new PhotoPreViewModel();
            }
            if (isMultiSelect) {
                mPhotoPreVM.setSelectCount(clickPos);
                hasSelected = true;
            } else {
                int count = 0;
                for (FileData data : mFileDataList) {
                    if (data.isSelected()) {
                        count++;
                    }
                }
                hasSelected = count > 0;
                mPhotoPreVM.setSelectCount(0);
            }
            mPhotoPreVM.setDataList(mFileDataList);
            if (hasSelected) {
                mPhotoPreVM.setMultiSelect(isMultiSelect);
                mPhotoPreVM.setPath(mEntry);
                mPhotoPreVM.setSourceTag(mQcModel);
                mPhotoPreVM.setTabId(mNorsaNixID);
                // The index given to the preview is the pick limit, at least 1.
                mPhotoPreVM.setIndex(Math.max(1, mFilePickerWindow.getMaxPickCount()));
                mPhotoPreVM.setImportEnabled(mFilePickerWindow.forceMaxCount);
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_PHOTO_PREVIEW, 0, 0, new Object[] {mJSCallback, mPhotoPreVM});
            } else {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.FilePickerController_0952059c), 1);
            }
        }
    }

    @Override
    public void onWxImportClick() {
    }

    @Override
    public void onImageImportClick() {
    }

    /**
     * Sets the flag on every item in mFileDataList across all loaded pages, then refreshes the
     * window. With no items or no window it does nothing.
     */
    @Override
    public void onSelectAllClick(boolean isSelectAll) {
        if (mFileDataList.size() == 0 || mFilePickerWindow == null) {
            return;
        }
        for (FileData data : mFileDataList) {
            data.setSelected(isSelectAll);
        }
        mFilePickerWindow.refreshView();
        if (isSelectAll) {
            RaldeTecTracker.reportSelectAll(mFileType);
        } else {
            RaldeTecTracker.reportCancelAll(mFileType);
        }
    }

    @Override
    public void onFileFilterClick(String type) {
    }

    /**
     * Opens the URL last built by updatePath.
     */
    @Override
    public void onSelectPathClick() {
        openUrl(mSelectPathUrl, false);
        RaldeTecTracker.reportChangeFolder(mFileType);
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem menuItem, Object params) {
    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public View onGetViewBehind(View view) {
        return null;
    }

    @Override
    public void onNotification(int type, Message message) {

    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {

    }
    @Override
    public void onSafFileImport(List uris) {
    }

    /**
     * Back is consumed on both key down and key up, but only key up cancels the pick: it answers
     * the page with status 0 and closes the window.
     */
    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                callback(false);
                getWindowManager().popWindow(false);
                RaldeTecTracker.reportQuit(mFileType);
            }
            return true;
        }
        return false;
    }

    /**
     * Window exit is treated as a cancel: the page gets status 0 before the window is popped.
     */
    @Override
    public void onWindowExitEvent(boolean isImmediately) {
        callback(false);
        getWindowManager().popWindow(false);
    }
}
