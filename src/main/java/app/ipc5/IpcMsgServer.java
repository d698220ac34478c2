/*
 * Keeps per-session lists of client listeners. When a session is notified, it sends an
 * IPC_MAIN_PROCESS message with no payload to that session's IpcContract once per listener, then
 * drops the session's entry. Each send wraps a name and a Message into an IpcMessage, measures its
 * parcelled size for the log and the IpcStatListener service, then calls the contract and reports
 * the outcome to an optional SendCallback.
 */
package app.ipc5;

import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import app.bootstrap.SessionCache;
import app.ipc.IpcStatListener;
import app.context2.Logger2;
import com.taobao.process.interaction.data.IpcMessage;

import app.service.ServiceLocator;
import app.contract.IpcContract;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IpcMsgServer {

  /**
   * Keyed by session id; notifyAndRemoveListeners reads and removes entries while holding this
   * map's lock.
   */
  private static final Map<Long, List<ClientListener>> listenersById = new HashMap<>();

  public static void notifyAndRemoveListeners(final long sessionId) {
    IpcContract contract = SessionCache.getInstance().getSession(sessionId);
    synchronized (listenersById) {
      List<ClientListener> listeners = listenersById.get(sessionId);
      if (listeners != null) {
        listeners.size();
      }
      if (listeners != null) {
        for (ClientListener listener : listeners) {
          // The loop variable is not passed on, so n listeners produce n identical sends to the
          // same contract.
          sendMessageToClient(contract, "IPC_MAIN_PROCESS", null, null);
        }
      }
      listenersById.remove(sessionId);
    }
  }

  public static void removeListeners(long sessionId) {
    listenersById.remove(sessionId);
  }

  private static void sendMessageToClient(IpcContract interaction, String name, Message msg, SendCallback msgCallback) {
    // A session missing from SessionCache gives a null contract; then nothing is sent and no
    // callback fires.
    if (interaction == null) {
      return;
    }
    IpcMessage message = new IpcMessage();
    message.biz = name;
    message.bizMsg = msg;
    // The Parcel exists only to count bytes for the log and the stat listener, and it is recycled
    // before the send.
    Parcel parcel = Parcel.obtain();
    parcel.writeParcelable(message, 0);
    byte[] bytes = parcel.marshall();
    parcel.recycle();
    Log.e(":IpcServer", "sendMsgToClient start ipc call. message=[" + message.biz + "]" + ", size:" + bytes.length);
    Logger2.log(":IpcServer", "sendMsgToClient start ipc call. message=[" + message.biz + "]" + ", size:" + bytes.length);
    ServiceLocator.get(IpcStatListener.class).onStateChanged(bytes.length);
    try {
      interaction.send(message);
      if (msgCallback != null) {
        msgCallback.onSuccess();
      }
    } catch (RemoteException e) {
      Logger2.log(":IpcServer", "IpcMsgServer send error " + Log.getStackTraceString(e));
      if (msgCallback != null) {
        msgCallback.onFail(e.getMessage());
      }
    }
  }

  private static class ClientListener {
  }
}
