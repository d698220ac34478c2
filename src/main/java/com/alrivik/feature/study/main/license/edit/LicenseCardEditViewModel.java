/*
 * Holds the state of one license card edit screen: the bound card, its adapter, the selected page
 * indexes and the current page index. It also holds the event and live-data channels that the
 * toolbar, window and controller use to signal each other. Apart from the page-select events
 * around adapter refreshes, posting and observing happen in the callers. bindCard and setAdapter
 * must both have run before runProcess or renameCard refresh anything. computeSelectedIndexes maps
 * the current page index to card page indexes according to the card's layout mode.
 */
package com.alrivik.feature.study.main.license.edit;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.certificate.adapter.LicenseEditAdapter;
import com.alrivik.feature.study.main.export.IExportManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.support.MainThreadExecutor;

public class LicenseCardEditViewModel {

    private final LicenseCardEditController.LicenseEditArgs controller;

    private final EventLiveData<Integer> cropSignal;

    private final EventLiveData<Boolean> loadingLive;

    private final EventLiveData<ActionContract.ActionParams2> watermarkLive;

    private final EventLiveData<Pair<IExportManager.ExportResultType, IExportManager.ExportType>> exportResultLive;

    private final EventLiveData<Integer> progressLive;

    private final EventLiveData<Integer> stepLive;

    private final EventLiveData<Integer> pageCountLive;

    private final EventLiveData<String> textLive;

    private final EventLiveData<Boolean> flagLive;

    private final EventLiveData<EditState> stateLive;

    private final EventLiveData<Pair<Integer, Boolean>> pageSelectLive;

    private final MutableLiveData<String> nameLive;

    private final MutableLiveData<Boolean> visibleLive;

    private final MutableLiveData<Integer> indexLive;

    private final EventLiveData<Integer> cropLive;

    private final EventLiveData<Boolean> filterLive;

    private final EventLiveData<Boolean> typesetLive;

    private final EventLiveData<Boolean> watermarkFlagLive;

    private LicenseEditAdapter adapter;

    private LicenseCardEditData card;

    private EventLiveData<ActionContract> modelLive;

    private List<Integer> selectedPages;

    private int pageIndex;

