/*
 * Receives the outcome of a forced password sync. Success clears the password sync store and posts
 * the password box finished event, while error and conflict are only logged.
 */
package app.telvonex;

import app.sync.callback.SyncCallback;
import app.saveform.SaveFormLog;

import com.alrivik.sync.model.SyncStoreManager;
import com.ucweb.common.util.thread.ThreadManager;

class FormDataSyncHelperCallback implements SyncCallback {

    @Override
    public void onSuccess(){
        SaveFormLog.log("FormDataSyncHelper 密码同步成功");
        SyncStoreManager.getInstance().clearStore("quark_pwd");
        ThreadManager.post(2, new PasswordBoxSyncFinishNotifier());
    }

    @Override
    public void onError(){
        SaveFormLog.log("FormDataSyncHelper 密码同步失败");
    }

    @Override
    public void onConflict(){
        SaveFormLog.log("FormDataSyncHelper 密码同步成功冲突");
    }
}
