/*
 * Checked exception carrying only a message; PrinterBluetooth catches it around dispatcher
 * submissions.
 */
package com.ralbetor.print.exception;

public class NoInitException extends Exception {

    public NoInitException(String message) {
        super(message);
    }

}
