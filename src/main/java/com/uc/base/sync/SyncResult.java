package com.uc.base.sync;

import java.util.List;

/**
 * The result of the sync operation.
 */
public interface SyncResult {
    
    /**
     * Get the message.
     * @return the message string of sync result
     */
    String getMessage();
    
    /**
     * Get the items
     * @return the items of the result
     */
    List<SyncItem> getItems();
    
    /**
     * Get the result of the sync operation.
     * @return the result code
     */
    int getResult();
    
    /**
     * Get the status of the sync operation.
     * @return the status code
     */
    int getStatus();
}
