/*
 * Turns every captured item into one page with no splitting. addImages gets a wrapper per item
 * from the shared editor and gives each a consecutive index from initialImageCount. It sends the
 * pages in one notifying AddPagesRequest and records them in resultList. onReset deletes
 * everything recorded as one group update and empties the list.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;

import app.capture.CaptureItem;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.PaperPageModel.PageModelWrapper;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.edit.result.domain.model.update.AddPagesRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.DeletePagesRequest;
import com.alrivik.feature.study.main.resultpage.ResultEventListener;

import paper.result.controller.CyleRioFacade;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SingleBookCaptureController extends BaseImageAddHandler {
    public SingleBookCaptureController(@NonNull CyleRioTaskProcessor taskProcessor,
                                       @NonNull CyleRioDelegate mainContract,
                                       @NonNull CyleRioContext editContext,
                                       @NonNull CyleRioViewModel viewModel,
                                       @NonNull ResultEventListener resultEventListener,
                                       @NonNull CyleRioFacade taskManager) {
        super(taskProcessor, mainContract, editContext, viewModel, resultEventListener, taskManager);
    }

    @Override
    public void onReset() {
        DeletePagesRequest.Builder2 deleteBuilder = new DeletePagesRequest.Builder2();
        // A copy goes into the request because resultList is cleared right after.
        deleteBuilder.setPages(new ArrayList<>(resultList));
        DeletePagesRequest deleteRequest = deleteBuilder.build();
        taskManager.applyGroupUpdate(deleteRequest);
        resultList.clear();
    }

    @Override
    public void addImages(List<CaptureItem> itemList) {
        // Does nothing for a null or empty list. Otherwise any number of items is accepted, unlike
        // BookCaptureController, which takes exactly one.
        if (itemList == null || itemList.isEmpty()) {
            return;
        }
        // Iteration follows the map's insertion order, so indexes follow the order in which the
        // editor inserted the items.
        LinkedHashMap<CaptureItem, PageModelWrapper> pages = editor.createResultBuilders(itemList, taskManager.getPageStore(), sessionData);
        List<PaperPageModel> pageToAdd = new ArrayList<>();
        Map<CaptureItem, PaperPageModel> imported = new LinkedHashMap<>();
        for (Map.Entry<CaptureItem, PageModelWrapper> entry : pages.entrySet()) {
            PageModelWrapper wrapper = entry.getValue();
            CaptureItem taskId = entry.getKey();
            // An item without a wrapper is skipped and uses no index. With three items where the
            // second is null, the other two get the current counter and the next one.
            if (wrapper == null) {
                continue;
            }
            if (editContext.isSkipCrop()) {
                // The CropRect is built from null and 100 exactly as written.
                wrapper.setPageStatus(new CropRect(null, 100));
            }
            wrapper.setPageIndex(initialImageCount);
            PaperPageModel page = wrapper.getPageModel();
            pageToAdd.add(page);
            initialImageCount++;
            imported.put(taskId, page);
        }
        // Sent even when every wrapper was null, in which case the page list is empty.
        AddPagesRequest.PaperUpdateRequestBuilder requestBuilder = new AddPagesRequest.PaperUpdateRequestBuilder();
        requestBuilder.setPages(pageToAdd);
        requestBuilder.setNotify(true);
        taskManager.applyUpdate(requestBuilder.build());
        // imported holds the same pages as pageToAdd in the same order, so resultList records
        // exactly what was added.
        resultList.addAll(imported.values());
    }
}
