/*
 * Serves navigation JSON to Flutter over a method channel. On the first getNaviData call it loads
 * the data from the CMS-provided file, or from a bundled asset when none is available. It caches
 * the text per handler instance and replies with it.
 */
package navi.flutter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.feature.navigation.addnavigation.cms.PlusNaviCmsData;
import com.alrivik.feature.navigation.addnavigation.cms.PlusNaviCmsModel;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import app.context2.AppContextHolder;
import app.file2.FileUtils3;

public class NaviDataChannelHandler implements MethodChannel.MethodCallHandler {

    private String cachedNaviData;

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "getNaviData":
                // The cache is reused only while non-empty, so an empty read is retried on the
                // next call.
                if (TextUtils.isEmpty(cachedNaviData)) {
                    List<PlusNaviCmsData> cmsDataList = PlusNaviCmsModel.getInstance().getSites();
                    // Only the first CMS site entry is used. If the list is empty, or that entry
                    // or its file path is missing, the bundled asset is read instead.
                    if (cmsDataList == null || cmsDataList.isEmpty() || cmsDataList.get(0) == null || TextUtils.isEmpty(cmsDataList.get(0).mFilePath)) {
                        cachedNaviData = FileUtils3.readAssetFile("plusnavi/data.json", AppContextHolder.getAppContext());
                    } else {
                        cachedNaviData = FileUtils3.readFile(cmsDataList.get(0).mFilePath);
                    }
                }
                result.success(cachedNaviData);
                break;
            // For any other method name, result is never called.
            default:
        }
    }
}
