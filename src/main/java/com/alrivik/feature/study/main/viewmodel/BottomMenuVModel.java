/*
 * Holds the state and the events of the study camera's bottom menu as LiveData, which views
 * observe and post to through getters. State lives in MutableLiveData fields: some start with a
 * value, and three are read from the window config in the constructor. One-off actions live in
 * EventLiveData fields. Several getters return the same object under different names, so posting
 * through one name reaches observers of the other. Display mode and immersive are plain fields
 * that nobody is told about when they change.
 */
package com.alrivik.feature.study.main.viewmodel;

import android.graphics.Bitmap;
import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.home.PhotoTransformAnimationLayer;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract.ActionParams2;
import com.alrivik.feature.study.main.ArStudyCallbacks;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.rareword.RareWordState;
import com.alrivik.feature.study.main.rttranslation.view.LongClickBottomMenu;
import com.alrivik.feature.study.main.tab.view.MenuViewFactory;
import com.alrivik.feature.study.main.tab.view.NormalMenuFactory;
import com.alrivik.feature.study.main.tab.view.ThumbnailView;
import com.alrivik.brivanix.cache.CacheItem;

import java.util.HashMap;
import java.util.List;

import renneto.BottomMenuStyles;
import renneto.RenneToKeys;

/**
 * The ArStudyCallbacks lifecycle methods are all empty, so nothing here is started, stopped or
 * released along with the window.
 */
public class BottomMenuVModel implements ArStudyCallbacks {

    public enum ViewStyle {
        NORMAL,
        PREVIEW_IMMERSE,
        LONG_CLICK,
        QUEST_EDIT,
    }

    /**
     * The starting value of itemStyleLiveData comes from the config's ITEM_STYLE entry and must be
     * one of these constants.
     */
    public enum ItemStyle {
        PDF_LEFT_IMAGE_RIGHT,
        ALL_RIGHT
    }

    /**
     * thumbnailStyleLiveData starts at NONE.
     */
    public enum ThumbnailViewStyle {
        NONE,
        SPLIT
    }

    public enum PreviewImagePhotoTakeAnimationState {
        START, FINISH
    }

    /**
     * Describes one preview image, given either by bitmap or by id, with selection and display
     * fields and an optional callback that onResult feeds a success flag.
     */
    public static class PreviewImageInfo {
        public Bitmap bitmap;
        public final String imageId;
        public boolean selected;
        /**
         * Only the bitmap-and-location constructor sets this; the other constructors leave it
         * null.
         */
        public final PhotoTransformAnimationLayer.LocationProvider animationLayer;
        private ValueCallback<Boolean> resultCallback;
        /**
         * Starts at 0. Title, index and visible keep the Java defaults (null, 0, false) until set.
         */
        public long timestamp = 0;
        public String title;
        public int index;
        public boolean visible;

        /**
         * Id-only form: no bitmap and no animation location.
         */
        public PreviewImageInfo(String imageId, boolean selected) {
            this(null, imageId, selected, null);
        }

        /**
         * Every public constructor goes through here. The bitmap stays reassignable, while the id
         * and the location are fixed.
         */
        private PreviewImageInfo(Bitmap bitmap, String imageId, boolean selected, PhotoTransformAnimationLayer.LocationProvider animationLayer) {
            this.bitmap = bitmap;
            this.imageId = imageId;
            this.selected = selected;
            this.animationLayer = animationLayer;
        }

        /**
         * Bitmap form without an id; the caller decides the selection.
         */
        public PreviewImageInfo(Bitmap bitmap, boolean selected) {
            this(bitmap, null, selected, null);
        }

        /**
         * Bitmap form with an animation location; it is always marked selected.
         */
        public PreviewImageInfo(Bitmap bitmap, PhotoTransformAnimationLayer.LocationProvider animationLayer) {
            this(bitmap, null, true, animationLayer);
        }

        /**
         * Returns this, so it can be chained onto a constructor call.
         */
        public PreviewImageInfo setResultCallback(ValueCallback<Boolean> resultCallback) {
            this.resultCallback = resultCallback;
            return this;
        }

        /**
         * Does nothing when no callback was set, so producers can report a result without checking
         * first.
         */
        public void onResult(boolean success) {
            if (resultCallback != null) {
                resultCallback.onReceiveValue(success);
            }
        }
    }

    /**
     * Starts at 1. setDisplayMode accepts any int, and nobody is told when it changes.
     */
    private int displayMode = 1;
    /**
     * A plain field: changing it notifies no observer, so readers must call isImmersive again.
     */
    private boolean immersive = false;

