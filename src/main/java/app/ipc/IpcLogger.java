/*
 * Error-logging interface with two overloads, the second also taking a Throwable; @DefaultImpl
 * names a default implementation class.
 */
package app.ipc;

import com.taobao.process.interaction.annotation.DefaultImpl;

import interaction.InteractionCallbacks;

@DefaultImpl ( "com.taobao.process.interaction.utils.log.DefaultLogImpl" )
public interface IpcLogger extends InteractionCallbacks {
    public void error(String arg1, String arg2);

    public void error(String arg1, String arg2, Throwable arg3);
}
