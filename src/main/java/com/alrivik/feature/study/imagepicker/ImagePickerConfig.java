/*
 * Carries the options for one image picker session: capture sources, crop and aspect settings,
 * selection limits, UI flags, titles and hints, plus the callbacks that receive a chosen path, a
 * JSON result, an error or a selected folder. Most setters return this so a caller can chain them
 * before handing the object on. The click-listener, path, error, JSON and folder callback setters,
 * along with a few others, return void and must be called as separate statements. It also holds
 * run-time state shared by whoever holds the instance: the hasResult flag and a LiveData loading
 * state that starts at false.
 */
package com.alrivik.feature.study.imagepicker;

import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.home.tab.NorsaNixID;

import java.util.List;

import org.json.JSONObject;

import app.jssdk.ResultCallback;

import math.random.NumberParser;

public class ImagePickerConfig {
    /**
     * Stored independently of multiSelect; nothing in this class keeps the two flags consistent,
     * and both start false.
     */
    private boolean singleMode;
    private boolean autoCrop;
    private boolean multiSelect;
    private boolean enableGallery;
    private boolean enableCrop;
    private boolean enableCamera;
    /**
     * No default is assigned, so it is 0 until setMaxCount is called; the setter accepts any int
     * without a range check.
     */
    private int maxCount;
    /**
     * 选择器的场景
     */
    private String scene = "default";
    /**
     * picker的模式
     */
    private String pickMode = "normal";
    /**
     * Both click listeners are set through void setters, so they cannot be part of a setter chain.
     */
    private View.OnClickListener firstClickListener;
    private View.OnClickListener secondClickListener;
    /**
     * 占位描述
     */
    private String hint;
    private boolean showTips;
    /**
     * 回调pathResult
     */
    private ValueCallback<String> pathCallback;
    /**
     * 裁切界面参数
     */
    private ResultCallback cropConfig;
    private String sourceTag;
    private String title;
    private String subTitle;
    /**
     * Set to NorsaNixID.UNKNOWN_TAB by the constructor; being protected, subclasses and classes in
     * this package can assign it directly.
     */
    protected NorsaNixID subTabId;
    /**
     * Defaults to 0; setSelectedIndex does not check it against the size of selectedPaths.
     */
    private int selectedIndex;
    /**
     * 是否是fullscreen
     */
    private boolean fullScreen;
    /**
     * 是否可以选择原图
     */
    private boolean showOriginal;
    /**
     * Width divided by height; holds Float.MAX_VALUE from the constructor until setAspectRatio
     * parses a usable pair.
     */
    private float aspectRatio;
    private ValueCallback<JSONObject> jsonCallback;

    /**
     * 回调error
     */
    private ValueCallback<String> errorCallback;
    /**
     * 选中的文件paths
     */
    private List<String> selectedPaths;

    /**
     * 关闭界面回调
     */
    private Runnable finishAction;

    /**
     * picker已经返回了结果
     */
    private boolean hasResult;

    /**
     * 加载状态： true 加载中 false 加载完成
     */
    private MutableLiveData<Boolean> loadingState = new MutableLiveData<>(false);

    /**
     * The bottom bar is shown by default while the toolbar and footer are hidden; each can be
     * changed through its chaining setter.
     */
    private boolean showBottomBar = true;
    private boolean showToolbar = false;
    private boolean showFooter = false;
    /** Set when the picker is opened for the picture-edit page. */
    private boolean fromPicEdit;
    /** Guide text the picture-edit page passes for the title. */
    private String titleGuideText;
    /** Told the folder the user selects. */
    private ValueCallback<String> folderSelectCallback;

    public boolean getSingleMode() {
        return singleMode;
    }
    public boolean getShowBottomBar() {
        return showBottomBar;
    }

    public boolean getShowToolbar() {
        return showToolbar;
    }

    public boolean getShowFooter() {
        return showFooter;
    }

    public boolean getShowOriginal() {
        return showOriginal;
    }
    /**
     * Turns on gallery, camera and crop by default; fields not set here keep their initializers or
     * the Java defaults of false, 0 and null.
     */
    public ImagePickerConfig() {
        enableGallery = true;
        enableCamera = true;
        enableCrop = true;
        subTabId = NorsaNixID.UNKNOWN_TAB;
        aspectRatio = Float.MAX_VALUE;
        fullScreen = false;
        showOriginal = false;
    }

    public boolean getHasResult() {
        return hasResult;
    }

    public void setFirstClickListener(View.OnClickListener firstClickListener) {
        this.firstClickListener = firstClickListener;
    }

    /**
     * Unlike the path, error and JSON callback setters, this one returns this and can be chained.
     */
    public ImagePickerConfig setFinishAction(Runnable finishAction) {
        this.finishAction = finishAction;
        return this;
    }

