/*
 * Records how a user works in the OCR result editor as tracing spans, plus one summary stat event
 * per session, and getInstance keeps one instance per scene in a static map. A session opens only
 * when onDragEnd or onDragMove creates the root span while tracing is enabled. Every other
 * span-producing callback returns early until then, so earlier events are dropped. Most callbacks
 * start a span under their own name, copy the shared dimensions map onto it, and some bump a
 * counter in Stats2. onModeChanged closes the session: it finishes the root span with a summary,
 * sends the stat event if the editor was shown, and resets counters, timestamps and flags, while
 * the dimensions map carries over.
 */
package imageedit.stat;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.context2.Logger2;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.trace3.TraceSpanFactory;

import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import com.efs.tracing.SpanStatus;
import com.alrivik.feature.study.edit.imageocr.TransformTask;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.study.ocreditor.OcrPelreTo;

import s41.PopMenuItem;

/**
 * 用户骚操作轨迹跟踪
 */
public class BackupStatistics implements OcrEditListener {
    private final String scene;
    /**
     * Extra key/value attributes, copied onto spans by applyDimensions and into the stat event.
     * putDimension overwrites by key and onModeChanged never clears the map, so a value such as
     * dim_3 or an indavg timing stays on later spans and later sessions until it is replaced.
     */
    private final Map<String, String> dimensions = new HashMap<>();

    /**
     * Cache from scene to its listener, filled lazily by getInstance. Entries are never removed in
     * this class, so each scene keeps one instance and its state while the class is loaded.
     */
    private static final Map<String, OcrEditListener> INSTANCES = new HashMap<>();
    /**
     * Set by onEnterEdit and set back to false when onModeChanged closes the session, so each
     * session of the same instance counts as shown only if the editor was shown in it.
     */
    private boolean shown = false;


    /**
     * Counters for the current session. getAdjuster hands out this same object, and onModeChanged
     * zeroes it in place.
     */
    private final Stats2 stats = new Stats2();
    /**
     * Non-null only between ensureRootSpan creating it and onModeChanged clearing it. Every
     * span-producing callback checks it for null to tell whether a session is open.
     */
    private Span rootSpan;
    /**
     * Last span started through a SpanBuilder by a callback. Each such callback overwrites it, and
     * nothing else in this class reads it.
     */
    private Span currentSpan;

    /**
     * Per-session action counts, plus the timestamps from which the indavg timing dimensions are
     * derived.
     */
    public static class Stats2 {
        public int touchTimes = 0;
        public int dragTimes = 0;
        public int editTimes = 0;
        public int deleteTextTimes = 0;
        public int deleteImageTimes = 0;
        public int transformTextTimes = 0;  // 文本结果框移动缩放变换次数
        public int transformImageTimes = 0; // 图片结果框移动缩放变换次数
        public int copyTimes = 0;
        public int translateTimes = 0;
        public int selectAllTimes = 0;
        public int pasteTimes = 0;
        public int copyImageTimes = 0;
        public int imageDownloadTimes = 0;
        public int imageShareTimes = 0;
        public int unredoTimes = 0;
        // for stats
        public long lastActionTime = System.currentTimeMillis();
        /**
         * Timestamps start at construction time and are reset to now by onModeChanged. onSave,
         * onInit and onClose each stamp one of them and store its gap from the one before.
         */
        public long openWebTime = System.currentTimeMillis();
        public long webReadyTime = System.currentTimeMillis();
        public long webLoadedTime = System.currentTimeMillis();

        /**
         * Adds the other instance's counters into this one and leaves the timestamps untouched. A
         * null argument returns without change.
         */
        public void merge(@NonNull Stats2 another) {
            if (another == null) return;
            touchTimes += another.touchTimes;
            dragTimes += another.dragTimes;
            editTimes += another.editTimes;
            deleteTextTimes += another.deleteTextTimes;
            deleteImageTimes += another.deleteImageTimes;
            copyTimes += another.copyTimes;
            translateTimes += another.translateTimes;
            selectAllTimes += another.selectAllTimes;
            pasteTimes += another.pasteTimes;
            imageDownloadTimes += another.imageDownloadTimes;
            imageShareTimes += another.imageShareTimes;
            unredoTimes += another.unredoTimes;
            transformTextTimes += another.transformTextTimes;
            transformImageTimes += another.transformImageTimes;
            copyImageTimes += another.copyImageTimes;
        }

