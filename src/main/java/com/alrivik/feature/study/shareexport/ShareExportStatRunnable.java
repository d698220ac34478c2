/*
 * Submits an asset save request for a shared export item when run. It can dismiss the handler's
 * loading first, and reads the view model's save state to choose whether the item is added to
 * assets and which remove-window group is sent. It derives a share flag from the handler's handle
 * way and fills an AssetSaveRequest builder with the item's ids, sources, tags and the member
 * level. Afterwards it resets the save state to false.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;

import com.bririlin.scank.feature.asset.model.AssetItem;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import assetsave.AssetSaveRequest;
import exportsource.ExportSourceFactory;

public final class ShareExportStatRunnable implements Runnable {

    public final AbsShareExportHandler handler;
    public final boolean clearFirst;
    public final AssetItem assetItem;
    public final String sourceFrom;

    public ShareExportStatRunnable(AbsShareExportHandler absShareExportHandler, boolean clearFirst, AssetItem save_item, String source) {
        this.handler = absShareExportHandler;
        this.clearFirst = clearFirst;
        this.assetItem = save_item;
        this.sourceFrom = source;
    }

    @Override
    public void run() {
        String str_group;
        AbsShareExportHandler handler = this.handler;

        String str_parent_id;
        if (clearFirst) {
            handler.dismissLoading();
        }

        // The save state drives three values: setAddToAsset, setZenvaDex, and the remove-window
        // group, which gets the ShareExportConstants value when false and an empty string when
        // true.
        boolean do_save = handler.mViewModel.getSaveState().getValue();

        if (!do_save) {
            str_group = ShareExportConstants.getShareRemoveWindowGroup();
        } else {
            str_group = "";
        }

        // The share flag is 1 only for the JumpAsset and PanelToAsset handle ways and 0 otherwise;
        // resolveHandleWay is called once for each comparison.
        boolean is_share = handler.resolveHandleWay() == AbsShareExportHandler.HandleWay.JumpAsset
                || handler.resolveHandleWay() == AbsShareExportHandler.HandleWay.PanelToAsset;

        String labels = "";
        if (!TextUtils.isEmpty(handler.mLastModifyTags)) {

            // Tags are stored comma separated and sent with ^ separators, e.g. "a,b" becomes
            // "a^b"; empty or null tags send an empty label string.
            labels = handler.mLastModifyTags.replaceAll(",", "^");
        }
        AssetItem assetItem = this.assetItem;
        str_parent_id = assetItem.getParentId();
        // A missing parent id is sent as "0".
        if (TextUtils.isEmpty(str_parent_id)) {
            str_parent_id = "0";
        }

        AssetSaveRequest.AssetSaveRequestBuilder assetSaveRequestBuilder = new AssetSaveRequest.AssetSaveRequestBuilder();

        assetSaveRequestBuilder.setFid(assetItem.getFid());
        assetSaveRequestBuilder.setParentId(str_parent_id);

        assetSaveRequestBuilder.setSourceFrom(sourceFrom);
        assetSaveRequestBuilder.setBizType("share");
        assetSaveRequestBuilder.setBizId(ExportSourceFactory.create(handler.mBizName));
        assetSaveRequestBuilder.setSources(assetItem.getSources());
        assetSaveRequestBuilder.setZenvaDex(do_save);
        assetSaveRequestBuilder.setAddToAsset(do_save);
        assetSaveRequestBuilder.setOverwrite(false);
        assetSaveRequestBuilder.setLabels(labels);
        String share_flag;
        if (is_share) {
            share_flag = "1";
        } else {
            share_flag = "0";
        }

        assetSaveRequestBuilder.setShareFlag(share_flag);
        assetSaveRequestBuilder.addParam("remove_window_group", str_group);
        assetSaveRequestBuilder.setNeedSave(true);
        ScanMemberManager scanMemberManager = ScanMemberManager.getInstance();
        String str_level = String.valueOf(scanMemberManager.getMemberLevel());
        assetSaveRequestBuilder.setMemberLevel(str_level);
        AssetSaveRequest.save(assetSaveRequestBuilder);

        // Resetting after the request means a later run adds to assets only if the save state is
        // set to true again first.
        handler.mViewModel.getSaveState().setValue(false);
    }
}
