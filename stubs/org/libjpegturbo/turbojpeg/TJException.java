// Stand-in for libjpeg-turbo's Java binding (not served by any registry): a codec error.
package org.libjpegturbo.turbojpeg;

public class TJException extends Exception {
    public TJException(String message) {
        super(message);
    }

    public TJException(String message, Throwable cause) {
        super(message, cause);
    }
}