        /**
         * Writes counters as decimal strings plus derived flags. For example, copyTimes 2 with
         * everything else 0 puts copy_times "2", has_copy "true", total_times "2" and has_action
         * "true". Keys already in dim with these names are overwritten.
         */
        public void fillDimensions(@NonNull Map<String, String> dim) {
            if (dim == null) return;
            dim.put("touch_times", String.valueOf(touchTimes));
            dim.put("drag_times", String.valueOf(dragTimes));
            dim.put("copy_times", String.valueOf(copyTimes));
            dim.put("trans_times", String.valueOf(translateTimes));
            dim.put("unredo_times", String.valueOf(unredoTimes));
            dim.put("delete_text_times", String.valueOf(deleteTextTimes));
            dim.put("delete_image_times", String.valueOf(deleteImageTimes));
            dim.put("edit_times", String.valueOf(editTimes));
            dim.put("image_download_times", String.valueOf(imageDownloadTimes));
            dim.put("image_share_times", String.valueOf(imageShareTimes));
            dim.put("mTransformImageTimes", String.valueOf(transformImageTimes));
            dim.put("mTransformTextTimes", String.valueOf(transformTextTimes));
            dim.put("mCopyImageTimes", String.valueOf(copyImageTimes));

            // total_times includes selectAllTimes and pasteTimes, which get no key of their own
            // here.
            dim.put("total_times", String.valueOf(totalActions()));
            dim.put("has_action", String.valueOf(totalActions() > 0));
            dim.put("has_delete_text", String.valueOf(deleteTextTimes > 0));
            dim.put("has_delete_image", String.valueOf(deleteImageTimes > 0));
            dim.put("has_edit", String.valueOf(editTimes > 0));
            dim.put("has_copy", String.valueOf(copyTimes > 0));
            dim.put("has_translate", String.valueOf(translateTimes > 0));
            dim.put("has_transform_text", String.valueOf(transformTextTimes > 0));
            dim.put("has_transform_image", String.valueOf(transformImageTimes > 0));
            dim.put("has_image_download", String.valueOf(imageDownloadTimes > 0));
            dim.put("has_image_share", String.valueOf(imageShareTimes > 0));
        }

        /**
         * Sum of all fifteen counters. onModeChanged uses it to tell a session with actions (above
         * zero) from one with none.
         */
        public int totalActions() {
            return touchTimes + dragTimes + copyTimes + editTimes + deleteTextTimes + deleteImageTimes + translateTimes + unredoTimes + selectAllTimes + pasteTimes + imageDownloadTimes + imageShareTimes + transformImageTimes + transformTextTimes + copyImageTimes;
        }

    }

    public BackupStatistics(String scene) {
        this.scene = scene;
    }

    /**
     * Opens the session's root trace if tracing is enabled and none is open. The root span is
     * given a timeout of 5 * 60 * 1000 = 300000 ms, five minutes. With tracing off, rootSpan stays
     * null, so no span or stat event is produced.
     */
    private void ensureRootSpan() {
        Objects.toString(rootSpan);
        if (!OcrPelreTo.isTraceEnabled()) {
            return;
        }
        if (rootSpan == null) {
            SpanBuilder builder = TraceSpanFactory.startTrace("root", scene, "camera_ocredit_trace");
            builder.setTimeoutMillis(5 * 60 * 1000L);
            rootSpan = builder.startSpan();
        }
    }

    /**
     * Copies every current dimension onto the span as string attributes, and ignores a null span.
     * Values put after this call do not reach that span.
     */
    private void applyDimensions(Span span) {
        if (span == null) return;
        for (String key :
                dimensions.keySet()) {
            span.setAttribute(key, dimensions.get(key));
        }
    }

