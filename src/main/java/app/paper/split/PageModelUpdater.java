/*
 * Turns image files into session pages and keeps an ImportCache (entries, files, order) in step as
 * splitting is applied, undone or discarded. importFiles adds one page per file and registers a
 * two-outline group for it in the shared listeners map, keyed by page id. confirmPages,
 * discardPending and undoSplit then walk those groups to add or remove sub-page expectations in
 * state.entries and state.order. replacePage swaps one page and flags its group invalid, and
 * confirmPages and discardPending skip invalid groups. Each method ends by passing one request to
 * the facade's applyUpdate.
 */
package app.paper.split;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.callback8.RequestRegistry;
import app.importer.ImportCache;
import paper.result.controller.CyleRioFacade;
import app.study.update.OptionalResultUpdateModel;
import app.study.update.ResultUpdateModel;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.data.Rotation2;
import com.alrivik.feature.study.edit.result.domain.PaperSession;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.edit.result.domain.model.update.AddPagesRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.DeletePagesRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.ReplacePageRequest;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import scan.verify.ImageExpectation;
import scan.verify.PageGroup;
import scan.verify.PageOutline;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * 通过PaperEditFacade提交更新来修改PageModel
 */
public class PageModelUpdater {


    /**
     * Its listeners map of page id to PageGroup is the same one the presenters verify against.
     */
    private final RequestRegistry.Callbacks sessionCache;
    private final PaperSession pageRepository;
    private final CyleRioFacade model;

    public PageModelUpdater(CyleRioFacade model, RequestRegistry.Callbacks sessionCache) {
        this.model = model;
        // The editor is fetched once; its page state holder and config serve every later call.
        this.pageRepository = model.getEditor();
        this.sessionCache = sessionCache;
    }

    /**
     * Returns the new models in input order; an empty file list still applies an AddPagesRequest
     * with no pages.
     */
    public List<PaperPageModel> importFiles(List<File> importFiles, ImportCache state) {
        Map<String, ImageExpectation> configs = state.entries;
        Map<String, File> pageSources = state.files;
        List<String> importedPages = state.order;
        List<PaperPageModel> list1 = new ArrayList<>();
        int i = 0;
        for (File imageFile : importFiles) {
            //生成SmartImageCache，换取缓存key
            CacheItem.SmartImageCache cache = new CacheItem.SmartImageCache();
            // The file is registered in the cache, and the key it returns becomes the page's image
            // URL.
            cache.setPath(imageFile.getPath());
            CacheManager.getInstance().getCacher().put(cache);
            String key = cache.getKey();

            PaperPageModel.PageModelWrapper pageModelWrapper = new PaperPageModel.PageModelWrapper(pageRepository.getPageStateHolder());
            pageModelWrapper.setFinalImageUrl(key);
            // Filter, crop, rotation, paper id and watermark are fixed values, the same set that
            // replacePage uses.
            pageModelWrapper.setFilterType(new PaperFilterType(true, 5));
            pageModelWrapper.setPageStatus(new CropRect(null, 1));
            pageModelWrapper.setCropInfo(new Rotation2(true, 0));
            pageModelWrapper.setPaperId("shoot");
            pageModelWrapper.setHasWatermark(true);
            PaperPageModelInternal pageModel = (PaperPageModelInternal) pageModelWrapper.getPageModel();
            list1.add(pageModel);
            // i % 1 is zero for every i, so each imported page gets a group.
            if (i % 1 == 0) {
                PageGroup pageGroup = new PageGroup(pageModel.getId());
                List<PageOutline> outlines = pageGroup.pages;
                // Outlines are four x,y corner pairs; this one spans x from 0 to 0.5 at full
                // height and keeps the page's own id.
                PageOutline outline = new PageOutline(pageModel.getId()
                        , new float[]{0, 0, 0.5f, 0, 0.5f, 1, 0, 1});
                outlines.add(outline);
                // The second outline spans x from 0.5 to 1 and uses the id plus _1, e.g. page p7
                // yields p7 and p7_1, both mapped to the same file in state.files.
                String pageId = pageModel.getId() + "_1";
                outlines.add(new PageOutline(pageId, new float[]{0.5f, 0, 1, 0, 1, 1, 0.5f, 1}));
                pageSources.put(pageId, imageFile);
                sessionCache.listeners.put(pageModel.getId(), pageGroup);
            }

            // Only the base id enters entries and order here; outline ids from
            // getPagesExcludingGroup are added later by confirmPages.
            pageSources.put(pageModel.getId(), imageFile);
            ImageExpectation initial = new ImageExpectation();
            initial.autoCrop = true;
            initial.autoRotate = true;
            initial.handwriting = true;
            initial.genre = "auto_select";
            configs.put(pageModel.getId(), initial);
            importedPages.add(pageModel.getId());
            i++;
        }

        // All pages go out in one request with auto-select on, after state has been filled.
        AddPagesRequest.Builder builder1 = new AddPagesRequest.Builder();
        builder1.setPages(list1);
        builder1.setAutoSelect(true);
        AddPagesRequest request1 = builder1.build();
        model.applyUpdate(request1);

        return list1;
    }

