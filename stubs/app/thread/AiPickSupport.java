// Stand-in for the label printer vendor's SDK (not served by any registry): receiver of the printer's status codes.
package app.thread;

public interface AiPickSupport {
    void onPrintStatus(int status);

    void onFailure();
}