    /**
     * clearPreviewImage sends null through this event, so its observers must accept a null
     * PreviewImageInfo.
     */
    private final EventLiveData<PreviewImageInfo> previewImageLiveData = new EventLiveData<>();
    private final EventLiveData<Pair<String, HashMap<String, Object>>> photoTakeLiveData = new EventLiveData<>();

    private final MutableLiveData<ThumbnailViewStyle> thumbnailStyleLiveData = new MutableLiveData<>(ThumbnailViewStyle.NONE);
    /**
     * Holders built without an argument, like this one, call no observer and return null from
     * getValue until something sets them.
     */
    private final MutableLiveData<Boolean> scanEnabledLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> takePhotoEnableData = new MutableLiveData<>(true);
    /**
     * This event, aiVqaHistoryEvent and studyAllToolsEvent each have a second getter name further
     * down.
     */
    private final EventLiveData<ActionParams2> studyHistoryEvent = new EventLiveData<>();
    private final EventLiveData<ActionParams2> aiVqaHistoryEvent = new EventLiveData<>();
    private final EventLiveData<ActionParams2> studyAllToolsEvent = new EventLiveData<>();
    private final EventLiveData<ActionParams2> backEvent = new EventLiveData<>();

    /**
     * No starting value; observers are not called until a thumbnail view is set.
     */
    private final MutableLiveData<ThumbnailView> tabLiveData = new MutableLiveData<>();
    private final EventLiveData<ActionParams2> longPressEvent = new EventLiveData<>();
    /**
     * Starts true.
     */
    private final MutableLiveData<Boolean> menuVisibleLiveData = new MutableLiveData<>(true);
    private final MutableLiveData<LongClickBottomMenu.MenuTextConfig> longClickMenuLiveData = new MutableLiveData<>();
    private final EventLiveData<ActionParams2> cropEvent = new EventLiveData<>();
    private final EventLiveData<ActionParams2> shareEvent = new EventLiveData<>();
    private final EventLiveData<ActionParams2> saveEvent = new EventLiveData<>();
    private final EventLiveData<ActionParams2> deleteEvent = new EventLiveData<>();
    private final EventLiveData<ActionParams2> renameEvent = new EventLiveData<>();
    /**
     * A public field, and a separate object from pageEvent, which is what getPageListLiveData
     * returns.
     */
    public final EventLiveData<CacheItem.FileCache> thumbnailListEvent = new EventLiveData<>();
    public final EventLiveData<List<CacheItem.FileCache>> pageListEvent = new EventLiveData<>();

    private final EventLiveData<Boolean> refreshEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> enabledEvent = new EventLiveData<>();


    private final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> defaultLiveData = new MutableLiveData<>();

    private final EventLiveData<RareWordState> rareWordEvent = new EventLiveData<>();

    private final EventLiveData<List<CacheItem.FileCache>> pageEvent = new EventLiveData<>();

    /**
     * Starts with the normal menu factory's shared instance.
     */
    private final MutableLiveData<MenuViewFactory> tabStyleLiveData = new MutableLiveData<>(NormalMenuFactory.getInstance());

    private final EventLiveData<ActionParams2> extraEvent = new EventLiveData<>();

    private final MutableLiveData<Boolean> zoomLiveData = new MutableLiveData<>();
    /**
     * Starts true, unlike exitLiveData, which starts empty.
     */
    private final MutableLiveData<Boolean> enterLiveData = new MutableLiveData<>(true);
    private final MutableLiveData<Boolean> exitLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> secondGuideLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> badgeLiveData = new MutableLiveData<>();
    private final EventLiveData<ActionParams2> selectPageEvent = new EventLiveData<>();
    private final MutableLiveData<Boolean> titleLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> subtitleLiveData = new MutableLiveData<>();
    private final EventLiveData<Pair<String, Integer>> pairEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> boolEvent = new EventLiveData<>();
    private final EventLiveData<ActionParams2> itemEvent = new EventLiveData<>();
    private final MutableLiveData<Boolean> firstGuideLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> thirdGuideLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> fourthGuideLiveData = new MutableLiveData<>();

