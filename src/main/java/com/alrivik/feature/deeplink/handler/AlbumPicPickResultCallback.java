/*
 * Handles the result of a JS album-pick call. On an OK status it parses the picked images and
 * wraps them in a CollectCacheItemsTask. If the user is logged in, the task runs at once;
 * otherwise the login page is shown and the task is handed to a CameraLoginCallback registered as
 * a login listener. Any other status, or a null parsed list, ends handling with no effect.
 */
package com.alrivik.feature.deeplink.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.brivanix.cache.CacheItem;
import app.jssdk.ResultCallback;
import message.EventDispatcher;
import message.MessageIds;
import login.LoginManager;

import java.util.ArrayList;
import java.util.List;

class AlbumPicPickResultCallback implements ResultCallback {

    final CameraAlbumPicPickHandler albumPicPickHandler;
    /**
     * Passed on as CollectCacheItemsTask's mimeType, which then becomes MergeLongImageTask's
     * sourceType and finally the preview context's entry.
     */
    final String mimeType;
    /**
     * Passed on as MergeLongImageTask's targetFileType, which ends up as the preview context's
     * page entry.
     */
    final String entry;

    AlbumPicPickResultCallback(CameraAlbumPicPickHandler albumPicPickHandler, String mimeType, String entry) {
        this.albumPicPickHandler = albumPicPickHandler;
        this.mimeType = mimeType;
        this.entry = entry;
    }

    @Override
    public void onResult(JSApiResult result) {
        if (result.getStatus() == JSApiResult.JsResultStatus.OK) {
            // 获取选中的图片列表
            List<CacheItem.FileCache> selectedList = CameraAlbumPicPickHandler.parseImageList(result.getResult());
            // A null list stops here, before any task is built, so no login prompt appears.
            if (selectedList == null) {
                return;
            }
            final CollectCacheItemsTask pickMediaFile = new CollectCacheItemsTask(this, selectedList, mimeType, entry);
            final CameraAlbumPicPickHandler handler = albumPicPickHandler;
            if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
                // 进纸面登录
                List<Object> accountParams = new ArrayList<>();
                // The login payload is a three-item list: a false flag, the AccountDefine and "2".
                // DocConversionDeepHandler and FixFolderDeepHandler build the same shape and
                // differ only in the scene.
                accountParams.add(false);
                AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.AccountScene, AccountDefine.AccountAction> accountDefine = new AccountDefine<>(
                        AccountDefine.Style.DEFAULT,
                        AccountDefine.CallMethod.MSG,
                        AccountDefine.AccountScene.OTHERS,
                        AccountDefine.AccountAction.OTHERS
                );
                accountParams.add(accountDefine);
                accountParams.add("2");
                EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_LOGIN, 0, 0, accountParams);
                // 添加登录回调监听
                LoginManager.getInstance().addLoginListener(new CameraLoginCallback(handler, pickMediaFile));
            } else {
                // When already logged in, the task runs on the calling thread, and it hands the
                // merge itself to ThreadManager.execute.
                pickMediaFile.run();
            }
        }
    }
}
