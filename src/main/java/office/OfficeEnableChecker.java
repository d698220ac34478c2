package office;

import android.content.Context;
import android.text.TextUtils;

import com.alrivik.office.OfficeProxy;

import java.util.HashMap;
import java.util.Map;

import app.context2.AppContextHolder;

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
}
