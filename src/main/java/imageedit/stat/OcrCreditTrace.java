package imageedit.stat;

import com.alrivik.feature.study.edit.imageocr.TransformTask;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import s41.PopMenuItem;

/**
 * Per-page (session id) tracer of the OCR edit screen: counts each kind of user step in a Stats2,
 * which the editor merges over all pages and reports when it finishes.
 */
public class OcrCreditTrace implements OcrEditListener {

    private static final Map<String, OcrCreditTrace> INSTANCES = new ConcurrentHashMap<>();

    /** Counted steps, written into the result event as "<step>_cnt" dimensions. */
    public static class Stats2 {

        private final Map<String, Integer> counts = new TreeMap<>();

        synchronized void add(String step) {
            Integer old = counts.get(step);
            counts.put(step, old == null ? 1 : old + 1);
        }

        public synchronized void merge(Stats2 other) {
            if (other == null || other == this) {
                return;
            }
            synchronized (other) {
                for (Map.Entry<String, Integer> e : other.counts.entrySet()) {
                    Integer old = counts.get(e.getKey());
                    counts.put(e.getKey(), old == null ? e.getValue() : old + e.getValue());
                }
            }
        }

        public synchronized void fillDimensions(Map<String, String> params) {
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                params.put(e.getKey() + "_cnt", String.valueOf(e.getValue()));
            }
        }
    }

    private final String id;
    private final Stats2 stats = new Stats2();

    private OcrCreditTrace(String id) {
        this.id = id;
    }

    public static OcrCreditTrace getInstance(String id) {
        String key = id != null ? id : "";
        OcrCreditTrace trace = INSTANCES.get(key);
        if (trace == null) {
            trace = new OcrCreditTrace(key);
            OcrCreditTrace old = INSTANCES.putIfAbsent(key, trace);
            if (old != null) {
                trace = old;
            }
        }
        return trace;
    }

    public String getId() {
        return id;
    }

    public void onActionResult(boolean success, int code, String message) {
        stats.add(success ? "action_success" : "action_fail");
    }

    @Override
    public Stats2 getAdjuster() {
        return stats;
    }

    @Override
    public void onInit() {
        stats.add("init");
    }

    @Override
    public void onClose() {
        stats.add("close");
    }

    @Override
    public void onUndo() {
        stats.add("undo");
    }

    @Override
    public void onRedo() {
        stats.add("redo");
    }

    @Override
    public void onClear() {
        stats.add("clear");
    }

    @Override
    public void onTextEdited(String text) {
        stats.add("text_edit");
    }

    @Override
    public void onDragMove(int x, int y) {
        stats.add("drag_move");
    }

    @Override
    public void onDragEnd(int x, int y) {
        stats.add("drag_end");
    }

    @Override
    public void onSave() {
        stats.add("save");
    }

    @Override
    public void onPickResult(String mode, String label) {
        stats.add("pick");
    }

    @Override
    public void onRetry() {
        stats.add("retry");
    }

    @Override
    public void onModeChanged(String origin, boolean needTrace) {
        if (needTrace) {
            stats.add("mode_change");
        }
    }

    @Override
    public void onDismiss() {
        stats.add("dismiss");
    }

    @Override
    public void onAnnotationChanged(String button, boolean show) {
        stats.add("annotation_" + button);
    }

    @Override
    public void onLoadingChanged(boolean show) {
        if (show) {
            stats.add("loading");
        }
    }

    @Override
    public void onUpdate(String reason) {
        stats.add("update");
    }

    @Override
    public void onPageSelected(int position) {
        stats.add("page_select");
    }

    @Override
    public void onStart() {
        stats.add("start");
    }

    @Override
    public void onStop() {
        stats.add("stop");
    }

    @Override
    public void onResultsReady(List<PopMenuItem> resultItemRoot, String defaultSelectId) {
        stats.add("results_ready");
    }

    @Override
    public void onEnterEdit() {
        stats.add("enter_edit");
    }

    @Override
    public void onTitleChanged(String title) {
        stats.add("title_change");
    }

    @Override
    public void onRefresh() {
        stats.add("refresh");
    }

    @Override
    public void onAdjustChanged(TransformTask.TransformState state) {
        stats.add("adjust");
    }

    @Override
    public void onPreviewChanged(boolean show, int position, String label) {
        if (show) {
            stats.add("preview");
        }
    }

    @Override
    public void onFinish() {
        stats.add("finish");
    }
}