    @NonNull
    public static OcrEditListener getInstance(@NonNull String scene) {
        Logger2.assertTrue(!TextUtils.isEmpty(scene));
        OcrEditListener instance = null;
        if (!INSTANCES.containsKey(scene)) {
            instance = new BackupStatistics(scene);
            INSTANCES.put(scene, instance);
        } else {
            instance = INSTANCES.get(scene);
        }
        return instance;
    }

    /**
     * Overwrites any earlier value for the key. It does not change spans that have already ended.
     */
    public void putDimension(String key, String value) {
        dimensions.put(key, value);
    }

    @Override
    public void onEnterEdit() {
        shown = true;
    }

    @Override
    public void onModeChanged(String entryWay, boolean hasPreference) {
        if (rootSpan != null) {
            if (!shown) {
                rootSpan.setStatus(SpanStatus.SpanStatusCode.ok, "not show");
            } else if (stats.totalActions() <= 0) {
                rootSpan.setStatus(SpanStatus.SpanStatusCode.ok, "no action");
            } else {
                // Dimensions go on first, so the attributes written after them, such as dim_3 from
                // hasPreference, are applied after any dimension with the same key.
                applyDimensions(rootSpan);
                rootSpan.setAttribute("touch_times", stats.touchTimes);// 点击事件次数 (longClick, tap, menuShow)
                rootSpan.setAttribute("drag_times", stats.dragTimes);
                rootSpan.setAttribute("copy_times", stats.copyTimes);// 复制按钮命中次数
                rootSpan.setAttribute("trans_times", stats.translateTimes);//  翻译按钮命中次数
                rootSpan.setAttribute("unredo_times", stats.unredoTimes);// 撤销或者恢复次数
                rootSpan.setAttribute("dim_3", hasPreference);
                // dim_5 and dim_6 add the text and image counts together. For example, 2 text and
                // 1 image transforms give dim_5 = 3.
                rootSpan.setAttribute("dim_5", stats.transformImageTimes + stats.transformTextTimes);
                rootSpan.setAttribute("dim_6", stats.deleteTextTimes + stats.deleteImageTimes);
                rootSpan.setAttribute("dim_7", stats.editTimes);
                rootSpan.setAttribute("dim_8", stats.totalActions());
                rootSpan.setAttribute("dim_9", entryWay);
                rootSpan.setStatus(SpanStatus.SpanStatusCode.ok, "ok");
            }
            rootSpan.end();
        }
        // The summary event is built only for a session that had a root span and a shown editor. A
        // session ended without onEnterEdit sends nothing.
        if (rootSpan != null) {
            if (shown) {
                // Any exception while building or queuing the event is swallowed, so the reset
                // below still runs and the next session starts from zero.
                try {
                    // A copy is used so the counters and exit_way added for the event stay out of
                    // the instance's dimensions. It also means the task given to ThreadManager
                    // holds a map that later putDimension calls do not change.
                    HashMap<String, String> map = new HashMap<>(dimensions);
                    stats.fillDimensions(map);
                    map.put("exit_way", entryWay);
                    StatEvent statEvent = StatEvent.create("quark_scan_king", "ocredit_result", SpmUtils.build("visual", "0", "0", "0"));
                    ThreadManager.execute(new StatSendTask(statEvent, map));
                } catch (Exception e) {
                    // eat this exception
                }
            }
        }

        // Reset for the next session, which the next onDragEnd or onDragMove opens with a new root
        // span. The dimensions map and currentSpan are kept.
        rootSpan = null;
        shown = false;
        stats.touchTimes = 0;
        stats.dragTimes = 0;
        stats.editTimes = 0;
        stats.deleteTextTimes = 0;
        stats.deleteImageTimes = 0;
        stats.copyTimes = 0;
        stats.translateTimes = 0;
        stats.selectAllTimes = 0;
        stats.pasteTimes = 0;
        stats.imageDownloadTimes = 0;
        stats.imageShareTimes = 0;
        stats.unredoTimes = 0;
        stats.transformImageTimes = 0;
        stats.transformTextTimes = 0;
        stats.copyImageTimes = 0;

        // Timestamps restart at now. An onInit or onClose whose preceding onSave or onInit did not
        // happen in this session measures its gap from this reset.
        stats.lastActionTime = System.currentTimeMillis();
        stats.openWebTime = System.currentTimeMillis();
        stats.webReadyTime = System.currentTimeMillis();
        stats.webLoadedTime = System.currentTimeMillis();
    }

