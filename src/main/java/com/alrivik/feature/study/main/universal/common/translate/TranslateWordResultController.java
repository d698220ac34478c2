/*
 * Presenter for the translation result window that steps through the recognized text regions of a
 * page and pages between images. The bottom bar and the image indicator send prev/next events
 * through the view model, and the observers set up in observeViewModel handle them. Region moves
 * update currentRegion and report the pick to pickState through buildPickInfo. Page moves reuse
 * cached params from pageParams or request the page and wait for onPageDataChanged. After each
 * change, updateNavState recomputes which arrows are enabled. The regions list is rebuilt lazily
 * from the view model's shape list and is cleared whenever a new page is rendered.
 */
package com.alrivik.feature.study.main.universal.common.translate;

import paper.task.ShapeData;

import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.translation.TranslateResult;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.stat4.StatEvent;

import app.translation.TranslateSession;
import app.translation.RegionSelection;

import app.camera.jsbridge.ResultPresenter;
import app.camera.jsbridge.ImageActionParams;
import app.camera.jsbridge.CameraViewModel;

import app.stat4.SpmUtils;
import app.stat.visual.VisualResultStat;
import app.util5.StringUtils2;

/**
 * @Description : 通用框架下图书/翻译的 结果数据控制类
 */
public class TranslateWordResultController extends ResultPresenter {

    //保存翻译结果
    private List<TranslateResult.ResRegion> regions;
    //当前选择的翻译结果
    private TranslateResult.ResRegion currentRegion;

    /**
     * Receives every region pick, including the empty default, and is unregistered when the window
     * exits.
     */
    private final TranslateSession pickState = new TranslateSession();
    /**
     * Page params keyed by page index, so revisiting a page renders from cache instead of
     * requesting it again.
     */
    private SparseArray<ImageActionParams> pageParams = new SparseArray<>();
    /**
     * Index of the page being shown or requested; onPageDataChanged files incoming data under this
     * key.
     */
    private int pageIndex;

    /**
     * When request is non-null its extras must hold the total and the page index as integers; if
     * either is absent, the int cast fails with an unboxing exception.
     */
    public TranslateWordResultController(@NonNull WindowManager2 windowManager, CameraViewModel viewModel, ImageActionParams request) {
        super(windowManager, viewModel, request);
        if (request != null) {
            int index0 = (int) request.getExtra("trans_total_size");
            int index1 = (int) request.getExtra("trans_page_index");
            // The total page count is kept as the view model's progress, which the page navigation
            // methods read as their upper bound.
            this.viewModel.setProgress(index0);
            this.viewModel.getCountLive().setValue(index1);
            // The first page's params are cached under its own index so that paging back to it
            // needs no request.
            pageParams.put(index1, request);
            pageIndex = index1;
            //章页回调
            this.viewModel.setPageIndexLive((EventLiveData<Integer>) request.getExtra("trans_request_action"));
            MutableLiveData<ImageActionParams> notify = (MutableLiveData<ImageActionParams>) request.getExtra("trans_data_bus");
            this.viewModel.setPageCountLive((EventLiveData<Integer>) request.getExtra("update_index_action"));
            // Later page data arrives on this bus and is rendered through onPageDataChanged for as
            // long as the lifecycle owner lives.
            notify.observe(getLifecycleOwner(), this::onPageDataChanged);
        }
        //埋点逻辑,记录结果数目
        List<ShapeData> shapes = this.viewModel.getListLive().getLatest();
        // A missing shape list counts as zero results in the exposure report.
        int shapeNum = shapes != null ? shapes.size() : 0;
        String picUrl = this.request.getSourceTag();
        int totalNum = this.viewModel.getProgress();
        StatEvent event = StatEvent.create("page_translate_result", "sub_text_show", SpmUtils.joinWithDots("visual", "sub_text", "sub_text", "show"));
        HashMap<String, String> properties = new HashMap<>();
        properties.put("ev_ct", "visual");
        properties.put("pic_url", picUrl);
        properties.put("sub_num", String.valueOf(shapeNum));
        properties.put("page_num", String.valueOf(totalNum));
        StatAgent.reportExposure(event, properties);
    }

