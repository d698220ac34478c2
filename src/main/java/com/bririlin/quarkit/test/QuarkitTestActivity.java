package com.bririlin.quarkit.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Debug page of the quarkit SDK. The host installs a flow processor (setFlowProcessor); the page
 * runs its steps for the task named by the "task" extra: load the native library, then prepare the
 * task's hard-coded resources, then its dynamic (downloaded) resources, and lists each result.
 */
public class QuarkitTestActivity extends Activity {

    public static final String EXTRA_TASK = "task";

    /**
     * Test tasks whose resources ship with the app.
     */
    public enum HARDCODE_TEST_CONFIG {
        // GUESS: the task name string; callers only compare it with itself.
        PAITI_V3("paiti_v3");

        private final String name;

        HARDCODE_TEST_CONFIG(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        static HARDCODE_TEST_CONFIG fromName(String name) {
            for (HARDCODE_TEST_CONFIG config : values()) {
                if (TextUtils.equals(config.name, name)) {
                    return config;
                }
            }
            return null;
        }
    }

    /**
     * A downloaded model for a task: where its file is and where results are saved.
     */
    public static class DynamicTestConfig {
        public final String task;
        public final String modelPath;
        public final String savePath;

        public DynamicTestConfig(String task, String modelPath, String savePath) {
            this.task = task;
            this.modelPath = modelPath;
            this.savePath = savePath;
        }
    }

    /**
     * Result of one flow step; dynamicTestConfig is set only by a successful prepareDynamicRes.
     */
    public static class FlowResult {
        public boolean success;
        public DynamicTestConfig dynamicTestConfig;
    }

    public interface IQuarkitTestResultCallback {
        void onResult(FlowResult result);
    }

    /**
     * The host's side of the flow; each step answers through the callback, on any thread.
     */
    public interface IUpipeFlowProcessor {
        void loadSo(IQuarkitTestResultCallback callback);

        void prepareDynamicRes(String task, IQuarkitTestResultCallback callback);

        void prepareHardcodeRes(HARDCODE_TEST_CONFIG hardcodeTestConfig, IQuarkitTestResultCallback callback);
    }

    private static IUpipeFlowProcessor sFlowProcessor;

    public static void setFlowProcessor(IUpipeFlowProcessor processor) {
        sFlowProcessor = processor;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView logView;
    private String task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        logView = new TextView(this);
        scrollView.addView(logView);
        setContentView(scrollView);
        task = getIntent() != null ? getIntent().getStringExtra(EXTRA_TASK) : null;
        appendLog("task: " + task);
        IUpipeFlowProcessor processor = sFlowProcessor;
        if (processor == null) {
            appendLog("no flow processor installed");
            return;
        }
        appendLog("loadSo ...");
        processor.loadSo(result -> mainHandler.post(() -> onSoLoaded(processor, result)));
    }

    private void onSoLoaded(IUpipeFlowProcessor processor, FlowResult result) {
        appendLog("loadSo: " + (result != null && result.success));
        if (result == null || !result.success) {
            return;
        }
        HARDCODE_TEST_CONFIG hardcodeConfig = HARDCODE_TEST_CONFIG.fromName(task);
        if (hardcodeConfig != null) {
            appendLog("prepareHardcodeRes ...");
            processor.prepareHardcodeRes(hardcodeConfig, hardcodeResult -> mainHandler.post(() ->
                    appendLog("prepareHardcodeRes: " + (hardcodeResult != null && hardcodeResult.success))));
        }
        if (!TextUtils.isEmpty(task)) {
            // GUESS: the processor answers only for tasks it has a model for.
            appendLog("prepareDynamicRes ...");
            processor.prepareDynamicRes(task, dynamicResult -> mainHandler.post(() -> onDynamicResPrepared(dynamicResult)));
        }
    }

    private void onDynamicResPrepared(FlowResult result) {
        boolean success = result != null && result.success;
        appendLog("prepareDynamicRes: " + success);
        if (success && result.dynamicTestConfig != null) {
            appendLog("model: " + result.dynamicTestConfig.modelPath);
            appendLog("save: " + result.dynamicTestConfig.savePath);
        }
    }

    private void appendLog(String line) {
        if (isFinishing() || logView == null) {
            return;
        }
        logView.append(line + "\n");
    }
}