    @Override
    public void onStart() {
        if (rootSpan == null) return;
        // Starts an edit child span under rootSpan and counts one edit.
        SpanBuilder spanBuilder = TraceSpanFactory.startTrace("edit", scene, "camera_ocredit_trace");
        spanBuilder.setParent(rootSpan);
        currentSpan = spanBuilder.startSpan();
        stats.editTimes ++;
    }

    @Override
    public void onStop() {
        if (rootSpan == null) return;
        // Records a complete image_download span under the root and counts one image download.
        SpanBuilder spanBuilder = TraceSpanFactory.startTrace("image_download", scene, "camera_ocredit_trace");
        spanBuilder.setParent(rootSpan);
        currentSpan = spanBuilder.startSpan();
        applyDimensions(currentSpan);
        currentSpan.setStatus(SpanStatus.SpanStatusCode.ok, "");
        currentSpan.end();
        stats.imageDownloadTimes ++;
    }

    @Override
    public void onRefresh() {
        if (rootSpan == null) return;
        // Records a copyimage span under the root and counts it in copyImageTimes.
        SpanBuilder spanBuilder = TraceSpanFactory.startTrace("copyimage", scene, "camera_ocredit_trace");
        spanBuilder.setParent(rootSpan);
        currentSpan = spanBuilder.startSpan();
        applyDimensions(currentSpan);
        currentSpan.setStatus(SpanStatus.SpanStatusCode.ok, "");
        currentSpan.end();
        stats.copyImageTimes ++;
    }

    @Override
    public void onFinish() {
        if (rootSpan == null) return;
        // Records an image_share span under the root and counts one share.
        SpanBuilder spanBuilder = TraceSpanFactory.startTrace("image_share", scene, "camera_ocredit_trace");
        spanBuilder.setParent(rootSpan);
        currentSpan = spanBuilder.startSpan();
        applyDimensions(currentSpan);
        currentSpan.setStatus(SpanStatus.SpanStatusCode.ok, "");
        currentSpan.end();
        stats.imageShareTimes ++;
    }

    @Override
    public void onUndo() {
        if (rootSpan == null) return;
        SpanBuilder spanBuilder = TraceSpanFactory.startTrace("undo", scene, "camera_ocredit_trace");
        spanBuilder.setParent(rootSpan);
        currentSpan = spanBuilder.startSpan();
        applyDimensions(currentSpan);
        currentSpan.setStatus(SpanStatus.SpanStatusCode.ok, "");
        currentSpan.end();
        // Undo and redo share unredoTimes, so one undo plus one redo give unredo_times 2.
        stats.unredoTimes ++;
    }

    @Override
    public void onRedo() {
        if (rootSpan == null) return;
        SpanBuilder spanBuilder = TraceSpanFactory.startTrace("redo", scene, "camera_ocredit_trace");
        spanBuilder.setParent(rootSpan);
        currentSpan = spanBuilder.startSpan();
        applyDimensions(currentSpan);
        currentSpan.setStatus(SpanStatus.SpanStatusCode.ok, "");
        currentSpan.end();
        stats.unredoTimes ++;
    }