    /**
     * Rebuilds only when the list is null or empty, so the clear() calls made on page change force
     * a rebuild from the new shapes on next use. Shapes whose points are not a ResRegion are
     * skipped, so region indexes can differ from shape indexes.
     */
    private void ensureRegions() {
        if (regions == null || regions.isEmpty()) {
            regions = new ArrayList<>();
            List<ShapeData> shapes = viewModel.getListLive().getLatest();
            if (shapes != null && !shapes.isEmpty()) {
                for (ShapeData shape : shapes) {
                    if (shape.getPoints() instanceof TranslateResult.ResRegion) {
                        regions.add((TranslateResult.ResRegion) shape.getPoints());
                    }
                }
            }
        }
    }

    /**
     * A null region yields a placeholder pick carrying only the source tag, with index 0 and total
     * 0.
     */
    private RegionSelection buildPickInfo(TranslateResult.ResRegion region) {
        //默认返回
        if (region == null) {
            TranslateResult.ResRegion pickDetail = new TranslateResult.ResRegion();
            pickDetail.originUrl = request.getSourceTag();
            return new RegionSelection(pickDetail, 0, 0, "pick_up");
        }
        //更新后的操作埋点数据
        int index = 0;
        // Starts at 1 so the reported total is never zero when neither the shape list nor the
        // result extra supplies a count.
        int totalChange = 1;
        List<ShapeData> wordBoxes = viewModel.getListLive().getLatest();
        if (wordBoxes != null && !wordBoxes.isEmpty()) {
            totalChange = wordBoxes.size();
            for (int i = 0; i < wordBoxes.size(); i++) {
                Object points = wordBoxes.get(i).getPoints();
                // Matches by identity, not equals; if nothing matches, the index stays 0.
                if (points == region) {
                    index = i;
                    break;
                }
            }
        } else if (request != null) {
            // Used only when the shape list is empty: the total becomes the number of regions
            // whose first language matches "en", for example 3 such regions of 5 gives 3, and 0
            // matches falls back to 1.
            Object para = request.getExtra("trans_result");
            if (para instanceof TranslateResult) {
                TranslateResult tr = (TranslateResult)para;
                if (tr.data.resRegions != null && !tr.data.resRegions.isEmpty()) {
                    int cnt = 0;
                    for (int i = 0; i < tr.data.resRegions.size(); i++) {
                        String[] langs = tr.data.resRegions.get(i).lang;
                        if (langs != null && langs.length > 0) {
                            if (StringUtils2.equalsIgnoreCaseLength(langs[0], "en")) {
                                cnt++;
                            }
                        }
                    }
                    totalChange = cnt > 0 ? cnt : 1;
                }
            }
        }
        return new RegionSelection(region, index, totalChange, "pick_up");
    }