    public ImagePickerConfig setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public ImagePickerConfig setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        return this;
    }

    public ImagePickerConfig setEnableGallery(boolean enableGallery) {
        this.enableGallery = enableGallery;
        return this;
    }

    public ImagePickerConfig setEnableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    public ImagePickerConfig setEnableCamera(boolean enableCamera) {
        this.enableCamera = enableCamera;
        return this;
    }

    public ImagePickerConfig setScene(String scene) {
        this.scene = scene;
        return this;
    }

    public ImagePickerConfig setSelectedPaths(List<String> selectedPaths) {
        this.selectedPaths = selectedPaths;
        return this;
    }

    public ImagePickerConfig setShowTips(boolean showTips) {
        this.showTips = showTips;
        return this;
    }

    public void setPathCallback(ValueCallback<String> pathCallback) {
        this.pathCallback = pathCallback;
    }

    public void setErrorCallback(ValueCallback<String> errorCallback) {
        this.errorCallback = errorCallback;
    }

    public ImagePickerConfig setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
        return this;
    }

    public ImagePickerConfig setAutoCrop(boolean autoCrop) {
        this.autoCrop = autoCrop;
        return this;
    }

    public ImagePickerConfig setCropConfig(ResultCallback cropConfig) {
        this.cropConfig = cropConfig;
        return this;
    }

    public ImagePickerConfig setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
        return this;
    }

    public void setFromPicEdit(boolean fromPicEdit) {
        this.fromPicEdit = fromPicEdit;
    }

    public void setTitleGuideText(String titleGuideText) {
        this.titleGuideText = titleGuideText;
    }

    public void setFolderSelectCallback(ValueCallback<String> folderSelectCallback) {
        this.folderSelectCallback = folderSelectCallback;
    }

    public ImagePickerConfig setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public void setSecondClickListener(View.OnClickListener secondClickListener) {
        this.secondClickListener = secondClickListener;
    }

    public ImagePickerConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public ImagePickerConfig setPickMode(String pickMode) {
        this.pickMode = pickMode;
        return this;
    }

    public View.OnClickListener getFirstClickListener() {
        return firstClickListener;
    }

    /**
     * Parses a width_height string into aspectRatio; a null or empty string, a string with no
     * underscore, or a part that yields 0 leaves the current ratio unchanged, and the method still
     * returns this.
     */
    public ImagePickerConfig setAspectRatio(String aspectRatio) {
        if (TextUtils.isEmpty(aspectRatio)) {
            return this;
        }
        // format: "<width>_<height>"
        String[] value = aspectRatio.split("_");
        // Parts after the second are ignored, so "4_3_1" is treated as 4 to 3, while "16" alone
        // has one part and changes nothing.
        if (value != null && value.length >= 2) {
            // Each part goes to parseIntOr with 0 as the second argument; storing the results as
            // float makes the division below floating-point, so "16_9" gives about 1.778 rather
            // than 1.
            float a = NumberParser.parseIntOr(value[0], 0);
            float b = NumberParser.parseIntOr(value[1], 0);
            // Skipping a zero side keeps the float division from storing 0, Infinity or NaN.
            if (a != 0 && b != 0) {
                this.aspectRatio = a / b;
            }
        }
        return this;
    }

    public Runnable getFinishAction() {
        return finishAction;
    }

    public void setJsonCallback(ValueCallback<JSONObject> jsonCallback) {
        this.jsonCallback = jsonCallback;
    }

    public NorsaNixID getSubTabId() {
        return subTabId;
    }

    public ImagePickerConfig setShowBottomBar(boolean showBottomBar) {
        this.showBottomBar = showBottomBar;
        return this;
    }

    public String getScene() {
        return scene;
    }

    public ImagePickerConfig setShowToolbar(boolean showToolbar) {
        this.showToolbar = showToolbar;
        return this;
    }

    /**
     * Returns the same list reference passed to setSelectedPaths, or null if it was never set; a
     * change made through either reference is seen through both.
     */
    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    public ImagePickerConfig setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
        return this;
    }

    public ValueCallback<String> getPathCallback() {
        return pathCallback;
    }

    public ImagePickerConfig setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
        return this;
    }

    public ValueCallback<String> getErrorCallback() {
        return errorCallback;
    }

    public ImagePickerConfig setHint(String hint) {
        this.hint = hint;
        return this;
    }

    /**
     * Returns the single instance created with the object, so everyone observing or posting to it
     * shares one loading flag.
     */
    public MutableLiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    /**
     * Void setter; the flag is only stored here, and reading or resetting it is left to the code
     * holding the config.
     */
    public void setHasResult(boolean hasResult) {
        this.hasResult = hasResult;
    }

    public ResultCallback getCropConfig() {
        return cropConfig;
    }

    public ImagePickerConfig setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public View.OnClickListener getSecondClickListener() {
        return secondClickListener;
    }

    public String getTitle() {
        return title;
    }

    public String getPickMode() {
        return pickMode;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public ValueCallback<JSONObject> getJsonCallback() {
        return jsonCallback;
    }

    public String getHint() {
        return hint;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean getFullScreen() {
        return fullScreen;
    }

    public boolean getAutoCrop() {
        return autoCrop;
    }

    public boolean getMultiSelect() {
        return multiSelect;
    }

    public boolean getEnableGallery() {
        return enableGallery;
    }

    public boolean getEnableCrop() {
        return enableCrop;
    }

    public boolean getEnableCamera() {
        return enableCamera;
    }

    public boolean getShowTips() {
        return showTips;
    }



}
