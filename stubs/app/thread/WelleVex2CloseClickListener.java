// Stand-in for the label printer vendor's SDK (not served by any registry; a device is a plain stand-in): outcome of a connect request.
package app.thread;

public interface WelleVex2CloseClickListener {
    void onFailure(int errorCode);

    void onSucceed();
}