    @Override
    public void onTitleChanged(String title) {
        if (rootSpan == null) return;
        // The title picks the counter case-insensitively. "Text" counts a text transform and
        // "IMAGE" an image transform, while any other value only gets the span with dim_9.
        SpanBuilder spanBuilder = TraceSpanFactory.startTrace("transform", scene, "camera_ocredit_trace");
        spanBuilder.setParent(rootSpan);
        currentSpan = spanBuilder.startSpan();
        currentSpan.setAttribute("dim_9", title);  // title text or image
        if ("text".equalsIgnoreCase(title)) {
            stats.transformTextTimes ++;
        } else if ("image".equalsIgnoreCase(title)) {
            stats.transformImageTimes ++;
        }
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        if (rootSpan == null) return;
        // Each call counts one copy whatever the value of loading. The flag itself only goes on
        // the span as dim_9.
        SpanBuilder spanBuilder = TraceSpanFactory.startTrace("copy", scene, "camera_ocredit_trace");
        spanBuilder.setParent(rootSpan);
        currentSpan = spanBuilder.startSpan();
        currentSpan.setAttribute("dim_9", loading);
        stats.copyTimes ++;
    }

    @Override
    public void onDismiss() {
        if (rootSpan == null) return;
        // Counts one drag under the dragdrip span name.
        SpanBuilder spanBuilder = TraceSpanFactory.startTrace("dragdrip", scene, "camera_ocredit_trace");
        spanBuilder.setParent(rootSpan);
        currentSpan = spanBuilder.startSpan();
        stats.dragTimes ++;
    }

    @Override
    public void onAdjustChanged(TransformTask.TransformState adjust) {
        if (rootSpan == null) return;
        // Built with TraceSpanFactory.startSpan, with no parent set here, and it changes no
        // counter. A null span from the factory ends the call.
        Span span = TraceSpanFactory.startSpan("transform", scene, "camera_ocredit_trace");
        if (span == null) return;
        applyDimensions(span);
        if (adjust != null) {
            // dim_6 is true if the adjustment rotated or scaled. A null adjust leaves dims 6 to 8
            // unset, but the span still ends with ok.
            span.setAttribute("dim_6", adjust.isRotated || adjust.isScaled);
            span.setAttribute("dim_7", adjust.hasPositionChanged());
            span.setAttribute("dim_8", adjust.hasSizeChanged());
        }
        span.setStatus(SpanStatus.SpanStatusCode.ok, "");
        span.end();
    }

    @Override
    public void onAnnotationChanged(String annotationType, boolean confrimed) {
        if (rootSpan == null) return;
        // Records annotationType as dim_8 and the confirmation flag as dim_9 on a standalone edit
        // span, without counting anything.
        Span span = TraceSpanFactory.startSpan("edit", scene, "camera_ocredit_trace");
        if (span == null) return;
        applyDimensions(span);
        span.setAttribute("dim_8", annotationType);
        span.setAttribute("dim_9", confrimed);
        span.setStatus(SpanStatus.SpanStatusCode.ok, "");
        span.end();
    }

    @Override
    public void onTextEdited(String words) {
        // Stores words as dim_4 even when no session is open, so later spans carry it. Empty or
        // null words keep the previous value.
        if (!TextUtils.isEmpty(words)) {
            putDimension("dim_4", words);
        }
    }

    @Override
    public void onPickResult(String title, String content) {
        if (rootSpan == null) return;
        // Records a onetap span with content and title, then counts a text or image delete by
        // case-insensitive title. Other titles count nothing.
        SpanBuilder spanBuilder = TraceSpanFactory.startTrace("onetap", scene, "camera_ocredit_trace");
        spanBuilder.setParent(rootSpan);
        currentSpan = spanBuilder.startSpan();
        currentSpan.setAttribute("dim_8", content);  // text content;
        currentSpan.setAttribute("dim_9", title);  // title text or image
        applyDimensions(currentSpan);
        currentSpan.setStatus(SpanStatus.SpanStatusCode.ok, "");
        currentSpan.end();
        if ("text".equalsIgnoreCase(title)) {
            stats.deleteTextTimes ++;
        } else if ("image".equalsIgnoreCase(title)) {
            stats.deleteImageTimes ++;
        }
    }