    /**
     * Name starts empty, visible starts true and index starts at the index argument, while the
     * event channels start with no value.
     */
    public LicenseCardEditViewModel(@NonNull LicenseCardEditController.LicenseEditArgs controller, int index) {
        this.controller = controller;
        this.cropSignal = new EventLiveData<>();
        this.loadingLive = new EventLiveData<>();
        this.watermarkLive = new EventLiveData<>();
        this.exportResultLive = new EventLiveData<>();
        this.progressLive = new EventLiveData<>();
        this.stepLive = new EventLiveData<>();
        this.pageCountLive = new EventLiveData<>();
        this.textLive = new EventLiveData<>();
        this.flagLive = new EventLiveData<>();
        this.stateLive = new EventLiveData<>();
        new HashMap<>();
        this.pageSelectLive = new EventLiveData<>();
        new EventLiveData<>();
        new EventLiveData<>();
        this.nameLive = new MutableLiveData<>("");
        this.visibleLive = new MutableLiveData<>(true);
        this.indexLive = new MutableLiveData<>(index);
        this.cropLive = new EventLiveData<>();
        this.filterLive = new EventLiveData<>();
        this.typesetLive = new EventLiveData<>();
        this.watermarkFlagLive = new EventLiveData<>();
        new MutableLiveData<>(false);
        this.modelLive = new EventLiveData<>();
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * With the flag set and a card that has pages, the selection becomes every page from 0 to
     * size-1, so 3 pages give [0, 1, 2]. Otherwise the card is still stored and the previous
     * selection, possibly null, is kept.
     */
    public void bindCard(LicenseCardEditData card, boolean initialzieSelectAll) {
        this.card = card;
        if (initialzieSelectAll && card != null && card.getPages().size() > 0) {
            List<Integer> selectedPages = new ArrayList<>();
            for (int i = 0; i < card.getPages().size(); i++) {
                selectedPages.add(i);
            }
            this.selectedPages = selectedPages;
        }
    }

    public void setAdapter(LicenseEditAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through
     * getSelectedPages.
     */
    public void setSelectedPages(List<Integer> selectedPages) {
        this.selectedPages = selectedPages;
    }

    /**
     * Does nothing unless a card with at least one page and an adapter are bound. Posts (1, true)
     * on the page-select channel and starts the adapter's async refresh. When the refresh
     * completes, resetSelection posts (1, false) on the main thread, so observers see a true/false
     * pair around each refresh.
     */
    public void runProcess() {
        if (card != null && card.getPages().size() > 0 && adapter != null) {
            Pair<Integer, Boolean> value = new Pair<>(1, true);
            this.pageSelectLive.setValue(value);
            adapter.refreshPagesAsync().addListener(() -> resetSelection(this), MainThreadExecutor.getInstance());
        }
    }

    public MutableLiveData<Boolean> getVisibleLive() {
        return visibleLive;
    }

    public EventLiveData<String> getTextLive() {
        return textLive;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public MutableLiveData<String> getNameLive() {
        return nameLive;
    }

    /**
     * Returns the card page indexes shown on the current output page. Each mode fixes how many
     * card pages one output page holds, and the slot variables receive consecutive indexes
     * starting at pageIndex times that count. Slots are appended in ascending index order, and
     * every slot after the first is dropped when negative or past the last page.
     */
    public List<Integer> computeSelectedIndexes() {
        List<Integer> results = new ArrayList<>();
        if (card == null) {
            return results;
        }
        int leftTop = -1;
        int rightTop = -1;
        int leftBottom = -1;
        int rightBottom = -1;
        int leftTop2 = -1;
        int rightTop2 = -1;
        // Per mode: single uses 1 slot, double and horizon 2, triple 3, quadruple and doubledouble
        // 4, doubletriple 6, and doublequadruple 6 slots starting at pageIndex * 8. For example,
        // triple with pageIndex 2 and seven pages gives 6, 7 and 8, and since 7 and 8 are past the
        // end the result is [6].
        switch (card.getMode()) {
            case "quadruple":
            case "doubledouble":
                leftBottom = pageIndex * 4;
                rightTop2 = pageIndex * 4 + 1;
                leftTop2 = pageIndex * 4 + 2;
                rightTop = pageIndex * 4 + 3;
                break;
            case "doublequadruple":
                leftBottom = pageIndex * 8;
                rightTop2 = pageIndex * 8 + 1;
                leftTop2 = pageIndex * 8 + 2;
                rightTop = pageIndex * 8 + 3;
                leftTop = pageIndex * 8 + 4;
                rightBottom = pageIndex * 8 + 5;
                break;
            case "double":
            case "horizon":
                leftBottom = pageIndex * 2;
                rightTop2 = pageIndex * 2 + 1;
                break;
            case "triple":
                leftBottom = pageIndex * 3;
                rightTop2 = pageIndex * 3 + 1;
                leftTop2 = pageIndex * 3 + 2;
                break;
            case "doubletriple":
                leftBottom = pageIndex * 6;
                rightTop2 = pageIndex * 6 + 1;
                leftTop2 = pageIndex * 6 + 2;
                rightTop = pageIndex * 6 + 3;
                leftTop = pageIndex * 6 + 4;
                rightBottom = pageIndex * 6 + 5;
                break;
            case "single":
                leftBottom = pageIndex;
                break;
            // An unknown mode leaves every slot at -1.
            default:
                break;
        }
        // The first slot is appended with no range check. An unknown mode therefore yields [-1],
        // and a pageIndex past the card yields that out-of-range index.
        results.add(leftBottom);
        if (rightTop2 >= 0 && rightTop2 < card.getPages().size()) {
            results.add(rightTop2);
        }
        if (leftTop2 >= 0 && leftTop2 < card.getPages().size()) {
            results.add(leftTop2);
        }
        if (rightTop >= 0 && rightTop < card.getPages().size()) {
            results.add(rightTop);
        }
        if (leftTop >= 0 && leftTop < card.getPages().size()) {
            results.add(leftTop);
        }
        if (rightBottom >= 0 && rightBottom < card.getPages().size()) {
            results.add(rightBottom);
        }
        return results;
    }

    public EventLiveData<Boolean> getWatermarkFlagLive() {
        return watermarkFlagLive;
    }

    public EventLiveData<ActionContract> getModelLive() {
        return modelLive;
    }

    public LicenseCardEditController.LicenseEditArgs getController() {
        return controller;
    }

    public EventLiveData<Pair<IExportManager.ExportResultType, IExportManager.ExportType>> getExportResultLive() {
        return exportResultLive;
    }

    /**
     * Writes the name through setSourceUrl. With an adapter bound, the same (1, true) then (1,
     * false) page-select pair as in runProcess wraps an async refresh, but unlike runProcess it
     * does not require the card to have pages. With no card bound it does nothing.
     */
    public void renameCard(String cardName) {
        if (card != null) {
            card.setSourceUrl(cardName);
            if (adapter != null) {
                Pair<Integer, Boolean> value = new Pair<>(1, true);
                this.pageSelectLive.setValue(value);
                adapter.refreshPagesAsync().addListener(new Runnable() {
                    @Override
                    public void run() {
                        getPageSelectLive().setValue(new Pair<>(1, false));
                    }
                }, MainThreadExecutor.getInstance());
            }
        }
    }

    /**
     * Plain mutable holder posted on stateLive, where done starts false and the int fields start
     * at 0.
     */
    public static class EditState {

        public int code;

        public boolean done = false;

        public int count;

        /** Adapter row of the clicked page cell (LicenseCardEditWindow refreshes that row). */
        public int row;

        /** Column of the clicked cell within its row. */
        public int column;

        /** True when the click only moves the progress index and leaves the selection unchanged. */
        public boolean indexOnly;
    }

    public EventLiveData<Integer> getCropLive() {
        return cropLive;
    }

    public EventLiveData<EditState> getStateLive() {
        return stateLive;
    }

    public LicenseCardEditData getCard() {
        return card;
    }

    public EventLiveData<Integer> getProgressLive() {
        return progressLive;
    }

    public EventLiveData<Integer> getPageCountLive() {
        return pageCountLive;
    }

    public EventLiveData<Integer> getStepLive() {
        return stepLive;
    }

    public List<Integer> getSelectedPages() {
        return selectedPages;
    }

    public EventLiveData<Boolean> getTypesetLive() {
        return typesetLive;
    }

    public EventLiveData<Pair<Integer, Boolean>> getPageSelectLive() {
        return pageSelectLive;
    }

    public EventLiveData<Boolean> getFilterLive() {
        return filterLive;
    }

    public MutableLiveData<Integer> getIndexLive() {
        return indexLive;
    }

    public EventLiveData<Boolean> getLoadingLive() {
        return loadingLive;
    }

    public EventLiveData<Integer> getCropSignal() {
        return cropSignal;
    }

    public EventLiveData<Boolean> getFlagLive() {
        return flagLive;
    }

    public EventLiveData<ActionContract.ActionParams2> getWatermarkLive() {
        return watermarkLive;
    }

    /**
     * Posts the closing (1, false) page-select event, and runProcess calls it from its refresh
     * listener on the main thread.
     */
    public static void resetSelection(LicenseCardEditViewModel vm) {
        vm.getPageSelectLive().setValue(new Pair<>(1, false));
    }
}
