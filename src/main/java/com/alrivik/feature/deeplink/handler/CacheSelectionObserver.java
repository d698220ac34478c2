/*
 * LiveData observer that imports selected cached files. onChanged collects each FileCache's path
 * into a list, reports its size, and packs the paths with the constructor's extras into
 * SelviDorData. A logged-in camera account gets IMPORT_DOCUMENTS sent immediately. Otherwise a
 * login request is sent, and LoginRetryCallback resends the import once login succeeds.
 */
package com.alrivik.feature.deeplink.handler;

import androidx.lifecycle.Observer;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.brivanix.cache.CacheItem;

import login.LoginManager;
import app.selvidor.SelviDorData;
import app.selvidor.ScanStatReporter;
import message.EventDispatcher;
import message.MessageIds;
import account.ids.ToolbarItemIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class CacheSelectionObserver implements Observer {
    public final Map extras;

    public CacheSelectionObserver(Map map) {
        this.extras = map;
    }

    @Override
    public final void onChanged(Object obj) {
        // Unlike CacheListObserver, the list is iterated without a null check, so a null value
        // throws here.
        List<CacheItem.FileCache> list = (List) obj;
        ArrayList arrayList = new ArrayList();
        for (CacheItem.FileCache filePath : list) {
            arrayList.add(filePath.getFilePath());
        }
        // An empty selection still reports 0 and goes on to the import or login step.
        ScanStatReporter.reportImportButtonClick(arrayList.size());
        SelviDorData selviDorData = new SelviDorData();
        selviDorData.fileNames = arrayList;
        selviDorData.extras = this.extras;
        if (CameraAccountManager.getInstance().getLoginState() != CameraAccountManager.LoginState.UNLOGGED) {
            EventDispatcher.getInstance().send(ToolbarItemIds.IMPORT_DOCUMENTS, 0, 0, selviDorData);
            return;
        }
        // The login payload matches CacheListObserver's: a FALSE flag, the camera-album account
        // definition and "2".
        ArrayList arrayList2 = new ArrayList();
        arrayList2.add(Boolean.FALSE);
        arrayList2.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.CAMERA_ALBUM, AccountDefine.BindEntry.OTHERS));
        arrayList2.add("2");
        EventDispatcher.getInstance().send(MessageIds.REQUEST_LOGIN, 0, 0, arrayList2);
        // The listener is added after the login request is sent. LoginRetryCallback fires only on
        // a successful login and removes itself on login or cancel.
        LoginManager.getInstance().addListener(new LoginRetryCallback(selviDorData));
    }
}
