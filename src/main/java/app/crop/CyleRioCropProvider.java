package app.crop;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.crop.CropState2;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;

import app.scan.CropDataSource;
import paper.result.controller.CyleRioFacade;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Crop data of the "image" tab: the paper pages of the view model, each crop state built once the
 * page's result future from the facade is done (the word/excel/pdf tabs use PageCropProvider).
 */
public class CyleRioCropProvider implements CropDataSource {
    private CyleRioViewModel viewModel;
    private CyleRioFacade futureProvider;

    public void setViewModel(CyleRioViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void setFutureProvider(CyleRioFacade futureProvider) {
        this.futureProvider = futureProvider;
    }

    /**
     * One future per paper page, in page order; empty when no view model is set.
     */
    @NonNull
    @Override
    public List<ListenableFuture<CropState2>> getCropItems() {
        List<ListenableFuture<CropState2>> items = new ArrayList<>();
        if (viewModel == null) {
            return items;
        }
        List<PaperPageModel> models = new ArrayList<>();
        for (PagePreviewViewModel<PaperPageModel> page : viewModel.getPaperPages()) {
            models.add(page.getPageModel());
        }
        LinkedHashMap<PaperPageModel, ListenableFuture<Boolean>> results =
                futureProvider != null ? futureProvider.getStatusesFor(models) : new LinkedHashMap<>();
        for (PaperPageModel model : models) {
            ListenableFuture<Boolean> done = results.get(model);
            if (done == null) {
                items.add(Futures.immediateFuture(CropState2.fromEditResult(model)));
            } else {
                items.add(Futures.transform(done, ignored -> CropState2.fromEditResult(model), MoreExecutors.directExecutor()));
            }
        }
        return items;
    }

    /**
     * The crop rect of the paper page at the index; null when there is none.
     */
    @Nullable
    @Override
    public float[] getPoints(int index) {
        if (viewModel == null) {
            return null;
        }
        List<PagePreviewViewModel<PaperPageModel>> pages = viewModel.getPaperPages();
        if (index < 0 || index >= pages.size() || pages.get(index).getPageModel() == null) {
            return null;
        }
        CropRect cropRect = pages.get(index).getPageModel().getInfo().getPaperStatus();
        return cropRect != null ? cropRect.getRect() : null;
    }
}
