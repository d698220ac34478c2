/*
 * LiveData observer that turns a list of file-name pairs into an import-documents request.
 * onChanged wraps the list, together with the extras map given at construction, into SelviDorData
 * and reports the import click count. When the camera account is logged in, it sends
 * IMPORT_DOCUMENTS right away. Otherwise it requests login and registers a LoginOnceListener
 * holding the same data.
 */
package com.alrivik.feature.deeplink.handler;

import androidx.lifecycle.Observer;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;

import login.LoginManager;
import app.selvidor.SelviDorData;
import app.selvidor.ScanStatReporter;
import message.EventDispatcher;
import message.MessageIds;
import account.ids.ToolbarItemIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class CacheListObserver implements Observer {
    public final Map extras;

    public CacheListObserver(Map map) {
        this.extras = map;
    }

    @Override
    public final void onChanged(Object obj) {
        List list = (List) obj;
        SelviDorData selviDorData = new SelviDorData();
        selviDorData.fileNamePairs = list;
        selviDorData.extras = this.extras;
        // A null list is still forwarded in the data; only the stat report is skipped.
        if (list != null) {
            ScanStatReporter.reportImportButtonClick(list.size());
        }
        if (CameraAccountManager.getInstance().getLoginState() != CameraAccountManager.LoginState.UNLOGGED) {
            EventDispatcher.getInstance().send(ToolbarItemIds.IMPORT_DOCUMENTS, 0, 0, selviDorData);
            return;
        }
        // The login request payload holds a FALSE flag, the camera-album account entry definition
        // and the string "2".
        ArrayList arrayList = new ArrayList();
        arrayList.add(Boolean.FALSE);
        arrayList.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.CAMERA_ALBUM, AccountDefine.BindEntry.OTHERS));
        arrayList.add("2");
        EventDispatcher.getInstance().send(MessageIds.REQUEST_LOGIN, 0, 0, arrayList);
        LoginManager.getInstance().addListener(new LoginOnceListener(selviDorData));
    }
}
