/*
 * Measures one render of an idea tab as a single trace span. The span runs from startTabSpan until
 * every template image of the tab has a result, or until an early failure ends it. The timers
 * assume the order startTabSpan, onFirstLoadResult, onTemplatesLoaded. onImageResult may arrive at
 * any point, and results seen before the template list are kept in resultMap and counted once the
 * list arrives. All methods share the span, timestamps and ID sets; reset clears them together
 * when a span starts and when it ends, and tags are dropped while no span is open.
 */
package aistudio.home.trace;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.tab.idea.IdeaTabInfo;
import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import com.efs.tracing.SpanStatus;
import com.efs.tracing.Tracer;
import com.bririlin.kmp_ai_studio.home.net.ASHomeIdeaModel;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTabData;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData;

import java.util.List;

public class IdeaTemplateTracer {

    /* ---------- 内部状态 ---------- */
    @Nullable
    private Span span;
    private long startTime;
    private long tabStartTime;
    private long imageStartTime;

    /**
     * templateIds holds the current list's IDs; successIds and failIds only ever receive IDs from
     * it, so their sizes together never exceed its size.
     */
    private java.util.Set<String> templateIds = new java.util.HashSet<>();
    private java.util.Set<String> successIds  = new java.util.HashSet<>();
    private java.util.Set<String> failIds     = new java.util.HashSet<>();

    // 缓存逻辑会把之前的图片资源也带下来，这里就缓存起来，用于后续统计
    private java.util.HashMap<String, Boolean> resultMap = new java.util.HashMap<>();

    private void reportIfComplete() {
        if (templateIds.isEmpty() || span == null) { // 1.当前的tab没有图片资源 2.span已经结束了
            return;
        }
        // Waits until every template has a result; each ID keeps only its latest result,
        // in one of the two sets.
        if (successIds.size() + failIds.size() < templateIds.size()) {
            return;
        }

        addTag("success_count", successIds.size());
        addTag("indavg_1", SystemClock.uptimeMillis() - tabStartTime);
        addTag("img_duration", SystemClock.uptimeMillis() - imageStartTime);

        // Because successIds is a subset of templateIds, >= holds exactly when every template
        // succeeded. Example: 3 templates, one cached success, then results true and false, give 2
        // of 3, so dim_4 is 0 and the span ends as an error.
        boolean allSuccess = successIds.size() >= templateIds.size();
        span.setAttribute("dim_4", allSuccess ? 1 : 0);
        endSpan(allSuccess);
    }

    private void reset() {
        span = null;
        startTime = 0L;
        tabStartTime = 0L;
        imageStartTime = 0L;
        templateIds.clear();
        successIds.clear();
        failIds.clear();
        resultMap.clear();
    }

    /** 模板数据加载完成（或失败）时调用 */
    public IdeaTemplateTracer onTemplatesLoaded(List<ASHomeIdeaTemplateData> templates) {
        // A null or empty list ends the span as failed; with no span open this does nothing and no
        // state is reset.
        if (templates == null || templates.isEmpty()) {
            endSpan(false);
            return this;
        }
        // Keeps the time set by onFirstLoadResult and falls back to now only when that call did
        // not happen in this span.
        if (tabStartTime == 0L) {
            tabStartTime = SystemClock.uptimeMillis();
        }
        imageStartTime = SystemClock.uptimeMillis();

        // The ID sets are rebuilt for the new list, but resultMap is kept so image results that
        // arrived earlier still count.
        templateIds.clear();
        successIds.clear();
        failIds.clear();


        // 有的图片资源会缓存下来
        // 这里要根据缓存取一下，有的，要给他缓存下来复用。
        // 所以这里必须逐个判断
        for (ASHomeIdeaTemplateData tpl : templates) {
            templateIds.add(tpl.getId());
            Boolean res = resultMap.get(tpl.getId());
            if (Boolean.TRUE.equals(res)) {
                successIds.add(tpl.getId());
            } else if (Boolean.FALSE.equals(res)) {
                failIds.add(tpl.getId());
            }
        }

        addTag("total_count", templateIds.size());
        // Needed here because all results may already be cached: 2 templates both stored as true
        // end the span at once with dim_4 = 1.
        reportIfComplete();
        return this;
    }


    /* ---------- 结束 ---------- */
    public IdeaTemplateTracer endSpan(boolean success) {
        if (span != null) {
            span.setAttribute("dim_5", success ? 1 : 0);
            span.setAttribute("indavg_2", SystemClock.uptimeMillis() - startTime);
            span.setStatus(success ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, "");
            span.end();
            span = null;
            // reset also clears resultMap, so cached image results never carry over into the next
            // span.
            reset();
        }
        return this;
    }

    /* ---------- 通用 tag ---------- */
    public IdeaTemplateTracer addTag(String key, Object value) {
        if (span == null) {
            return this;
        }
        span.setAttribute(key, value);
        return this;
    }

    /* ---------- 第一条图片结果 ---------- */
    public IdeaTemplateTracer onFirstLoadResult(boolean success) {
        addTag("dim_3", success ? 1 : 0);                 // 是否成功
        addTag("indavg_0", SystemClock.uptimeMillis() - startTime);
        tabStartTime = SystemClock.uptimeMillis();
        if (!success) {
            endSpan(false);
        }
        return this;
    }

    public IdeaTemplateTracer startTabSpan(IdeaTabInfo tabInfo) {
        // Any span still open is dropped without end() being called, and its state is discarded.
        reset();

        boolean isNoTab = tabInfo == null || ASHomeUtil.isBlankIdea(tabInfo);

        String dim0 = isNoTab ? "" : String.valueOf(tabInfo.getTabId());
        String dim1 = isNoTab ? "" : tabInfo.getTabName();
        ASHomeIdeaTabData tabData = ASHomeIdeaModel.INSTANCE.getTabDataMap().get(dim1);
        boolean isStaticEmpty = tabData == null || tabData.getTemplateList() == null || tabData.getTemplateList().isEmpty();

        Tracer rootTracer = TraceRegistry.getRootTracer();
        SpanBuilder spanBuilder = new SpanBuilder("span_as_muse_tab_render", rootTracer);
        spanBuilder.clearParent();
        span = spanBuilder.startSpan();

        addTag("dim_0", dim0);
        addTag("dim_1", dim1);
        addTag("dim_2", isStaticEmpty ? 1 : 0);
        startTime = SystemClock.uptimeMillis();
        return this;
    }

    /** 图片加载成功/失败时调用 */
    public IdeaTemplateTracer onImageResult(ASHomeIdeaTemplateData template, boolean success) {
        if (template == null) {
            return this;
        }

        // 后面复用
        resultMap.put(template.getId(), success);
        if (!templateIds.contains(template.getId())) { // 可能是缓存
            return this;
        }

        // Moving the ID between sets keeps only its latest result, so a success after a failure
        // counts as success.
        if (success) {
            failIds.remove(template.getId());
            successIds.add(template.getId());
        } else {
            successIds.remove(template.getId());
            failIds.add(template.getId());
        }
        reportIfComplete();
        return this;
    }
}
