/*
 * Imports an external file into a fixed cloud folder. A user who is not logged in is shown login
 * and handling stops, with nothing resumed afterwards. Otherwise the folder fid comes from the
 * cached album ("1") or meeting ("2") value, or from an asynchronous folder query when that is
 * empty. uploadExtFile then sends the decoded ext and the request extras to AssetJsApiHandler with
 * a no-op callback. matches always returns true.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.handler.QueryFixFolderApi;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.webwindow.injection.jssdk.handler.AssetJsApiHandler;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import codec.UrlCodec;
import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import message.EventDispatcher;
import message.MessageIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FixFolderDeepHandler implements CachedAdMatcher {

    /**
     * Does nothing when ext is absent or empty. Any failure while decoding, building or calling
     * shows the same error toast.
     */
    private void uploadExtFile(String fid, Map<String, String> extras) {
        String ext = extras.get("ext");
        if (!TextUtils.isEmpty(ext)) {
            try {
                // ext arrives URL-encoded and is decoded once before it is sent.
                ext = UrlCodec.decode(ext);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ext", ext);
                jsonObject.put("parentFid", fid);
                // JSONObject.put with a null value leaves the key out, so missing extras are
                // simply absent from the payload.
                jsonObject.put("entry", extras.get("entry"));
                jsonObject.put("folderType", extras.get("folderType"));
                jsonObject.put("importType", extras.get("importType"));
                jsonObject.put("function", extras.get("function"));
                AssetJsApiHandler assetJsApiHandler = new AssetJsApiHandler();
                // The result of the import is discarded through EmptyJsCallback.
                assetJsApiHandler.addAssetByImportType(jsonObject, new EmptyJsCallback());
            } catch (Exception e) {
                ToastManager.getInstance().showToast(
                        ResourceUtil.getString(R.string.ExtractLineDraftHandler_c0d45c62),
                        0
                );
            }
        }
    }

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        boolean isLogin = true;
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            isLogin = false;
            List<Object> accountParams = new ArrayList<>();
            accountParams.add(false);
            AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.AccountScene, AccountDefine.AccountAction> accountDefine = new AccountDefine<>(
                    AccountDefine.Style.DEFAULT,
                    AccountDefine.CallMethod.MSG,
                    AccountDefine.AccountScene.CAMERA_SCAN_DOCUMENT,
                    AccountDefine.AccountAction.OTHERS
            );
            accountParams.add(accountDefine);
            accountParams.add("2");
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_LOGIN, 0, 0, accountParams);
        }
        // After prompting login, this returns true without a login listener, so the deep link has
        // to be triggered again once logged in.
        if (!isLogin) {
            return true;
        }
        // The cast assumes the extras are a HashMap.
        Map<String, String> extras = (HashMap) adRequestParams.getExtras();
        String fid = null;
        String folderType = extras.get("folderType");
        // A folderType other than "1" or "2", including null, leaves fid null and goes to the
        // query path.
        if ("1".equals(folderType)) {
            fid = QueryFixFolderApi.INSTANCE.albumFid();
        } else if ("2".equals(folderType)) {
            fid = QueryFixFolderApi.INSTANCE.meetingFid();
        }
        if (TextUtils.isEmpty(fid)) {
            // "1" queries "album_painting"; anything else, including null, queries "meeting".
            String category = "1".equals(folderType) ? "album_painting" : "meeting";
            QueryFixFolderApi.INSTANCE.queryFolder(category, new ValueCallback2() {
                @Override
                public void onReceiveValue(Object value) {
                    // An empty or null queried fid shows the error toast and uploads nothing.
                    String fid = (String) value;
                    if (TextUtils.isEmpty(fid)) {
                        ToastManager.getInstance().showToast(
                                ResourceUtil.getString(R.string.ExtractLineDraftHandler_c0d45c62),
                                0
                        );
                    } else {
                        // Uses the extras captured from the outer call, so the upload carries the
                        // same request data once the query returns.
                        FixFolderDeepHandler.this.uploadExtFile(fid, extras);
                    }
                }
            });
            return true;
        } else {
            uploadExtFile(fid, extras);
            return true;
        }
    }
}
