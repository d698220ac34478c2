/*
 * Lays out one row of the template panel. On the left is an optional go-edit button, with a
 * horizontally scrolling list of template chips to its right. Two Lottie animations, upload and
 * analyze, share a slot at the right edge and start hidden. setData replaces the chips from a
 * recommendation result, while the owning widget switches the animations and the go-edit button
 * through the getters. Exposure statistics are sent once per item: checkStatExpose marks each
 * reported entry, and the go-edit button, by hash code in exposedItems. checkStatExposeDelayed
 * only schedules that check when this view, its parent and the observer flag allow it. New data, a
 * change of alpha to fully opaque, and the reset calls all lead to that delayed check.
 */
package com.talvovex.wellevex2.tab.common.template;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvovex.wellevex.WelleVexHelper;
import com.talvovex.wellevex.WelleVexStatKt;
import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData;
import com.talvovex.wellevex2.tab.common.template.reco.TemplateRecoResult;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.ExLottieView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import action.ActionHandler;
import app.sysinfo.DimenUtil;
import app.view2.ViewUtilsKt;

public class WelleVex2TemplateTextLayout extends RelativeLayout {
    private ActionHandler panelObserver;
    private String panelType;
    private WelleVex2TemplateAdapter adapter;
    private WelleVex2TemplateGoEditView goEditView;
    private ExLottieView analyzeLottie;
    private ExLottieView uploadLottie;
    /**
     * Last result given to setData, kept only to skip repeated calls with the same instance.
     */
    private TemplateRecoResult recoData;
    /**
     * Keys are Integer hash codes of entries and of the go-edit view. TRUE means that item's
     * exposure was already sent, until resetExposure(false) clears the map.
     */
    private Map<Object, Boolean> exposedItems;
    private RecyclerView recyclerView;

    public WelleVex2TemplateTextLayout(@NonNull Context context, ActionHandler observer, String panelType) {
        super(context);
        this.exposedItems = new HashMap();
        panelObserver = observer;
        this.panelType = panelType;

        int defaultHeight = DimenUtil.dp(32F);
        int padding = DimenUtil.dp(12F);
        int padding1 = DimenUtil.dp(6F);
        goEditView = new WelleVex2TemplateGoEditView(getContext(), panelObserver);
        // A generated id is needed so the list can be placed RIGHT_OF the button.
        goEditView.setId(View.generateViewId());
        // The button starts visible only for the ai_image panel.
        goEditView.setVisibility("ai_image".equals(panelType) ? View.VISIBLE : View.GONE);
        LayoutParams p11 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, defaultHeight);
        p11.leftMargin = padding;
        addView(goEditView, p11);

