/*
 * A split-module loader for the printer SDK. It gives the base loader a module name, the
 * implementation class name and an empty fallback module. The nested Holder builds one loader per
 * process on first use. The fallback accepts every call and ignores its arguments, so callers must
 * handle null scanners and printers.
 */
package print;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import com.alrivik.bundle.AbsSplitLoader;
import com.alrivik.feature.study.print.sdk.IPrinter;
import com.alrivik.feature.study.print.sdk.IPrinterLogger;
import com.alrivik.feature.study.print.sdk.IPrinterScanner;
import com.alrivik.feature.study.print.sdk.IPrinterSdkModule;
import com.alrivik.feature.study.print.sdk.PrintCallback;
import com.alrivik.feature.study.print.sdk.config.PrintConfig;
import com.alrivik.feature.study.print.sdk.data.IPrintableData;

public class PrinterSdkLoader extends AbsSplitLoader {

    /**
     * 当打印sdk未加载时返回本类，以支持空调用
     */
    private static final IPrinterSdkModule EMPTY_MODULE = new EmptyPrinterSdkModule(null);

    /**
     * The token is ignored; Holder passes null.
     */
    PrinterSdkLoader(PrinterToken token) {

    }

    public static PrinterSdkLoader getInstance() {
        return Holder.getInstance();
    }

    @Override
    protected String getModuleName() {
        return "printersdk";
    }

    @Override
    protected Object getModuleEmptyImpl() {
        // Returns the same shared empty module on every call.
        return EMPTY_MODULE;
    }

    @Override
    protected String getModuleImplClass() {
        // Held only as a string, so renaming or moving that class is not caught at compile time.
        return "com.uc.printer.sdk.PrinterSdkModuleImpl";
    }

    @Override
    protected void initModuleSuccess() {
    }

    private static class Holder {
        /**
         * Created on first access to Holder, so the loader does not exist until getInstance is
         * first called.
         */
        private static final PrinterSdkLoader INSTANCE = new PrinterSdkLoader(null);

        static PrinterSdkLoader getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Every method does nothing. Getters and newScanner return null, and print never invokes its
     * callback, so a caller waiting on that callback gets no result.
     */
    private static class EmptyPrinterSdkModule implements IPrinterSdkModule {

        EmptyPrinterSdkModule(PrinterSdkToken token) {

        }

        @Override
        public void init(Application application, boolean debug) {

        }

        @Override
        public IPrinterScanner newScanner(LifecycleOwner lifecycleOwner, ViewModelStoreOwner viewModelStoreOwner) {
            return null;
        }

        @Override
        public void setSelectedPrinter(IPrinter printer) {

        }

        @Override
        public IPrinter getSelectedPrinter() {
            return null;
        }

        @Override
        public IPrinter getLastPrinter() {
            return null;
        }

        @Override
        public void print(@NonNull IPrinter printer, @NonNull IPrintableData<?> data, @NonNull PrintConfig config, @NonNull PrintCallback callback) {

        }

        @Override
        public void setLogger(IPrinterLogger logger) {

        }

        @Override
        public void setLoggerLevel(int level) {

        }

        @Override
        public void initEnv(LifecycleOwner lifecycleOwner, ViewModelStoreOwner viewModelStoreOwner) {

        }
    }
}
