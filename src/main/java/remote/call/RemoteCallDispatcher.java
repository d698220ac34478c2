/*
 * Handles a cross-process call by fetching RemoteCallService through InteractionManager's
 * RemoteCaller and forwarding the arguments to it. Without a service it throws
 * IllegalStateException. getFilter creates a single RemoteMethodFilter on first use, under the
 * object's lock.
 */
package remote.call;

import android.os.Looper;
import android.os.RemoteException;

import com.taobao.process.interaction.data.RemoteCallArgs;
import com.taobao.process.interaction.data.RemoteCallResult;

import app.interaction.InteractionManager;
import app.ipc.RemoteCaller;
import app.ipc.RemoteCallHandler;
import app.ipc.RemoteFilter;
import app.remote.RemoteCallService;

public class RemoteCallDispatcher implements RemoteCallHandler {
    private RemoteFilter filter;

    public synchronized RemoteFilter getFilter() {
        if (filter == null) {
            filter = new RemoteMethodFilter();
        }
        return filter;
    }

    public RemoteCallResult callRemote(RemoteCallArgs args) throws RemoteException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            args.getMethodName();
        }
        // Called only so the filter exists; its result is discarded here.
        getFilter();
        RemoteCallService service = InteractionManager.get(RemoteCaller.class).getService(RemoteCallService.class);
        if (service != null) {
            return service.invoke(args);
        }
        throw new IllegalStateException("RemoteCaller Not Found");
    }
}
