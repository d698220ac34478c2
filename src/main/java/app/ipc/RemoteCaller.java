/*
 * Interface whose putService pairs an instance with its Class and whose getService takes a Class
 * and returns a T.
 */
package app.ipc;

import com.taobao.process.interaction.annotation.DefaultImpl;

import interaction.InteractionCallbacks;

@DefaultImpl ( "com.taobao.process.interaction.ipc.RemoteCallerImpl" )
public interface RemoteCaller extends InteractionCallbacks {
    public <T> T getService(Class<T> arg1);

    public <T> void putService(Class<T> arg1, T arg2);
}
