package ipc2;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 跨进程回调接口
 */
public interface RemoteCallback extends IInterface {
    
    /**
     * 上报结果
     */
    void reportResult(String siteId, String key, String result) throws RemoteException;
}
