/*
 * Connection used when binding Tinker's foreground patch service. It ignores the connect and
 * binding-death callbacks, and on disconnect it unbinds the connection the installer currently
 * stores, swallowing any error.
 */
package tinker.patch2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class TinkerServiceConnection implements ServiceConnection {
    final TinkerPatchInstaller installer;

    TinkerServiceConnection(TinkerPatchInstaller  installer) {
        this.installer = installer;
    }

    @Override
    public void onBindingDied(ComponentName name) {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Unbinds the installer's stored connection, which is the latest one set by tryInstall and
        // not necessarily this instance.
        if (installer.context != null && installer.serviceConnection != null) {
            try {
                installer.context.unbindService(installer.serviceConnection);
            } catch (Throwable e) {
                /// ignore
            }
        }
    }
}
