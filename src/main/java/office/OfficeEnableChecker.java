package office;

import android.content.Context;
import android.text.TextUtils;

import com.alrivik.office.OfficeProxy;

import java.util.HashMap;
import java.util.Map;

import app.context2.AppContextHolder;
import camerastate.CameraStateHolder;

/**
 * Opens documents in the office viewer, with the entry they were opened from and the asset id
 * as stat params.
 */
public class OfficeEnableChecker {

    public static void open(Context context, String path, String docType, Map<String, ?> statParams) {
        OfficeProxy.openDocument(context, path, TextUtils.isEmpty(docType) ? null : docType, statParams, null);
    }

    /** Opens a document already saved on the device. */
    public static void openDocument(String path, String entry, String fid) {
        HashMap<String, Object> statParams = new HashMap<>();
        statParams.put("entry", entry);
        statParams.put("fid", fid);
        open(AppContextHolder.getAppContext(), path, null, statParams);
    }

    /** A document has just been saved for viewing: it is opened right away. */
    public static void onDocumentSaved(String path, String entry, String fid) {
        openDocument(path, entry, fid);
    }

    /** A document was opened in the viewer from the given entry: it is kept in the opened-files record. */
    public static void recordOpen(String path, String entry, String fid) {
        CameraStateHolder.getInstance().recordOpen(path);
    }
}
