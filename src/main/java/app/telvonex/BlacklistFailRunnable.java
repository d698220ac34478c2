/*
 * Runnable that reports a blacklist failure to a listener. It joins the result code and the
 * message with no separator, so code -1 with message "timeout" reaches onFail as "-1timeout".
 */
package app.telvonex;

public final class BlacklistFailRunnable implements Runnable {
    public final ManualBlacklistSync.BlacklistListener listener;
    public final int resultCode;
    public final String message;

    public BlacklistFailRunnable(ManualBlacklistSync.BlacklistListener listener,int resultCode,String message) {
        this.listener = listener;
        this.resultCode = resultCode;
        this.message = message;
    }

    @Override
    public final void run() {
        StringBuilder sb = new StringBuilder();
        sb.append(resultCode);
        sb.append(message);
        listener.onFail(sb.toString());
    }
}
