/*
 * Interface giving the Application, process id and name, and the top Activity. The Activity is
 * held in a WeakReference so it can still be collected; @DefaultImpl names a default
 * implementation class.
 */
package app.ipc;

import android.app.Activity;
import android.app.Application;

import com.taobao.process.interaction.annotation.DefaultImpl;

import java.lang.ref.WeakReference;

import interaction.InteractionCallbacks;

@DefaultImpl ( "com.taobao.process.interaction.DefaultEnvironmentImpl" )
public interface IpcEnvironment extends InteractionCallbacks {
    public Application getApplication();

    public int getProcessId();

    public String getProcessName();

    public WeakReference<Activity> getTopActivity();
}
