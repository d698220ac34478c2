/*
 * Supplies the local folder of an extracted doodle font pack, taken from the CMS multi-data config
 * "cms_home_doodle_res_font". fetchFontPath stores the caller's callback and answers at once if a
 * path is known or setup has already run. On first setup it reads the config, processes it and
 * registers the model as a listener, so later changes arrive through onMultiDataChanged.
 * processData takes the first list entry and hands copyFontPack and a reporting task to
 * ThreadManager. copyFontPack extracts the downloaded zip into a folder named from data id and
 * mid, and reuses that folder if it already exists.
 */
package personalise.doodle;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.config.PrivatePathConfig;
import com.alrivik.feature.personalise.cms.PersonaliseFileData;

import util.zip.ZipUtil;

import app.file2.FileUtils3;
import app.util5.StringUtils2;

import java.io.File;

public class DoodleFontModel implements MultiDataConfigListener<PersonaliseFileData> {

    /**
     * Extracted folder path; null until a copy finds the pack, and reset to null when extraction
     * fails.
     */
    private String fontFilePath;
    /**
     * Only the latest callback is kept: each fetchFontPath call replaces it, and all later
     * results, including those from the listener, go to it.
     */
    private ValueCallback<String> stringCallback;
    /**
     * True while copyFontPack runs; processData returns early while it is set.
     */
    private volatile boolean loading = false;
    /**
     * Set once setup is done; after that, fetchFontPath only replays the current path.
     */
    private volatile boolean initialized = false;

    private DoodleFontModel() {

    }

    public static DoodleFontModel getInstance() {
        return DoodleFontModelHolder.instance;
    }

    private static class DoodleFontModelHolder {
        static DoodleFontModel instance = new DoodleFontModel();
    }

    /**
     * When a path is already known or setup has run, the callback gets the current value
     * immediately, before the locked setup check.
     */
    public void fetchFontPath(ValueCallback<String> callback) {
        stringCallback = callback;
        if (StringUtils2.isNotEmpty(fontFilePath) || initialized) {
            if (stringCallback != null) {
                stringCallback.onReceiveValue(fontFilePath);
            }
        }
        // Setup runs under the instance lock and at most once; a caller waiting on the lock sees
        // initialized set and skips it.
        synchronized (this) {
            if (!initialized) {
                CMSMultiData<PersonaliseFileData> fontResource = CMSService.getInstance().getMultiDataConfig(
                        "cms_home_doodle_res_font",PersonaliseFileData.class);
                if (fontResource == null || fontResource.getBizDataList() == null
                        || fontResource.getBizDataList().size() <= 0) {
                    if (stringCallback != null) {
                        stringCallback.onReceiveValue(null);
                    }
                } else {
                    processData(fontResource);

                }
                // Registered after the first read, so later config changes go to
                // onMultiDataChanged.
                CMSService.getInstance().addMultiDataConfigListener("cms_home_doodle_res_font",
                        false, this);
                initialized = true;
            }
        }
    }

    /**
     * Only the first list entry is used. A null entry reports null, and a copy already in progress
     * turns the call into a no-op.
     */
    private void processData(CMSMultiData<PersonaliseFileData> data) {
        final PersonaliseFileData fileData = data.getBizDataList().get(0);
        if (fileData == null) {
            Log.e("DoodleFontDataModel", "DoodleFontDataModel data is null");
            if (stringCallback != null) {
                stringCallback.onReceiveValue(null);
            }
            return;
        } else if (loading) {
            return;
        }
        ThreadManager.Task task1 = () -> copyFontPack(DoodleFontModel.this, fileData, data);

        // Reports whatever fontFilePath holds when this task runs, which may be null after a
        // failed extraction.
        ThreadManager.Task task3 = () -> {
            if (stringCallback != null) {
                stringCallback.onReceiveValue(fontFilePath);
            }
        };

        ThreadManager.post(1, task1, task3);

    }

    public static void copyFontPack(final DoodleFontModel dataModel,
                                    final PersonaliseFileData data, final CMSMultiData<PersonaliseFileData> multiData) {
        dataModel.loading = true;
        if (data == null || TextUtils.isEmpty(data.fileUrl)) {
            Log.e("DoodleFontDataModel", "parsePackData: error data is null or fileName is null");
            dataModel.loading = false;
            return;
        }
        // Example: save path "/s" and fileUrl "f.zip" give "/s/f.zip"; the target folder for data
        // id 7 and mid "m" then ends in "/font/7_m".
        String filePath = multiData.getTorleNiaSavePath() + File.separator + data.fileUrl;
        // Checks that the downloaded pack file is present at the save path.
        boolean isFileExist = new File(filePath).exists();
        // When the pack is missing, fontFilePath keeps its previous value.
        if (!isFileExist) {
            Log.e("DoodleFontDataModel",
                    "file is not exist:" + multiData.getTorleNiaSavePath() + File.separator
                            + data.fileUrl);
        } else {
            dataModel.fontFilePath = PrivatePathConfig.getPersonaliseDoodlePath() + "/font" + File.separator +
                    multiData.getDataId() + "_" + data.getMid();
            File decompress = new File(dataModel.fontFilePath);
            // An existing folder is reused without extracting again; on an extraction error the
            // partial folder is removed and a null path is reported.
            if (!decompress.exists()) {
                try {
                    ZipUtil.extractZipStrict(filePath, dataModel.fontFilePath);
                } catch (Throwable throwable) {
                    Log.e("DoodleFontDataModel", "extract font pack failed", throwable);
                    FileUtils3.deleteRecursively(decompress);
                    dataModel.fontFilePath = null;
                }
            }

        }
        // Both exits clear loading, so a later config change can trigger a new copy.
        dataModel.loading = false;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<PersonaliseFileData> data, boolean fromCache) {
        if (data == null || data.getBizDataList() == null || data.getBizDataList().size() <= 0) {
            if (stringCallback != null) {
                stringCallback.onReceiveValue(null);
            }
        } else {
            processData(data);
        }
    }
}
