package certprint;

/**
 * Cloud printing of a certificate photo. The print job reports its progress to the share export
 * handler as a {@link PrintResult}.
 */
public class CertPrintHelper {

    /**
     * Progress of one cloud print job: state 0 while the job is being sent (the handler shows its
     * waiting view), state 1 once it is done (the view is dismissed).
     */
    public static class PrintResult {
        public int state;

        public PrintResult(int state) {
            this.state = state;
        }
    }
}
