package app.contract;

import android.os.RemoteException;

import com.taobao.process.interaction.data.IpcMessage;

/**
 * The channel to a client process kept per session (task id): a message sent here is delivered to
 * that process; a dead process makes the call throw RemoteException.
 */
public interface IpcContract {
    void send(IpcMessage message) throws RemoteException;
}
