/*
 * Runs in the child process as the body of the bound service. The first bind reads launch settings
 * from the Intent, configures the library loader, logging and process-type globals, then starts a
 * large-stack main thread and posts setup work to the main looper. Later binds return the same
 * binder without repeating this. setupConnection takes the parent's bundle and publishes the
 * command line, the extra file descriptors and the delegate setup under the main thread's monitor,
 * waking threads that wait on it. closeDescriptors hands descriptors to the delegate and then
 * closes each one.
 */
package com.uc.base.process_launcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.chromium.base.CrashSDK;
import org.chromium.base.global_settings.GlobalSettingsImpl;
import org.chromium.base.library_loader.c_2;
import org.chromium.base.library_loader.d_2;
import org.chromium.content.app.ContentChildProcessServiceDelegate;

import com.uc.proc.ProcConstants;
import com.uc.proc.ProcLog;
import com.uc.proc.ProcTypeNames;

public final class ChildProcessService {
    public static boolean sAllowed;
    public int childPid;
    public boolean enableSeccomp;
    /**
     * Set only by the first setupConnection call; later calls keep the first command line.
     */
    public String[] commandLine;
    public boolean bindToCaller;
    public boolean useExportedService;
    public FileDescriptorInfo[] extraFiles;
    public boolean started;
    public String dexPath;
    public String libPath;
    public ProcessLaunchParams launchParams;
    public ClassLoader classLoader;
    /**
     * Also serves as the lock and wait/notify monitor in setupConnection; handleBind must have
     * created it first, since synchronizing on null throws.
     */
    public Thread mainThread;

    public final Context context;
    public final ServiceDelegate delegate;
    public final Service service;
    public final Object lock;
    public final ChildServiceBinder binder;
    public ParentProcessInterface parentProcess;

    public ChildProcessService(final ContentChildProcessServiceDelegate delegate, final Service service, final Context context) {
        this.lock = new Object();
        this.binder = new ChildServiceBinder(this);
        this.delegate = delegate;
        this.service = service;
        this.context = context;
    }

    public static void initCrashSdk(final ChildProcessService childProcessService, final ParcelFileDescriptor parcelFileDescriptor) {
        // With a null descriptor no crash handler is set up and the call does nothing.
        if (parcelFileDescriptor != null) {
            ProcLog.info("ChildService", "initCrashSdkIfNeeded, crashFd: ", Integer.valueOf(parcelFileDescriptor.getFd()));
            CrashSDK.a(parcelFileDescriptor);
        }
    }

    public final ChildServiceBinder handleBind(final Intent intent) {
        // Only the first bind does setup; repeated binds return the same binder.
        if (this.started) {
            return this.binder;
        }
        this.service.stopSelf();
        final Serializable serializableExtra = intent.getSerializableExtra("global_settings.startup");
        // Startup settings are applied only when the extra is a HashMap. Keys are treated as
        // Integer and values as String, so entries of other types throw ClassCastException.
        if (serializableExtra instanceof HashMap) {
            final HashMap hashMap = (HashMap) serializableExtra;
            for (final Integer n : (Set<Integer>) hashMap.keySet()) {
                GlobalSettingsImpl.setSetting(n, (String) hashMap.get(n));
            }
        }
        this.bindToCaller = intent.getBooleanExtra("org.chromium.base.process_launcher.extra.bind_to_caller", false);
        this.started = true;
        final d_2 loader = d_2.l;
        final c_2 linker = loader.f;
        final BaseBundle extras = intent.getExtras();
        assert !linker.a;
        extras.getLong("org.chromium.base.android.linker.base_load_address", 0L);
        // The library process type defaults to 2 when the extra is absent.
        final int intExtra = intent.getExtras().getInt("org.chromium.content.common.child_service_params.library_process_type", 2);
        loader.a(intExtra);
        final String stringExtra = intent.getStringExtra("org.chromium.base.process_launcher.proc_type");
        int procTypeFromName;
        // Name lookup: names[0] gives 0, names[1] gives 1, names[2] gives -2, and anything else,
        // including a missing extra, gives -1.
        if (ProcTypeNames.names[0].equals(stringExtra)) {
            procTypeFromName = 0;
        }
        else if (ProcTypeNames.names[1].equals(stringExtra)) {
            procTypeFromName = 1;
        }
        else if (ProcTypeNames.names[2].equals(stringExtra)) {
            procTypeFromName = -2;
        }
        else {
            procTypeFromName = -1;
        }
        final int intExtra2 = intent.getIntExtra("proc.id", -1);
        final String stringExtra2 = intent.getStringExtra("org.chromium.base.process_launcher.browser_proc_name");
        final int intExtra3 = intent.getIntExtra("org.chromium.base.process_launcher.browser_proc_pid", 0);
        this.useExportedService = intent.getBooleanExtra("org.chromium.base.process_launcher.use.exported_service", false);
        this.enableSeccomp = intent.getBooleanExtra("org.chromium.base.process_launcher.enable.seccomp", false);
        this.dexPath = intent.getStringExtra("dex.path");
        this.libPath = intent.getStringExtra("lib.path");
        String logTag = ProcLog.processTag;
        // Log prefix: type 0 gets the type name plus proc.id, so id 3 gives "[<name>3]" in front
        // of the old tag. Type 1 gets the name alone, and other types keep the tag unchanged.
        if (procTypeFromName == 0) {
            logTag = "[" + ProcTypeNames.getProcTypeName(procTypeFromName) + intExtra2 + "]" + logTag;
        }
        else if (procTypeFromName == 1) {
            logTag = "[" + ProcTypeNames.getProcTypeName(procTypeFromName) + "]" + logTag;
        }
        ProcLog.processTag = logTag;
        ProcLog.browserPid = intExtra3;
        ProcLog.info("ChildService", "onBind - browser: %s, mUseExportedService: %b, mEnableSeccomp: %b, isIsolatedProcess: %b, dexPath: %s, libPath: %s, %s", stringExtra2, this.useExportedService, this.enableSeccomp, isIsolatedProcess(), this.dexPath, this.libPath, intent);
        assert procTypeFromName == 0 || procTypeFromName == 1;
        ProcConstants.defaultProcType = procTypeFromName;
        ProcConstants.procType = intExtra2;
        if (procTypeFromName == 0) {
            isIsolatedProcess();
        }
        // Main thread stack size uses a 2 MiB base. Before API 28 it is 2 MiB, or 4 MiB when the
        // utils flag is set. From API 28 it is 4 MiB without the flag and 8 MiB with it.
        final long n2 = 1L * 2 * 1024 * 1024;
        long n3;
        if (Build.VERSION.SDK_INT < 28) {
            if (!org.chromium.base.utils.a_2.a) {
                n3 = n2;
            }
            else {
                n3 = n2 * 2;
            }
        }
        else if (org.chromium.base.utils.a_2.a) {
            n3 = n2 * 4;
        }
        else {
            n3 = n2 * 2;
        }
        (this.mainThread = new Thread(null, new ChildMainRunnable(this), "ChildProcessMain", n3)).start();
        final String packageName = this.context.getApplicationInfo().packageName;
        new Handler(Looper.getMainLooper()).post((Runnable)new PostSetupTask(this, packageName));
        return this.binder;
    }

