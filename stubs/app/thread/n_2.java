// Stand-in for the label printer vendor's SDK (not served by any registry; a device is a plain stand-in): answer of a device query (the value, or failure).
package app.thread;

public interface n_2 {
    void a(String res);

    void onFailure();
}
