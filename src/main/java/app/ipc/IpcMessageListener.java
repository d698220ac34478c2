/*
 * Callback interface receiving IpcMessage objects through onMessage.
 */
package app.ipc;

import com.taobao.process.interaction.data.IpcMessage;

public interface IpcMessageListener {
    public void onMessage(IpcMessage arg1);
}
