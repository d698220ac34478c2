/*
 * Holds the wanted edit state of one page and compares it with another such state to find what
 * changed. User settings live in a keyed ConfigHolder of ChangeTrackedValue handles: filter, crop,
 * rotation, paper layers, remover layers, static replacement and origin image type. Computed
 * results sit in StateSlot fields mirrored by allStates, and four ValueHolder slots carry pending
 * work that callers peek at or take once. copyStates gives another instance copies of the handles
 * and slots; clearStates and reset empty them through the same keys and allStates list. The
 * is*Changed methods treat the other state as the expected side and this one as the origin.
 */
package com.alrivik.feature.study.edit.result.domain.model;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import app.camera.factory.AutoCropMonitor;
import app.context2.Logger2;
import paper.edit.page.LayoutInfo;
import paper.pretask.PreTaskRegistry;
import app.paper.result.Matcher2;
import app.paper.split2.TryState;
import app.remover.HandwriteRemoveLayer;
import app.remover.OriginImageTypeKey;
import app.remover.PaperLayer;
import app.remover.RemoveAnswerLayer;
import app.remover.RemoverCacheKey;
import app.remover.RemoverLayer;
import app.remover.RemoverStateKey;
import app.remover.TranslateLayer;
import app.remover.WatermarkRemoveLayer;
import com.alrivik.feature.study.edit.result.OriginImageType;
import com.alrivik.feature.study.edit.result.data.LoadState2;
import com.alrivik.feature.study.edit.result.data.PageListModel;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.data.PaperImageTypeValue;
import com.alrivik.feature.study.edit.result.data.Rotation2;
import com.alrivik.feature.study.edit.result.data.SplitIndex;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.paper.AntiTheftLayer;
import com.alrivik.feature.study.paper.LogicLayer;
import com.alrivik.feature.study.paper.SignLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ExpectPageState {
    /**
     * Each key names one setting in configStore; the constructor registers a handle for every key,
     * and fetchHandle, copyStates, reset and clearStates reach handles only through these keys.
     */
    private static final Config.Option2<ConfigHandle<PaperFilterType>> FILTER_TYPE_KEY =
            Config.Option2.create("filter_type", ConfigHandle.class);

    private static final Config.Option2<ConfigHandle<Rotation2>> ROTATION_KEY =
            Config.Option2.create("rotation", Rotation2.class);

    private static final Config.Option2<ConfigHandle<CropRect>> CROP_RECT_KEY =
            Config.Option2.create("crop_rect", CropRect.class);

    private static final Config.Option2<ConfigHandle<SignLayer>> SIGN_DATA_KEY =
            Config.Option2.create("sign_data", SignLayer.class);

    private static final Config.Option2<ConfigHandle<HandwriteRemoveLayer>> REMOVE_HANDWRITE_KEY =
            Config.Option2.create("remove_handwrite", HandwriteRemoveLayer.class);

    private static final Config.Option2<ConfigHandle<RemoveAnswerLayer>> REMOVE_ANSWER_KEY =
            Config.Option2.create("remove_answer", RemoveAnswerLayer.class);

    private static final Config.Option2<ConfigHandle<TranslateLayer>> TRANSLATE_KEY =
            Config.Option2.create("translate", TranslateLayer.class);

    private static final Config.Option2<ConfigHandle<WatermarkRemoveLayer>> REMOVE_WATERMARK_KEY =
            Config.Option2.create("remove_watermark", WatermarkRemoveLayer.class);

    private static final Config.Option2<ConfigHandle<AntiTheftLayer>> ANTI_THEFT_KEY =
            Config.Option2.create("anti_theft", AntiTheftLayer.class);

    private static final Config.Option2<ConfigHandle<RemoverStateKey>> STATIC_REPLACEMENT_KEY =
            Config.Option2.create("static_replacement", RemoverStateKey.class);

    private static final Config.Option2<ConfigHandle<OriginImageTypeKey>> ORIGIN_IMAGE_STATE_KEY =
            Config.Option2.create("origin_image_state", OriginImageTypeKey.class);

    /**
     * Keys whose handle values getRemovalLayers casts to RemoverLayer; list order does not decide
     * output order, since the result is sorted by layer type.
     */
    private static final List<Config.Option2<?>> REMOVER_KEYS = new ArrayList<Config.Option2<?>>() {{
        add(REMOVE_HANDWRITE_KEY);
        add(REMOVE_WATERMARK_KEY);
        add(REMOVE_ANSWER_KEY);
        add(TRANSLATE_KEY);
    }};

    /**
     * Keys whose handle values getPaperLayers casts to PaperLayer, sorted the same way afterwards.
     */
    private static final List<Config.Option2<?>> PAPER_KEYS = new ArrayList<Config.Option2<?>>() {{
        add(SIGN_DATA_KEY);
        add(ANTI_THEFT_KEY);
    }};

    /**
     * Holders for pending work on this page: the take methods read and then null a holder, the
     * peek and get methods only read, and reset nulls all four through pendingSlots.
     */
    private final ValueSetter<ExpectPageAndData> rotationSlot = new ValueHolder<>();
    private final ValueSetter<ExpectPageStateHolder> pendingPageSlot = new ValueHolder<>();
    private final ValueSetter<TryState> pendingTaskSlot = new ValueHolder<>();
    private final ValueSetter<PreTaskRegistry> pendingResultSlot = new ValueHolder<>();
    /**
     * Filled in the constructor and read only by reset, which nulls each holder.
     */
    private final List<ValueSetter<?>> pendingSlots = new ArrayList<>();

    /**
     * Created once and never replaced; copyStates writes copied handles into it with setValue.
     */
    private final ConfigHolder configStore;

    /**
     * Computed results rather than user settings; all start as BasicStateSlot, and copyStates
     * swaps these fields for copies, so a slot fetched before copyFrom is no longer the one this
     * state holds.
     */
    private StateSlot<RemoverCacheKey> primaryState;
    private StateSlot<RemoverCacheKey> secondaryState;
    private StateSlot<RemoverCacheKey> fallbackState;
    private StateSlot<RemoverCacheKey> tertiaryState;
    private StateSlot<RemoverCacheKey> quaternaryState;
    private StateSlot<RemoverCacheKey> overlayState;
    private StateSlot<RemoverCacheKey> borderState;
    private StateSlot<LayoutInfo> layoutState;
    private StateSlot<PageListModel> cropInfoState;
    private StateSlot<PaperImageTypeValue> imageInfoState;
    private StateSlot<LoadState2> splitState;
    private StateSlot<SplitIndex> splitIndexState;

    /**
     * Lets clearStates and reset null every slot in one loop; it stores slot objects, so it must
     * be rebuilt whenever a slot field is reassigned.
     */
    private final List<StateSlot<?>> allStates = new ArrayList<>();

    /**
     * Used only to tag the crop log in setCropRect and to build the new instance in copy.
     */
    private final String pageId;

    public ExpectPageState(String pageId) {
        this.primaryState = new BasicStateSlot<>();
        this.secondaryState = new BasicStateSlot<>();
        this.fallbackState = new BasicStateSlot<>();
        this.tertiaryState = new BasicStateSlot<>();
        this.quaternaryState = new BasicStateSlot<>();
        this.overlayState = new BasicStateSlot<>();
        this.borderState = new BasicStateSlot<>();
        this.layoutState = new BasicStateSlot<>();
        this.cropInfoState = new BasicStateSlot<>();
        this.splitState = new BasicStateSlot<>();
        this.splitIndexState = new BasicStateSlot<>();
        this.imageInfoState = new BasicStateSlot<>();
        this.pageId = pageId;
        this.configStore = new ConfigHolder();

        // Only the filter type starts with a value, a default PaperFilterType; the other handles
        // are built with the no-argument constructor.
        ConfigHandle<PaperFilterType> filterTypeHandle =
                new ChangeTrackedValue<>(new PaperFilterType());
        this.configStore.getConfigStore().put(FILTER_TYPE_KEY, filterTypeHandle);

        ConfigHandle<CropRect> cropRectHandle = new ChangeTrackedValue<>();
        this.configStore.getConfigStore().put(CROP_RECT_KEY, cropRectHandle);

        ConfigHandle<Rotation2> rotation2ConfigHandle = new ChangeTrackedValue<>();
        this.configStore.getConfigStore().put(ROTATION_KEY, rotation2ConfigHandle);

        ConfigHandle<SignLayer> signLayerHandle = new ChangeTrackedValue<>();
        this.configStore.getConfigStore().put(SIGN_DATA_KEY, signLayerHandle);

        ConfigHandle<HandwriteRemoveLayer> removeHandwriteLayerHandle = new ChangeTrackedValue<>();
        this.configStore.getConfigStore().put(REMOVE_HANDWRITE_KEY, removeHandwriteLayerHandle);

        ConfigHandle<WatermarkRemoveLayer> removeWatermarkLayerHandle = new ChangeTrackedValue<>();
        this.configStore.getConfigStore().put(REMOVE_WATERMARK_KEY, removeWatermarkLayerHandle);

        ConfigHandle<RemoveAnswerLayer> removeAnswerLayerHandle = new ChangeTrackedValue<>();
        this.configStore.getConfigStore().put(REMOVE_ANSWER_KEY, removeAnswerLayerHandle);

        ConfigHandle<TranslateLayer> translateLayerHandle = new ChangeTrackedValue<>();
        this.configStore.getConfigStore().put(TRANSLATE_KEY, translateLayerHandle);

        ConfigHandle<AntiTheftLayer> antiTheftLayerHandle = new ChangeTrackedValue<>();
        this.configStore.getConfigStore().put(ANTI_THEFT_KEY, antiTheftLayerHandle);

        ConfigHandle<RemoverStateKey> staticReplacementHandle = new ChangeTrackedValue<>();
        this.configStore.getConfigStore().put(STATIC_REPLACEMENT_KEY, staticReplacementHandle);

        ConfigHandle<OriginImageTypeKey> originImageStateHandle = new ChangeTrackedValue<>();
        this.configStore.getConfigStore().put(ORIGIN_IMAGE_STATE_KEY, originImageStateHandle);

        this.pendingSlots.add(pendingPageSlot);
        this.pendingSlots.add(rotationSlot);
        this.pendingSlots.add(pendingTaskSlot);
        this.pendingSlots.add(pendingResultSlot);
        // Must run after every slot field is assigned, since allStates holds the slot objects
        // themselves.
        resetStateList();
    }

    /**
     * The key's type parameter fixes the handle's value type, so callers get a typed handle
     * without a cast.
     */
    private <T extends Matcher2> ConfigHandle<T> fetchHandle(Config.Option2<ConfigHandle<T>> key) {
        return configStore.getConfigStore().getValue(key);
    }

    /**
     * These static accessors return raw ConfigHandle; the comparison methods below assign them to
     * typed locals.
     */
    public static ConfigHandle rotationOf(ExpectPageState state) {
        return state.fetchHandle(ROTATION_KEY);
    }

    public static ConfigHandle originImageStateOf(ExpectPageState state) {
        return state.fetchHandle(ORIGIN_IMAGE_STATE_KEY);
    }

    public static ConfigHandle staticReplacementOf(ExpectPageState state) {
        return state.fetchHandle(STATIC_REPLACEMENT_KEY);
    }

    public static ConfigHandle cropRectOf(ExpectPageState state) {
        return state.fetchHandle(CROP_RECT_KEY);
    }

    public static ConfigHandle filterTypeOf(ExpectPageState state) {
        return state.fetchHandle(FILTER_TYPE_KEY);
    }

    /**
     * Package-private, so only code in this package can address this setting by key.
     */
    static Config.Option2 antiTheftKey() {
        return ANTI_THEFT_KEY;
    }

    static Config.Option2 removeAnswerKey() {
        return REMOVE_ANSWER_KEY;
    }

    /**
     * Clears and refills allStates from the current fields; without this after copyStates,
     * clearStates and reset would null the slots the old fields pointed to.
     */
    private void resetStateList() {
        allStates.clear();
        allStates.add(this.primaryState);
        allStates.add(this.secondaryState);
        allStates.add(this.fallbackState);
        allStates.add(this.tertiaryState);
        allStates.add(this.quaternaryState);
        allStates.add(this.overlayState);
        allStates.add(this.borderState);
        allStates.add(this.fallbackState);
        allStates.add(this.layoutState);
        allStates.add(this.cropInfoState);
        allStates.add(this.splitState);
        allStates.add(this.splitIndexState);
        allStates.add(this.imageInfoState);
    }

    static Config.Option2 removeHandwriteKey() {
        return REMOVE_HANDWRITE_KEY;
    }

    static Config.Option2 removeWatermarkKey() {
        return REMOVE_WATERMARK_KEY;
    }

    static Config.Option2 signDataKey() {
        return SIGN_DATA_KEY;
    }

    static Config.Option2 translateKey() {
        return TRANSLATE_KEY;
    }


    /**
     * Orders layers by getLayerType() ascending; the same object compares as 0 and a null first
     * argument sorts first. Both list builders drop null values before sorting.
     */
    private static class LayerComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            LogicLayer layer1 = (LogicLayer) o1;
            LogicLayer layer2 = (LogicLayer) o2;
            return layer1 == layer2 ? 0 : layer1 == null ? -1 : layer1.getLayerType().compareTo(layer2.getLayerType());
        }
    }

    /**
     * Gives target its own copy of every handle and every state slot of source, each made by that
     * object's copy(). The pending holders, the original, hasWatermark and splitEnabled flags, and
     * pageId are not copied.
     */
    private static void copyStates(@NonNull ExpectPageState source, @NonNull ExpectPageState target) {
        // Iterates the source's keys; the target holds the same key set because every instance
        // registers all keys in its constructor.
        for (Config.Option2<?> key : source.configStore.getKeys()) {
            ConfigHandle<?> sourceState = (ConfigHandle<?>) source.configStore.getConfigStore().getValue(key);
            boolean condition = sourceState != null;
            Logger2.check(condition, true, key.getId() + " should not be null");
            ConfigHandle<?> sourceStateCopy = sourceState.copy();
            target.configStore.setValue(key, sourceStateCopy);
        }

        // Each slot is a BasicStateSlot, whether built in the constructor or by an earlier copy,
        // so its copy keeps the valid flag and copies the value through getValue.
        target.primaryState = source.primaryState.copy();
        target.secondaryState = source.secondaryState.copy();
        target.overlayState = source.overlayState.copy();
        target.borderState = source.borderState.copy();
        target.tertiaryState = source.tertiaryState.copy();
        target.fallbackState = source.fallbackState.copy();
        target.quaternaryState = source.quaternaryState.copy();
        target.layoutState = source.layoutState.copy();
        target.cropInfoState = source.cropInfoState.copy();
        target.splitState = source.splitState.copy();
        target.splitIndexState = source.splitIndexState.copy();
        target.imageInfoState = source.imageInfoState.copy();
        // The fields now point to new slot objects while allStates still lists the old ones.
        target.resetStateList();
    }

    @Nullable
    public TryState takePendingTask() {
        TryState value = ((ValueHolder<TryState>) pendingTaskSlot).getValue();
        pendingTaskSlot.set(null);
        return value;
    }

    @RestrictTo(RestrictTo.Scope.TESTS)
    public ConfigHandle<AntiTheftLayer> getAntiTheftHandle() {
        return fetchHandle(ANTI_THEFT_KEY);
    }

    /**
     * The mask result is the overlayState slot.
     */
    public StateSlot<RemoverCacheKey> getMaskState() {
        return overlayState;
    }

    public CropRect getCropRect() {
        return fetchHandle(CROP_RECT_KEY).get();
    }

    public StateSlot<PaperImageTypeValue> getImageInfoState() {
        return imageInfoState;
    }

    public StateSlot<PageListModel> getCropInfoState() {
        return cropInfoState;
    }

    public StateSlot<LayoutInfo> getLayoutState() {
        return layoutState;
    }

    public PaperFilterType getFilterType() {
        return fetchHandle(FILTER_TYPE_KEY).get();
    }

    @RestrictTo(RestrictTo.Scope.TESTS)
    public ConfigHandle<PaperFilterType> getFilterTypeHandle() {
        return fetchHandle(FILTER_TYPE_KEY);
    }

    /**
     * Collects whichever of the sign and anti-theft layers are set and sorts them by layer type;
     * with neither set the list is empty.
     */
    public List<PaperLayer> getPaperLayers() {
        ArrayList<PaperLayer> paperLayers = new ArrayList<>();
        for (Config.Option2<?> key : PAPER_KEYS) {
            ConfigHandle<?> layerState = (ConfigHandle<?>) configStore.readValue(key);
            if (layerState.get() != null) {
                paperLayers.add((PaperLayer) layerState.get());
            }
        }
        Collections.sort(paperLayers, new LayerComparator());
        return paperLayers;
    }

    public StateSlot<RemoverCacheKey> getSecondaryState() {
        return secondaryState;
    }

    @Nullable
    public OriginImageTypeKey getOriginImageState() {
        return fetchHandle(ORIGIN_IMAGE_STATE_KEY).get();
    }

    public StateSlot<RemoverCacheKey> getPrimaryState() {
        return primaryState;
    }

    @RestrictTo(RestrictTo.Scope.TESTS)
    public ConfigHandle<OriginImageTypeKey> getOriginImageStateHandle() {
        return fetchHandle(ORIGIN_IMAGE_STATE_KEY);
    }

    public StateSlot<LoadState2> getSplitState() {
        return splitState;
    }

    public StateSlot<RemoverCacheKey> getBorderState() {
        return borderState;
    }

    public StateSlot<RemoverCacheKey> getTertiaryState() {
        return tertiaryState;
    }

    /**
     * Collects whichever of the handwrite, watermark, answer and translate layers are set, sorted
     * by layer type; for example, with only answer and translate set the list has two entries in
     * getLayerType() order.
     */
    public List<RemoverLayer> getRemovalLayers() {
        ArrayList<RemoverLayer> removerLayers = new ArrayList<>();
        for (Config.Option2<?> key : REMOVER_KEYS) {
            ConfigHandle<?> layerState = (ConfigHandle<?>) configStore.readValue(key);
            if (layerState.get() != null) {
                removerLayers.add((RemoverLayer) layerState.get());
            }
        }
        Collections.sort(removerLayers, new LayerComparator());
        return removerLayers;
    }

    @RestrictTo(RestrictTo.Scope.TESTS)
    public ConfigHandle<HandwriteRemoveLayer> getRemoveHandwriteHandle() {
        return fetchHandle(REMOVE_HANDWRITE_KEY);
    }

    @RestrictTo(RestrictTo.Scope.TESTS)
    public ConfigHandle<WatermarkRemoveLayer> getRemoveWatermarkHandle() {
        return fetchHandle(REMOVE_WATERMARK_KEY);
    }

    @Nullable
    public RemoverStateKey getStaticReplacement() {
        return fetchHandle(STATIC_REPLACEMENT_KEY).get();
    }

    public StateSlot<RemoverCacheKey> getQuaternaryState() {
        return quaternaryState;
    }

    /**
     * The same holder object getPendingTaskHolder returns.
     */
    public ValueSetter<ExpectPageAndData> getRotationSlot() {
        return rotationSlot;
    }

    /**
     * Reads the current value; comparing it with another state is done by isRotationChanged.
     */
    public Rotation2 getRotation() {
        return fetchHandle(ROTATION_KEY).get();
    }

    /**
     * The three per-page switches the page builder (PaperPageModel.PageModelWrapper) writes and a
     * split copies onto its new pages through ExpectPageStateReader. The builder's names cross:
     * setAutoCrop writes the original flag, setSelected the watermark flag, setLocked the split flag.
     */
    private boolean original;
    private boolean hasWatermark;
    private boolean splitEnabled;

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public boolean isOriginal() {
        return original;
    }

    public void setHasWatermark(boolean hasWatermark) {
        this.hasWatermark = hasWatermark;
    }

    public boolean hasWatermark() {
        return hasWatermark;
    }

    public void setSplitEnabled(boolean splitEnabled) {
        this.splitEnabled = splitEnabled;
    }

    public boolean isSplitEnabled() {
        return splitEnabled;
    }

    @RestrictTo(RestrictTo.Scope.TESTS)
    public ConfigHandle<Rotation2> getRotationHandle() {
        return fetchHandle(ROTATION_KEY);
    }

    @RestrictTo(RestrictTo.Scope.TESTS)
    public ConfigHandle<SignLayer> getSignDataHandle() {
        return fetchHandle(SIGN_DATA_KEY);
    }

    public StateSlot<SplitIndex> getSplitIndexState() {
        return splitIndexState;
    }

    public StateSlot<RemoverCacheKey> getFallbackState() {
        return fallbackState;
    }

    @RestrictTo(RestrictTo.Scope.TESTS)
    public ConfigHandle<RemoverStateKey> getStaticReplacementHandle() {
        return fetchHandle(STATIC_REPLACEMENT_KEY);
    }

    public TranslateArgs getTranslateInfo() {
        if (fetchHandle(TRANSLATE_KEY).get() != null) {
            return fetchHandle(TRANSLATE_KEY).get().getTranslateArgs();
        }
        return null;
    }

    /**
     * Reads without nulling the holder, unlike takePendingTask.
     */
    public @Nullable TryState peekPendingTask() {
        return ((ValueHolder<TryState>) pendingTaskSlot).getValue();
    }

    /**
     * other is the expected side: returns false when both are the same object or other's crop
     * handle is not valid, and otherwise asks this handle whether it changed from other's.
     */
    public boolean isCropRectChanged(ExpectPageState other) {
        boolean changed = false;
        if (this != other) {
            ConfigHandle<CropRect> expect = cropRectOf(other);
            ConfigHandle<CropRect> origin = cropRectOf(this);
            if (expect.isValid()) {
                changed = origin.isChangedFrom(expect);
            }
        }
        return changed;
    }

    /**
     * Same rule as isCropRectChanged, applied to the filter type handles.
     */
    public boolean isFilterTypeChanged(ExpectPageState other) {
        boolean changed = false;
        if (this != other) {
            ConfigHandle<PaperFilterType> expect = filterTypeOf(other);
            ConfigHandle<PaperFilterType> origin = filterTypeOf(this);
            if (expect.isValid()) {
                changed = origin.isChangedFrom(expect);
            }
        }
        return changed;
    }

    /**
     * Unlike the crop, filter and rotation checks, this skips the identity and validity tests,
     * comparing the sign handle and then the anti-theft handle and returning true on the first
     * difference.
     */
    public boolean isPaperChanged(ExpectPageState other) {
        if (fetchHandle(SIGN_DATA_KEY).isChangedFrom(other.fetchHandle(SIGN_DATA_KEY))) {
            return true;
        }
        if (fetchHandle(ANTI_THEFT_KEY).isChangedFrom(other.fetchHandle(ANTI_THEFT_KEY))) {
            return true;
        }
        return false;
    }

    /**
     * A null expected state counts as changed and the same object as unchanged. Otherwise this
     * walks this state's keys and reports a change only for a key whose expected handle is valid;
     * invalid expected handles are skipped, not counted.
     */
    public boolean isAnyKeyChanged(ExpectPageState expected) {
        if (this == expected) {
            return false;
        }
        if (expected == null) {
            return true;
        }
        ConfigHolder expectStore = expected.configStore;
        ConfigHolder originStore = this.configStore;
        for (Config.Option2<?> key : originStore.getKeys()) {
            ConfigHandle<?> expectState = (ConfigHandle<?>) expectStore.getConfigStore().getValue(key);
            ConfigHandle<?> originState = (ConfigHandle<?>) originStore.getConfigStore().getValue(key);
            Logger2.check(expectState != null, true, key.getId() + " expect should not be null");
            Logger2.check(originState != null, true, key.getId() + " origin should not be null");
            // The raw cast lets a handle of wildcard type be passed to isChangedFrom.
            if (expectState.isValid() && ((ConfigHandle) originState).isChangedFrom(expectState)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passing null removes the layer, the same as clearAntiTheft.
     */
    public void setAntiTheft(@Nullable AntiTheftLayer layer) {
        fetchHandle(ANTI_THEFT_KEY).set(layer);
    }

    /**
     * Checks the watermark, handwrite, answer and translate handles in that order with no identity
     * or validity test, returning on the first difference.
     */
    public boolean isEditChanged(ExpectPageState other) {
        if (fetchHandle(REMOVE_WATERMARK_KEY).isChangedFrom(other.fetchHandle(REMOVE_WATERMARK_KEY))) {
            return true;
        }
        if (fetchHandle(REMOVE_HANDWRITE_KEY).isChangedFrom(other.fetchHandle(REMOVE_HANDWRITE_KEY))) {
            return true;
        }
        if (fetchHandle(REMOVE_ANSWER_KEY).isChangedFrom(other.fetchHandle(REMOVE_ANSWER_KEY))) {
            return true;
        }
        if (fetchHandle(TRANSLATE_KEY).isChangedFrom(other.fetchHandle(TRANSLATE_KEY))) {
            return true;
        }
        return false;
    }

    /**
     * Logs every call to AutoCropMonitor with the crop's text, or "null", and the caller's stack
     * trace before storing the value; the log runs even when the value is unchanged.
     */
    public void setCropRect(CropRect rect) {
        HashMap<String, String> params = new HashMap<>();
        params.put("crop_type", rect != null ? rect.toString() : "null");
        params.put("stack", Log.getStackTraceString(new Throwable()));
        AutoCropMonitor.instance.recordLog(pageId, "changeCropRect", null, params);
        fetchHandle(CROP_RECT_KEY).set(rect);
    }

    /**
     * Whether a layer is present is the flag itself; the matching setter stores a layer or null.
     */
    public boolean hasRemoveAnswer() {
        return fetchHandle(REMOVE_ANSWER_KEY).get() != null;
    }

    public void setFilterType(PaperFilterType type) {
        fetchHandle(FILTER_TYPE_KEY).set(type);
    }

    public boolean hasRemoveHandwrite() {
        return fetchHandle(REMOVE_HANDWRITE_KEY).get() != null;
    }

    /**
     * true stores a fresh HandwriteRemoveLayer even when one is already set; false stores null.
     */
    public void setRemoveHandwrite(boolean enable) {
        if (enable) {
            fetchHandle(REMOVE_HANDWRITE_KEY).set(new HandwriteRemoveLayer());
        } else {
            fetchHandle(REMOVE_HANDWRITE_KEY).set(null);
        }
    }

    public boolean hasRemoveWatermark() {
        return fetchHandle(REMOVE_WATERMARK_KEY).get() != null;
    }

    /**
     * Wraps the type in a new OriginImageTypeKey before storing it.
     */
    public void setOriginImageType(OriginImageType type) {
        fetchHandle(ORIGIN_IMAGE_STATE_KEY).set(new OriginImageTypeKey(type));
    }

    /**
     * Same rule as isCropRectChanged, applied to the rotation handles.
     */
    public boolean isRotationChanged(ExpectPageState other) {
        boolean changed = false;
        if (this != other) {
            ConfigHandle<Rotation2> expect = rotationOf(other);
            ConfigHandle<Rotation2> origin = rotationOf(this);
            if (expect.isValid()) {
                changed = origin.isChangedFrom(expect);
            }
        }
        return changed;
    }

    /**
     * true stores a fresh RemoveAnswerLayer even when one is already set; false stores null.
     */
    public void setRemoveAnswer(boolean enable) {
        if (enable) {
            fetchHandle(REMOVE_ANSWER_KEY).set(new RemoveAnswerLayer());
        } else {
            fetchHandle(REMOVE_ANSWER_KEY).set(null);
        }
    }

    /**
     * Same effect as setAntiTheft(null).
     */
    public void clearAntiTheft() {
        fetchHandle(ANTI_THEFT_KEY).set(null);
    }

    public void setRotation(Rotation2 rotation) {
        fetchHandle(ROTATION_KEY).set(rotation);
    }

    /**
     * Same effect as setSignData(null).
     */
    public void clearSignData() {
        fetchHandle(SIGN_DATA_KEY).set(null);
    }

    public void setSignData(@Nullable SignLayer layer) {
        fetchHandle(SIGN_DATA_KEY).set(layer);
    }

    /**
     * Replaces any page already pending.
     */
    public void setPendingPage(ExpectPageStateHolder holder) {
        this.pendingPageSlot.set(holder);
    }

    public void setStaticReplacement(RemoverStateKey key) {
        fetchHandle(STATIC_REPLACEMENT_KEY).set(key);
    }

    /**
     * Calls clearValue on each handle and nulls each state slot, but leaves the pending holders
     * and the three flags; reset instead calls handle.reset() and nulls the pending holders too.
     */
    public void clearStates() {
        ConfigHolder store = this.configStore;
        for (Config.Option2<?> key : store.getKeys()) {
            ConfigHandle<?> handle = (ConfigHandle<?>) store.readValue(key);
            boolean condition = handle != null;
            Logger2.check(condition, true, key.getId() + " should not be null");
            handle.clearValue();
        }
        for (StateSlot<?> slot : allStates) {
            slot.set(null);
        }
    }

    /**
     * A null info removes the translate layer; otherwise a new TranslateLayer wraps it.
     */
    public void setTranslateInfo(TranslateArgs info) {
        if (info != null) {
            fetchHandle(TRANSLATE_KEY).set(new TranslateLayer(info));
        } else {
            fetchHandle(TRANSLATE_KEY).set(null);
        }
    }

    /**
     * true stores a fresh WatermarkRemoveLayer even when one is already set; false stores null.
     */
    public void setRemoveWatermark(boolean enable) {
        if (enable) {
            fetchHandle(REMOVE_WATERMARK_KEY).set(new WatermarkRemoveLayer());
        } else {
            fetchHandle(REMOVE_WATERMARK_KEY).set(null);
        }
    }

    /**
     * Replaces this state's handles and slots with copies of source's; pending holders, flags and
     * pageId stay as they were.
     */
    public void copyFrom(@NonNull ExpectPageState source) {
        ExpectPageState.copyStates(source, this);
    }

    /**
     * Builds a new instance with this pageId and then lets copyStates replace its fresh handles
     * and slots with copies of this state's; its three flags start false.
     */
    public ExpectPageState copy() {
        ExpectPageState newState = new ExpectPageState(this.pageId);
        ExpectPageState.copyStates(this, newState);
        return newState;
    }

    /**
     * The slot undo and redo fill with a history entry; the request controller takes it as the
     * pending task.
     */
    public ValueSetter<ExpectPageAndData> getPendingTaskHolder() {
        // Returns rotationSlot, the same object getRotationSlot returns.
        return rotationSlot;
    }

    /** The pending page a retry set, left in its slot (reset clears it). */
    @Nullable
    public ExpectPageStateHolder getPendingStateHolder() {
        return ((ValueHolder<ExpectPageStateHolder>) pendingPageSlot).getValue();
    }

    /** The same value as peekPendingTask. */
    @Nullable
    public TryState getTryState() {
        return peekPendingTask();
    }

    /** Takes over the states of the given one, as copyFrom. */
    public void setCurrentState(@NonNull ExpectPageState state) {
        copyFrom(state);
    }

    /**
     * A copy of the wanted state, so a request keeps what it was built from while later edits go
     * on here.
     */
    public ExpectPageState getCurrentState() {
        return copy();
    }

    /**
     * Checks the same holder that takePendingPage reads and nulls.
     */
    public boolean hasPendingPage() {
        return ((ValueHolder<ExpectPageStateHolder>) pendingPageSlot).getValue() != null;
    }

    /**
     * Resets each handle, nulls each state slot and nulls all four pending holders, leaving only
     * pageId and the three flags untouched.
     */
    public void reset() {
        ConfigHolder store = this.configStore;
        for (Config.Option2<?> key : store.getKeys()) {
            ConfigHandle<?> handle = (ConfigHandle<?>) store.readValue(key);
            boolean condition = handle != null;
            Logger2.check(condition, true, key.getId() + " should not be null");
            handle.reset();
        }
        for (StateSlot<?> slot : allStates) {
            slot.set(null);
        }

        for (ValueSetter<?> slot : pendingSlots) {
            slot.set(null);
        }
    }

    /**
     * Replaces any pending task; peekPendingTask reads it and takePendingTask consumes it.
     */
    public void setPendingTask(TryState state) {
        pendingTaskSlot.set(state);
    }

    /** The pending pre-task registry, left in place (takePendingResult clears it). */
    public PreTaskRegistry getPreTaskRegistry() {
        return ((ValueHolder<PreTaskRegistry>) pendingResultSlot).getValue();
    }

    /**
     * Read-and-null counterpart of getPreTaskRegistry.
     */
    public PreTaskRegistry takePendingResult() {
        PreTaskRegistry value = ((ValueHolder<PreTaskRegistry>) pendingResultSlot).getValue();
        pendingResultSlot.set(null);
        return value;
    }

    /**
     * Read-and-null counterpart of getPendingStateHolder.
     */
    public ExpectPageStateHolder takePendingPage() {
        ExpectPageStateHolder value = ((ValueHolder<ExpectPageStateHolder>) pendingPageSlot).getValue();
        pendingPageSlot.set(null);
        return value;
    }
}
