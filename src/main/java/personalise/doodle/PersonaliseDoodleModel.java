/*
 * Supplies a PersonaliseCenterDoodle parsed from a JSON file delivered through the CMS multi-data
 * config "cms_persionlization_doodle_collection". fetchFontPath's counterpart, fetchDoodle, stores
 * the caller's callback and answers at once when a doodle is known or setup has run. The first
 * setup reads the config, processes it and registers the model as a listener for later changes.
 * processData takes the first list entry and hands parsePackData and a reporting task to
 * ThreadManager. parsePackData reads the downloaded file and parses its text with fastjson into
 * the shared doodle field.
 */
package personalise.doodle;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.personalise.cms.PersonaliseCenterDoodle;
import com.alrivik.feature.personalise.cms.PersonaliseFileData;

import file.detect.ByteReader;

import app.util5.StringUtils2;

import java.io.File;

public class PersonaliseDoodleModel implements MultiDataConfigListener<PersonaliseFileData> {

    /**
     * Last parsed doodle; a failed read or parse leaves the previous value in place.
     */
    private PersonaliseCenterDoodle doodle;
    /**
     * Only the latest callback is kept; every later result, including those triggered by the
     * listener, goes to it.
     */
    private ValueCallback<PersonaliseCenterDoodle> doodleCallback;
    /**
     * True while parsePackData runs; processData returns early while it is set.
     */
    private volatile boolean loading = false;
    /**
     * Set after the first setup; later fetchDoodle calls only replay the current doodle.
     */
    private volatile boolean initialized = false;

    private PersonaliseDoodleModel() {

    }

    public static PersonaliseDoodleModel getInstance() {
        return PersonaliseDoodleModelHolder.instance;
    }

    private static class PersonaliseDoodleModelHolder {
        static PersonaliseDoodleModel instance = new PersonaliseDoodleModel();
    }

    /**
     * When a doodle is already known or setup has run, the callback gets the current value
     * immediately, before the locked setup check.
     */
    public void fetchDoodle(ValueCallback<PersonaliseCenterDoodle> callback) {
        doodleCallback = callback;
        if (doodle != null || initialized) {
            if (doodleCallback != null) {
                doodleCallback.onReceiveValue(doodle);
            }
        }
        // Setup runs under the instance lock and at most once; a caller waiting on the lock sees
        // initialized set and skips it.
        synchronized (this) {
            if (!initialized) {
                CMSMultiData<PersonaliseFileData> doodleResource = CMSService.getInstance().getMultiDataConfig(
                        "cms_persionlization_doodle_collection",PersonaliseFileData.class);
                if (doodleResource == null || doodleResource.getBizDataList() == null
                        || doodleResource.getBizDataList().size() <= 0) {
                    if (doodleCallback != null) {
                        doodleCallback.onReceiveValue(null);
                    }
                } else {
                    processData(doodleResource);

                }
                CMSService.getInstance().addMultiDataConfigListener(
                        "cms_persionlization_doodle_collection", false, this);
                initialized = true;
            }
        }
    }

    /**
     * Only the first list entry is used. A null entry reports null, and a parse already in
     * progress turns the call into a no-op.
     */
    private void processData(CMSMultiData<PersonaliseFileData> data) {
        final PersonaliseFileData fileData = data.getBizDataList().get(0);
        if (fileData == null) {
            Log.e("PersonaliseDoodle", "personaliseDoodleDataModel data is null");
            if (doodleCallback != null) {
                doodleCallback.onReceiveValue(null);
            }
            return;
        } else if (loading) {
            return;
        }
        ThreadManager.Task task1 = () -> parsePackData(PersonaliseDoodleModel.this, fileData, data);

        // Reports the doodle field as it stands when this task runs, which may be a stale value if
        // parsing failed.
        ThreadManager.Task task3 = () -> {
            if (doodleCallback != null) {
                doodleCallback.onReceiveValue(doodle);
            }
        };

        ThreadManager.post(1, task1, task3);

    }

    public static void parsePackData(final PersonaliseDoodleModel dataModel,
                                     final PersonaliseFileData data, final CMSMultiData<PersonaliseFileData> multiData) {
        dataModel.loading = true;
        if (data == null || TextUtils.isEmpty(data.fileUrl)) {
            Log.e("PersonaliseDoodle", "parsePackData: error data is null or fileName is null");
            dataModel.loading = false;
            return;
        }
        // Example: save path "/s" and fileUrl "d.json" give the file "/s/d.json".
        File file = new File(multiData.getTorleNiaSavePath() + File.separator + data.fileUrl);
        if (!file.exists()) {
            Log.e("PersonaliseDoodle",
                    "file is not exist:" + multiData.getTorleNiaSavePath() + File.separator
                            + data.fileUrl);
        } else {
            String result = null;
            try {
                byte[] bytes = ByteReader.readBytes(file);
                if (bytes != null) {
                    // The bytes are decoded with the platform default charset.
                    result = new String(bytes);
                }
            } catch (Exception e) {
                Log.e("PersonaliseDoodle", "load File error:" + e);
            }
            // Null or empty text, for example after a read error, is logged and leaves doodle
            // unchanged.
            if (StringUtils2.isEmpty(result)) {
                Log.e("PersonaliseDoodle", "parse data is empty");
            } else {
                // A parse exception is swallowed without a log, so doodle keeps its previous
                // value.
                try {
                    dataModel.doodle = JSON.parseObject(result, PersonaliseCenterDoodle.class);
                } catch (Exception e) {
                }
            }
        }
        // Both exits clear loading, so a later config change can trigger a new parse.
        dataModel.loading = false;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<PersonaliseFileData> data, boolean fromCache) {
        if (data == null || data.getBizDataList() == null || data.getBizDataList().size() <= 0) {
            if (doodleCallback != null) {
                doodleCallback.onReceiveValue(null);
            }
        } else {
            processData(data);
        }
    }
}