    /**
     * Starts true.
     */
    private final MutableLiveData<Boolean> hintLiveData = new MutableLiveData<>(true);
    /**
     * These three are final and are assigned only in the constructor, from the config.
     */
    private final MutableLiveData<Boolean> leftImageLiveData;
    private final MutableLiveData<Boolean> rightImageLiveData;
    private final MutableLiveData<ItemStyle> itemStyleLiveData;
    private final EventLiveData<ActionParams2> editActionEvent = new EventLiveData<>();
    private final EventLiveData<ActionParams2> exportActionEvent = new EventLiveData<>();
    private final EventLiveData<ActionParams2> moreActionEvent = new EventLiveData<>();

    /**
     * Needs a non-null config. Its values are read once here, and nothing in this class reads them
     * again.
     */
    public BottomMenuVModel(@NonNull StudyCameraWindowConfig config) {
        new MutableLiveData<>();
        new MutableLiveData<>(0);
        new MutableLiveData<>();
        // androidx's setValue throws when called off the main thread, so the view model must be
        // built there. Loading and default both start true.
        loadingLiveData.setValue(true);
        defaultLiveData.setValue(true);
        leftImageLiveData = new MutableLiveData<>(config.getValue(RenneToKeys.SHOW_LEFT_IMAGE, true));
        rightImageLiveData = new MutableLiveData<>(config.getValue(RenneToKeys.SHOW_RIGHT_IMAGE, true));
        // The config value must be an ItemStyle, or the cast throws during construction.
        itemStyleLiveData = new MutableLiveData<>((ItemStyle) config.getValue(RenneToKeys.ITEM_STYLE, BottomMenuStyles.BOTTOM_MENU_STYLE));
    }

    public EventLiveData<Boolean> getEnabledEvent() {
        return enabledEvent;
    }

    public EventLiveData<ActionParams2> getMoreActionEvent() {
        return moreActionEvent;
    }

    public EventLiveData<ActionParams2> getEditActionEvent() {
        return editActionEvent;
    }

    public EventLiveData<ActionParams2> getExportActionEvent() {
        return exportActionEvent;
    }

    /**
     * Returns pageEvent, not the public pageListEvent field; the two are separate channels.
     */
    public EventLiveData<List<CacheItem.FileCache>> getPageListLiveData() {
        return pageEvent;
    }

    /**
     * Returns renameEvent; getRenameEvent returns shareEvent instead.
     */
    public EventLiveData<ActionParams2> getSelectEvent() {
        return renameEvent;
    }

    public EventLiveData<RareWordState> getRareWordEvent() {
        return rareWordEvent;
    }

    public EventLiveData<ActionParams2> getCropEvent() {
        return cropEvent;
    }

    public EventLiveData<ActionParams2> getDeleteEvent() {
        return deleteEvent;
    }

    /**
     * The same holder that getPickPhotoVisibleData and getImportEnabled return.
     */
    public MutableLiveData<Boolean> getScanEnabledLiveData() {
        return scanEnabledLiveData;
    }

    /**
     * Whether the album (import) entry shows: the normal menu hides it on FALSE, the immersive menu
     * shows its pick item only on TRUE; tabs that take imports switch it on.
     */
    public MutableLiveData<Boolean> getPickPhotoVisibleData() {
        return scanEnabledLiveData;
    }

    /** Same as getPickPhotoVisibleData. */
    public MutableLiveData<Boolean> getImportEnabled() {
        return scanEnabledLiveData;
    }

    /** Whether the immersive menu's take-photo button is active; on until a tab turns it off. */
    public MutableLiveData<Boolean> getTakePhotoEnableData() {
        return takePhotoEnableData;
    }

    /** The current tab's title under the menu (the subtitle line). */
    public MutableLiveData<String> getTabTitle() {
        return subtitleLiveData;
    }

    /** History click on the study topic tab; opens the study history page. */
    public EventLiveData<ActionParams2> getStudyHistoryEvent() {
        return studyHistoryEvent;
    }

    /** Same as getStudyHistoryEvent, the name its observer uses. */
    public EventLiveData<ActionParams2> getHistoryEntryEvent() {
        return studyHistoryEvent;
    }

    /** History click on the AI VQA tab. */
    public EventLiveData<ActionParams2> getAiVqaHistoryEvent() {
        return aiVqaHistoryEvent;
    }

    /** Same as getAiVqaHistoryEvent, the name its observer uses. */
    public EventLiveData<ActionParams2> getAiHistoryEvent() {
        return aiVqaHistoryEvent;
    }

    /** All-tools click on the study topic tab. */
    public EventLiveData<ActionParams2> getStudyAllToolsEvent() {
        return studyAllToolsEvent;
    }

