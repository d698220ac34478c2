/*
 * Handles the Flutter call for the certificate camera entry. A CMS switch picks the path. With
 * "0", an asset save request is built from bodyJson and submitted here; with anything else,
 * bodyJson is forwarded as a MSG_CAMERA_CERTIFICATE_ENTRY event. Both paths answer the result at
 * once with an empty string.
 */
package com.alrivik.feature.selsara.api;

import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import assetsave.AssetSaveRequest;
import io.flutter.plugin.common.MethodChannel;
import message.EventDispatcher;
import message.MessageIds;

import java.util.Map;

//验证and证件
public class CameraCertificateHandler {
    /**
     * 进入验证and证件
     */
    public static void handleCertificateEntry(JSONObject bodyJson,
                                              MethodChannel.Result result) {
        String param = CMSService.getInstance().getParamConfig("cd_camera_certificate_entry_enable", "1");
        // Only the exact string "0" selects direct saving; the default "1" and every other value
        // send the event instead.
        if ("0".equals(param)) {
            // This branch needs a "ut" map in bodyJson, because its "entry" value is read with no
            // null check.
            Map reportUt = (Map) bodyJson.get("ut");
            AssetSaveRequest.AssetSaveRequestBuilder builder = new AssetSaveRequest.AssetSaveRequestBuilder();
            builder.setParentId(bodyJson.getString("parentId"));
            builder.setType("0");
            builder.setFileName(bodyJson.getString("fileName"));
            builder.setEntry((String) reportUt.get("entry"));
            builder.setSource(bodyJson.getString("source"));
            builder.setEnabled(true);
            builder.setMemberLevel(String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
            // An empty string acknowledges that the save request was submitted.
            AssetSaveRequest.submit(builder);
            result.success("");
        } else {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_CAMERA_CERTIFICATE_ENTRY, 0, 0, bodyJson);
            result.success("");
        }
    }
}
