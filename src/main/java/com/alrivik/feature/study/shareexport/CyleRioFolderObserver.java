/*
 * When notified, opens the sub-folder page for the provider's folder if the handler's provider is
 * a CyleRioExportProvider whose index is not 3. That path builds a breadcrumb list and page
 * parameters, then closes the export page after a delay. Otherwise it closes the export page at
 * once, switches the file tab to examination_paper and dispatches a JS event to open the latest
 * page. Either way it finally posts AutoSaveStatRunnable for the handler.
 */
package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.bririlin.scank.feature.asset.handler.QueryFixFolderApi;
import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.alrivik.feature.study.edit.export.CyleRioExportProvider;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.net.URLEncoder;

import account.ids.ToolbarItemIds;
import message.EventDispatcher;
import message.MessageIds;

public final class CyleRioFolderObserver implements Observer {
    public final DefaultShareExportHandler handler;

    public CyleRioFolderObserver(DefaultShareExportHandler defaultShareExportHandler) {
        this.handler = defaultShareExportHandler;
    }

    @Override
    public final void onChanged(Object obj) {
        DefaultShareExportHandler defaultShareExportHandler = this.handler;
        boolean opened = false;
        if (defaultShareExportHandler.mHandlerConfig.getProvider() instanceof CyleRioExportProvider) {
            CyleRioExportProvider cyleRioExportProvider = (CyleRioExportProvider) defaultShareExportHandler.mHandlerConfig.getProvider();
            // isRootPage below is set from index == 3, and an index of 3 here sends control to the
            // file-tab branch instead.
            if (cyleRioExportProvider.getIndex() != 3) {
                String parentId = cyleRioExportProvider.getParentId();
                String folderName = cyleRioExportProvider.getFolderName();
                int index = cyleRioExportProvider.getIndex();
                JSONArray jSONArray = new JSONArray();
                // The breadcrumb list puts the fixed question_paper folder first as the root, with
                // folderType 3, then the current folder; e.g. index 1 gives two entries, the first
                // with isRootPage true and the second false.
                if (index != 3) {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("fid", QueryFixFolderApi.INSTANCE.fidByType("question_paper"));
                    jSONObject.put("fileName", ResourceUtil.getString(R.string.CyleRioShareExportHandler_50f14c89));
                    jSONObject.put("folderType", 3);
                    jSONObject.put("isRootPage", Boolean.TRUE);
                    jSONArray.add(jSONObject);
                }
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("fid", parentId);
                jSONObject2.put("fileName", folderName);
                jSONObject2.put("folderType", Integer.valueOf(index));
                jSONObject2.put("isRootPage", Boolean.valueOf(index == 3));
                jSONArray.add(jSONObject2);
                JSONObject jSONObject3 = new JSONObject();
                jSONObject3.put("fid", parentId);
                jSONObject3.put("fileName", folderName);
                Boolean bool = Boolean.FALSE;
                jSONObject3.put("isGridView", bool);
                jSONObject3.put("isMove", bool);
                jSONObject3.put("isCopy", bool);
                jSONObject3.put("isFromEdit", bool);
                jSONObject3.put("folderType", Integer.valueOf(index));
                jSONObject3.put("tabSource", "examination_paper");
                jSONObject3.put("scan_king_tab", "home");
                jSONObject3.put("from_export", "0");
                jSONObject3.put("entry", "scans_paper");
                jSONObject3.put("source", "assets_screen_paper");
                // dirLevelList is stored as a JSON string, not as a nested array.
                jSONObject3.put("dirLevelList", jSONArray.toJSONString());
                JSONObject jSONObject4 = new JSONObject();
                JSONObject jSONObject5 = new JSONObject();
                jSONObject5.put("immerse", Boolean.TRUE);
                // window_mode is an empty object, while flutter_view_mode carries immerse true.
                jSONObject3.put("window_mode", jSONObject4);
                jSONObject3.put("flutter_view_mode", jSONObject5);
                // The whole parameter object is serialized and URL-encoded before being given to
                // URLUtil.b together with the page address and the key qk_params.
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, URLUtil.b("https://www.app-portal.example/?qk_tech=flutter&qk_biz=camera_assets&qk_module=sub_file_dir", "qk_params", URLEncoder.encode(jSONObject3.toJSONString()), true));
                // CLOSE_EXPORT_PAGE follows 500 ms later through ShareExportRefreshTask, after the
                // new page has been requested.
                ThreadManager.postDelayed(2, new ShareExportRefreshTask(), 500);
                opened = true;
            }
        }
        if (!opened) {
            int unused = ShareExportConstants.unsetValue;
            // This path closes the export page immediately and relies on mOpenAssetHandler being a
            // HomepageFileTabLauncher; any other type makes the cast throw ClassCastException.
            EventDispatcher.getInstance().sendMessage(ToolbarItemIds.CLOSE_EXPORT_PAGE);
            ((HomepageFileTabLauncher) defaultShareExportHandler.mOpenAssetHandler).openFileTab("examination_paper");
            JSONObject jSONObject6 = new JSONObject();
            jSONObject6.put("tabSource", "examination_paper");
            FlutterViewRegistry.getInstance().dispatchJsEvent("UCEVT_Global_OpenLatestPage", jSONObject6.toJSONString());
        }
        // Runs on both paths.
        ThreadManager.post(2, new AutoSaveStatRunnable(defaultShareExportHandler));
    }

}
