/*
 * Opens a document-asset folder from a deep link, but only for a logged-in user. An unlogged user
 * is sent to the login page, and the link still counts as handled. The "folder_type" extra selects
 * one of three fixed folders, which open as a tab on the scan home page and are also announced to
 * Flutter views. Any other value opens a specific folder whose id and name come from the "fid" and
 * "fileName" extras. That folder opens through a Flutter page URL built by
 * createSelsaRaDirOpenUrl.
 */
package com.alrivik.feature.deeplink.handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.bririlin.scank.DefaultMeltaBexHost;
import com.bririlin.scank.SKHostHolder;
import com.bririlin.scank.feature.asset.handler.QueryFixFolderApi;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.alrivik.feature.study.main.organize.PhotoOrganizeManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import message.EventDispatcher;
import message.MessageIds;
import app.flutter.result.AppConstantsHolder;
import account.ids.ToolbarItemIds;

public class AssetFolderOpenHandler implements CachedAdMatcher {
    @Override
    public boolean matches(AdRequestParams request) {
        // Only the unlogged branch clears this flag; the check below then stops handling.
        boolean permissionCheckOk = true;
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            permissionCheckOk = false;
            // The login payload is positional: a false flag, an AccountDefine for the camera
            // document-scan entry, and the string "2".
            ArrayList<Object> params = new ArrayList<>();
            // 未登录直接打开登录页
            params.add(false);
            params.add(new AccountDefine(AccountDefine.Style.DEFAULT,
                    AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.CAMERA_SCAN_DOCUMENT, AccountDefine.BindEntry.OTHERS));
            params.add("2");
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_LOGIN, 0, 0, params);
        }
        if (!permissionCheckOk) {
            // The link counts as handled here even though no folder opens in this call.
            return true;
        }

        // The extras are expected to be a HashMap; the cast throws otherwise.
        HashMap<String, String> parameters = (HashMap<String, String>)request.getExtras();
        String folder = parameters.get("folder_type");
        String targetFolderId = null;
        String targetFolderName = null;
        String tabSource = null;
        // Stays 0 for a specific folder. The three fixed folders set 1, 2 and 3.
        int targetFolderType = 0;
        if ("draw_book".equals(folder)) {
            // 画册
            targetFolderName = ResourceUtil.getString(R.string.AssetFolderOpenHandler_9eac57e4);
            targetFolderId = QueryFixFolderApi.INSTANCE.albumFid();
            targetFolderType = 1;
            tabSource = "assets_picalbum";
        } else if ("meeting".equals(folder)) {
            // 会议纪要
            targetFolderName = ResourceUtil.getString(R.string.AssetFolderOpenHandler_8898e83c);
            targetFolderId = QueryFixFolderApi.INSTANCE.meetingFid();
            targetFolderType = 2;
            tabSource = "meeting_record";
        } else if ("question_paper".equals(folder)) {
            // 试卷
            targetFolderName = ResourceUtil.getString(R.string.AssetFolderOpenHandler_62e817fe);
            targetFolderId = QueryFixFolderApi.INSTANCE.fidByType("question_paper");
            targetFolderType = 3;
            tabSource = "examination_paper";
        } else {
            // 具体文件夹
            targetFolderId = parameters.get("fid");
            targetFolderName = parameters.get("fileName");
            tabSource = "scan_file";
        }
        // Only the specific-folder branch sets "scan_file", so the three fixed folders always take
        // the tab path below.
        if (tabSource.equals("scan_file")) {
            // 打开资产文件夹
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, createSelsaRaDirOpenUrl(request, targetFolderId, targetFolderName, targetFolderType, tabSource));
        } else {
            // 根据tabSource打开具体的tab
            AppConstantsHolder appConstantsHolder = (AppConstantsHolder) ((DefaultMeltaBexHost)SKHostHolder.getHost()).getDispatcher();
            // The home page opens on its "file" page with tabSource in its extras. The same
            // tabSource is then sent to Flutter views as a global event.
            com.meltabex.homepage.HomePageParams homePageParams = new com.meltabex.homepage.HomePageParams();
            homePageParams.pageType = "file";
            JSONObject ex = new JSONObject();
            ex.put("tabSource", tabSource);
            homePageParams.extras = ex;
            EventDispatcher.getInstance().sendMessage(ToolbarItemIds.OPEN_SCAN_HOME, 0, 0, homePageParams);
            JSONObject jo = new JSONObject();
            jo.put("tabSource", tabSource);
            FlutterViewRegistry.getInstance().sendEvent("UCEVT_Global_OpenLatestPage", jo.toJSONString());
        }
        return true;
    }

    /**
     * 参数名到页面字段名的映射
     * fid                 -> fid(String)
     * fileName            -> fileName(String)
     * source              -> source(String)，可选字段，未传入时为 assets_scan
     * entry               -> entry(String)
     * folderType          -> folderType(int)
     * dirLevelList        -> dirLevelList(String)，Json 序列化的层级信息列表
     * <p>
     * 页面参数结构：
     * Map 转 json 结构
     */
    private String createSelsaRaDirOpenUrl(AdRequestParams request, String id, String name,
                                               int folderType, String tabSource) {
        // Builds the Flutter sub-folder page link. Every page field goes into one JSON object,
        // which is URL-encoded and appended as the qk_params parameter. The folder is both the
        // page target and the single root entry of dirLevelList.
        HashMap<String, String> parameters = (HashMap<String, String>)request.getExtras();
        String source = parameters.get("source");
        // Only a missing key falls back to "assets_scan"; an empty string is kept as given.
        if (source == null) {
            source = "assets_scan";
        }
        // A one-element list that marks this folder as the root page. It is serialized to a string
        // before going into params, so the page receives JSON nested inside JSON.
        JSONArray dirLevelList = new JSONArray();
        JSONObject dirLevelListItem = new JSONObject();
        dirLevelListItem.put("fid", id);
        dirLevelListItem.put("isRootPage", true);
        dirLevelListItem.put("fileName", name);
        dirLevelListItem.put("folderType", folderType);
        dirLevelList.add(dirLevelListItem);

        JSONObject params = new JSONObject();
        params.put("fid", id);
        params.put("fileName", name);
        params.put("tabSource", tabSource);
        params.put("isGridView", false);
        params.put("isMove", false);
        params.put("isCopy", false);
        params.put("isFromEdit", false);
        params.put("folderType", folderType);
        // Read when the link is built, so the page reflects the photo-organize setting as it stood
        // at that moment.
        params.put("isEnablePhotoOrganize", PhotoOrganizeManager.getInstance().isEnabled());
        params.put("scan_king_tab", "tool");
        params.put("entry", parameters.get("entry"));
        params.put("source", source);
        params.put("dirLevelList", dirLevelList.toJSONString());
        // window_mode is sent as an empty object, while flutter_view_mode requests immersive
        // display.
        JSONObject windowMode = new JSONObject();
        JSONObject fulScreenMode = new JSONObject();
        fulScreenMode.put("immerse", true);
        params.put("window_mode", windowMode);
        params.put("flutter_view_mode", fulScreenMode);
        String url = "https://www.app-link.example/?qk_tech=flutter&qk_biz=camera_assets&qk_module=sub_file_dir";
        // URLEncoder.encode without a charset argument uses the platform default charset.
        return URLUtil.addParam(url, "qk_params", URLEncoder.encode(params.toJSONString()), true);
    }
}
