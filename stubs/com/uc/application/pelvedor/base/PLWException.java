// Stand-in for the app-layer bridge runtime (not served by any registry): a plain stand-in that lets the project's code run.
package com.uc.application.pelvedor.base;

public class PLWException extends RuntimeException {
    public PLWException() {}
}