    /** Same as getStudyAllToolsEvent, the name its observer uses. */
    public EventLiveData<ActionParams2> getRecentStudyEvent() {
        return studyAllToolsEvent;
    }

    /** The back item of the immersive preview menu. */
    public EventLiveData<ActionParams2> getBackEvent() {
        return backEvent;
    }

    public MutableLiveData<Boolean> getZoomLiveData() {
        return zoomLiveData;
    }

    public MutableLiveData<Boolean> getSecondLiveData() {
        return secondGuideLiveData;
    }

    public MutableLiveData<Boolean> getFirstLiveData() {
        return firstGuideLiveData;
    }

    public MutableLiveData<Boolean> getFourthLiveData() {
        return fourthGuideLiveData;
    }

    public MutableLiveData<Boolean> getEnterLiveData() {
        return enterLiveData;
    }

    public MutableLiveData<Boolean> getExitLiveData() {
        return exitLiveData;
    }

    public MutableLiveData<Boolean> getThirdLiveData() {
        return thirdGuideLiveData;
    }

    /**
     * The same holder as getTabTitle, so a tab title set there shows up here.
     */
    public MutableLiveData<String> getSubtitleLiveData() {
        return subtitleLiveData;
    }

    public MutableLiveData<Boolean> getTitleLiveData() {
        return titleLiveData;
    }

    /**
     * Returns refreshEvent.
     */
    public EventLiveData<Boolean> getKeyEvent() {
        return refreshEvent;
    }

    public EventLiveData<ActionParams2> getItemEvent() {
        return itemEvent;
    }

    public MutableLiveData<ThumbnailView> getTabLiveData() {
        return tabLiveData;
    }

    public MutableLiveData<ThumbnailViewStyle> getThumbnailStyleLiveData() {
        return thumbnailStyleLiveData;
    }

    public MutableLiveData<MenuViewFactory> getTabStyleLiveData() {
        return tabStyleLiveData;
    }

    /**
     * A plain field read. No notification goes out on change, so callers must read it again.
     */
    public boolean isImmersive() {
        return immersive;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * Stores any int with no range check.
     */
    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    public EventLiveData<ActionParams2> getSaveEvent() {
        return saveEvent;
    }

    public void setImmersive(boolean value) {
        this.immersive = value;
    }

    public EventLiveData<ActionParams2> getExtraEvent() {
        return extraEvent;
    }

    /**
     * Posts null through sendEvent, so observers of getPreviewImageEvent must handle a null value.
     */
    public void clearPreviewImage() {
        previewImageLiveData.sendEvent(null);
    }

    public EventLiveData<ActionParams2> getSelectPageEvent() {
        return selectPageEvent;
    }

    public MutableLiveData<Integer> getBadgeLiveData() {
        return badgeLiveData;
    }

    public MutableLiveData<ItemStyle> getItemStyleLiveData() {
        return itemStyleLiveData;
    }

    /**
     * Empty, like onStop and onDestroy, so the values held in the LiveData fields stay as they are
     * across these callbacks.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    public MutableLiveData<Boolean> getHintLiveData() {
        return hintLiveData;
    }

    public EventLiveData<Boolean> getBoolEvent() {
        return boolEvent;
    }

    public EventLiveData<Pair<String, Integer>> getPairEvent() {
        return pairEvent;
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Hands out shareEvent; renameEvent itself is reached through getSelectEvent.
     */
    public EventLiveData<ActionParams2> getRenameEvent() {
        return shareEvent;
    }

    public EventLiveData<PreviewImageInfo> getPreviewImageEvent() {
        return previewImageLiveData;
    }

    public EventLiveData<Pair<String, HashMap<String, Object>>> getPhotoTakeEvent() {
        return photoTakeLiveData;
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    public MutableLiveData<Boolean> getDefaultLiveData() {
        return defaultLiveData;
    }

    public MutableLiveData<Boolean> getLeftImageLiveData() {
        return leftImageLiveData;
    }

    public MutableLiveData<Boolean> getRightImageLiveData() {
        return rightImageLiveData;
    }

    public EventLiveData<ActionParams2> getLongPressEvent() {
        return longPressEvent;
    }

    /**
     * Starts true, as set at the field.
     */
    public MutableLiveData<Boolean> getMenuVisibleLiveData() {
        return menuVisibleLiveData;
    }

    /**
     * No starting value; observers are not called until a menu text config is set.
     */
    public MutableLiveData<LongClickBottomMenu.MenuTextConfig> getLongClickMenuLiveData() {
        return longClickMenuLiveData;
    }
}
