package com.alrivik.feature.study.testpaper.model;

import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.quabetor.CropNode;
import app.quabetor.CropResultHolder;
import app.paper.result.ActionExecutor;
import app.paper.result.ActionResult;
import app.paper.result.StudyEditDependencies;
import resultcache.ImageCache;
import resultcache.RequestCache;
import app.image2.ImageUtils2;
import app.study.update.FlagUpdateModel;
import app.study.update.SplitPagesUpdateModel;
import app.paper.edit.PaperPageDetail;
import app.remover.RemoverResultRepository;

import com.alrivik.feature.study.edit.CyleRioUtils;
import com.alrivik.feature.study.edit.result.Releasable;
import com.alrivik.feature.study.edit.result.data.LoadState2;
import com.alrivik.feature.study.edit.result.domain.model.update.ConditionResult;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.brivanix.utils.LegacyImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-page topic state. items holds what is shown; pendingItems holds the detected boxes, which
 * are kept in items only while detection is enabled.
 */
public class TopicDetectModel implements Releasable {

    /**
     * 当前的题目分块信息
     */
    private final List<topicdata.TopicBlock> blocks = new ArrayList<>();
    private final List<topicdata.TopicBox> pendingItems = new ArrayList<>();
    private final List<topicdata.TopicBox> items = new ArrayList<>();
    /**
     * 对应的页码
     */
    @Deprecated
    private int pageNumber = 0;
    private final TopicPageListenerGroup notifier;

    private RemoverResultRepository.RemoverResult pageInfo;
    /**
     * 页面总数
     */
    private int pageCount;
    private boolean detectEnabled;
    @Nullable
    private ActionExecutor.ActionKey2 currentKey;
    @NonNull
    final private String pageId;
    /**
     * Holds width then height, already corrected for EXIF rotation. It stays 0,0 until updatePage
     * finds an image size.
     */
    @NonNull
    final private int[] imageSize = new int[]{0, 0};

    public TopicDetectModel(@NonNull String pageId) {
        this.pageId = pageId;
        notifier = new TopicPageListenerGroup();
    }

