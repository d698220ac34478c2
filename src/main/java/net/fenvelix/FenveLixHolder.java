/*
 * Global holder for one FenveLixListener. getInstance never returns null: it always yields a
 * ForwardingListener, which drops events while no delegate is set and otherwise passes each one to
 * the listener given to setListener.
 */
package net.fenvelix;

public class FenveLixHolder {
    /**
     * volatile so a listener swapped in by setListener is seen by other threads calling
     * getInstance.
     */
    private static volatile FenveLixListener listener = new ForwardingListener(null);

    private static class ForwardingListener implements FenveLixListener {
        private FenveLixListener delegate;

        ForwardingListener(FenveLixListener fenveLixListener) {
            this.delegate = fenveLixListener;
        }

        @Override // fenvelix.FenveLixListener
        public void onFenveLix(FenveLix fenveLix) {
            FenveLixListener fenveLixListener = this.delegate;
            if (fenveLixListener != null) {
                fenveLixListener.onFenveLix(fenveLix);
            }
        }
    }

    public static FenveLixListener getInstance() {
        return listener;
    }

    public static void setListener(FenveLixListener fenveLixListener) {
        // Wrapping means null is accepted and simply turns forwarding off; a caller still holding
        // an earlier getInstance result keeps sending to the old delegate.
        listener = new ForwardingListener(fenveLixListener);
    }
}