    public static void setupConnection(final ChildProcessService childProcessService, final Bundle bundle, final List list) {
        ClassLoader classLoader;
        // The bundle is unparceled with the service's own class loader when one was set, otherwise
        // the context's, so the FileDescriptorInfo parcelables can be resolved.
        if (childProcessService.classLoader != null) {
            classLoader = childProcessService.classLoader;
        }
        else {
            classLoader = childProcessService.context.getClassLoader();
        }
        bundle.setClassLoader(classLoader);
        synchronized (childProcessService.mainThread) {
            // The first notifyAll wakes waiters as soon as the command line is published. The
            // second one, after the delegate call, wakes them again once the extra files and
            // delegate setup are in place.
            if (childProcessService.commandLine == null) {
                childProcessService.commandLine = bundle.getStringArray("org.chromium.base.process_launcher.extra.command_line");
                childProcessService.mainThread.notifyAll();
            }
            assert childProcessService.commandLine != null;
            final Parcelable[] parcelableArray = bundle.getParcelableArray("org.chromium.base.process_launcher.extra.extraFiles");
            if (parcelableArray != null) {
                childProcessService.extraFiles = new FileDescriptorInfo[parcelableArray.length];
                // Elements are copied into a FileDescriptorInfo array; an element of any other
                // type makes arraycopy throw ArrayStoreException.
                System.arraycopy(parcelableArray, 0, childProcessService.extraFiles, 0, parcelableArray.length);
            }
            ((ContentChildProcessServiceDelegate) (Object) childProcessService.delegate).a(bundle, list);
            childProcessService.mainThread.notifyAll();
        }
    }

    // Isolated processes run with app ids in the range 99000..99999.
    public static boolean isIsolatedProcess() {
        final int n = android.os.Process.myUid() % 100000;
        return n >= 99000 && n <= 99999;
    }

    public static void closeDescriptors(final ChildProcessService childProcessService, final ParcelFileDescriptor[] array) {
        ((ContentChildProcessServiceDelegate) (Object) childProcessService.delegate).a(org.chromium.base.y_2.a, array);
        ParcelFileDescriptor[] array2;
        int length;
        ParcelFileDescriptor parcelFileDescriptor;
        // Descriptors are closed after the delegate call. A null or empty array skips the loop,
        // and a failed close is ignored so the remaining descriptors are still closed.
        if (array != null && array.length > 0) {
            array2 = array;
            length = array2.length;
            int i = 0;
            while (i < length) {
                parcelFileDescriptor = array2[i];
                try {
                    parcelFileDescriptor.close();
                }
                catch (Throwable t) {}
                ++i;
            }
        }
    }
}
