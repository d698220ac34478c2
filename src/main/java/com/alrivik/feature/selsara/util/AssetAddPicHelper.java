/*
 * Opens the camera flow that adds more pages to an existing asset. openAddPicture refuses at 500
 * images with a toast. Otherwise it builds an assetConfig JSON from the asset item and the counts,
 * adds a camera tab configuration, and passes both to AssetJsApiHandler.addAssetFromCameraTabs
 * with a callback that ignores the result. buildCameraTabList chooses the flagged scan sub-entry
 * from the camera tab id and the asset's source product.
 */
package com.alrivik.feature.selsara.util;

import com.alibaba.fastjson.JSON;
import com.bririlin.browser.R;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.main.model.CameraTabListModel;
import com.alrivik.feature.study.main.tab.CameraTabID;
import com.alrivik.feature.webwindow.injection.jssdk.handler.AssetJsApiHandler;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.jssdk.ResultCallback;
import renneto.DimenConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetAddPicHelper {

    /**
     * The cap is inclusive: imageCount 499 proceeds and 500 only shows the toast. A JSONException
     * anywhere in the build is swallowed, and then nothing is opened.
     */
    public static void openAddPicture(AssetItem currentAssetItem, int imageCount, int maxOrder, int cameraTabId) {
        if (imageCount >= 500) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.AssetAddPicHelper_20fe2726), 1);
            return;
        }
        try {
            JSONObject assetConfig = new JSONObject();
            assetConfig.put("fid", currentAssetItem.getFid());
            assetConfig.put("parentId", currentAssetItem.getParentId());
            assetConfig.put("refreshReplaceJump", true);
            assetConfig.put("fileName", currentAssetItem.getFileName());
            assetConfig.put("product", "assets_scan");
            assetConfig.put("originProduct", currentAssetItem.getSource());
            assetConfig.put("imageCount", imageCount);
            assetConfig.put("maxImageCount", 500);
            assetConfig.put("maxOrder", maxOrder);
            // Only a non-empty tag list adds tagsString; the value put there is the joined tags.
            List<String> tags = currentAssetItem.getTags();
            if (tags != null && !tags.isEmpty()) {
                // For tags ["a","b","c"], the comma goes in only while i is not the last index,
                // which gives "a,b,c" with no trailing comma.
                StringBuilder tagsBuilder = new StringBuilder();
                for (int i = 0; i < tags.size(); i++) {
                    String tag = tags.get(i);
                    int lastIndex = tags.size() - 1;
                    tagsBuilder.append(tag);
                    if (i != lastIndex) {
                        tagsBuilder.append(",");
                    }
                }
                assetConfig.put("tagsString", tagsBuilder.toString());
            }
            JSONObject params = new JSONObject();
            params.put("assetConfig", assetConfig);
            CameraTabListModel tabList = buildCameraTabList(cameraTabId, currentAssetItem.getSource());
            // The tab model is serialized with fastjson and then reparsed into an org.json object,
            // so it nests as an object rather than as a string.
            JSONObject cameraTabConfig = new JSONObject(JSON.toJSONString(tabList));
            params.put("cameraTabConfig", cameraTabConfig);
            ResultCallback callback = new ResultCallback() {
                @Override
                public void onResult(JSApiResult result) {
                }
            };
            AssetJsApiHandler.addAssetFromCameraTabs(params, callback);
        } catch (JSONException e) {

        }
    }

    /**
     * Builds one top tab "scan_document" with autoSelect "0" and seven sub-entries. Only each
     * sub-entry's first argument varies, and it is "1" for exactly one of them.
     */
    private static CameraTabListModel buildCameraTabList(int cameraTabId, String product) {
        CameraTabListModel model = new CameraTabListModel();
        model.setListId("addExtraAsset");
        ArrayList<CameraTabID> tabList = new ArrayList<>();
        CameraTabID tabID = new CameraTabID();
        tabID.autoSelect = "0";
        tabID.tabId = "scan_document";
        tabID.tabName = ResourceUtil.getString(R.string.AssetAddPicHelper_c1d06e70);

        // Paper scan is on for camera tab ids 3 to 6, or when the product is "assets_paper". For
        // example, tab id 4 with any product counts as paper, and so does tab id 1 with
        // "assets_paper".
        boolean isOldFlowPaperScan = (cameraTabId >= 3 && cameraTabId <= 6) || "assets_paper".equals(product);
        boolean isPaperScan = isOldFlowPaperScan;
        // Paper scan wins over share: with tab id 2 and product "assets_paper", only
        // test_paper_scan gets "1".
        boolean isShare = cameraTabId==2;
        int VERSION_DEFAULT = DimenConstants.DEFAULT_ICON_SIZE;
        ArrayList<CameraTabID.NorsaNix> subList = new ArrayList<>();
        subList.add(new CameraTabID.NorsaNix("0", "1", "scan_book", ResourceUtil.getString(R.string.AssetAddPicHelper_efbf18e7), "scan_book"));
        subList.add(new CameraTabID.NorsaNix("0", "1", "license", ResourceUtil.getString(R.string.AssetAddPicHelper_6ef7a98b), "license"));
        // The three conditions on scan_document, screen_recorder and test_paper_scan exclude each
        // other and cover every case. Tab id 2 flags screen_recorder, a paper case flags
        // test_paper_scan, and anything else flags scan_document.
        subList.add(new CameraTabID.NorsaNix(!isShare&&!isPaperScan?"1":"0", "1", "scan_document", ResourceUtil.getString(R.string.AssetAddPicHelper_fdb1ddb5), "scan_document"));
        subList.add(new CameraTabID.NorsaNix("0", "1", "paper", ResourceUtil.getString(R.string.AssetAddPicHelper_0483a782), "paper"));
        subList.add(new CameraTabID.NorsaNix("0", "1", "eraser", ResourceUtil.getString(R.string.AssetAddPicHelper_136578ac), "eraser"));
        subList.add(new CameraTabID.NorsaNix(isShare&&!isPaperScan?"1":"0", "1", "screen_recorder", ResourceUtil.getString(R.string.AssetAddPicHelper_06610701), "screen_recorder"));
        subList.add(new CameraTabID.NorsaNix(isPaperScan ? "1" : "0", "1", "test_paper_scan", ResourceUtil.getString(R.string.AssetAddPicHelper_86d609aa), "test_paper_scan"));
        tabID.subList = subList;
        tabList.add(tabID);
        model.setTabList(tabList);
        return model;
    }
}
