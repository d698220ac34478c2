/*
 * Interface returning a Class from getInitiatorClass and taking the Application in initialize;
 * @DefaultImpl names a default implementation class.
 */
package app.ipc;

import android.app.Application;

import com.taobao.process.interaction.annotation.DefaultImpl;

import interaction.InteractionCallbacks;

@DefaultImpl ( "com.taobao.process.interaction.ipc.DefaultIpcInitiator" )
public interface IpcInitiator extends InteractionCallbacks {
    public Class getInitiatorClass();

    public void initialize(Application arg1);
}
