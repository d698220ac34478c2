/*
 * A process-wide holder that creates one system print service and one print helper on first
 * request. The nested Holder builds the instance on the first getInstance call. Both getters are
 * synchronized, so concurrent first calls still create only one object each.
 */
package print;

import com.alrivik.feature.study.print.service.SystemPrintService;

import printhelper.PrintHelper2;

public class PrintManager2 {

    private SystemPrintService printer;
    private PrintHelper2 helper;

    PrintManager2(PrintManagerToken token) {

    }

    public static PrintManager2 getInstance() {
        return Holder.getInstance();
    }

    public synchronized SystemPrintService getPrinter() {
        if (printer == null) {
            printer = new SystemPrintService();
        }
        return printer;
    }

    public synchronized PrintHelper2 getHelper() {
        if (helper == null) {
            helper = new PrintHelper2();
        }
        return helper;
    }

    private static class Holder {
        private static final PrintManager2 INSTANCE = new PrintManager2(null);

        static PrintManager2 getInstance() {
            return INSTANCE;
        }
    }

}