    private topicdata.TopicBox findItem(String key) {
        for (topicdata.TopicBox item : items) {
            if (TextUtils.equals(item.getId(), key)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onStateChanged(LoadState2 state) {
    }

    @Override
    public void onUpdateRequested(@NonNull EditRequest model, @NonNull EditRequestCallback.CallbackResult callbackResult) {
        // Failed edits leave the boxes untouched.
        if (!callbackResult.valid) {
            return;
        }
        // After these edits, boxes the user added, those with detected false, are deselected and
        // dropped. Listeners are told only if something was removed.
        if (model instanceof ConditionResult || model instanceof SplitPagesUpdateModel || model instanceof FlagUpdateModel) {
            final List<topicdata.TopicBox> pendingItems = new ArrayList<>();
            final List<topicdata.TopicBox> topicBoxes = items;
            for (topicdata.TopicBox it : topicBoxes) {
                if (!it.isDetected()) {
                    it.setSelected(false);
                    pendingItems.add(it);
                }
            }
            if (topicBoxes.removeAll(pendingItems)) {
                notifier.onPageTagChanged(pageId, TopicPageListener.Tag.DEFAULT_UPDATE);
            }
        }
    }

    @Override
    public void onFinish() {
    }

    public void addListener(TopicPageListener topicPageListener) {
        notifier.addListener(topicPageListener);
    }

    /**
     * Returns false when detection is already off. Otherwise it deselects and removes every
     * detected box from items and then notifies listeners.
     */
    public boolean disableDetect() {
        if (!detectEnabled) {
            return false;
        }
        detectEnabled = false;
        final List<topicdata.TopicBox> tmpRemoveItems = new ArrayList<>();
        for (topicdata.TopicBox item : items) {
            if (item.isDetected()) {
                item.setSelected(false);
                tmpRemoveItems.add(item);
            }
        }
        items.removeAll(tmpRemoveItems);
        notifier.onPageTagChanged(pageId, TopicPageListener.Tag.DISABLE_DETECT);
        return true;
    }

    /**
     * The flag is set before the checks, so a later call returns false even when nothing was
     * added. The contains check on the first pending box avoids inserting the same boxes twice.
     */
    public boolean enableDetect() {
        if (detectEnabled) {
            return false;
        }
        detectEnabled = true;
        List<topicdata.TopicBox> localItems = pendingItems;
        if (localItems.isEmpty()) {
            return false;
        }
        List<topicdata.TopicBox> items = this.items;
        if (items.contains(localItems.get(0))) {
            return false;
        }
        items.addAll(0, localItems);
        notifier.onPageTagChanged(pageId, TopicPageListener.Tag.ENABLE_DETECT);
        return true;
    }

    public int getPageNumber() {
        return this.pageNumber;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    @NonNull
    public List<topicdata.TopicBox> getSelectedItems() {
        List<topicdata.TopicBox> list = new ArrayList<>();
        for (topicdata.TopicBox item : items) {
            if (item.isSelected()) {
                list.add(item);
            }
        }
        return list;
    }

    @NonNull
    public String getPageId() {
        return pageId;
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns null until updatePage has stored a pageInfo. The items list is copied, so later
     * edits here do not change the returned model.
     */
    public topicdata.TopicModel createPageResult() {
        return pageInfo == null ? null : new topicdata.TopicModel(pageId, new ArrayList<>(items), pageInfo, imageSize[0], imageSize[1]);
    }

    public boolean hasPendingItems() {
        for (topicdata.TopicBox item : items) {
            if (!item.isDetected()) {
                return true;
            }
        }
        return false;
    }

    public boolean isDetectEnabled() {
        return detectEnabled;
    }

    /**
     * Every box ends up selected. Listeners are notified only if at least one box was not selected
     * before.
     */
    public boolean selectAll() {
        boolean dirty = false;
        for (topicdata.TopicBox item : items) {
            if (!item.isSelected()) {
                dirty = true;
            }
            item.setSelected(true);
        }
        if (dirty) {
            notifier.onPageTagChanged(pageId, null);
        }
        return dirty;
    }

    /**
     * Only the first box with a matching id is changed. Nothing is notified when no box matches or
     * the match is already selected.
     */
    public boolean selectItem(String areaId) {
        boolean dirty = false;
        for (topicdata.TopicBox item : items) {
            if (TextUtils.equals(item.getId(), areaId) && !item.isSelected()) {
                dirty = true;
                item.setSelected(true);
                break;
            }
        }
        if (dirty) {
            notifier.onPageTagChanged(pageId, null);
        }
        return dirty;
    }

    public boolean deselectAll() {
        boolean dirty = false;
        for (topicdata.TopicBox item : items) {
            if (item.isSelected()) {
                dirty = true;
            }
            item.setSelected(false);
        }
        if (dirty) {
            notifier.onPageTagChanged(pageId, null);
        }
        return dirty;
    }

    @Override
    public void release() {
        notifier.clearListeners();
    }

    public boolean deselectItem(String areaId) {
        boolean dirty = false;
        for (topicdata.TopicBox item : items) {
            if (TextUtils.equals(item.getId(), areaId) && item.isSelected()) {
                item.setSelected(false);
                dirty = true;
                break;
            }
        }
        if (dirty) {
            notifier.onPageTagChanged(pageId, null);
        }
        return dirty;
    }

    /**
     * Resolves the page result from the primary, then secondary, then fallback image, stopping at
     * the first image with a TOPIC action result. If none has one, pageInfo and key come from the
     * last image that was found.
     */
    public void updatePage(PaperPageDetail detail) {
        final RemoverResultRepository finisher = ((StudyEditDependencies) detail.getResultModel()).getFinisher();
        final ActionExecutor handler = ((StudyEditDependencies) detail.getResultModel()).getActionHandler();

        RemoverResultRepository.RemoverResult pageInfo;
        ActionExecutor.ActionKey2 key = null;
        ActionResult action = null;
        final RequestCache repository = (RequestCache) finisher;
        pageInfo = repository.findResult(detail.getInfo().getFinalImage());
        if (pageInfo != null) {
            key = new ActionExecutor.ActionKey2(pageInfo.getKey().getDigest(), ActionResult.ActionType.TOPIC);
            action = ((ImageCache) handler).execute(key);
        }
        if (action == null) {
            final RemoverResultRepository.RemoverResult baseInfo = repository.findResult(detail.getInfo().getBaseImage());
            if (baseInfo != null) {
                pageInfo = baseInfo;
                key = new ActionExecutor.ActionKey2(pageInfo.getKey().getDigest(), ActionResult.ActionType.TOPIC);
                action = ((ImageCache) handler).execute(key);
            }
        }
        if (action == null) {
            final RemoverResultRepository.RemoverResult previewInfo = repository.findResult(detail.getInfo().getPreview());
            if (previewInfo != null) {
                pageInfo = previewInfo;
                key = new ActionExecutor.ActionKey2(pageInfo.getKey().getDigest(), ActionResult.ActionType.TOPIC);
                action = ((ImageCache) handler).execute(key);
            }
        }

        // Returns early when the resolved key equals the last applied one, so repeated calls for
        // an unchanged page keep the current items and selection.
        if (key != null && key.equals(currentKey)) {
            return;
        }

        if (pageInfo == null) {
            return;
        }

        final String path = CyleRioUtils.resolveCacheText(pageInfo.getResultImage());
        boolean haveSize = false;
        if (!TextUtils.isEmpty(path)) {
            // Normalizes the EXIF rotation into 0..359 so negative values also match, e.g. -90
            // becomes ((-90 % 360) + 360) % 360 = 270.
            int rotation = ((ImageUtils2.getExifRotation(path) % 360) + 360) % 360;
            int[] size = LegacyImageUtils.getImageSize(path);
            if (size[0] != 0 && size[1] != 0) {
                // A quarter-turn rotation swaps width and height, e.g. a stored 3000x4000 image
                // shown at 90 degrees is recorded as 4000x3000.
                if (rotation == 90 || rotation == 270) {
                    size = new int[]{size[1], size[0]};
                }
                System.arraycopy(size, 0, this.imageSize, 0, 2);
                haveSize = true;
            }
        }
        // Page state is replaced only once a nonzero image size is known, because the bounds
        // filter and the result model both depend on imageSize.
        if (!haveSize) {
            return;
        }
        this.currentKey = key;
        pageNumber = 0;
        pageCount = 0;
        this.pageInfo = pageInfo;
        blocks.clear();

        //重置 pendingItems
        if (detectEnabled) {
            //检测开启时，先移除之前加入的检测项
            items.removeAll(pendingItems);
        }
        pendingItems.clear();

        if (action != null) {
            final topicdata.TopicPageResult pageResult = (topicdata.TopicPageResult) action.getValue();
            // With no result or no blocks, the page keeps its reset state: pendingItems stays
            // empty and listeners are notified only while detection is enabled.
            if (pageResult == null || pageResult.getBlocks().isEmpty()) {
                if (detectEnabled) {
                    notifier.onPageTagChanged(pageId, TopicPageListener.Tag.DEFAULT_UPDATE);
                }
                return;
            }
            pageNumber = pageResult.getPageIndex();
            pageCount = pageResult.getPageTotal();
            blocks.addAll(pageResult.getBlocks());
            // Each detected block becomes one pending box. The boxes are built here but only join
            // items while detection is enabled.
            for (topicdata.TopicBlock topicBlock : pageResult.getBlocks()) {
                final topicdata.TopicBox tempArea = new topicdata.TopicBox(pageInfo, topicBlock);
                pendingItems.add(tempArea);
            }

            Rect imgBounds = new Rect(0, 0, imageSize[0], imageSize[1]);
            //移除不在图片范围内的非检测项
            final List<topicdata.TopicBox> removed = new ArrayList<>();
            for (topicdata.TopicBox area : items) {
                if (!area.isDetected() && !area.getArea().intersect(imgBounds)) {
                    removed.add(area);
                }
            }
            items.removeAll(removed);
        }
        if (detectEnabled) {
            // Detected boxes always go in front of the boxes the user added.
            items.addAll(0, pendingItems);
            notifier.onPageTagChanged(pageId, TopicPageListener.Tag.DEFAULT_UPDATE);
        }
    }

    /**
     * Removals are applied before updates, so a node that is both removed and updated is not found
     * again by findItem. A changed primary node always adds a new user box, which starts selected.
     * Listeners are notified even when nothing changed.
     */
    public void mergeUpdate(@NonNull CropResultHolder holder) {
        final List<topicdata.TopicBox> remove = new ArrayList<>();
        for (CropNode crop : holder.getResult().getNodes()) {
            final topicdata.TopicBox item = findItem(crop.getId());
            if (item != null) {
                remove.add(item);
            }
        }
        items.removeAll(remove);
        for (CropNode crop : holder.getResult().getSelectedNodes()) {
            if (!crop.isChanged()) {
                continue;
            }
            final topicdata.TopicBox item = findItem(crop.getId());
            if (crop.isPrimary()) {
                final topicdata.TopicBox newItem = new topicdata.TopicBox(crop.getId(), pageId, pageInfo);
                newItem.setArea(crop.getBounds());
                newItem.setDetected(false);
                items.add(newItem);
                newItem.setSelected(true);
            } else if (item != null) {
                item.setArea(crop.getBounds());
            }
        }
        notifier.onPageTagChanged(pageId, null);
    }
}
