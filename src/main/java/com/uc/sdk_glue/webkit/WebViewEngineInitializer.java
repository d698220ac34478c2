/*
 * Starts the browser engine in stages, each guarded by its own AtomicBoolean that serves as both
 * done marker and lock for double-checked initialization. initContext records the application
 * context and posts ServiceConfig setup. loadNativeLibrary checks the device, then loads the
 * native libraries from a directory. initCpd obtains the global provider. init runs these in that
 * order and then finishes library setup; preInit only sets the context and hands a callback to the
 * provider.
 */
package com.uc.sdk_glue.webkit;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.uc.sdk_glue.extension.CoreInitCallback;
import com.uc.sdk_glue.extension.CoreSdkBridge;
import com.uc.webkit.impl.WebViewChromiumFactoryProvider;
import com.uc.webview.base.ErrorCode;
import com.uc.webview.base.Log;
import com.uc.webview.base.UCKnownException;
import com.uc.webview.export.extension.GlobalSettings;

import com.uc.aosp.android.webkit.WebViewProviderHolder;
import com.uc.proc.CoreLibraries;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.concurrent.atomic.AtomicBoolean;

import org.chromium.android_webview.AwBrowserProcess;
import org.chromium.android_webview.AwContentsStatics;
import org.chromium.base.ApplicationStatus;
import org.chromium.base.ThreadUtils;
import org.chromium.base.helper.ActivityThread;

public abstract class WebViewEngineInitializer {

    /**
     * Set only when initContext actually stores a new application context; if the context was
     * already current it stays false, so a later call repeats the setup, including posting another
     * ServiceConfig task.
     */
    public static final AtomicBoolean contextInitialized = new AtomicBoolean(false);
    /**
     * Set only after a successful load; a failure leaves it false so a later call can retry, and
     * initCpd reads it to decide whether to call AwBrowserProcess.e().
     */
    public static final AtomicBoolean nativeLibraryLoaded = new AtomicBoolean(false);
    /**
     * Set once initCpd has obtained the provider without throwing.
     */
    public static final AtomicBoolean cpdInitialized = new AtomicBoolean(false);

