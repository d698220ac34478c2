/*
 * Dispatches Flutter method-channel calls by method name. The history sync request is handed to
 * FetchHistoryTask through ThreadManager.execute and answered later. The URL load, version name
 * and storage queries are answered at once on the calling thread.
 */
package bridge.flutter;

import androidx.annotation.NonNull;

import com.ucweb.common.util.thread.ThreadManager;

import file.detect.StorageUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

import message.EventDispatcher;
import message.MessageIds;
import upgrade.UpgradeStateHelper;

/**
 * Answers four Flutter method names. Any other name gets no reply on the result.
 */
public class NativeMethodHandler implements MethodChannel.MethodCallHandler {

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        final String method = call.method;
        if ("getAllHistoryForWebSync".equals(method)) {
            // The task answers the result itself, so nothing else here may call result for this
            // method.
            ThreadManager.execute(new FetchHistoryTask(this, result));
        } else if ("loadVideoUrl".equals(method)) {
            String url = (String) call.argument("url");
            EventDispatcher.getInstance().sendMessage(MessageIds.LOAD_VIDEO_URL, 0, 0, url);
            result.success(null);
        } else if ("getOriginVersionName".equals(method)) {
            result.success(UpgradeStateHelper.getInstance().getOriginalSver());
        } else if ("getFreeAndTotalMemory".equals(method)) {
            // Both values come from external-storage byte counts, so the map carries storage sizes
            // under the keys free and total.
            HashMap<String, Object> stringLongHashMap = new HashMap<>();
            stringLongHashMap.put("free", StorageUtil.getExternalAvailableBytes());
            stringLongHashMap.put("total", StorageUtil.getExternalTotalBytes());
            result.success(stringLongHashMap);
        }
    }
}
