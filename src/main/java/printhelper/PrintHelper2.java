package printhelper;

import android.app.Activity;
import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import com.alrivik.bundle.AbsSplitLoader;
import com.alrivik.feature.study.print.PrintResult;
import com.alrivik.feature.study.print.sdk.IPrinter;
import com.alrivik.feature.study.print.sdk.IPrinterScanner;
import com.alrivik.feature.study.print.sdk.IPrinterSdkModule;
import com.alrivik.feature.study.print.sdk.PrinterScanCallback;
import com.alrivik.feature.study.print.sdk.config.PrintConfig;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.context2.AppContextHolder;
import app.print2.PrintCallback2;
import app.print2.PrintJobFactory;
import app.print2.PrintTask;
import print.PrinterSdkLoader;
import print2.PrintItem;

/**
 * Third-party (network) printing for the page's print JS APIs, through the "printersdk" split
 * module: finding printers, choosing one, printing on it, and installing the module.
 * Results go to the ValueCallbacks as Pair(success, data) (a printer map for detection, a message
 * otherwise), a PrintResult for print, and the IPrinter (or null) for the last printer.
 */
public class PrintHelper2 {

    /** Module states reported by getModuleStatus. */
    public static final int MODULE_NOT_INSTALLED = 0;
    public static final int MODULE_INSTALLED = 1;
    public static final int MODULE_INSTALLING = 2;

    private IPrinterScanner scanner;

    /** Seconds a detection runs; the page may change it before detecting (default 20). */
    private int detectTimeout = 20;

    /** Printers found by the last detection, by id. */
    private final Map<String, IPrinter> printers = new LinkedHashMap<>();

    /** Print data the page handed over for a pending print; cleared when the page answers. */
    private JSONObject printData;

    private static IPrinterSdkModule module() {
        return (IPrinterSdkModule) PrinterSdkLoader.getInstance().getModule();
    }

    public void setPrintData(JSONObject printData) {
        this.printData = printData;
    }

    public void setDetectTimeout(int detectTimeout) {
        this.detectTimeout = detectTimeout;
    }

    public int getModuleStatus() {
        PrinterSdkLoader loader = PrinterSdkLoader.getInstance();
        if (loader.isModuleInstall()) {
            return MODULE_INSTALLED;
        }
        return loader.isInstalling() ? MODULE_INSTALLING : MODULE_NOT_INSTALLED;
    }

    public void installModule(@NonNull ValueCallback<Pair<Boolean, String>> callback) {
        PrinterSdkLoader.getInstance().installModule(new AbsSplitLoader.InstallListener() {
            @Override
            public void onSuccess() {
                callback.onReceiveValue(new Pair<>(Boolean.TRUE, ""));
            }

            @Override
            public void onFail(int errorCode, String message) {
                callback.onReceiveValue(new Pair<>(Boolean.FALSE, message));
            }
        }, false);
    }

    /**
     * Starts a detection; each batch of printers found is answered with everything found so far.
     * Without the module or a foreground activity the answer is a failure with no printers.
     */
    public void detectPrinters(@NonNull ValueCallback<Pair<Boolean, Map<String, IPrinter>>> callback) {
        stopDetect();
        Activity activity = AppContextHolder.getTopActivity();
        IPrinterScanner newScanner = null;
        if (activity instanceof LifecycleOwner && activity instanceof ViewModelStoreOwner) {
            newScanner = module().newScanner((LifecycleOwner) activity, (ViewModelStoreOwner) activity);
        }
        if (newScanner == null) {
            callback.onReceiveValue(new Pair<>(Boolean.FALSE, new LinkedHashMap<>()));
            return;
        }
        scanner = newScanner;
        printers.clear();
        newScanner.setTimeout(detectTimeout);
        newScanner.start(new PrinterScanCallback() {
            @Override
            public void onFound(@NonNull List<? extends IPrinter> printerList) {
                for (IPrinter printer : printerList) {
                    printers.put(printer.getId(), printer);
                }
                callback.onReceiveValue(new Pair<>(Boolean.TRUE, new LinkedHashMap<>(printers)));
            }

            @Override
            public void onError(@NonNull Exception exception) {
                callback.onReceiveValue(new Pair<>(Boolean.FALSE, new LinkedHashMap<>(printers)));
            }
        });
    }

    public void stopDetect() {
        if (scanner != null) {
            scanner.stop();
            scanner = null;
        }
    }

    /** Makes a detected printer the one later prints go to. */
    public void selectPrinter(String printerId, @NonNull ValueCallback<Pair<Boolean, String>> callback) {
        IPrinter printer = printers.get(printerId);
        if (printer == null && scanner != null) {
            printer = scanner.getPrinter(printerId);
        }
        if (printer == null) {
            callback.onReceiveValue(new Pair<>(Boolean.FALSE, "printer not found"));
            return;
        }
        module().setSelectedPrinter(printer);
        callback.onReceiveValue(new Pair<>(Boolean.TRUE, ""));
    }

    public void getLastPrinter(@NonNull ValueCallback<IPrinter> callback) {
        callback.onReceiveValue(module().getLastPrinter());
    }

    /** Prints the item on the selected printer. */
    public void print(@NonNull PrintItem printItem, PrintConfig config, @NonNull ValueCallback<PrintResult> callback) {
        IPrinter printer = module().getSelectedPrinter();
        if (printer == null) {
            callback.onReceiveValue(result(false, PrintResult.Status.FAIL_NOT_SELECT_PRINTER, "未选择打印机"));
            return;
        }
        PrintTask task = PrintJobFactory.createJob(printer, printItem, config, new PrintCallback2() {
            @Override
            public void onFailed(int errorCode, String errorMessage) {
                callback.onReceiveValue(result(false, errorCode, errorMessage));
            }

            @Override
            public void onSucceed() {
                callback.onReceiveValue(result(true, PrintResult.Status.OK, ""));
            }
        });
        if (task == null) {
            callback.onReceiveValue(result(false, PrintResult.Status.FAIL_INVALID_CONTENT, "打印内容类型不支持"));
            return;
        }
        task.start();
    }

    private static PrintResult result(boolean success, int status, String message) {
        PrintResult result = new PrintResult();
        result.setSuccess(success);
        result.setStatus(status);
        result.setMessage(message);
        return result;
    }
}
