/*
 * Empty marker type passed to KeyValueCallback to identify the finished request.
 */
package com.uc.base.sync;

public interface SyncRequest {

}
