package com.uc.webkit.impl;

public abstract class ThrowableUtils {
    // Looked up reflectively so it also runs where addSuppressed is unavailable
    public static void addSuppressed(Throwable th, Throwable th2) {
        try {
            Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(th, th2);
        } catch (Exception unused) {
        }
    }
}