        recyclerView = new RecyclerView(getContext());
        recyclerView.setHorizontalFadingEdgeEnabled(true);
        recyclerView.setFadingEdgeLength(DimenUtil.dp(8F));
        recyclerView.setPadding(0, 0, 0, DimenUtil.dp(8F));
        // Height is the 32 dp chip height plus the list's 8 dp bottom padding, i.e. 40 dp.
        LayoutParams p1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, recyclerView.getPaddingBottom() + defaultHeight);
        p1.addRule(RelativeLayout.RIGHT_OF, goEditView.getId());
        addView(recyclerView, p1);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new TemplateItemDecoration(this, padding1, padding));
        adapter = new WelleVex2TemplateAdapter(getContext(), panelObserver, panelType);
        recyclerView.setAdapter(adapter);

        // Upload and analyze both take a 140 dp slot aligned to the right edge, so they overlap.
        // The widget's showState turns on at most one of them at a time.
        uploadLottie = new ExLottieView(getContext());
        uploadLottie.setVisibility(GONE);
        LayoutParams p3 = new LayoutParams(DimenUtil.dp(140F), defaultHeight);
        p3.rightMargin = DimenUtil.dp(12F);
        p3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(uploadLottie, p3);
        uploadLottie.setImageAssetsFolder("as_ai_gen_lottie/images");
        {
            // The day or night asset is chosen once here, like the image folder above.
            String lottieUrl = ResourceUtil.isDayMode() ? "upload_light.json" : "upload_dark.json";
            uploadLottie.loadAssetAnimation("as_ai_gen_lottie/" + lottieUrl, new LottieCompositionListener(this, uploadLottie));
        }

        analyzeLottie = new ExLottieView(getContext());
        analyzeLottie.setVisibility(GONE);
        LayoutParams p2 = new LayoutParams(DimenUtil.dp(140F), defaultHeight);
        p2.rightMargin = DimenUtil.dp(12F);
        p2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(analyzeLottie, p2);
        analyzeLottie.setImageAssetsFolder("as_ai_gen_lottie/images");
        {
            String lottieUrl1 = ResourceUtil.isDayMode() ? "analyze_light.json" : "analyze_dark.json";
            analyzeLottie.loadAssetAnimation("as_ai_gen_lottie/" + lottieUrl1, new LottieCompositionListener(this, analyzeLottie));
        }

        // The go-edit click and the list's scroll events are handled by helper objects that each
        // hold this layout.
        goEditView.setOnClickListener(new EditItemClickListener(this));
        recyclerView.addOnScrollListener(new TemplateScrollListener(this));
    }

    static WelleVex2TemplateGoEditView getGoEditViewOf(WelleVex2TemplateTextLayout textLayout) {
        return textLayout.goEditView;
    }

    static WelleVex2TemplateAdapter getAdapterOf(WelleVex2TemplateTextLayout templateTextLayout) {
        return templateTextLayout.adapter;
    }

    /**
     * For each adapter position the helper reports as visible, the entry is looked up. A
     * template-card exposure event (clicked false) is sent unless its hash code is already marked.
     * Entries with equal hash codes share one mark, so only the first of them is reported between
     * resets. Afterwards go-edit gets one create-edit exposure the first time it is found VISIBLE.
     */
    static void checkStatExpose(WelleVex2TemplateTextLayout templateTextLayout) {
        WelleVexHelper.INSTANCE.reportVisibleItems(templateTextLayout.recyclerView, integer2 -> {
            WelleVex2TemplateData item = templateTextLayout.adapter.getItem(integer2.intValue());
            if (item == null) {
                return;
            }
            Boolean bool = Boolean.TRUE;
            // TRUE.equals(get(...)) treats a missing key, which gives null, as not yet exposed.
            if (!bool.equals(templateTextLayout.exposedItems.get(Integer.valueOf(item.hashCode())))) {
                WelleVexStatKt.reportTemplateCardData(templateTextLayout.panelType, WelleVexHelper.queryPanelData(templateTextLayout.panelObserver), item, false);
                templateTextLayout.exposedItems.put(Integer.valueOf(item.hashCode()), bool);
            }
        });
        Boolean bool2 = Boolean.TRUE;
        if (templateTextLayout.goEditView.getVisibility() == View.VISIBLE && !bool2.equals(templateTextLayout.exposedItems.get(Integer.valueOf(templateTextLayout.goEditView.hashCode())))) {
            WelleVexStatKt.reportCreateEditEvent(WelleVexHelper.queryPanelData(templateTextLayout.panelObserver), false);
            templateTextLayout.exposedItems.put(Integer.valueOf(templateTextLayout.goEditView.hashCode()), bool2);
        }
    }

    private void setList(List<? extends WelleVex2TemplateData> list) {
        // The incoming list is copied, so later edits to the caller's list do not reach the
        // adapter; null becomes an empty list.
        ArrayList arrayList = list != null ? new ArrayList(list) : new ArrayList();
        adapter.setItems(arrayList);
        // Full refresh, since setItems only swaps the reference and sends no notification.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 0 is View.VISIBLE. While the layout is fully transparent or not visible, touches are not
        // passed to children and false is returned.
        if (getAlpha() != 0.0f && getVisibility() == 0) {
            return super.dispatchTouchEvent(event);
        }
        return false;
    }

    public boolean hasContent() {
        // True if any of the three overlay views is visible or at least one chip is loaded.
        return goEditView.getVisibility() == View.VISIBLE || uploadLottie.getVisibility() == View.VISIBLE || analyzeLottie.getVisibility() == View.VISIBLE || getItemCount() > 0;
    }

    public void checkStatExposeDelayed(long delayMillis) {
        ViewGroup parent = null;
        if (getParent() instanceof ViewGroup) {
            parent = (ViewGroup) getParent();
        }
        // Nothing is scheduled if there is no ViewGroup parent, if this view or its parent is
        // transparent or not VISIBLE, or if the observer flag is not set. The test runs only at
        // scheduling time, not again when the runnable fires.
        if (parent == null || parent.getAlpha() == 0.0d || parent.getVisibility() != View.VISIBLE || getAlpha() == 0.0d || getVisibility() != View.VISIBLE || !WelleVexHelper.isObserverFlagSet(panelObserver)) {
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                WelleVex2TemplateTextLayout.checkStatExpose(WelleVex2TemplateTextLayout.this);
            }
        }, delayMillis);
    }

    /**
     * true only schedules a check in 100 ms and keeps the marks. false clears every mark and
     * scrolls back to the first chip, but schedules nothing, so reporting waits for a later
     * trigger such as setData or alpha reaching 1.
     */
    public void resetExposure(boolean delayed) {
        if (delayed) {
            checkStatExposeDelayed(100L);
        } else {
            exposedItems.clear();
            recyclerView.scrollToPosition(0);
        }
    }

    public ExLottieView getAnalyzeLottie() {
        return analyzeLottie;
    }

    public int getDefaultHeight() {
        // Chip height plus the vertical padding of this layout and of the list. With only the
        // list's 8 dp bottom padding set, that is 40 dp.
        return DimenUtil.dp(32F) + getPaddingTop() + getPaddingBottom()
                + recyclerView.getPaddingTop() + recyclerView.getPaddingBottom();
    }

    public WelleVex2TemplateGoEditView getGoEditView() {
        return goEditView;
    }

    public int getItemCount() {
        return adapter.getItemCount();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public ExLottieView getUploadLottie() {
        return uploadLottie;
    }

    /**
     * Same as resetExposure, except the false branch keeps the exposure marks.
     */
    public void scrollToStart(boolean delayed) {
        if (delayed) {
            checkStatExposeDelayed(100L);
        } else {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void setAlpha(float f) {
        // Only a change from not fully opaque to exactly 1.0 schedules a check in 500 ms. It runs
        // before super.setAlpha, so its transparency test sees the previous alpha.
        if (getAlpha() != 1.0f && f == 1.0f) {
            checkStatExposeDelayed(500L);
        } else {
            getAlpha();
        }
        super.setAlpha(f);
    }

    public void setData(TemplateRecoResult result) {
        // The same non-null instance is ignored, but null always goes through and empties the
        // list.
        if (result != null && recoData == result) {
            return;
        }
        recoData = result;
        setList(result != null ? result.getPrimaryList() : null);
        // The list's visibility follows whether any entries arrived, and then an exposure check is
        // scheduled for 500 ms later.
        ViewUtilsKt.setViewVisibleAnimated(recyclerView, getItemCount() > 0, isShown(), 0L, null);
        checkStatExposeDelayed(500L);
    }

    public void setItemClickListener(WelleVex2TemplateItemClickListener clickListener) {
        adapter.setItemClickListener(clickListener);
    }
}
