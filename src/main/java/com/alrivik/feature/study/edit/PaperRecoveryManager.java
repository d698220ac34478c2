/*
 * Saves scanned document pages into the shared "camera" recovery store under biz type
 * "scan_document" and rebuilds edit pages from it later. The writers (addImages, updateImages,
 * replaceImage) turn each PaperPageModel into an ImageItem whose filter name holds its edit state
 * as JSON. They also build ImageRecords for the main and back images, keyed by page id. On
 * restore, RecoverySessionFilter decides whether a session qualifies and which items still have
 * files. recoverSession then sorts those items, stores them on the holder, and rebuildImageItems
 * turns them back into EditItemWrappers. The JSON keys written in buildImageItem must match the
 * ones read in rebuildImageItems.
 */
package com.alrivik.feature.study.edit;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.recover.dbflow.detail.ImageItem;
import com.alrivik.feature.study.edit.recover.dbflow.session.SessionItem;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.data.PageListModel;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.data.Rotation2;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.domain.PageStateHolder;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageStateReader;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.main.recover.CameraRecoverController;
import com.alrivik.brivanix.cache.CacheItem;

import resultcache.RequestCache;
import app.file2.FileUtils3;
import logging.Logger;
import app.remover.RemoverCacheKey;
import app.remover.RemoverResultRepository;
import app.paper.result.StudyEditDependencies;
import app.util5.StringUtils2;

