package assetsave;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.CamExportLog;
import com.alrivik.feature.study.shareexport.SaveToastRunnable;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Finishes saving an exported file into the camera assets. The file itself is already in the cloud
 * (it has a fid); saving tells the user about it as the params ask: a short "saved" toast, and/or
 * the asset's detail page opened on the saved file.
 */
public class AssetSaveHelper {

    private static final String DETAIL_URL = "https://www.app.example/?qk_tech=flutter&qk_biz=camera_assets&qk_module=document_detail&window_tag=camera_asset&replace_window=false";

    /**
     * What to save and how to tell the user. Everything is optional; the flags default to false.
     */
    public static class Params {
        String fid;
        String parentId;
        String fileName;
        String entry;
        IExportManager.ExportSource source;
        boolean openAfterSave;
        boolean showToast;
        boolean showDialog;
        boolean alreadySaved;
        String memberLevel;

        public void setFid(String fid) {
            this.fid = fid;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setEntry(String entry) {
            this.entry = entry;
        }

        public void setSource(IExportManager.ExportSource source) {
            this.source = source;
        }

        public void setOpenAfterSave(boolean openAfterSave) {
            this.openAfterSave = openAfterSave;
        }

        public void setShowToast(boolean showToast) {
            this.showToast = showToast;
        }

        public void setShowDialog(boolean showDialog) {
            this.showDialog = showDialog;
        }

        public void setAlreadySaved(boolean alreadySaved) {
            this.alreadySaved = alreadySaved;
        }

        public void setMemberLevel(String memberLevel) {
            this.memberLevel = memberLevel;
        }
    }

    /**
     * The toast is posted to the UI thread. The detail page gets the file's ids and names; with
     * showDialog it shows its own "saved" dialog. An empty parent id means the root folder "0".
     */
    public static void save(Params params) {
        CamExportLog.logInfo("asset_save", "save fid=" + params.fid + " entry=" + params.entry
                + " already_saved=" + params.alreadySaved);
        if (params.showToast) {
            ThreadManager.runOnUiThread(new SaveToastRunnable());
        }
        if (params.openAfterSave) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_URL, 0, 0, buildDetailUrl(params));
        }
    }

    static String buildDetailUrl(Params params) {
        JSONObject json = new JSONObject();
        json.put("fid", params.fid);
        json.put("parentId", TextUtils.isEmpty(params.parentId) ? "0" : params.parentId);
        json.put("fileName", params.fileName);
        json.put("entry", params.entry);
        json.put("file_entry", params.source != null ? params.source.name().toLowerCase() : null);
        json.put("memberLevel", params.memberLevel);
        json.put("alreadySaved", params.alreadySaved ? "1" : "0");
        json.put("showSaveDialog", params.showDialog ? "1" : "0");
        JSONObject viewMode = new JSONObject();
        viewMode.put("immerse", true);
        json.put("flutter_view_mode", viewMode);
        String encoded = "";
        try {
            encoded = URLEncoder.encode(json.toJSONString(), "UTF-8");
        } catch (UnsupportedEncodingException ignore) {
        }
        return DETAIL_URL + "&qk_params=" + encoded;
    }
}
