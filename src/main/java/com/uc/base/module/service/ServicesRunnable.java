/*
 * A Runnable whose run method does nothing.
 */
package com.uc.base.module.service;

final class ServicesRunnable implements Runnable {
    @Override
    public void run() {
    }
}