import camera.recovery.CameraRecoveryListener;
import camera.recovery.CameraRecoveryListenerImpl;
import camera.recovery.EditResultHolder;
import solronor.ImageRecord;
import solronor.RecoverDataHolder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class PaperRecoveryManager {

    /**
     * Initialization-on-demand holder: INSTANCE is created when SingletonHolder is first
     * initialized, which the JVM does once, on the first getInstance call.
     */
    static class SingletonHolder {
        private static final PaperRecoveryManager INSTANCE = new PaperRecoveryManager();

        static PaperRecoveryManager getInstance() {
            return INSTANCE;
        }
    }

    public static PaperRecoveryManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Used only by recoverSession to order the recoverable items before they are stored on the
     * holder and rebuilt into pages.
     */
    private final Comparator<ImageItem> imageItemComparator = new ImageItemComparator();
    /**
     * Every write, delete and cache call below goes through this store and passes "scan_document",
     * so this class only addresses that biz type's entries.
     */
    private final RecoveryManager cameraStore = RecoveryManager.getInstance("camera");

    private final CameraRecoveryListener statsReporter = new CameraRecoveryListenerImpl();

    /**
     * Builds one ImageItem per page and writes all items and their records in one store call. A
     * page whose record list is empty gets no map entry, so only its item is stored. An empty page
     * list returns before touching the store.
     */
    public void addImages(String sessionId, @NonNull List<PaperPageModel> pages) {
        if (pages.isEmpty()) {
            return;
        }
        if (RecoveryManager.DEBUG) {
            String.format(Locale.CHINA, "[%s] session %s add image count %d begin", "PaperRecovery", sessionId, pages.size());
        }

        List<ImageItem> items = new ArrayList<>();
        HashMap<String, List<ImageRecord>> recordsMap = new HashMap<>();
        for (PaperPageModel page : pages) {
            ImageItem item = buildImageItem(sessionId, page);
            // Replaces the -1 placeholder set in buildImageItem with the crop rect's type.
            // afterRecover compares record types with this remark, so a crop type of 2 gives
            // remark "2", which matches a record of type "2".
            item.setRemark(String.valueOf(((ExpectPageStateReader) page.getPageState()).getCropRect().getType()));
            List<ImageRecord> records = buildImageRecords(sessionId, page);
            if (!records.isEmpty()) {
                // Keyed by page id, the same value buildImageItem stores as the item's processed
                // path. Recovery looks records up by that path.
                recordsMap.put(page.getId(), records);
            }
            items.add(item);
        }
        cameraStore.addImages("scan_document", sessionId, items, recordsMap);
    }

    /**
     * Returns zero, one or two records, never null. The main image becomes type "0" only when its
     * resolved path is non-empty. The back image becomes type "1" when the page has one and it has
     * a path or a result type. For example, an empty main path plus a back page with only a type
     * yields one record, of type "1".
     */
    @NonNull
    private List<ImageRecord> buildImageRecords(String sessionId, PaperPageModel page) {
        List<ImageRecord> imageRecords = new ArrayList<>();
        // 主图
        RemoverResultRepository.RemoverResult mainResult = page.getMainPage();
        String imagePath = mainResult.getResultImage();
        String mainType = mainResult.getResultType();

        // The resolved path is what gets stored, and FileUtils3.exists checks that stored path
        // during recovery.
        String resolvedPath = CacheItem.resolvePath(imagePath);

        ImageRecord mainRecord = new ImageRecord();
        mainRecord.setSessionId(sessionId);
        mainRecord.setPageId(page.getId());
        mainRecord.setPath(resolvedPath);
        mainRecord.setResultType(mainType);
        mainRecord.setBizType("scan_document");
        // "0" and "1" are the strings findRecordByType builds from image types 0 and 1, and the
        // ones recoverImages and afterRecover match on.
        mainRecord.setType("0");
        if (!TextUtils.isEmpty(mainRecord.getPath())) {
            imageRecords.add(mainRecord);
        }
        // 背面
        RemoverResultRepository.RemoverResult backResult = page.getBackPage();
        if (backResult != null) {
            String resolveBackPath = CacheItem.resolvePath(backResult.getResultImage());
            String backType = backResult.getResultType();

            ImageRecord backRecord = new ImageRecord();
            backRecord.setSessionId(sessionId);
            backRecord.setPageId(page.getId());
            backRecord.setPath(resolveBackPath);
            backRecord.setResultType(backType);
            backRecord.setBizType("scan_document");
            backRecord.setType("1");
            // Unlike the main record, the back record is kept with an empty path as long as it has
            // a result type.
            if (!TextUtils.isEmpty(backRecord.getPath()) || !TextUtils.isEmpty(backType)) {
                imageRecords.add(backRecord);
            }
        }
        return imageRecords;
    }

    /**
     * ImageItem fields are reused for other data. Original path holds the session id, processed
     * path the page id, thumb path the biz type, split mode the page index, and filter name the
     * edit-state JSON. The filter name is null if serialization throws. Callers overwrite the -1
     * remark.
     */
    private ImageItem buildImageItem(String sessionId, PaperPageModel page) {
        ImageItem item = new ImageItem();
        item.setOriginalPath(sessionId);
        item.setProcessedPath(page.getId());
        item.setThumbPath("scan_document");
        CropRect cropRect = page.getInfo().getPaperStatus();
        String filterConfig = null;
        item.setCropPoints(cropRect != null ? cropRect.getRect() : null);
        PageListModel pageListModel = page.getInfo().getPageList();
        item.setPerspectivePoints(pageListModel != null ? pageListModel.getMatrix() : null);
        item.setCreatedTime(System.currentTimeMillis());
        item.setSplitMode(page.getPageIndex());
        item.setOrientation(page.getInfo().getRotation());
        item.setRemark(String.valueOf(-1));

        ExpectPageStateReader stateReader = (ExpectPageStateReader) page.getPageState();
        // The holder's getItem and getDataSource values are what get written under "ft" and "ro".
        // rebuildImageItems builds the same holder type back from those two keys.
        EditResultHolder result = new EditResultHolder(stateReader.getCropRect(), stateReader.getRotation());
        result.setSaved(stateReader.hasRemoveHandwrite());
        result.setLoaded(stateReader.hasRemoveWatermark());
        result.setDeleted(stateReader.hasRemoveAnswer());
        result.setResult(stateReader.getTranslate());
        // 将编辑状态序列化为 JSON 保存
        try {
            JSONObject object = new JSONObject();
            PaperFilterType filterType = result.getItem();
            // Each flag is written only when true. A missing key reads back as false, because
            // optString returns "" for it and the comparison with "1" fails.
            if (result.isSaved()) {
                object.put("h_r", "1");
            }
            if (result.isLoaded()) {
                object.put("w_r", "1");
            }
            if (result.isDeleted()) {
                object.put("rm_r", "1");
            }
            // Both languages are written together, and the reader restores a TranslateArgs only
            // when both keys are present.
            if (result.getResult() != null) {
                object.put("tr_src", result.getResult().getSourceLang());
                object.put("tr_tar", result.getResult().getTargetLang());
            }
            if (filterType != null) {
                JSONObject filterJson = new JSONObject();
                if (filterType.isEnabled()) {
                    filterJson.put("at", "1");
                }
                // Example: an enabled filter of type 3 with base type 0 is stored under "ft" as
                // {"at":"1","t":"3","bk_t":"0"}.
                filterJson.put("t", String.valueOf(filterType.getType()));
                filterJson.put("bk_t", String.valueOf(filterType.getBaseType()));
                object.put("ft", filterJson);
            }
            Rotation2 rotation = result.getDataSource();
            if (rotation != null) {
                JSONObject rotationJson = new JSONObject();
                if (rotation.isFlipped()) {
                    rotationJson.put("at", "1");
                }
                rotationJson.put("v", String.valueOf(rotation.getValue()));
                object.put("ro", rotationJson);
            }
            // If any put throws, filterConfig stays null and the item carries no edit state.
            // rebuildImageItems then takes its fallback path for this page.
            filterConfig = object.toString();
        } catch (Exception e) {
            Logger.error("", e);
        }
        item.setFilterName(filterConfig);
        return item;
    }

    /**
     * This method and the two removals below only forward to the store with the fixed biz type;
     * the title may be null.
     */
    public void updateSessionState(String sessionId, @Nullable SessionItem.SessionFilter title, boolean isCrash) {
        cameraStore.updateSessionFlags("scan_document", sessionId, title, isCrash);
    }

    public void removeImages(String sessionId, List<String> pageIds) {
        cameraStore.deleteImages("scan_document", sessionId, pageIds);
    }

    public void removeSession(String sessionId) {
        cameraStore.deleteSession("scan_document", sessionId);
    }

    /**
     * Implements RecoveryManager.BizAdapter for scanned documents. recoverSession reaches it
     * through getBizAdapter and calls recoverImages. The other two callbacks decide eligibility
     * and choose the session's current record.
     */
    public static class RecoverySessionFilter implements RecoveryManager.BizAdapter {

        /**
         * The checks run in a fixed order: privacy, then crash in the edit window, then export
         * state. So a session with sourcePath "1" is refused even if the app last exited in the
         * edit window. Every branch writes its reason into outMsg.errorMessage, and the decision
         * is logged.
         */
        @Override
        public boolean checkRecoverable(@NonNull RecoveryManager.RecoverResult outMsg,
                                        @NonNull RecoverDataHolder.RecoverSessionData session) {
            SessionItem sessionItem = session.getSession();
            if (sessionItem == null) {
                outMsg.errorMessage = "invalid session";
                return false;
            }
            // True when the last exit page id equals the id CameraRecoverController gives
            // CyleRioWindow.
            boolean lastExitInEdit = TextUtils.equals(CameraRecoverController.getWindowId(CyleRioWindow.class),
                    CameraRecoverController.getLastExitPage());
            boolean needRecovery;
            // 判断是否为无痕或者私密模式，如果是则不恢复
            boolean isPrivacy = TextUtils.equals(sessionItem.sourcePath, "1") || TextUtils.equals(sessionItem.extraJson, "1");
            if (isPrivacy) {
                // 私密模式
                needRecovery = false;
                outMsg.errorMessage = "private or incognito mode";
            } else if (lastExitInEdit) {
                // 编辑过程中崩溃，则恢复
                needRecovery = true;
                outMsg.errorMessage = "crash in edit window";
            } else {
                // 判断是否已经完成导出。如果已经导出，则不恢复。反之恢复
                needRecovery = sessionItem.endTime == 0L;
                outMsg.errorMessage = needRecovery ? "not export" : "has export";
            }
            ULog.i("CameraRecovery", String.format(Locale.CHINA, "query last runtime recovery need_recovery=%b (reason:%s) ", needRecovery, outMsg.errorMessage));
            return needRecovery;
        }

        /**
         * Returns null, not an empty list, when the session, groups or images are missing or
         * empty. Otherwise it keeps items in their original order whose records, looked up by
         * processed path, include a type "0" record with an existing file. The result can still be
         * an empty list.
         */
        @Override
        public List<ImageItem> recoverImages(@NonNull RecoveryManager.RecoverResult outMsg,
                                             @NonNull RecoverDataHolder.RecoverSessionData session) {
            if (session.getSession() == null ||
                    session.getGroupedItems() == null ||
                    session.getImages() == null) {
                return null;
            }
            List<ImageItem> originItems = session.getImages();
            if (originItems.isEmpty()) {
                return null;
            }
            LinkedHashMap<String, List<ImageRecord>> groupedItems = session.getGroupedItems();
            if (groupedItems.isEmpty()) {
                return null;
            }
            List<ImageItem> sortedItemList = new ArrayList<>();

            for (ImageItem originItem : originItems) {
                List<ImageRecord> records = groupedItems.get(originItem.getProcessedPath());
                if (records == null || records.isEmpty())
                    continue;
                ImageRecord mainRecord = null;
                // No break here, so when several records have type "0", the last one is the one
                // whose file is checked.
                for (ImageRecord record : records) {
                    if (TextUtils.equals(record.getType(), "0")) {
                        mainRecord = record;
                    }
                }
                if (mainRecord == null || !FileUtils3.exists(mainRecord.getPath())) {
                    continue;
                }
                sortedItemList.add(originItem);
            }
            return sortedItemList;
        }

        /**
         * Always returns true; its only effect is the session's current item. A null image list
         * leaves the current item untouched, while an empty list or empty groups clears it. Items
         * are scanned in order, and the first existing file wins: remark match first, then back
         * record, then main record.
         */
        @Override
        public boolean afterRecover(@NonNull RecoveryManager.RecoverResult outMsg,
                                    @NonNull RecoverDataHolder.RecoverSessionData session) {
            if (session.getImageList() == null) {
                return true;
            }
            List<ImageItem> itemList = session.getImageList();
            LinkedHashMap<String, List<ImageRecord>> mapItems = session.getGroupedItems();
            if (itemList == null || itemList.isEmpty() || mapItems == null || mapItems.isEmpty()) {
                session.setCurrentItem(null);
                return true;
            }
            // 依次优先选择类型与 remark 吻合的记录、背面记录、主图记录，且文件需存在
            ImageRecord fitRecord = null;
            // These three are declared outside the loop. A candidate from an earlier item whose
            // file was missing is still checked for later items unless a later record replaces it.
            ImageRecord backRecord = null;
            ImageRecord mainRecord = null;
            for (ImageItem imageItem : itemList) {
                List<ImageRecord> records = mapItems.get(imageItem.getProcessedPath());
                if (records == null || records.isEmpty())
                    continue;
                for (ImageRecord record : records) {
                    if (TextUtils.equals(record.getType(), "0")) {
                        mainRecord = record;
                    } else if (TextUtils.equals(record.getType(), "1")) {
                        backRecord = record;
                    } else if (TextUtils.equals(record.getType(), imageItem.getRemark())) {
                        fitRecord = record;
                    }
                }
                if (fitRecord != null && FileUtils3.exists(fitRecord.getPath())) {
                    session.setCurrentItem(fitRecord);
                    return true;
                }
                if (backRecord != null && FileUtils3.exists(backRecord.getPath())) {
                    session.setCurrentItem(backRecord);
                    return true;
                }
                if (mainRecord != null && FileUtils3.exists(mainRecord.getPath())) {
                    session.setCurrentItem(mainRecord);
                    return true;
                }
            }
            session.setCurrentItem(null);
            return true;
        }
    }

    /**
     * Returns null when the holder, session or images are missing, or when no adapter matches the
     * session title. It also returns null when no items survive filtering, when no pages are
     * rebuilt, or when anything throws.
     */
    public ItemListResult recoverSession(@NonNull CyleRioFilterManager filterManager, RecoverDataHolder.RecoverSessionData holder, PageStateHolder repository) {
        try {
            if (holder == null || holder.getSession() == null
                    || holder.getImages() == null || holder.getImages().size() == 0) {
                return null;
            }
            RecoveryManager.BizAdapter handleSession = RecoveryManager.getBizAdapter(holder.getSession().title);
            if (handleSession == null) {
                return null;
            }
            List<ImageItem> availableItems = handleSession.recoverImages(new RecoveryManager.RecoverResult(), holder);
            if (availableItems == null || availableItems.isEmpty()) {
                return null;
            }
            // Sorting must come before setImageList, because rebuildImageItems iterates
            // holder.getImageList() and its order becomes the page order.
            Collections.sort(availableItems, imageItemComparator);
            holder.setImageList(availableItems);
            long startTime = System.currentTimeMillis();
            ItemListResult result = new ItemListResult(holder.getSession().title);
            List<EditItemWrapper> items = rebuildImageItems(filterManager, holder, repository);
            if (items == null || items.isEmpty()) {
                return null;
            }
            result.setItems(items);
            TextUtils.equals(holder.getSession().sourcePath, "1");
            if (RecoveryManager.DEBUG) {
                Log.e("CameraRecovery", String.format(Locale.CHINA, "[%s] recover session %s with %d image finish (%d)", "PaperRecovery", holder.getSession().sessionId, items.size(), System.currentTimeMillis() - startTime));
            }
            return result;
        } catch (Exception e) {
            Logger.error("", e);
            return null;
        } finally {
            // Runs on every exit, including the early null returns and the catch.
            cameraStore.clearOutdatedRuntimeSession(null);
        }
    }

    /**
     * Iterates the sorted list stored on the holder. Each item's edit state is restored from its
     * JSON, or from the legacy fields when the JSON is absent or malformed, and its crop and
     * perspective points are copied. The page is kept only if it has a type "0" record whose path
     * caches to a non-empty result.
     */
    private List<EditItemWrapper> rebuildImageItems(@NonNull CyleRioFilterManager filterManager, RecoverDataHolder.RecoverSessionData holder, PageStateHolder repository) {
        if (holder == null || holder.getSession() == null
                || holder.getImages() == null || holder.getImages().size() == 0) {
            return null;
        }
        List<ImageItem> availableItems = holder.getImageList();
        List<EditItemWrapper> wrappers = new ArrayList<>();
        for (ImageItem availableItem : availableItems) {
            List<ImageRecord> itemList = holder.getItemsByKey(availableItem.getProcessedPath());
            PaperPageModel.PageModelWrapper pageModel = new PaperPageModel.PageModelWrapper(repository);
            String filterConfig = availableItem.getFilterName();
            EditResultHolder resultHolder;
            // 解析保存的编辑状态 JSON
            if (!TextUtils.isEmpty(filterConfig)) {
                // Keys mirror buildImageItem. optInt returns 0 for a missing "t", "bk_t" or "v". A
                // string that fails to parse falls to the catch, which leaves resultHolder null
                // and selects the fallback below.
                try {
                    JSONObject object = new JSONObject(filterConfig);
                    JSONObject filterJson = object.optJSONObject("ft");
                    PaperFilterType savedFilter;
                    if (filterJson != null) {
                        boolean auto = TextUtils.equals(filterJson.optString("at"), "1");
                        int backType = filterJson.optInt("bk_t");
                        int type = filterJson.optInt("t");
                        savedFilter = new PaperFilterType(type, auto, backType);
                    } else {
                        savedFilter = null;
                    }
                    JSONObject rotationJson = object.optJSONObject("ro");
                    Rotation2 rotation;
                    if (rotationJson != null) {
                        boolean auto = TextUtils.equals(rotationJson.optString("at"), "1");
                        int value = rotationJson.optInt("v");
                        rotation = new Rotation2(auto, value);
                    } else {
                        rotation = null;
                    }
                    resultHolder = new EditResultHolder(savedFilter, rotation);
                    resultHolder.setLoaded(TextUtils.equals("1", object.optString("w_r")));
                    resultHolder.setSaved(TextUtils.equals("1", object.optString("h_r")));
                    resultHolder.setDeleted(TextUtils.equals("1", object.optString("rm_r")));
                    if (object.has("tr_src") && object.has("tr_tar")) {
                        resultHolder.setResult(new TranslateArgs(object.optString("tr_src"),
                                object.optString("tr_tar"), false));
                    }
                } catch (Exception e) {
                    Logger.error("", e);
                    resultHolder = null;
                }
            } else {
                resultHolder = null;
            }
            if (resultHolder != null) {
                // Each holder flag comes from one key: "w_r" sets splitEnabled, "h_r" sets
                // hasWatermark and "rm_r" sets autoCrop.
                pageModel.setSplitEnabled(resultHolder.isLoaded());
                pageModel.setHasWatermark(resultHolder.isSaved());
                pageModel.setAutoCrop(resultHolder.isDeleted());
                pageModel.setPaperPageInfo(resultHolder.getResult());
                PaperFilterType filterType = resultHolder.getItem();
                // An enabled filter is used as saved. A disabled one whose type the filter manager
                // lacks becomes the current type; for example, saved type 7 with current type 1
                // gives PaperFilterType(1). A disabled one of a known type is kept.
                if (filterType != null) {
                    if (filterType.isEnabled()) {
                        pageModel.setFilterType(filterType);
                    } else if (!filterManager.hasType(filterType.getType())) {
                        filterType = new PaperFilterType(filterManager.getCurrentType());
                    }
                    pageModel.setFilterType(filterType);
                }
                pageModel.setCropInfo(resultHolder.getDataSource());
            } else {
                // Fallback when no edit state was restored. The filter comes from the legacy name
                // parsed as an int, so a non-numeric name gives the manager's current type. Crop
                // info comes from the stored orientation, with the flag set to false.
                PaperFilterType filterType = new PaperFilterType(StringUtils2.parseIntOrDefault(availableItem.getLegacyName(), filterManager.getCurrentType()));
                pageModel.setFilterType(filterType);
                pageModel.setCropInfo(new Rotation2(false, availableItem.getOrientation()));
            }

            pageModel.setPaperId("recovery");
            pageModel.setPageStatus(new CropRect(availableItem.getCropPoints(), 0));
            pageModel.setPageList(new PageListModel(availableItem.getPerspectivePoints()));

            EditItemWrapper wrapper = new EditItemWrapper(pageModel);
            // A wrapper with no type "0" record is never added, so that page is dropped from the
            // result.
            ImageRecord originItem = findRecordByType(itemList, 0);
            if (originItem != null) {
                String sourceImage = originItem.getPath();
                // An empty cache path skips the page via continue, before any of its image fields
                // are set.
                String cachePath = cameraStore.cacheImage(sourceImage);
                if (TextUtils.isEmpty(cachePath)) {
                    continue;
                }
                String type = originItem.getResultType();
                pageModel.setFinalImageUrl(cachePath);
                // The result type, not a file path, is what setFinalImagePath receives here.
                pageModel.setFinalImagePath(type);

                // 背面
                ImageRecord backItem = findRecordByType(itemList, 1);
                if (backItem != null) {
                    // The back image is registered with the repository's finisher under this
                    // page's processor key. The casts require the repository to be
                    // StudyEditDependencies and its finisher a RequestCache.
                    String backPath = cameraStore.cacheImage(backItem.getPath());
                    RemoverCacheKey job = pageModel.getImageProcessor();
                    RemoverResultRepository finisher = ((StudyEditDependencies) repository).getFinisher();
                    ((RequestCache) finisher).createResult(job, backPath, backItem.getResultType());
                }
                wrappers.add(wrapper);
            }
        }
        return wrappers;
    }

    /**
     * Compares each record's type with the decimal string of the argument, so 1 matches "1".
     * Returns the first match, or null for a null or empty list or no match.
     */
    @Nullable
    private ImageRecord findRecordByType(List<ImageRecord> records, @PaperImageType int paperImageType) {
        if (records == null || records.isEmpty()) {
            return null;
        }
        String type = "" + paperImageType;
        for (ImageRecord record : records) {
            if (TextUtils.equals(record.getType(), type)) {
                return record;
            }
        }
        return null;
    }

    /**
     * The old task id's entry is deleted before the new page is written with its records
     * (hasModify true), so both never exist together in the store.
     */
    public void replaceImage(String sessionId, String originTaskId, PaperPageModel result) {
        if (RecoveryManager.DEBUG) {
            String.format(Locale.CHINA, "[%s] session %s replace image %s begin ", "PaperRecovery", sessionId, originTaskId);
        }
        List<String> taskIds = Collections.singletonList(originTaskId);
        cameraStore.deleteImages("scan_document", sessionId, taskIds);
        updateImages(sessionId, Collections.singletonList(result), true);
    }

    /**
     * Works like addImages with two differences. The remark is the page's applied filter type
     * instead of its crop type. Records are rebuilt only when hasModify is true; false rewrites
     * only the items. A null or empty list returns at once.
     */
    public void updateImages(String sessionId, List<PaperPageModel> pages, boolean hasModify) {
        if (pages == null || pages.isEmpty()) {
            return;
        }
        if (RecoveryManager.DEBUG) {
            String.format(Locale.CHINA, "[%s] session %s update image count %d begin", "PaperRecovery", sessionId, pages.size());
        }
        List<ImageItem> items = new ArrayList<>();
        HashMap<String, List<ImageRecord>> recordsMap = new HashMap<>();
        for (PaperPageModel page : pages) {
            ImageItem item = buildImageItem(sessionId, page);
            ((ExpectPageStateReader) page.getPageState()).getCropRect();
            // 记录实际使用滤镜类型
            item.setRemark(String.valueOf(page.getInfo().getFilterType().getType()));
            List<ImageRecord> records = hasModify ? buildImageRecords(sessionId, page) : null;
            if (records != null && !records.isEmpty()) {
                recordsMap.put(page.getId(), records);
            }
            items.add(item);
        }
        cameraStore.addImages("scan_document", sessionId, items, recordsMap);
    }

    /**
     * Builds minimal items carrying only session id, page id, biz type and page index, with no
     * edit-state JSON or records, and passes them to the store's removeImages.
     */
    public void updateImageIndex(String sessionId, List<PaperPageModel> pages) {
        if (pages == null || pages.isEmpty()) {
            return;
        }
        if (RecoveryManager.DEBUG) {
            String.format(Locale.CHINA, "[%s] session %s update image index %d begin", "PaperRecovery", sessionId, pages.size());
        }
        List<ImageItem> items = new ArrayList<>();
        for (PaperPageModel paper : pages) {
            ImageItem item = new ImageItem();
            item.setOriginalPath(sessionId);
            item.setProcessedPath(paper.getId());
            item.setThumbPath("scan_document");
            item.setSplitMode(paper.getPageIndex());
            items.add(item);
        }
        cameraStore.removeImages("scan_document", sessionId, items);
    }
}
