/*
 * Checked exception that adds nothing to Exception beyond its two message and cause constructors.
 */
package com.alrivik.feature.study.edit.task.net.direct;

public class BaxiaSecurityException extends Exception {
    
    public BaxiaSecurityException(String message) {
        super(message);
    }
    
    public BaxiaSecurityException(String message, Throwable cause) {
        super(message, cause);
    }
}
