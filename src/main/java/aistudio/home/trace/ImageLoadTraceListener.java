/*
 * Traces one Glide image load as a span and forwards results of static template images to
 * tab-level tracers. The order is startSpan, then attachTemplate, then one Glide callback.
 * attachTemplate sets attributes only when a span is already open, but it always keeps the
 * template and dataType for the callbacks. A failure or a network load ends the span, while cache
 * hits leave it open. For dataType "static", every result, cached or not, goes to both the tracer
 * under the empty name and the one under the template's tab name.
 */
package aistudio.home.trace;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import com.efs.tracing.SpanStatus;
import com.efs.tracing.Tracer;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData;

public class ImageLoadTraceListener implements RequestListener {

    private Span span;
    private long startTime;

    private ASHomeIdeaTemplateData template;
    private String dataType;

    /**
     * 结束 span
     */
    public ImageLoadTraceListener endSpan(boolean success) {
        // The span becomes null after the first end, so later calls do nothing and a span is never
        // ended twice.
        if (span != null) {
            span.setAttribute("dim_4", success ? 1 : 0);
            span.setAttribute("indavg_0", SystemClock.uptimeMillis() - startTime);
            span.setStatus(success ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, "");
            span.end();
            span = null;
        }
        return this;
    }

    /**
     * 绑定模板和 dataType
     */
    public ImageLoadTraceListener attachTemplate(ASHomeIdeaTemplateData template, String imageUrl, String dataType) {
        this.template = template;
        this.dataType = dataType;

        if (span == null) {
            return this;
        }

        if (template != null) {
            span.setAttribute("dim_0", template.getTabId());
            span.setAttribute("dim_1", template.getTabName());
            span.setAttribute("dim_2", template.getType());
            span.setAttribute("template_id", template.getId());
        }
        span.setAttribute("dim_3", app.file2.FileUtils3.getFileExtension(imageUrl).toLowerCase());
        span.setAttribute("dim_5", dataType);
        span.setAttribute("img_url", imageUrl);
        return this;
    }

    /**
     * 启动 span
     */
    public ImageLoadTraceListener startSpan() {
        Tracer rootTracer = TraceRegistry.getRootTracer();
        SpanBuilder spanBuilder = new SpanBuilder("span_as_muse_img_load", rootTracer);
        // The parent is cleared so this span is not nested under another span.
        spanBuilder.clearParent();
        span = spanBuilder.startSpan();
        startTime = SystemClock.uptimeMillis();
        return this;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        // 1. 结束 span
        endSpan(false);

        // 2. 全局良率成功率日志 (复用单张失败逻辑)
        if ("static".equals(dataType) && template != null) {
            TraceRegistry.getOrCreateTracer("").onImageResult(template, false);
            TraceRegistry.getOrCreateTracer(template.getTabName()).onImageResult(template, false);
        }

        // Returning false lets Glide go on with its normal failure handling on the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) resource;
        // Only a network load ends the span; for the cache sources the span stays open and this
        // listener does not end it.
        switch (dataSource) {
            case REMOTE:
                // 加载成功
                endSpan(true);
                break;
            case DATA_DISK_CACHE:
            case LOCAL:
            case MEMORY_CACHE:
            case RESOURCE_DISK_CACHE:
                // 命中缓存的对此不做记录
                break;
        }

        // 4. 图片资源成功
        if ("static".equals(dataType) && template != null) {
            // Success is reported for every data source, including cache hits that the span above
            // ignores.
            TraceRegistry.getOrCreateTracer("").onImageResult(template, true);
            TraceRegistry.getOrCreateTracer(template.getTabName()).onImageResult(template, true);
        }
        // Returning false lets Glide deliver the resource to the target as usual.
        return false;
    }
}
