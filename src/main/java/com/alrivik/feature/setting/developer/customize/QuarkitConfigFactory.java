/*
 * Wires the Quarkit test screen into the app and builds its developer menu. A static initializer
 * installs a flow processor once per class load. QuarkitTestActivity calls that processor to load
 * the native library, fetch a dynamic model or prepare hardcoded resources, and each path answers
 * through the result callback. createQuarkitConfig returns a group with a persisted toggle for
 * loading a local debug library and an action that opens the test activity for the PAITI_V3 task.
 * Calling createQuarkitConfig loads the class, so the processor is in place before its action can
 * launch the activity.
 */
package com.alrivik.feature.setting.developer.customize;

import static com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel.CAN_WRITE_ALL;
import static com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL;

import android.content.Intent;
import android.text.TextUtils;

import com.bririlin.quarkit.test.QuarkitTestActivity;
import com.alrivik.feature.dynamiclib.DynamicLibLoader;
import com.alrivik.model.SettingFlags;
import com.alrivik.brivanix.MNN.download.entry.DownloadData;
import com.alrivik.brivanix.MNN.download.manager.MNNDownloadManager;

import org.jetbrains.annotations.Nullable;

import app.context2.AppContextHolder;
import env.DevMenuAction;
import env.DevMenuGroup;
import env.DevMenuItem;
import devsetting.ActionCallback;
import devsetting.BooleanSetting;
import translate.QuarkKitLoader;

public class QuarkitConfigFactory {

    static {
        // The processor is a static hook on QuarkitTestActivity, so later loads of this class in
        // the same process would not add a second one, since the initializer runs once.
        QuarkitTestActivity.setFlowProcessor(new QuarkitTestActivity.IUpipeFlowProcessor() {
            @Override
            public void loadSo(QuarkitTestActivity.IQuarkitTestResultCallback callback) {
                // Library loading is delegated to QuarkKitLoader, and its success or failure
                // callback is turned into a FlowResult with only the success flag set.
                QuarkKitLoader.loadLibrary(new DynamicLibLoader.LoadCallback() {
                    @Override
                    public void onLoadSuccess() {
                        QuarkitTestActivity.FlowResult flowResult = new QuarkitTestActivity.FlowResult();
                        flowResult.success = true;
                        callback.onResult(flowResult);
                    }

                    @Override
                    public void onLoadFail(@Nullable String error) {
                        QuarkitTestActivity.FlowResult flowResult = new QuarkitTestActivity.FlowResult();
                        flowResult.success = false;
                        callback.onResult(flowResult);
                    }
                });
            }

            @Override
            public void prepareDynamicRes(String task, QuarkitTestActivity.IQuarkitTestResultCallback callback) {
                // Only the PAITI_V3 task name is handled; for any other task this method returns
                // without calling the callback.
                if (TextUtils.equals(task, QuarkitTestActivity.HARDCODE_TEST_CONFIG.PAITI_V3.getName())) {
                    // Requests the topic_detect model info and reports through the
                    // ModelInfoCallback below; progress updates are received but not forwarded.
                    MNNDownloadManager.getInstance().fetchModelInfo("topic_detect", "test", true, new MNNDownloadManager.ModelInfoCallback() {
                        @Override
                        public void onSuccess(DownloadData.ModelInfo info) {
                            QuarkitTestActivity.FlowResult flowResult = new QuarkitTestActivity.FlowResult();
                            flowResult.success = true;
                            // On success, both paths from ModelInfo go into a DynamicTestConfig
                            // together with the task name, and the result is marked successful.
                            String modelPath = info.getFilePath();
                            String savePath = info.getSavePath();
                            flowResult.dynamicTestConfig = new QuarkitTestActivity.DynamicTestConfig(task, modelPath, savePath);
                            callback.onResult(flowResult);
                        }

                        @Override
                        public void onFail() {
                            // On failure, the FlowResult is sent without setting success or
                            // dynamicTestConfig, so both keep the values FlowResult starts with.
                            QuarkitTestActivity.FlowResult flowResult = new QuarkitTestActivity.FlowResult();
                            callback.onResult(flowResult);
                        }

                        @Override
                        public void onProgress(int progress) {

                        }
                    }, true);
                }
            }

            @Override
            public void prepareHardcodeRes(QuarkitTestActivity.HARDCODE_TEST_CONFIG hardcodeTestConfig, QuarkitTestActivity.IQuarkitTestResultCallback callback) {
                // Hardcoded configs need no preparation here, so every request is answered with
                // success straight away.
                QuarkitTestActivity.FlowResult flowResult = new QuarkitTestActivity.FlowResult();
                flowResult.success = true;
                callback.onResult(flowResult);
            }
        });

    }

    public static final int DEFAULT_CODE = 0;

    public static DevMenuGroup createQuarkitConfig() {
        DevMenuGroup testConfig = new DevMenuGroup("Quarkit", VISUAL_LEVEL_ALL);
        testConfig.addItem(new DevMenuItem(
                "加载本地调试库:/sdcard/quarkit_so/",
                VISUAL_LEVEL_ALL,
                CAN_WRITE_ALL,
                new BooleanSetting() {
                    @Override
                    public Object getValue() {
                        // Persisted in SettingFlags under quakit_use_test_local_so and read as
                        // false when never set.
                        return SettingFlags.getBoolean("quakit_use_test_local_so", false);
                    }

                    @Override
                    public void setValue(Object obj) {
                        Boolean value = (Boolean) obj;
                        SettingFlags.setBoolean("quakit_use_test_local_so", value);
                    }
                },
                true
        ));
        testConfig.addItem(new DevMenuAction("打开调试页面", VISUAL_LEVEL_ALL, new ActionCallback() {
            @Override
            public void execute() {
                // The activity is started from the application context, which is not an Activity,
                // so FLAG_ACTIVITY_NEW_TASK is needed or Android rejects the start.
                Intent intent = new Intent(AppContextHolder.getContext(), QuarkitTestActivity.class);
                // The task extra uses the same PAITI_V3 name that prepareDynamicRes checks, so
                // opening the page exercises the topic_detect model download path.
                intent.putExtra("task", QuarkitTestActivity.HARDCODE_TEST_CONFIG.PAITI_V3.getName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContextHolder.getContext().startActivity(intent);
            }
        }));
        return testConfig;
    }
}
