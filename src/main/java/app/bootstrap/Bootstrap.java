/*
 * Wires the host side once per process. It builds the shared engine around a registry and
 * registers environment, initiator and executor services with the locator. It then adds one
 * lifecycle biz descriptor and starts the initiator, fetched back from the locator, with the
 * application.
 */
package app.bootstrap;

import android.app.Application;

import com.taobao.process.interaction.lifecycle.ipc.IPCLifeCycleExtension;

import app.bizengine.AppContextService;
import app.bizengine.AppContextServiceImpl;
import app.bizengine.AppCtxServiceHolder;
import app.bizregistry.BizDescriptor;
import app.bizregistry.HostBizRegistryImpl;
import app.ipc.IpcEnvironment;
import app.ipc.IpcInitiator;
import app.ipc2.RemoteProcessInitializer;
import app.locator.ServiceLocator;
import app.process.remote.RemoteActivityHandler;
import executor.ExecutorProvider;
import executor.ProcessExecutors;
import remote.call.RemoteCallDispatcher;

import java.util.ArrayList;
import java.util.Collections;

public class Bootstrap {
    protected volatile static boolean initialized;
    protected static AppContextService bizEngine;
    public static Application application;

    public static void init(Application client) {
        // The flag is set only after every step below returns, so a thrown exception leaves it
        // false and a later call retries.
        if(initialized) return;
        application=client;

        synchronized (Bootstrap.class) {
            // A retried init keeps the first engine rather than building another.
            if(null==bizEngine) {
                HostBizRegistryImpl registry=new HostBizRegistryImpl();
                bizEngine=new AppContextServiceImpl(new RemoteCallDispatcher(),registry);
                AppCtxServiceHolder.setService(bizEngine);
            }
        }

        ServiceLocator.register(IpcEnvironment.class, new ProcessEnvironment(), false);
        ServiceLocator.register(IpcInitiator.class, new RemoteProcessInitializer(), false);
        ServiceLocator.register(ExecutorProvider.class, new ProcessExecutors(), false);

        ArrayList<BizDescriptor> list=new ArrayList<>();
        list.add(new BizDescriptor("Lifecycle",
                IPCLifeCycleExtension.class.getName(),
                Collections.singletonList(RemoteActivityHandler.class.getName())));

        // The casts hold because bizEngine is the AppContextServiceImpl built above around a
        // HostBizRegistryImpl.
        for(final BizDescriptor descriptor:list) {
            ((HostBizRegistryImpl)((AppContextServiceImpl)bizEngine).getBizRegistry()).addBiz(descriptor);
        }

        ServiceLocator.get(IpcInitiator.class).initialize(client);
        initialized = true;
    }

    /**
     * Null until init has run.
     */
    public static AppContextService getBizEngine() {
        return bizEngine;
    }
}
