/*
 * Holds the state behind a picker window: the folder list, the folder on show, the selected files,
 * camera sample picks and the flags the view observes as LiveData. The constructor uses
 * VideoFileLoader as the source when aiPick is true and ImagePickDataManager otherwise. It shows
 * cached folders at once or waits for a load, which arrives through loadGroups or onEvent and
 * republishes the folder whose name equals currentGroupId. Selections enter through
 * updateSelectedFiles, and buildResultJson turns them, with camera samples, into the JSON that
 * callbackPickResult hands to the crop config. clearSelection then resets every file's flags, and
 * onDestroy unregisters events and disposes subscriptions.
 */
package com.alrivik.feature.study.imagepicker;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.filepicker.RaldeTecTracker;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.livedata.ActionLiveData;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.feature.study.wximport.BaseWxImportHandler;
import com.alrivik.feature.study.wximport.ImageWxImportHandler;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.dispatch.CameraOpenAdapter;
import app.camera.dispatch.VisualAlbumStat;
import app.context2.AppContextHolder;
import event.EventCenter;
import event.EventListener2;
import login.LoginManager;
import message.EventDispatcher;
import message.MessageIds;
import event.NotificationIds;
import imagepicker.options.ImagePickerOptions;
import videopicker.VideoFileLoader;
import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImagePickerViewModel extends CyleRioWindow2 implements EventListener2 {

    /**
     * CMS switch read once in the constructor; setWxImportEnabled can only narrow it and never
     * turns wx import on while this is false.
     */
    private final boolean wxImportEnabled;
    /**
     * Holds the loadGroups subscriptions so onDestroy can dispose them; each loadGroups call adds
     * one more.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final MutableLiveData<ImageFolder> currentGroupLiveData = new MutableLiveData<>();
    /**
     * Selection list kept by updateSelectedFiles; clearSelection resets file flags but leaves this
     * list as is, so buildResultJson filters it by each file's isSelected.
     */
    private final List<FileData> selectedFiles = new ArrayList<>();
    private final ImagePickerConfig pickerContext;
    private EventLiveData<Object> eventLiveData;
    private MutableLiveData<Boolean> wxImportLiveData;
    private MutableLiveData<Boolean> selectEnabledLiveData;
    private MutableLiveData<Boolean> wxImportUsedLiveData;
    /**
     * Name of the folder on show, compared with ImageFolder.getName; the constructor overwrites
     * this initial value and onGroupSelected replaces it.
     */
    private String currentGroupId = ImagePickDataManager.ALL_PHOTO_TITLE;
    /**
     * Camera sample picks; a non-empty value posted here delivers a result through the
     * constructor's observer, and buildResultJson empties the list in place after reading it.
     */
    private MutableLiveData<List<CacheItem.FileCache>> cameraSampleLiveData;
    private List<ImageFolder> groups;
    /**
     * True once a folder has been chosen through onGroupSelected, or as set by setHasPickedResult.
     */
    private boolean hasPickedResult;
    private String preparedResult;
    private MutableLiveData<Boolean> aiPickLiveData;
    /**
     * Read only by isMultiSelect and as the folder picker's preselect flag; finishPick and
     * callbackPickResult take their own multiSelect argument instead.
     */
    private boolean multiSelect = false;    //是否多选
    /**
     * Created on the first startWxImport and then reused; when it has a failed task,
     * buildResultJson takes its image array instead of the selection.
     */
    private ImageWxImportHandler wxImportHandler;
    private EventLiveData<Object> inputLiveData;
    private BaseImagePickerWindow window;
    public ImagePickerViewModel(@NonNull WindowManager2 windowManager, ImagePickerConfig config, boolean aiPick) {
        super(windowManager);
        // The starting folder depends on aiPick: the VideoFileLoader all-videos title, else the
        // all-photos title, replacing the field initializer.
        currentGroupId = aiPick ? VideoFileLoader.allVideoTitle : ImagePickDataManager.ALL_PHOTO_TITLE;
        // Default "1" keeps wx import on unless the CMS parameter holds another value; the
        // comparison is exact, so "true" or " 1" both count as off.
        String configEnable = CMSService.getInstance().getParamConfig("cms_sk_enable_file_wx_import", "1");
        wxImportEnabled = TextUtils.equals("1", configEnable);
        pickerContext = config;
        wxImportLiveData = new MutableLiveData<>(wxImportEnabled);
        selectEnabledLiveData = new MutableLiveData<>(true);
        wxImportUsedLiveData = new MutableLiveData<>(Boolean.FALSE);
        cameraSampleLiveData = new MutableLiveData<>(new ArrayList<>());
        aiPickLiveData = new MutableLiveData<>(Boolean.FALSE);
        // The aiPick mode is read back from this LiveData by each later branch, which checks it
        // for null before unboxing.
        aiPickLiveData.setValue(aiPick);
        inputLiveData = new EventLiveData<>();
        eventLiveData = new EventLiveData<>();
        if (aiPickLiveData.getValue() != null && aiPickLiveData.getValue()) {
            groups = VideoFileLoader.getInstance().getSections();
        } else {
            groups = ImagePickDataManager.InstanceHolder.getInstance().getFolders();
        }

        // Fast path: with cached folders whose all-folder is not empty, the current folder is
        // shown at once and loadGroups still refreshes it. Otherwise a finished loader is read
        // through loadGroups, and an unfinished one registers this for onEvent and starts a load.
        if (!groups.isEmpty() && !(aiPickLiveData.getValue() != null && aiPickLiveData.getValue()
                ? VideoFileLoader.getInstance().isAllVideosEmpty()
                : ImagePickDataManager.InstanceHolder.getInstance().isAllPhotosEmpty())) {
            // Lookups search a snapshot of the shared folder list; a name with no match publishes
            // null.
            List<ImageFolder> groupsCopy = new ArrayList<>(groups);
            ImageFolder group = findGroupById(groupsCopy, currentGroupId);
            currentGroupLiveData.setValue(group);
            loadGroups();
        } else {
            boolean isLoadFinished;
            if (aiPickLiveData.getValue() != null && aiPickLiveData.getValue()) {
                isLoadFinished = VideoFileLoader.getInstance().isLoadFinished();
            } else {
                isLoadFinished = ImagePickDataManager.InstanceHolder.getInstance().isLoadFinished();
            }
            if (isLoadFinished) {
                loadGroups();
            } else {
                // Lets onEvent receive NOTIFY_IMAGE_FOLDERS_LOADED; onDestroy unregisters it.
                EventCenter.getInstance().register(this);
                if (aiPickLiveData.getValue() != null && aiPickLiveData.getValue()) {
                    VideoFileLoader.getInstance().reload(); // 加载所有视频文件
                } else if (ImagePickTracker.getInstance().queryBoostEnabled) {
                    ImagePickTracker.getInstance().onEnterPage();
                    ImagePickDataManager dataManager = ImagePickDataManager.InstanceHolder.getInstance();
                    EventCenter.getInstance().register(dataManager);
                    ThreadManager.execute(() -> ImagePickDataManager.loadFilesInBatches(dataManager), null, -3);
                } else {
                    ImagePickDataManager.InstanceHolder.getInstance().reload(); // 加载所有照片文件
                }
            }
        }

        // Bound to the window lifecycle. The initial empty list and any later empty list are
        // ignored; a non-empty one posted by onSampleImageSelected delivers the result at once
        // through callbackPickResult(true, true), which includes the samples.
        cameraSampleLiveData.observe(mWindowLifeCycleOwner, files -> {
            if (files.isEmpty()) {
                return;
            }
            callbackPickResult(true, true);
        });
    }

    /**
     * Reports the capture stat with type "photo" and the number of entries in data, for example 3
     * for a three-item array.
     */
    public static void reportSelectStat(ImagePickerViewModel viewModel, JSONArray data) {
        ImagePickerConfig config = viewModel.pickerContext;
        RaldeTecTracker.reportPictureCapture(config.getScene(), config.getPickMode(), config.subTabId, "photo", data.length());
    }

    /**
     * Posted after the wx mini program is launched. It always reports the wechat import click,
     * then sends wechatCapEvent through StatAgent when wxImportUsedLiveData holds TRUE, or the
     * wechatcap click otherwise.
     */
    public static void reportPickerShow(ImagePickerViewModel viewModel) {
        ImagePickerConfig config = viewModel.pickerContext;
        RaldeTecTracker.reportWechatImportClick(config.getScene(), config.getPickMode(), config.subTabId);
        if (viewModel.wxImportUsedLiveData.getValue() == Boolean.TRUE) {
            Map<String, String> args = RaldeTecTracker.buildCommonParams(config.getScene(), config.getPickMode(), config.subTabId);
            StatAgent.onEvent(VisualAlbumStat.wechatCapEvent, args);
        } else {
            RaldeTecTracker.reportWechatcapClick(config.getScene(), config.getPickMode(), config.subTabId);
        }
    }

    /**
     * The instance overload runs this on a ThreadManager worker. A null file from the model ends
     * it with no effect; otherwise the file is stored as a FileCache in CacheManager and posted as
     * a one-item list.
     */
    public static void onSampleImageSelected(ImagePickerViewModel viewModel, CameraTipsDialogModel callback) {
        File imgFile = CameraTipsDialogModel.getImgFromSample(callback);
        if (imgFile != null) {
            //设置来源
            CameraOpenAdapter.setSourceTag(VisualAlbumStat.getEntry());
            final CacheItem.FileCache cacheCount = new CacheItem.FileCache(600 * 1000L);
            cacheCount.setFilePath(imgFile.getAbsolutePath());
            CacheManager.getInstance().getCacher().put(cacheCount);
            List<CacheItem.FileCache> list = new ArrayList<>();
            list.add(cacheCount);
            // postValue because this runs off the main thread; the constructor's observer then
            // delivers the pick.
            viewModel.getCameraSampleLiveData().postValue(list);
            VisualAlbumStat.trackDemoButtonClick();
        }
    }

    /**
     * The sample button of a picker window: the tab's sample image becomes the camera sample pick.
     * The sample may first be downloaded, so the work runs off the main thread. Nothing happens
     * before the tab's sample content has loaded (null model). The tab id and max count are the
     * window's own values, already in the picker config.
     */
    public void onSampleImageSelected(String tabId, CameraTipsDialogModel model, int maxCount) {
        if (model == null) {
            return;
        }
        ThreadManager.execute(() -> onSampleImageSelected(this, model));
    }

    /**
     * Stores the chosen name and marks a pick even while groups is null; in that case the name is
     * applied when loadGroups or onEvent later publishes folders. Otherwise the matching folder,
     * or null, is published and the path goes to the config's error callback when one is set.
     */
    public static void onGroupSelected(ImagePickerViewModel viewModel, String groupPath) {
        viewModel.currentGroupId = groupPath;
        viewModel.setHasPickedResult(true);
        if (viewModel.groups != null) {
            List<ImageFolder> groupsCopy = new ArrayList<>(viewModel.groups);
            ImageFolder group = viewModel.findGroupById(groupsCopy, viewModel.currentGroupId);
            viewModel.currentGroupLiveData.setValue(group);
            if (viewModel.pickerContext != null && viewModel.pickerContext.getErrorCallback() != null) {
                viewModel.pickerContext.getErrorCallback().onReceiveValue(groupPath);
            }
        }
    }

    /**
     * Hands data to the crop config, then posts the select stat for multi-select when data has a
     * "data" array. Then it acts on state: enabled with a positive count waits count through
     * postDelayed before popToPickerWindow, enabled with zero or less exits and clears, and
     * disabled only clears. For example, a count of 300 gives a delay of 300 and then the pop.
     */
    public static void handleCallbackResult(ImagePickerViewModel viewModel, JSONObject data, boolean multiSelect, PickerState state) {
        viewModel.pickerContext.getCropConfig().onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, data));
        JSONArray array = data.optJSONArray("data");
        if (array != null && multiSelect) {
            ThreadManager.post(2, () -> reportSelectStat(viewModel, array));
        }
        if (state.enabled) {
            if (state.count > 0) {
                ThreadManager.postDelayed(2, () -> {
                    popToPickerWindow(viewModel);
                }, state.count);
            } else {
                viewModel.mWindowManager.exitWindow(false);
                viewModel.clearSelection();
            }
        } else {
            viewModel.clearSelection();
        }
    }

    /**
     * Same stat as reportSelectStat; callbackPickResult posts it after each result that carries a
     * data array.
     */
    public static void reportPhotoSelectStat(ImagePickerViewModel viewModel, JSONArray data) {
        ImagePickerConfig config = viewModel.pickerContext;
        RaldeTecTracker.reportPictureCapture(config.getScene(), config.getPickMode(), config.subTabId, "photo", data.length());
    }

    /**
     * The target is the window whose id equals the config's selected index. From another window it
     * walks back through getPreviousWindow and switches to the first match: with windows 1, 2 and
     * 3 and 3 on top, target 1 is reached after steps to 2 and then 1. No match only clears. When
     * the current window is the target it is exited. The selection is cleared in each case.
     */
    public static void popToPickerWindow(ImagePickerViewModel viewModel) {
        int targetWindowId = viewModel.pickerContext.getSelectedIndex();
        AbsWindow window = viewModel.mWindowManager.getCurrentWindow();
        if (window.getID() != targetWindowId) {
            AbsWindow targetTab = window;
            while (targetTab != null) {
                targetTab = viewModel.mWindowManager.getPreviousWindow(targetTab);
                if (targetTab != null && targetTab.getID() == targetWindowId) {
                    viewModel.mWindowManager.switchToWindow(targetTab, true);
                    break;
                }
            }
            if (targetTab == null) {
                viewModel.clearSelection();
                return;
            }
        } else {
            viewModel.mWindowManager.exitWindow(false);
        }
        viewModel.clearSelection();
    }

    /**
     * A null data is replaced with buildResultJson(true). A PicEditJsApi crop config processes
     * data and calls the JsonResultCallback itself; any other config calls it at once with a new
     * PickerState.
     */
    public void sendResult(JSONObject data, boolean reportStat) {
        if (data == null) {
            data = buildResultJson(true);
        }

        JsonResultCallback onResultCallback = new JsonResultCallback(this, data, reportStat);

        ImagePickerConfig config = pickerContext;
        if (config.getCropConfig() instanceof PicEditJsApi) {
            PicEditJsApi jsApi = (PicEditJsApi) config.getCropConfig();
            jsApi.handleJsApi(data, onResultCallback);
        } else {
            onResultCallback.onReceiveValue(new PickerState());
        }
    }

    /**
     * Linear search returning the first folder whose name equals groupPathOnly, or null when
     * nothing matches or the list is empty. groupPathOnly must not be null because equals is
     * called on it.
     */
    @Nullable
    private ImageFolder findGroupById(List<ImageFolder> groupsCopy, @NonNull String groupPathOnly) {
        for (ImageFolder group : groupsCopy) {
            if (groupPathOnly.equals(group.getName())) {
                return group;
            }
        }
        return null;
    }

    /**
     * Intercepts only when the window is full screen, processLogin is true and the account is
     * UNLOGGED. It then sets the loading state, which buildResultJson reads as hasGoLogin, adds a
     * PickerLoginListener, dispatches MSG_SHOW_LOGIN and returns true so the caller stops. Any
     * other case returns false.
     */
    protected boolean checkLoginBeforeConfirm(boolean processLogin) {
        if (pickerContext.getFullScreen() && processLogin && CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            pickerContext.getLoadingState().setValue(true);
            LoginManager.getInstance().addListener(new PickerLoginListener(this));
            ArrayList<Object> args = new ArrayList<>();
            args.add(false);
            args.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.CAMERA_ALBUM, AccountDefine.BindEntry.OTHERS));
            args.add("2");
            EventDispatcher.getInstance().dispatch(MessageIds.MSG_SHOW_LOGIN, 0, 0, args);
            return true;
        }
        return false;
    }

    public void finishPick(boolean processLogin, boolean multiSelect) {
        // The "ai_pic" scene decides the exitWindow flag. The result is built before clearing
        // because clearSelection unsets every flag and buildResultJson skips unselected files.
        boolean aiPick = "ai_pic".equals(pickerContext.getScene());
        callbackPickResult(processLogin, multiSelect);
        mWindowManager.exitWindow(aiPick);
        clearSelection();
    }

    /**
     * build the json param
     */
    private JSONObject buildResultJson(boolean isFilterArGif) {
        // With the flag false, only window_id, status 0, isLogin and hasGoLogin are set; with it
        // true, status is 1 and data and max_count follow. A JSONException is swallowed and the
        // fields put so far are returned.
        ImagePickerConfig imagePickContext = pickerContext;
        JSONObject jsonObject = new JSONObject();
        JSONArray picArrayJsonArray = new JSONArray();
        try {
            jsonObject.put("window_id", imagePickContext.getSelectedIndex());
            jsonObject.put("status", isFilterArGif ? 1 : 0);
            jsonObject.put("isLogin", CameraAccountManager.getInstance().getLoginState() != CameraAccountManager.LoginState.UNLOGGED);
            jsonObject.put("hasGoLogin", imagePickContext.getLoadingState().getValue() == Boolean.TRUE);
            if (isFilterArGif) {
                // A wx handler with a failed task fills the array itself, and neither
                // selectedFiles nor the camera samples are read then.
                if (wxImportHandler != null && wxImportHandler.hasFailedTask()) {
                    wxImportHandler.fillImageArray(picArrayJsonArray);
                } else {
                    for (FileData picData : selectedFiles) {
                        // clearSelection leaves selectedFiles filled, so entries whose flag was
                        // reset are skipped here.
                        if (!picData.isSelected()) {
                            continue;
                        }
                        JSONObject data = new JSONObject();
                        data.put("file_media_id", picData.getId());
                        data.put("file_duration", picData.getDuration());
                        data.put("file_path", picData.getFullPath());
                        data.put("file_thumbnail", picData.getThumbnail());
                        data.put("select_idx", picData.getSelectIdx());
                        data.put("file_type", picData.getType());
                        data.put("file_name", picData.getDisplayName());
                        data.put("modify_time", picData.getModifyTime());
                        data.put("data_source", picData.getDataSource());
                        data.put("duration", picData.getDuration());
                        data.put("install_state", picData.getInstallState());
                        data.put("size", picData.getSize());
                        data.put("ratio", picData.getRatio());
                        data.put("image_cache_id", CacheItem.SmartImageCache.cacheSource(picData.getFullPath()));
                        data.put("width", picData.getWidth());
                        data.put("height", picData.getHeight());
                        picArrayJsonArray.put(data);
                    }
                    List<CacheItem.FileCache> list = cameraSampleLiveData.getValue();
                    if (list != null) {
                        for (CacheItem.FileCache cache : list) {
                            JSONObject data = new JSONObject();
                            data.put("file_path", cache.getFilePath());
                            data.put("image_cache_id", cache.getKey());
                            // File.length() gives 0 for a file that does not exist.
                            data.put("size", new File(cache.getFilePath()).length());
                            picArrayJsonArray.put(data);
                        }
                        // Samples are consumed: the list is emptied in place without notifying
                        // observers, so each sample goes into one result only.
                        list.clear();
                    }
                }
                // Entries are reordered by SelectIndexComparator before being stored.
                jsonObject.put("data", sortByModifyTime(picArrayJsonArray));
                jsonObject.put("max_count", imagePickContext.getMaxCount());
            }
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * Returns a new array holding the input's entries sorted with SelectIndexComparator; the input
     * array is only read, and an empty input gives an empty array.
     */
    public static JSONArray sortByModifyTime(JSONArray jsonArray) {
        ArrayList<JSONObject> jsonObjects = new ArrayList<>();
        JSONArray result = new JSONArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObjects.add(jsonArray.optJSONObject(i));
        }
        Collections.sort(jsonObjects, new SelectIndexComparator());
        for (int i = 0; i < jsonArray.length(); i++) {
            result.put(jsonObjects.get(i));
        }
        return result;
    }

    /**
     * In aiPick mode the folders come from VideoFileLoader.refreshAndEmit on the ThreadManager
     * executor and are observed on the main thread; otherwise the data manager's observable is
     * used. Each emission replaces groups and republishes the folder named currentGroupId.
     */
    private void loadGroups() {
        Observable<List<ImageFolder>> listObservable2;
        if (aiPickLiveData.getValue() != null && aiPickLiveData.getValue()) {
            VideoFileLoader loader = VideoFileLoader.getInstance();
            listObservable2 = Observable.<List<ImageFolder>>create(emitter -> VideoFileLoader.refreshAndEmit(loader, emitter))
                    .subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            listObservable2 = ImagePickDataManager.InstanceHolder.getInstance().createLoadObservable();
        }
        Disposable disposable = listObservable2.subscribe(
                imageFolders -> {
                    groups = imageFolders;
                    List<ImageFolder> groupsCopy = new ArrayList<>(groups);
                    ImageFolder group = findGroupById(groupsCopy, currentGroupId);
                    currentGroupLiveData.setValue(group);
                });
        disposables.add(disposable);
    }

    /**
     * Returns the files of the all-videos or all-photos folder as found by the loader over a
     * snapshot of groups; null while groups is null.
     */
    public List<FileData> buildFileList() {
        List<FileData> files = null;
        if (groups != null) {
            List<ImageFolder> groupsCopy = new ArrayList<>(groups);
            if (aiPickLiveData.getValue() != null && aiPickLiveData.getValue()) {
                ImageFolder section = VideoFileLoader.getInstance().findOrCreateSection(VideoFileLoader.allVideoTitle, groupsCopy);
                files = section.getFiles();
            } else {
                ImageFolder section = ImagePickDataManager.InstanceHolder.getInstance().getOrCreateFolder(ImagePickDataManager.ALL_PHOTO_TITLE, groupsCopy);
                files = section.getFiles();
            }
        }
        return files;
    }

    public MutableLiveData<Boolean> getSelectEnabledLiveData() {
        return selectEnabledLiveData;
    }

    public MutableLiveData<Boolean> getWxImportLiveData() {
        return wxImportLiveData;
    }

    public MutableLiveData<Boolean> getWxImportUsedLiveData() {
        return wxImportUsedLiveData;
    }

    public EventLiveData<Object> getEventLiveData() {
        return eventLiveData;
    }

    public ImagePickerConfig getPickerContext() {
        return this.pickerContext;
    }

    public List<FileData> getSelectedFiles() {
        return selectedFiles;
    }

    public LiveData<ImageFolder> getCurrentGroupLiveData() {
        return currentGroupLiveData;
    }

    public String getCurrentGroupId() {
        return currentGroupId;
    }

    public MutableLiveData<List<CacheItem.FileCache>> getCameraSampleLiveData() {
        return cameraSampleLiveData;
    }

    public EventLiveData<Object> getInputLiveData() {
        return inputLiveData;
    }

    public void startWxImport() {
        // Shows a toast and stops when wx is not installed. The handler and its callback are made
        // once; a valid import goes through checkLoginBeforeConfirm and then finishPick, and an
        // invalid one does nothing. The stat is posted after the launch.
        if (!BaseWxImportHandler.isWxInstalled()) {
            Toast.makeText(AppContextHolder.getContext(), R.string.not_install_app, Toast.LENGTH_SHORT).show();
            return;
        }
        if (wxImportHandler == null) {
            wxImportHandler = new ImageWxImportHandler();
            wxImportHandler.setCallback(new BaseWxImportHandler.ImportCallback() {
                @Override
                public void onResult(boolean fileValid) {
                    if (fileValid) {
                        // 微信导入成功后走公共的finishPick流程
                        if (checkLoginBeforeConfirm(true)) { // 一定条件下，此处拦截并处理登录
                            return;
                        }
                        finishPick(true, true);
                    }
                }
            });
        }
        wxImportHandler.launchMiniProgram(pickerContext.getMaxCount());

        ThreadManager.post(2, () -> reportPickerShow(this));
    }

    /**
     * Builds the pick result of the current selection (as buildResultJson does for the js
     * callback) and keeps it for getResult.
     */
    public void prepareResult() {
        preparedResult = buildResultJson(true).toString();
    }

    /**
     * The result kept by the last prepareResult, as a JSON string; null before any.
     */
    public String getResult() {
        return preparedResult;
    }

    public boolean hasPickedResult() {
        return hasPickedResult;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void openGroupPicker() {
        // No-op until folders exist. Sends the folder picker a snapshot of groups, the current
        // folder name as title and onGroupSelected as listener; multiple follows getAutoCrop while
        // preselect follows multiSelect.
        if (groups == null || groups.isEmpty()) {
            return;
        }
        List<ImageFolder> groupsCopy = new ArrayList<>(groups);
        ImagePickerOptions options = new ImagePickerOptions();
        options.setImages(groupsCopy);
        options.setFilter(pickerContext);
        options.setTitle(currentGroupId);
        options.setMultiple(pickerContext.getAutoCrop()); // 多选模式
        options.setSelectListener(groupPath -> onGroupSelected(ImagePickerViewModel.this, groupPath));
        options.setPreselect(multiSelect);
        EventDispatcher.getInstance().dispatch(MessageIds.MSG_SHOW_FOLDER_PICKER, 0, 0, options);
    }

    public void openSampleSelector() {
        // Opens the sample picker with a one-shot callback. When a crop config exists, returned
        // files become a result built here rather than by buildResultJson. It has no isLogin or
        // hasGoLogin, and each entry has size 0 and the name FileCache. ResultDispatchTask
        // delivers it on the UI thread.
        ActionLiveData<List<CacheItem.FileCache>> callback = new EventLiveData<>();
        callback.observe(files -> {
            ImagePickerConfig config = pickerContext;
            if (config.getCropConfig() == null || files == null || files.isEmpty()) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            JSONArray picArrayJsonArray = new JSONArray();
            try {
                jsonObject.put("status", 1);
                jsonObject.put("window_id", config.getSelectedIndex());
                for (CacheItem.FileCache cache : files) {
                    JSONObject data = new JSONObject();
                    data.put("file_path", cache.getFilePath());
                    data.put("file_name", "FileCache");
                    data.put("size", 0L);
                    picArrayJsonArray.put(data);
                }
                jsonObject.put("data", sortByModifyTime(picArrayJsonArray));
                jsonObject.put("max_count", config.getMaxCount());
            } catch (JSONException e) {
            }
            ThreadManager.runOnUiThread(new ResultDispatchTask(this, jsonObject));
        });
        Map<String, Object> args = new HashMap<>();
        args.put("callback", callback);
        ImagePickerConfig imagePickContext = pickerContext;
        args.put("maxCount", imagePickContext.getMaxCount());
        args.put("entry", imagePickContext.getScene());
        args.put("subTabID", imagePickContext.subTabId);
        args.put("wxImportEnable", wxImportLiveData.getValue());
        args.put("imgImportEnable", false);
        EventDispatcher.getInstance().dispatch(MessageIds.MSG_SHOW_SAMPLE_PICKER, 0, 0, args);
        // Sends pdfCapEvent through StatAgent when wx import was used, else reports the pdfcap
        // click.
        if (wxImportUsedLiveData.getValue() == Boolean.TRUE) {
            Map<String, String> common = RaldeTecTracker.buildCommonParams(imagePickContext.getScene(), imagePickContext.getPickMode(), imagePickContext.subTabId);
            StatAgent.onEvent(VisualAlbumStat.pdfCapEvent, common);
        } else {
            RaldeTecTracker.reportPdfcapClick(imagePickContext.getScene(), imagePickContext.getPickMode(), imagePickContext.subTabId);
        }
    }

    public void backToWindow(AbsWindow targetWindow) {
        // Does nothing when the window manager does not hold targetWindow.
        if (mWindowManager.contains(targetWindow)) {
            mWindowManager.switchToWindow(targetWindow, true);
        }
    }

    @Override
    public void onEvent(int eventType, Object event) {
        // Handles only NOTIFY_IMAGE_FOLDERS_LOADED; a null or empty list keeps the previous groups
        // and current folder.
        if (eventType == NotificationIds.NOTIFY_IMAGE_FOLDERS_LOADED) {
            List<ImageFolder> imageFolders = (List<ImageFolder>) event;
            if (imageFolders != null && !imageFolders.isEmpty()) {
                groups = imageFolders;
                List<ImageFolder> groupsCopy = new ArrayList<>(groups);
                ImageFolder currentGroup = findGroupById(groupsCopy, currentGroupId);
                currentGroupLiveData.setValue(currentGroup);
            }
        }
    }

    /**
     * Unselects and makes selectable every non-null file in every folder, and does nothing while
     * groups is null. selectedFiles and the camera samples are not touched.
     */
    public void clearSelection() {
        // Resetting runs on the calling thread and iterates over copies; the flags are reset
        // before callers get back.
        Runnable reset = () -> {
            if (groups != null) {
                ArrayList<ImageFolder> groupsCopy = new ArrayList<>(groups);
                for (ImageFolder selectGroup : groupsCopy) {
                    if (selectGroup == null) {
                        continue;
                    }
                    ArrayList<FileData> filesCopy = new ArrayList<>(selectGroup.getFiles());
                    for (FileData fileData : filesCopy) {
                        if (fileData == null) {
                            continue;
                        }
                        fileData.setSelected(false);
                        fileData.setSelectable(true);
                    }
                }
            }
        };
        reset.run();
    }

    public void setHasPickedResult(boolean hasPickedResult) {
        this.hasPickedResult = hasPickedResult;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setWxImportEnabled(boolean wxImportEnable) {
        // Both must be true: a caller's true with the CMS switch off still yields false.
        wxImportLiveData.setValue(wxImportEnable && wxImportEnabled);
    }

    /**
     * @param select true-选中，false-取消选中
     */
    public void updateSelectedFiles(List<FileData> selectedFile, boolean select) {
        // Reselecting moves a file to the end: with [a, b], selecting [a] first removes it to give
        // [b] and then gives [b, a].
        if (select) {
            // Equal entries are removed before adding, so a file is kept only once; removeAll
            // removes every equal entry.
            selectedFiles.removeAll(selectedFile);
            selectedFiles.addAll(selectedFile);
        } else {
            selectedFiles.removeAll(selectedFile);
        }

        // With a JSON callback set, each change sends {"action", "data"}, where data is a full
        // buildResultJson(true) built from isSelected flags rather than from this list; building
        // it also empties the pending camera samples.
        ImagePickerConfig config = pickerContext;
        if (config.getJsonCallback() != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", select ? "selected" : "unselected");
                JSONObject data = buildResultJson(true);
                jsonObject.put("data", data);
            } catch (Exception e) {
            }
            SearchBarHelper.log("ImagePickerViewModel", "updateSelectFileDataList list: " + selectedFile.size() + ", select data list: " + selectedFiles.size() + ", json: " + jsonObject);
            config.getJsonCallback().onReceiveValue(jsonObject);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering covers the constructor's event registration; disposing stops pending
        // loadGroups emissions.
        EventCenter.getInstance().unregister(this);
        disposables.dispose();
    }

    @Override
    public void onWindowExitEvent(boolean force) {
        // processLogin false reaches buildResultJson as its flag, so the crop config gets status 0
        // without data before the window exits.
        finishPick(false, true);
    }

    /** The picker window this view model drives; set by the controller before onCreate. */
    public void bindWindow(BaseImagePickerWindow window) {
        this.window = window;
    }

    /**
     * Delivers the current selection and stays on the picker: when a login is needed first, the
     * result goes out from onLoginSuccess instead.
     */
    public void confirmSelection() {
        if (checkLoginBeforeConfirm(true)) {
            return;
        }
        callbackPickResult(true, true);
        clearSelection();
    }

    public void onLoginSuccess() {
        // Delivers the result with data, with no further login check, and stays on the picker, as
        // confirmSelection does when no login is needed.
        callbackPickResult(true, true);
        clearSelection();
    }

    private void callbackPickResult(boolean processLogin, boolean multiSelect) {
        // Does nothing without a crop config or when multiSelect is false. processLogin only sets
        // buildResultJson's flag; the stat is posted when the result carries a data array, which
        // needs processLogin true.
        ImagePickerConfig config = pickerContext;
        if (config.getCropConfig() != null && multiSelect) {
            JSONObject data = buildResultJson(processLogin);
            config.getCropConfig().onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, data));
            JSONArray jsonArray = data.optJSONArray("data");
            if (jsonArray != null) {
                ThreadManager.post(2, () -> reportPhotoSelectStat(this, jsonArray));
            }
        }
    }

}