    @Override
    public void onPageSelected(int index) {
        if (rootSpan == null) return;
        // Puts the page index on a standalone dragdrip span. Unlike onDismiss, it does not change
        // dragTimes.
        Span span = TraceSpanFactory.startSpan("dragdrip", scene, "camera_ocredit_trace");
        if (span == null) return;
        applyDimensions(span);
        span.setAttribute("dim_9", index);
        span.setStatus(SpanStatus.SpanStatusCode.ok, "");
        span.end();
    }

    @Override
    public void onSave() {
        if (rootSpan == null) return;
        SpanBuilder spanBuilder = TraceSpanFactory.startTrace("openweb", scene, "camera_ocredit_trace");
        spanBuilder.setParent(rootSpan);
        currentSpan = spanBuilder.startSpan();
        // openWebTime is stamped and its gap from the last tap or long click is stored before
        // applyDimensions, so this span already carries it. For example, a last action at 1000 ms
        // and onSave at 1250 ms give indavg_0 "250".
        stats.openWebTime = System.currentTimeMillis();
        putDimension("indavg_0", String.valueOf(stats.openWebTime - stats.lastActionTime));
        applyDimensions(currentSpan);
        currentSpan.setStatus(SpanStatus.SpanStatusCode.ok, "");
        currentSpan.end();
    }

    @Override
    public void onPreviewChanged(boolean success, int errorCode, String error) {
        if (rootSpan == null) return;
        // On failure, errorCode and error go on as dim_5 and dim_6 and the status is error with
        // the message. On success the span only gets an ok status.
        Span span = TraceSpanFactory.startSpan("copy", scene, "camera_ocredit_trace");
        if (span == null) return;
        applyDimensions(span);
        if (success) {
            span.setStatus(SpanStatus.SpanStatusCode.ok, "");
        } else {
            span.setAttribute("dim_5", errorCode);
            span.setAttribute("dim_6", error);
            span.setStatus(SpanStatus.SpanStatusCode.error, error);
        }
        span.end();
    }

    @Override
    public void onResultsReady(List<PopMenuItem> list, String title) {
        if (rootSpan == null) return;
        // Each call counts as one touch.
        SpanBuilder spanBuilder = TraceSpanFactory.startTrace("menushow", scene, "camera_ocredit_trace");
        spanBuilder.setParent(rootSpan);
        currentSpan = spanBuilder.startSpan();
        applyDimensions(currentSpan);
        if (list != null) {
            // Labels are joined with a trailing comma, so labels Copy and Translate give
            // "Copy,Translate,". Null items are skipped, an empty list gives an empty string, and
            // a null list leaves menus unset.
            StringBuilder builder = new StringBuilder();
            for (PopMenuItem pmi :
                    list) {
                if (pmi != null) {
                    builder.append(pmi.getLabel() + ",");
                }
            }
            currentSpan.setAttribute("menus", builder.toString());
        }
        currentSpan.setAttribute("dim_9", title);
        currentSpan.setStatus(SpanStatus.SpanStatusCode.ok, "");
        currentSpan.end();
        stats.touchTimes ++;
    }

    @Override
    public void onRetry() {
        if (rootSpan == null) return;
        SpanBuilder spanBuilder = TraceSpanFactory.startTrace("translate", scene, "camera_ocredit_trace");
        spanBuilder.setParent(rootSpan);
        currentSpan = spanBuilder.startSpan();
        applyDimensions(currentSpan);
        currentSpan.setStatus(SpanStatus.SpanStatusCode.ok, "");
        currentSpan.end();
        stats.translateTimes ++;
    }

    @Override
    public void onClear() {
        if (rootSpan == null) return;
        // Records a selectall span; selectAllTimes is not changed here.
        SpanBuilder spanBuilder = TraceSpanFactory.startTrace("selectall", scene, "camera_ocredit_trace");
        spanBuilder.setParent(rootSpan);
        currentSpan = spanBuilder.startSpan();
        applyDimensions(currentSpan);
        currentSpan.setStatus(SpanStatus.SpanStatusCode.ok, "");
        currentSpan.end();
    }