    /**
     * Position of currentRegion in regions by identity, or -1 when nothing is selected or the
     * selection came from a page that was replaced.
     */
    private int indexOfCurrentRegion() {
        ensureRegions();
        for (int i = 0; i < regions.size(); i ++) {
            if (currentRegion == regions.get(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Does nothing if the page index is unset or already 0.
     */
    private void loadPreviousPage() {
        //上一页条件必须不越界
        final MutableLiveData<Integer> count = viewModel.getCountLive();
        final Integer d = count.getValue();
        if (d == null) {
            return;
        }
        int nextPageIndex = d - 1;
        if (nextPageIndex < 0) {
            return;
        }
        EventLiveData<Integer> pageRequest = viewModel.getPageIndexLive();
        if (pageRequest != null) {
            // pageIndex is set before the cache lookup so a reply arriving through
            // onPageDataChanged is cached under the requested page.
            pageIndex = d - 1;
            ImageActionParams cachePara = pageParams.get(pageIndex);
            // The hidden signal is sent on both paths, cached and requested.
            viewModel.getHiddenLive().send(true);
            if (cachePara != null) {
                // Switching request keeps the source tag used by the stats in step with the page
                // shown.
                request = cachePara;
                if (regions != null) {
                    regions.clear();
                }
                render(cachePara);
                count.postValue(pageIndex);
                viewModel.getPageCountLive().post(pageIndex);
            } else {
                // Uncached page: the index is posted to the page request channel and this
                // controller waits for the data bus to deliver its params.
                pageRequest.post(pageIndex);
                count.postValue(pageIndex);
                viewModel.getPageCountLive().post(pageIndex);
            }
        }
    }

    /**
     * Mirror of loadPreviousPage. For example, with progress 4 and current page 3, the next index
     * 4 is out of range and nothing happens.
     */
    private void loadNextPage() {
        final MutableLiveData<Integer> count = viewModel.getCountLive();
        final Integer d = count.getValue();
        if (d == null) {
            return;
        }
        int total = viewModel.getProgress();
        int nextPageIndex = d + 1;
        if (nextPageIndex >= total)
            return;
        EventLiveData<Integer> pageRequest = viewModel.getPageIndexLive();
        if (pageRequest != null) {
            pageIndex = d + 1;
            ImageActionParams cachePara = pageParams.get(pageIndex);
            viewModel.getHiddenLive().send(true);
            if (cachePara != null) {
                request = cachePara;
                if (regions != null) {
                    regions.clear();
                }
                render(cachePara);
                count.postValue(pageIndex);
                viewModel.getPageCountLive().post(pageIndex);
            } else {
                pageRequest.post(pageIndex);
                count.postValue(pageIndex);
                viewModel.getPageCountLive().post(pageIndex);
            }

        }
    }

    /**
     * busyLive drives the previous button and visibleLive the next button. Previous is disabled
     * only on page 0 with the first region selected or nothing selected. Next is disabled only on
     * the last page, when nothing is selected or the last region is selected. For example, with 3
     * pages, current 2 and region 1 of 3, next stays enabled.
     */
    private void updateNavState() {
        Integer current = viewModel.getCountLive().getValue();
        int total = viewModel.getProgress();
        if (current == null) {
            return;
        }
        if (current >= 0) {
            int a0 = indexOfCurrentRegion();
            if (current == 0 && a0 <= 0) {
                viewModel.getBusyLive().setValue(false);
            } else {
                viewModel.getBusyLive().setValue(true);
            }
            if (current == total - 1) {
                if (a0 < 0) {
                    viewModel.getVisibleLive().setValue(false);
                } else {
                    if (regions != null && a0 < regions.size() - 1) {
                        viewModel.getVisibleLive().setValue(true);
                    } else {
                        viewModel.getVisibleLive().setValue(false);
                    }
                }
            } else {
                viewModel.getVisibleLive().setValue(true);
            }
        }
    }

    /**
     * Values that are neither null nor a ResRegion are ignored and leave the current selection
     * unchanged.
     */
    private void selectRegion(Object region) {
        final TranslateSession state = pickState;
        if (region == null) {
            currentRegion = null;
            state.selectRegion(buildPickInfo(null));
            return;
        }
        if (region instanceof TranslateResult.ResRegion) {
            currentRegion = (TranslateResult.ResRegion) region;
            state.selectRegion(buildPickInfo(currentRegion));
        }
    }

    @Override
    protected void observeViewModel() {
        super.observeViewModel();
        // Fired when a word box is tapped in the preview with the translate flag set; it carries
        // the box's points object.
        viewModel.getDataLive2().subscribe(getLifecycleOwner(), new Observer<Object>() {
            @Override
            public void onChanged(Object region) {
                selectRegion(region);
                updateNavState();
            }
        });

        // Previous button: it first tries to step back one region, and only when that is not
        // possible does it move to the previous page.
        viewModel.getResultLive().subscribe(getLifecycleOwner(), new Observer<ActionContract.ActionParams2>() {
            @Override
            public void onChanged(ActionContract.ActionParams2 d) {
                if (!showPrevRegion(TranslateWordResultController.this)) {
                    loadPreviousPage();
                    VisualResultStat.reportSubChangePicClick("1", viewModel.getProgress());
                } else {
                    updateNavState();
                }
            }
        });
        // Next button: it steps forward one region, or moves to the next page when already at the
        // last region.
        viewModel.getStateLive().subscribe(getLifecycleOwner(), new Observer<ActionContract.ActionParams2>() {
            @Override
            public void onChanged(ActionContract.ActionParams2 d) {
                if (!showNextRegion(TranslateWordResultController.this)) {
                    loadNextPage();
                    VisualResultStat.reportSubChangePicClick("0", viewModel.getProgress());
                } else {
                    updateNavState();
                }
            }
        });
        // A new shape list can change the region count, so the arrow states are recomputed.
        viewModel.getListLive().subscribe(getLifecycleOwner(), shapes -> {
            updateNavState();
        });
        viewModel.getSignalLive().subscribe(getLifecycleOwner(), identity -> reportPicChange(this, identity));
        // The indicator arrows always change page and do not step through regions.
        viewModel.getEnabledLive().subscribe(getLifecycleOwner(), d -> {
            VisualResultStat.reportSubChangePicClick("1", viewModel.getProgress());
            loadPreviousPage();
        });
        viewModel.getCheckedLive().subscribe(getLifecycleOwner(), d -> {
            VisualResultStat.reportSubChangePicClick("0", viewModel.getProgress());
            loadNextPage();
        });
    }

    /**
     * Caches the params under pageIndex, the page last requested, then clears regions so they are
     * rebuilt from the newly rendered shapes.
     */
    public void onPageDataChanged(ImageActionParams request) {
        if (request == null) {
            return;
        }
        pageParams.put(pageIndex, request);
        this.request = request;
        if (regions != null) {
            regions .clear();
        }
        render(request);
    }

    /**
     * Click report for a preview image change, tagged with the current request's image source.
     */
    public static void reportPicChange(TranslateWordResultController mPresenter, Object identity) {
        String picUrl = mPresenter.request.getSourceTag();
        StatEvent event = StatEvent.create("page_translate_result", "result_pic_change", SpmUtils.joinWithDots("visual", "sub_text", "result_pic_change", "change"));
        HashMap<String, String> properties = new HashMap<>();
        properties.put("ev_ct", "visual");
        properties.put("pic_url", picUrl);
        StatAgent.reportClick(event, properties);
    }

    @Override
    public void onWindowExitEvent(boolean isImmersion) {
        super.onWindowExitEvent(isImmersion);
        pickState.unregister();
    }

    /**
     * Returns false when there are fewer than two regions or when the selection is first or
     * missing, so the caller falls back to paging.
     */
    private static boolean showPrevRegion(TranslateWordResultController mPresenter) {
        mPresenter.ensureRegions();
        if (mPresenter.regions == null) {
            return false;
        }
        if (mPresenter.regions.isEmpty() || mPresenter.regions.size() == 1) {
            return false;
        }
        final int index = mPresenter.indexOfCurrentRegion();
        if (index > 0) {
            //获取上一条结果
            TranslateResult.ResRegion current = mPresenter.regions.get(index - 1);
            mPresenter.selectRegion(current);
            //handle for statics
            String picUrl = mPresenter.request.getSourceTag();
            int totalNum = mPresenter.regions.size();

            StatEvent event = StatEvent.create("page_translate_result", "last_sub_click", SpmUtils.joinWithDots("visual", "sub_trans", "last_sub", "click"));
            HashMap<String, String> properties = new HashMap<>();
            properties.put("ev_ct", "visual");
            properties.put("pic_url", picUrl);
            // index + 1 is the 1-based position of the region selected before the move.
            properties.put("sub_now", String.valueOf(index + 1));
            properties.put("sub_num", String.valueOf(totalNum));
            StatAgent.reportClick(event, properties);
            // The region's hashCode serves as its key; false marks a backward move.
            mPresenter.viewModel.getNoticeLive().post(new Pair<>(String.valueOf(current.hashCode()), false));
            return true;
        }
        return false;
    }

    /**
     * When nothing is selected, i is -1, so the first region is chosen. It returns false only for
     * fewer than two regions or when the last one is already selected.
     */
    private static boolean showNextRegion(TranslateWordResultController mPresenter) {
        mPresenter.ensureRegions();
        if (mPresenter.regions == null) {
            return false;
        }
        if (mPresenter.regions.isEmpty() || mPresenter.regions.size() == 1) {
            return false;
        }
        int i = mPresenter.indexOfCurrentRegion();
        if (i < mPresenter.regions.size() - 1) {
            //获取下一条结果
            final int index = i + 1;
            TranslateResult.ResRegion current = mPresenter.regions.get(index);
            mPresenter.selectRegion(current);
            //handle for statics
            String picUrl = mPresenter.request.getSourceTag();
            int totalNum = mPresenter.regions.size();

            StatEvent event = StatEvent.create("page_translate_result", "next_sub_click", SpmUtils.joinWithDots("visual", "sub_trans", "next_sub", "click"));
            HashMap<String, String> properties = new HashMap<>();
            properties.put("ev_ct", "visual");
            properties.put("pic_url", picUrl);
            // index equals i + 1, the 1-based position of the region selected before the move.
            properties.put("sub_now", String.valueOf(index));
            properties.put("sub_num", String.valueOf(totalNum));
            StatAgent.reportClick(event, properties);

            mPresenter.viewModel.getNoticeLive().post(new Pair<>(String.valueOf(current.hashCode()), true));
            return true;
        }
        return false;
    }
}
