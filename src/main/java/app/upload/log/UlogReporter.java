/*
 * Turns upload-log callbacks into status records. Each handled stage builds or receives a string
 * map, and sendStatus writes a one-section text file named ulogst with a byte status and the task
 * keys, then passes it to the reporter. The stages map to status 0 push received, 1 file not
 * found, 2 ready, 3 success, 4 upload failed and 6 condition mismatch; onLogged sends nothing. The
 * push and mismatch callbacks build their own map, while the others pass the init parameters
 * through. The enabled flag does not change what is sent.
 */
package app.upload.log;

import android.text.TextUtils;

import com.efs.sdk.base.EfsReporter;
import com.efs.sdk.base.protocol.file.EfsTextFile;
import com.efs.sdk.base.protocol.file.section.KVSection;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UlogReporter implements UploadLogListener {

    private final EfsReporter reporter;
    private final boolean enabled;

    public UlogReporter(EfsReporter reporter, boolean enabled) {
        this.reporter = reporter;
        this.enabled = enabled;
    }

    /**
     * Joins the entries as key:value, each followed by a comma, in the map's iteration order;
     * {a=1} gives "a:1,", and a null or empty map gives an empty string.
     */
    private String formatMap(final Map<String, String> paramsMap) {
        if (paramsMap != null && !paramsMap.isEmpty()) {
            final StringBuilder sb = new StringBuilder();
            for (Map.Entry entry : paramsMap.entrySet()) {
                sb.append(entry.getKey()).append(':').append(entry.getValue()).append(',');
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Sends nothing when there is no reporter or the map lacks w_taskid or utdid; a key that is
     * present with a null value still passes. The third argument, which callers fill with the
     * event name or an empty string, is written as wk_psname only when it is non-empty.
     */
    private void sendStatus(final byte status, final String wk_msg, final String uploadTaskName, Map<String, String> paramsMap) {
        if (reporter == null) {
            return;
        }
        if (!paramsMap.containsKey("w_taskid")) {
            return;
        }
        if (!paramsMap.containsKey("utdid")) {
            return;
        }
        EfsTextFile file = new EfsTextFile("ulogst");
        KVSection statusSection = file.createAndAddKVSection("ulog_status");

        statusSection.put("wk_status", status);
        statusSection.put("w_triggerid", paramsMap.get("w_triggerid"));
        statusSection.put("w_taskid", paramsMap.get("w_taskid"));
        statusSection.put("utdid", paramsMap.get("utdid"));
        if (!TextUtils.isEmpty(uploadTaskName)) {
            statusSection.put("wk_psname", uploadTaskName);
        }
        if (paramsMap.containsKey("wl_filesize")) {
            statusSection.put("wl_filesize", paramsMap.get("wl_filesize"));
        }
        // A wk_msg in the map overrides the fixed message argument, so a mismatch record carries
        // the tip and not upload_condition_not_match.
        if (paramsMap.containsKey("wk_msg")) {
            statusSection.put("wk_msg", paramsMap.get("wk_msg"));
        } else {
            statusSection.put("wk_msg", wk_msg);
        }
        if (paramsMap.containsKey("wk_ulogFilename")) {
            statusSection.put("wk_ulogFilename", paramsMap.get("wk_ulogFilename"));
        }
        reporter.send(file);
    }

    @Override
    public void onPushReceived(String uploadTaskName, String eventName, String utdid) {
        // Builds the two required keys plus w_triggerid itself; note that this callback takes the
        // task name before the event name. Result: status 0, wk_msg received_push, and no
        // wk_psname, since the name passed is empty.
        HashMap<String, String> paramsMap = new HashMap(3);
        paramsMap.put("utdid", utdid);
        paramsMap.put("w_taskid", uploadTaskName);
        paramsMap.put("w_triggerid", eventName);
        sendStatus((byte) 0, "received_push", "", paramsMap);
    }

    @Override
    public void onReady(String eventName, String uploadTaskName, Map<String, String> uploadLogInitParams) {
        if (enabled) {
            formatMap(uploadLogInitParams);
        }
        sendStatus((byte) 2, "ready", eventName, uploadLogInitParams);
    }

    @Override
    public void onFileNotFound(String eventName, String uploadTaskName, Map<String, String> uploadLogInitParams) {
        if (enabled) {
            formatMap(uploadLogInitParams);
        }
        sendStatus((byte) 1, "file_not_found", eventName, uploadLogInitParams);

    }

    @Override
    public void onUploadFailed(File file, String eventName, String uploadTaskName, int code, Map<String, String> uploadLogInitParams) {
        if (enabled) {
            formatMap(uploadLogInitParams);
        }
        // Example: code 500 with no wk_msg in the map is sent as "upload_fail, http code is 500".
        sendStatus((byte) 4, "upload_fail, http code is " + code, eventName, uploadLogInitParams);
    }

    @Override
    public void onLogged(String eventName, String uploadTaskName, Map<String, String> uploadLogInitParams) {
        if (enabled) {
            formatMap(uploadLogInitParams);
        }
    }

    @Override
    public void onConditionMismatch(String eventName, String uploadTaskName, String deviceId, String tip) {
        HashMap<String, String> paramsMap = new HashMap(4);
        paramsMap.put("utdid", deviceId);
        paramsMap.put("w_taskid", uploadTaskName);
        paramsMap.put("w_triggerid", eventName);
        paramsMap.put("wk_msg",tip);
        sendStatus((byte) 6, "upload_condition_not_match", "", paramsMap);
    }

    @Override
    public void onSuccess(File file, String eventName, String uploadTaskName, Map<String, String> uploadLogInitParams) {
        if (enabled) {
            if (file != null) {
                file.getAbsolutePath();
            }
            formatMap(uploadLogInitParams);
        }
        sendStatus((byte) 3, "success", eventName, uploadLogInitParams);
    }
}