    /**
     * index is a position in the listeners map's insertion order and affects three consecutive
     * groups: at index the outlines from getPagesExcludingGroup are dropped, at index + 1 the base
     * page is dropped, and at index + 2 every outline id is dropped. E.g. groups A, B, C, D with
     * index 0 change A, B and C and leave D, and all three are flagged invalid. An index past the
     * end applies an empty delete.
     */
    public void undoSplit(int index, ImportCache state) {
        Map<String, ImageExpectation> configs = state.entries;
        List<String> importedPages = state.order;
        List<String> deletedIds = new ArrayList<>();
        int i = 0;
        for (Map.Entry<String, PageGroup> entry : this.sessionCache.listeners.entrySet()) {
            String key = entry.getKey();
            PageGroup value = entry.getValue();
            if (i == index) {
                for (PageOutline pageOutline : value.getPagesExcludingGroup()) {
                    configs.remove(pageOutline.getPageId());
                    deletedIds.add(pageOutline.getPageId());
                }
                value.valid = false;
            } else if (i == index + 1) {
                configs.remove(key);
                deletedIds.add(key);
                value.valid = false;
            } else if (i == index + 2) {
                for (PageOutline pageOutline : value.pages) {
                    configs.remove(pageOutline.getPageId());
                    deletedIds.add(pageOutline.getPageId());
                }
                value.valid = false;
            }
            i++;
        }

        // Deleted ids leave order as well as entries, while state.files keeps its mappings.
        importedPages.removeAll(deletedIds);

        DeletePagesRequest.Builder2 builder1 = new DeletePagesRequest.Builder2();
        // LinkedHashSet drops repeated ids and keeps deletion order.
        builder1.setIds(new LinkedHashSet<>(deletedIds));
        DeletePagesRequest request1 = builder1.build();
        model.applyUpdate(request1);

    }

    public void replacePage(ImportCache state, PaperPageModel currentPage, File newFile) {
        Map<String, ImageExpectation> configs = state.entries;
        List<String> importedPages = state.order;
        CacheItem.SmartImageCache cache = new CacheItem.SmartImageCache();
        cache.setPath(newFile.getPath());
        CacheManager.getInstance().getCacher().put(cache);
        String key = cache.getKey();
        PaperPageModel.PageModelWrapper pageModelWrapper1 = new PaperPageModel.PageModelWrapper(pageRepository.getPageStateHolder());
        pageModelWrapper1.setFinalImageUrl(key);
        pageModelWrapper1.setFilterType(new PaperFilterType(true, 5));
        pageModelWrapper1.setPageStatus(new CropRect(null, 1));
        pageModelWrapper1.setCropInfo(new Rotation2(true, 0));
        pageModelWrapper1.setPaperId("shoot");
        pageModelWrapper1.setHasWatermark(true);
        PaperPageModelInternal pageModel = (PaperPageModelInternal) pageModelWrapper1.getPageModel();
        ImageExpectation initial = new ImageExpectation();
        initial.autoCrop = true;
        initial.autoRotate = true;
        initial.handwriting = true;
        initial.genre = "auto_select";

        state.files.put(pageModel.getId(), newFile);
        configs.put(pageModel.getId(), initial);
        configs.remove(currentPage.getId());
        // The new id takes the old id's slot in order, e.g. replacing B in [A, B, C] gives [A, N,
        // C]; if the old id is absent, the new id is not added to order.
        int i = importedPages.indexOf(currentPage.getId());
        if (i >= 0) {
            importedPages.remove(i);
            importedPages.add(i, pageModel.getId());
        }

        // The old group is only flagged invalid, and no group is made for the new page, so later
        // split steps touch neither.
        PageGroup pageGroup = this.sessionCache.listeners.get(currentPage.getId());
        if (pageGroup != null) {
            pageGroup.valid = false;
        }



        ReplacePageRequest.Builder2 builder1 = new ReplacePageRequest.Builder2();
        builder1.setPages(currentPage, pageModel);
        ReplacePageRequest request1 = builder1.build();
        model.applyUpdate(request1);

    }

