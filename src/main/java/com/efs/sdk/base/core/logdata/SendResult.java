/*
 * Holds a send outcome that reads as failure, code -1 and empty data until set.
 */
package com.efs.sdk.base.core.logdata;

public class SendResult<T> {
    public boolean succ = false;
    public int code = -1;
    public String data = "";
    public T extra;
}