    public static void preInit(Context context, CoreInitCallback callback) {
        // Exceptions here are logged and swallowed, so a failed context setup or provider lookup
        // does not reach the caller, unlike in init, which reports them.
        try (org.chromium.base.metrics.a_2 ignored = org.chromium.base.metrics.a_2.a(8048754, "WebViewEngine.preSCE")) {

            initContext(context);

            // The provider is fetched and given the callback even when initContext returned early,
            // for example on a null context.
            WebViewChromiumFactoryProvider provider = (WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider();
            provider.setInitCallback(callback);
        } catch (Exception e) {
            Log.rInfo("WebViewEngine", "preSCE failed", e);
        }
    }

    public static boolean loadNativeLibrary(String libraryDir) {
        // Lock-free fast path; the flag is checked again inside the lock so two racing threads
        // load the libraries only once.
        if (nativeLibraryLoaded.get()) {
            return true;
        }
        Log.rInfo("WebViewEngine", "initNL libraryDir:" + libraryDir);
        try (org.chromium.base.metrics.a_2 ignored = org.chromium.base.metrics.a_2.a(61026458, "WebViewEngine.initNL")) {
            synchronized (nativeLibraryLoaded) {
                if (nativeLibraryLoaded.get()) {
                    return true;
                }
                // Runs before any loading. On a matching device its RuntimeException falls through
                // to the Throwable catch, is reported as LOAD_NATIVE_LIB_FAILED, and the method
                // returns false.
                checkFingerprintBlacklist();
                // library process type 3
                org.chromium.base.library_loader.d_2.e().a(3);

                org.chromium.base.library_loader.d_2.e().a(libraryDir);
                nativeLibraryLoaded.set(true);
            }
        } catch (UCKnownException th) {
            // UCKnownException propagates unchanged. The loader's f_2 is reported with its a()
            // value and any other throwable without it; both return false with the flag still
            // clear.
            throw th;
        } catch (org.chromium.base.library_loader.f_2 e2) {
            ErrorCode.LOAD_NATIVE_LIB_FAILED.report(e2.a(), e2);
            return false;
        } catch (Throwable th2) {
            ErrorCode.LOAD_NATIVE_LIB_FAILED.report(th2);
            return false;
        }
        return true;
    }

    public static void init(Context ctx) {
        try (org.chromium.base.metrics.a_2 ignored = org.chromium.base.metrics.a_2.a("WebViewEngine.init")) {

            initContext(ctx);
            // Binds the engine's UI thread to the main looper whichever thread calls init.
            ThreadUtils.setUiThread(Looper.getMainLooper());

            CoreLibraries.libs = com.uc.core.rename.org.chromium.build.a_2.a;

            ApplicationStatus.initialize(ctx);

            // The library directory handed to loadNativeLibrary is read from global settings.
            String value = GlobalSettings.getStringValue(org.chromium.base.global_settings.u_2.a(185));

            // The boolean result is not checked. If loading failed, initCpd sees the flag still
            // false and calls AwBrowserProcess.e() before obtaining the provider.
            loadNativeLibrary(value);
            initCpd();

            // Unlike the guarded steps above, this runs on every call to init.
            org.chromium.base.library_loader.d_2.e().c();

        } catch (UCKnownException th) {
            // UCKnownException propagates; any other throwable is reported as
            // INIT_CORE_ENGINE_FAILED and init returns normally.
            throw th;
        } catch (Throwable th2) {
            ErrorCode.INIT_CORE_ENGINE_FAILED.report(th2);
        }
    }

    /**
     * Times AwContentsStatics.d() in wall-clock milliseconds and logs the cost at debug level;
     * unlike the other steps it has no run-once flag.
     */
    public static void initIcu() {
        try (org.chromium.base.metrics.a_2 ignored = org.chromium.base.metrics.a_2.a("WebViewEngine.initIcu")) {
            long l = System.currentTimeMillis();
            AwContentsStatics.d();
            l = System.currentTimeMillis() - l;
            Log.d("WebViewEngine", "initIcu cost:" + l);
        }
    }

    public static void initCpd() {
        if (cpdInitialized.get()) {
            return;
        }
        try (org.chromium.base.metrics.a_2 ignored = org.chromium.base.metrics.a_2.a("WebViewEngine.initCPD")) {
            synchronized (cpdInitialized) {
                if (cpdInitialized.get()) {
                    return;
                }
                if (!nativeLibraryLoaded.get()) {
                    AwBrowserProcess.e();
                }
                long cost = System.currentTimeMillis();
                // The returned provider is discarded; the call matters only for its side effect,
                // and the flag is set only if it returns without throwing.
                WebViewProviderHolder.getProvider();
                cpdInitialized.set(true);
                cost = System.currentTimeMillis() - cost;
                Log.d("WebViewEngine", "initCPD cost:" + cost);
            }
        }
    }

    public static void initContext(Context ctx) {
        // A null context is logged and ignored without touching the flag, so a later call with a
        // real context still proceeds.
        if (ctx == null) {
            Log.rInfo("WebViewEngine", "initContext ctx is null");
            return;
        }
        if (contextInitialized.get()) {
            return;
        }
        try (org.chromium.base.metrics.a_2 ignored = org.chromium.base.metrics.a_2.a("WebViewEngine.initCtx")) {
            synchronized (contextInitialized) {
                if (contextInitialized.get()) {
                    return;
                }
                long l = System.currentTimeMillis();
                // d_2.b receives the context exactly as passed in, before it is replaced by its
                // application context below.
                org.chromium.base.utils.d_2.b(ctx);
                CoreSdkBridge.postTask("ServiceConfig", new ServiceConfigInitTask());
                // If getApplicationContext returns null, the given context is used instead; the
                // resolved context is the one registered, compared and stored.
                Context applicationContext = ctx.getApplicationContext();
                if (applicationContext == null) {
                    Log.rInfo("WebViewEngine", "initCtx ctx.getApplicationContext == null.");
                } else {
                    ctx = applicationContext;
                }
                // Only an Application instance is registered with ActivityThread; any other
                // Context skips this step.
                if (ctx instanceof Application) {
                    ActivityThread.setApplication((Application) ctx);
                }
                // A reference comparison: if the resolved context is already the stored one,
                // nothing is stored and the done flag stays unset.
                if (ctx != org.chromium.base.y_2.a()) {
                    Log.rInfo("WebViewEngine", "initCtx update ApplicationContext.");
                    org.chromium.base.y_2.b(org.chromium.components.embedder_support.application.b_2.a(ctx));
                    contextInitialized.set(true);
                    l = System.currentTimeMillis() - l;
                    Log.d("WebViewEngine", "initCtx cost:" + l);
                } else {
                    Log.rInfo("WebViewEngine", "initCtx ApplicationContext not updated.");
                }
            }
        }
    }

    // On the listed device build, fails when the vendor copy of the library is already mapped into this process.
    public static void checkFingerprintBlacklist() {
        File f;
        BufferedReader br2;
        String str;
        String FINGERPRINT = Build.FINGERPRINT;
        // Both the suffix and the prefix of Build.FINGERPRINT must match; every other device
        // returns at once without reading any file.
        if (FINGERPRINT.endsWith("test-keys") && FINGERPRINT.startsWith("alps/b906_800x1280/b906_800x1280:4.4.2/KOT49H")) {
            Log.rInfo("WebViewEngine", "fp in black list:".concat(FINGERPRINT));
            f = new File("/system/vendor/lib/libwebviewuc.so");
            // The vendor file's presence is only logged; the decision depends on the memory map
            // read below.
            if (f.exists()) {
                Log.rInfo("WebViewEngine", "vendor file found.");
            }
            br2 = null;
            str = "";
            try {
                // Reads this process's memory map line by line and stops at the first line ending
                // in the vendor library path, keeping that line in the error message.
                br2 = new BufferedReader(new FileReader("/proc/" + android.os.Process.myPid() + "/maps"));
                String line = br2.readLine();

                while (line != null) {
                    if (line.endsWith("/system/vendor/lib/libwebviewuc.so")) {
                        str = "so loaded in maps so:/system/vendor/lib/libwebviewuc.so line:" + line;
                        break;
                    }
                    line = br2.readLine();
                }
            } catch (Throwable th) {
                // A read failure is only logged and leaves the message empty, so the check then
                // passes.
                Log.rInfo("WebViewEngine", "read maps err:" + th);
            } finally {
                if (br2 != null) {
                    try {
                        br2.close();
                    } catch (Exception e4) {
                    }
                }
            }

            // The exception is thrown only after the finally block has closed the reader.
            if (!str.isEmpty()) {
                throw new RuntimeException(str);
            }
        }
    }

}