    /**
     * Reverts each valid group to an unsplit expectation: padding goes off, autoCrop is taken from
     * the editor config's isReadyToProcess, and the ids from getPagesExcludingGroup are removed
     * from entries and order. Groups stay valid, so confirmPages can split them again.
     */
    public void discardPending(ImportCache state) {
        LinkedHashMap<String, ImageExpectation> configs = state.entries;
        List<String> importedPages = state.order;

        LinkedHashMap<String, PageGroup> listeners = this.sessionCache.listeners;
        for (Map.Entry<String, PageGroup> entry : listeners.entrySet()) {
            String pageId = entry.getKey();
            PageGroup pageGroup = entry.getValue();
            if (!pageGroup.valid) {
                continue;
            }
            ImageExpectation config = configs.get(pageId);
            config.padding = false;
            config.autoCrop = pageRepository.getConfig().isReadyToProcess();

            configs.put(pageId, config);
            List<String> deletedIds = new ArrayList<>();
            for (PageOutline pageOutline : pageGroup.getPagesExcludingGroup()) {
                configs.remove(pageOutline.getPageId());
                deletedIds.add(pageOutline.getPageId());
            }
            importedPages.removeAll(deletedIds);
        }

        ResultUpdateModel.Builder2 builder2 = new ResultUpdateModel.Builder2();
        ResultUpdateModel build2 = new ResultUpdateModel(builder2);
        model.applyUpdate(build2);
    }


    /**
     * With currentImpactedPages null, every valid group is processed; otherwise only groups whose
     * key equals one of those page ids are processed.
     */
    public void confirmPages(ImportCache state, @Nullable List<PaperPageModel> currentImpactedPages) {
        LinkedHashMap<String, ImageExpectation> configs2 = state.entries;
        List<String> importedPages = state.order;
        LinkedHashMap<String, PageGroup> listeners1 = this.sessionCache.listeners;
        for (Map.Entry<String, PageGroup> entry : listeners1.entrySet()) {
            String pageId = entry.getKey();
            PageGroup pageGroup = entry.getValue();
            if (!pageGroup.valid) {
                continue;
            }
            if (currentImpactedPages != null) {
                boolean skip = true;
                for (PaperPageModel pageModel : currentImpactedPages) {
                    if (TextUtils.equals(pageModel.getId(), pageId)) {
                        skip = false;
                        break;
                    }
                }
                if (skip) {
                    continue;
                }
            }
            // As in discardPending, each processed group's key needs an entry in entries, since
            // its config is changed without a null check.
            ImageExpectation originalConfig = configs2.get(pageId);
            originalConfig.padding = true;
            originalConfig.autoCrop = true;
            configs2.put(pageId, originalConfig);

            List<String> newIds = new ArrayList<>();
            for (PageOutline pageOutline : pageGroup.getPagesExcludingGroup()) {
                ImageExpectation config = new ImageExpectation(originalConfig);
                // Sub-pages start from the base config but with autoCrop off, while the base keeps
                // autoCrop on.
                config.autoCrop = false;
                config.padding = true;
                configs2.put(pageOutline.getPageId(), config);
                newIds.add(pageOutline.getPageId());
            }

            // Sub-page ids go right after the base id, e.g. [A, B] with sub-page A_1 becomes [A,
            // A_1, B]. A missing base id gives -1, so they go to the front; a repeat call for a
            // still-valid group inserts them again.
            int index = importedPages.indexOf(pageId);

            importedPages.addAll(index + 1, newIds);
        }


        // Applied once after the loop, even when no group was processed.
        OptionalResultUpdateModel.Builder2 builder2 = new OptionalResultUpdateModel.Builder2();
        OptionalResultUpdateModel updateModel = builder2.build();
        model.applyUpdate(updateModel);
    }
}