    @Override
    public void onClose() {
        if (rootSpan == null) return;
        SpanBuilder spanBuilder = TraceSpanFactory.startTrace("webdataloaded", scene, "camera_ocredit_trace");
        spanBuilder.setParent(rootSpan);
        currentSpan = spanBuilder.startSpan();
        // indavg_2 is the gap from webReadyTime to this call. It is stored before applyDimensions,
        // so this span already has it.
        stats.webLoadedTime = System.currentTimeMillis();
        putDimension("indavg_2", String.valueOf(stats.webLoadedTime - stats.webReadyTime));
        applyDimensions(currentSpan);
        currentSpan.setStatus(SpanStatus.SpanStatusCode.ok, "");
        currentSpan.end();
    }

    @Override
    public void onUpdate(String dim) {
        // dim_1 is stored before the session check, so it is kept even when no root span is open.
        putDimension("dim_1", dim);
        if (rootSpan == null) return;
        SpanBuilder spanBuilder = TraceSpanFactory.startTrace("update", scene, "camera_ocredit_trace");
        spanBuilder.setParent(rootSpan);
        currentSpan = spanBuilder.startSpan();
        applyDimensions(currentSpan);
        currentSpan.setStatus(SpanStatus.SpanStatusCode.ok, "");
        currentSpan.end();
    }

    @Override
    public void onInit() {
        if (rootSpan == null) return;
        SpanBuilder spanBuilder = TraceSpanFactory.startTrace("webready", scene, "camera_ocredit_trace");
        spanBuilder.setParent(rootSpan);
        currentSpan = spanBuilder.startSpan();
        // indavg_1 is webReadyTime minus openWebTime. For example, onSave at 1250 ms and onInit at
        // 1600 ms give "350".
        stats.webReadyTime = System.currentTimeMillis();
        putDimension("indavg_1", String.valueOf(stats.webReadyTime - stats.openWebTime));
        applyDimensions(currentSpan);
        currentSpan.setStatus(SpanStatus.SpanStatusCode.ok, "");
        currentSpan.end();
    }

    @Override
    public void onDragEnd(int x, int y) {
        // One of the two callbacks that can open a session, so the tap span is recorded right
        // after ensureRootSpan creates the root.
        ensureRootSpan();
        if (rootSpan == null) return;
        SpanBuilder spanBuilder = TraceSpanFactory.startTrace("tap", scene, "camera_ocredit_trace");
        spanBuilder.setParent(rootSpan);
        currentSpan = spanBuilder.startSpan();
        // dim_3 is set before applyDimensions, so this span and later ones carry "tap" until a
        // long click replaces it.
        putDimension("dim_3", "tap");
        applyDimensions(currentSpan);
        currentSpan.setAttribute("click_x", x);
        currentSpan.setAttribute("click_y", y);
        currentSpan.setStatus(SpanStatus.SpanStatusCode.ok, "");
        currentSpan.end();
        stats.touchTimes ++;
        // lastActionTime is the start point for indavg_0 in onSave.
        stats.lastActionTime = System.currentTimeMillis();
    }

    @Override
    public void onDragMove(int x, int y) {
        // Works like onDragEnd but under the longclick name, and sets dim_3 to "longclick".
        ensureRootSpan();
        if (rootSpan == null) return;
        SpanBuilder spanBuilder = TraceSpanFactory.startTrace("longclick", scene, "camera_ocredit_trace");
        spanBuilder.setParent(rootSpan);
        currentSpan = spanBuilder.startSpan();
        putDimension("dim_3", "longclick");
        applyDimensions(currentSpan);
        currentSpan.setAttribute("click_x", x);
        currentSpan.setAttribute("click_y", y);
        currentSpan.setStatus(SpanStatus.SpanStatusCode.ok, "");
        currentSpan.end();
        stats.touchTimes ++;
        stats.lastActionTime = System.currentTimeMillis();
    }

    @Override
    public Stats2 getAdjuster() {
        // Returns the live Stats2 rather than a copy. Changes made by the caller affect the
        // session summary, and the reset in onModeChanged shows through to the caller.
        return stats;
    }
}
